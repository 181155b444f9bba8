package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mModelGrid;
import tech.i4m.i4mgraphicslib.I4mOpenGLTransform;
import tech.i4m.i4mgraphicslib.I4mVector3;

/**
 * Responsible for updating the state of a grid model.
 *
 * <p>
 * The grid model will be scaled and placed in such a way that it is always
 * centered below the camera. Grid spacing should stay roughly the
 * same at any level of zoom.
 */
public class I4mGridModelController {

    private final I4mModelGrid gridModel;

    public I4mGridModelController(I4mModelGrid gridModel) {
        this.gridModel = gridModel;
    }

    /**
     * Called immediately prior to the frame being drawn.
     */
    public void onFrame(I4mVector3 cameraPosition) {
        float cameraHeight = cameraPosition.getZ();
        // Scale is set first because calculateGridModelPosition reads it back from the transform
        // to work out spacing.
        float newGridModelScale = calculateGridModelScale(cameraHeight);
        gridModel.getTransform().setScale(newGridModelScale);

        I4mVector3 newGridModelCentre = calculateGridModelPosition(cameraPosition);
        I4mOpenGLTransform gridModelTransform = gridModel.getTransform();
        gridModelTransform.setPosition(newGridModelCentre);
    }

    public void drawModel(float[] viewProjectionMatrix) {
        gridModel.draw(viewProjectionMatrix);
    }

    /**
     * Calculates a scale value to apply to the grid model so that grids appear
     * to always be around the same size at all possible camera heights.
     */
    private float calculateGridModelScale(float cameraHeight) {
        // Height is counted in steps of 0.002 and the scale is the largest power of two not above
        // that count, so spacing changes in doublings. Example: height 0.011 gives 6 steps, log2
        // about 2.58, floor 2, scale 4. A height of zero or below gives a count under 1 and a log
        // of minus infinity or NaN.
        int normalisedCameraHeight = (int) Math.ceil(cameraHeight / 0.002f);
        double log = Math.log(normalisedCameraHeight) / Math.log(2);
        double roundedLog = Math.floor(log);
        return (float) Math.pow(2, roundedLog);
    }

    /**
     * Calculates a position to place the grid model at: the camera's x/y
     * snapped to the nearest grid spacing, at height zero.
     */
    private I4mVector3 calculateGridModelPosition(I4mVector3 cameraPosition) {
        float cameraX = cameraPosition.getX();
        float cameraY = cameraPosition.getY();

        I4mOpenGLTransform gridModelTransform = gridModel.getTransform();
        float gridModelScale = gridModelTransform.getScale();
        float gridModelSpacing = gridModel.getGridSpacing() * gridModelScale;

        // Snapping to whole spacings keeps grid lines fixed in world space while the model follows
        // the camera, so the grid does not appear to slide.
        int numberOfGridSpacingsX = Math.round(cameraX / gridModelSpacing);
        int numberOfGridSpacingsY = Math.round(cameraY / gridModelSpacing);

        float x = numberOfGridSpacingsX * gridModelSpacing;
        float y = numberOfGridSpacingsY * gridModelSpacing;

        return new I4mVector3(x, y, 0);
    }

}
