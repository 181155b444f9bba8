/*
 * Anything that reports one current control value as a double.
 */
package tech.i4m.i4mgraphicslib.controlValue;

public interface HasControlValue {

	double getControlValue();
}
