/*
 * Callback that receives the control value found at a tapped screen position.
 */
package tech.i4m.i4mglimplementationlib;

public interface I4mControlValueTapEventListener {
    void onControlValueTapEvent(double value);
}
