/*
 * Base for the calculator's states. Each state keeps the owning calculator, so calculateResult can
 * switch to the next state while also returning an optional line for the current sample.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.MachineState;

public abstract class CoverageTraceLineCalculatorState {
  protected CoverageTraceLineCalculator calculator;

  public CoverageTraceLineCalculatorState(CoverageTraceLineCalculator calculator) {
    this.calculator = calculator;
  }

  public abstract Optional<GeoCoordinateLine> calculateResult(
      MachineState machine, Implement implement);
}
