/*
 * Keeps the grid following the camera each frame. The scale is chosen from the camera height, and
 * then the grid centre snaps to the multiple of the scaled spacing nearest the camera's x and y.
 * The scale must be set first, because the position step reads it back from the model.
 */
package tech.i4m.i4mgraphicslib.rendering.grid;

import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.math.Vector3;

public class GridController {
    private final GridModel model;
    private final HasPosition camera;

    public GridController(GridModel model, final HasPosition camera) {
        this.model = model;
        this.camera = camera;
    }

    public void onFrame() {
        float cameraHeight = camera.getPosition().z();
        float newGridModelScale = calculateGridModelScale(cameraHeight);
        model.setScale(newGridModelScale);

        Vector3 newGridModelCentre = calculateGridModelPosition(camera.getPosition());
        model.setPosition(newGridModelCentre);
    }

    // Scale is the largest power of two not above the normalised camera height
    private float calculateGridModelScale(float cameraHeight) {
        // Example: a height of 0.009 gives 4.5, which ceils to 5; log2 of 5 ≈ 2.32 floors to 2, so
        // the scale is 4.
        int normalisedCameraHeight = (int)Math.ceil(cameraHeight / 0.002f);
        double log = Math.log(normalisedCameraHeight) / Math.log(2);
        double roundedLog = Math.floor(log);
        return (float)Math.pow(2, roundedLog);
    }

    private Vector3 calculateGridModelPosition(Vector3 cameraPosition) {
        float cameraX = cameraPosition.x();
        float cameraY = cameraPosition.y();
        float gridModelScale = model.getScale();
        float gridModelSpacing = GridModel.GRID_SPACING * gridModelScale;
        // Example: at scale 4 the spacing is 0.00144, so camera x 0.005 gives 3.47, which rounds
        // to 3, and the grid centre x becomes 0.00432.
        int numberOfGridSpacingsX = Math.round(cameraX / gridModelSpacing);
        int numberOfGridSpacingsY = Math.round(cameraY / gridModelSpacing);
        float x = numberOfGridSpacingsX * gridModelSpacing;
        float y = numberOfGridSpacingsY * gridModelSpacing;
        return new Vector3(x, y, 0);
    }
}
