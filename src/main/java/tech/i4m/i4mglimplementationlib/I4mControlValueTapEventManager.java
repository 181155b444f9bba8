/*
 * Defers a tap's pixel read to the render loop. requestControlValueRead records the latest tap
 * coordinates, and the next onFrame call reads the control value there and passes it to the
 * listener.
 */
package tech.i4m.i4mglimplementationlib;

public class I4mControlValueTapEventManager {
    private boolean isControlValueReadRequested = false;
    private int x = 0;
    private int y = 0;

    private final I4mControlValueCalculatorScreenSpace controlValueCalculator;
    private I4mControlValueTapEventListener listener;

    public I4mControlValueTapEventManager(I4mControlValueCalculatorScreenSpace controlValueCalculator) {
        this.controlValueCalculator = controlValueCalculator;
    }

    public void setListener(I4mControlValueTapEventListener listener) {
        this.listener = listener;
    }

    public void requestControlValueRead(int x, int y) {
        isControlValueReadRequested = true;
        this.x = x;
        this.y = y;
    }

    /**
     * Reads at most once per request because the flag is cleared first. A listener must be set
     * before a requested read reaches this point.
     */
    public void onFrame() {
        if (isControlValueReadRequested) {
            isControlValueReadRequested = false;

            double controlValue = controlValueCalculator.getControlValue(x, y);

            listener.onControlValueTapEvent(controlValue);
        }
    }
}
