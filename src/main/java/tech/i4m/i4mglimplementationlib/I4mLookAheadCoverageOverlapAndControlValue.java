/*
 * Extends the look-ahead marker with a control value read at the marker's position.
 * readControlValue passes the model's current transform position and the view-projection matrix to
 * the world-space calculator, and getControlValue returns that calculator's value.
 */
package tech.i4m.i4mglimplementationlib;

import tech.i4m.i4mgraphicslib.I4mModelLookAhead;
import tech.i4m.i4mgraphicslib.I4mVector3;

public class I4mLookAheadCoverageOverlapAndControlValue extends I4mLookAheadCoverageOverlap {

    private final I4mControlValueCalculatorWorldSpace controlValueCalculator;

    public I4mLookAheadCoverageOverlapAndControlValue(I4mModelLookAhead model,
                                                      I4mGeoCoordinateToGLCoordinateConverter coordinateConverter,
                                                      I4mControlValueCalculatorWorldSpace controlValueCalculator) {
        super(model, coordinateConverter);
        this.controlValueCalculator = controlValueCalculator;
    }

    @Override
    public void setViewDimensions(int width, int height) {
        super.setViewDimensions(width, height);
        // Both calculators receive the view size, so overlap tests and control value reads use the
        // same dimensions.
        controlValueCalculator.setViewDimensions(width, height);
    }

    public void readControlValue(float[] viewProjectionMatrix) {
        I4mVector3 position = model.getTransform().getPosition();
        controlValueCalculator.update(position, viewProjectionMatrix);
    }

    public double getControlValue() {
        return controlValueCalculator.getControlValue();
    }

}
