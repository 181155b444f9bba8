package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mModelMachineHalo;
import tech.i4m.i4mgraphicslib.I4mOpenGLTransform;
import tech.i4m.i4mgraphicslib.I4mVector3;

/**
 * Responsible for updating the state of a machine halo model.
 *
 * <p>
 * The halo is only drawn above a minimum camera height, placed at the machine
 * position and scaled in proportion to the camera height.
 */
public class I4mMachineHaloModelController {

    private final I4mModelMachineHalo machineHaloModel;
    /**
     * Written in onFrame and read in drawModel; both methods are synchronized so the flag and
     * transform stay consistent across threads.
     */
    private boolean shouldDraw = false;

    public I4mMachineHaloModelController(I4mModelMachineHalo machineHaloModel) {
        this.machineHaloModel = machineHaloModel;
    }

    /**
     * Called immediately prior to the frame being drawn.
     */
    public synchronized void onFrame(I4mVector3 machinePosition, final float cameraPositionZ) {
        // Below a camera height of 0.005 the halo is hidden and its transform is left unchanged.
        shouldDraw = cameraPositionZ > 0.005f;
        if (shouldDraw) {
            I4mOpenGLTransform machineHaloTransform = machineHaloModel.getTransform();
            machineHaloTransform.setPosition(machinePosition);
            // Scale tracks camera height so the halo keeps roughly constant screen size: height
            // 0.1 gives scale 0.005.
            machineHaloTransform.setScale(0.05f * cameraPositionZ);
        }
    }

    public synchronized void drawModel(float[] viewProjectionMatrix) {
        if (shouldDraw) {
            machineHaloModel.draw(viewProjectionMatrix);
        }
    }

}
