/*
 * Moves the machine model toward the machine's latest location and heading. update converts both
 * through the coordinate converter and gives them to the animator as a new target with a duration.
 * onFrame, run each frame, advances the animator and copies its interpolated position and rotation
 * into the model transform, so the model changes only on onFrame.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mGLMachineModelAnimator;
import tech.i4m.i4mgraphicslib.I4mModelMachine;
import tech.i4m.i4mgraphicslib.I4mOpenGLTransform;
import tech.i4m.i4mgraphicslib.I4mVector2;
import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mMachine;

public class I4mMachineModelUpdater {

    private final I4mModelMachine machineModel;
    private final I4mGeoCoordinateToGLCoordinateConverter coordinateConverter;
    private final I4mGLMachineModelAnimator animator = new I4mGLMachineModelAnimator();

    public I4mMachineModelUpdater(I4mModelMachine machineModel,
                                  I4mGeoCoordinateToGLCoordinateConverter coordinateConverter) {
        this.machineModel = machineModel;
        this.coordinateConverter = coordinateConverter;
    }

    public void update(I4mMachine machine,
                       int animationDurationTimeInMillis,
                       long nowInMillis) {
        I4mGeoCoordinate machineLocation = machine.getLocation();
        I4mVector2 machinePosition = coordinateConverter.convertCoordinate(machineLocation);
        double heading = machine.getHeading();
        // With the projection converter this is 90 minus the heading, so a heading of 30 gives a
        // rotation of 60. The pass-through converter returns the heading as it is.
        float rotation = coordinateConverter.convertHeadingToRotation(heading);
        animator.onModelUpdated(I4mVector3.fromVector2(machinePosition),
                rotation,
                animationDurationTimeInMillis,
                nowInMillis);
    }

    public void onFrame(long nowInMillis) {
        animator.onFrame(nowInMillis);

        I4mOpenGLTransform machineModelTransform = machineModel.getTransform();
        machineModelTransform.setPosition(animator.getInterpolatedPosition());
        machineModelTransform.setRotation(animator.getInterpolatedRotation());
    }

}
