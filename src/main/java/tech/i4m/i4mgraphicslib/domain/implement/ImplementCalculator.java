/*
 * Maps one MachineState to an Implement whose sections carry ground coordinates.
 */
package tech.i4m.i4mgraphicslib.domain.implement;

import tech.i4m.i4mgraphicslib.standard.MachineState;

public interface ImplementCalculator
{
    Implement calculate(MachineState machine);
}
