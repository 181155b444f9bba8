/*
 * Idle state. It never returns a line, and moves to NewSegment as soon as the implement reports
 * any section with a non-zero control value, passing that implement along as the segment start.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.MachineState;

public class CoverageTraceLineCalculatorStateNotLogging extends CoverageTraceLineCalculatorState {
  public CoverageTraceLineCalculatorStateNotLogging(CoverageTraceLineCalculator calculator) {
    super(calculator);
  }

  @Override
  public Optional<GeoCoordinateLine> calculateResult(MachineState machine, Implement implement) {
    if (implement.areAnySectionsNonZeroControlValue()) {
      calculator.setState(new CoverageTraceLineCalculatorStateNewSegment(calculator, implement));
    }
    return Optional.empty();
  }
}
