/*
 * Transition state entered on the first sample with a section active. A single sample with
 * sections on therefore produces no line: the next sample decides whether a segment really starts.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.MachineState;

public class CoverageTraceLineCalculatorStateNewSegment extends CoverageTraceLineCalculatorState {
  private final Implement previousImplement;

  public CoverageTraceLineCalculatorStateNewSegment(
      CoverageTraceLineCalculator calculator, Implement implement) {
    super(calculator);
    previousImplement = implement;
  }

  @Override
  public Optional<GeoCoordinateLine> calculateResult(MachineState machine, Implement implement) {
    // If sections are still on, the segment is drawn from the midpoint where spraying began.
    // Logging then starts from the current sample.
    if (implement.areAnySectionsNonZeroControlValue()) {
      calculator.setState(new CoverageTraceLineCalculatorStateLogging(calculator, machine, implement));
      return Optional.of(
          new GeoCoordinateLine(previousImplement.midpoint(), implement.midpoint()));
    } else {
      calculator.setState(new CoverageTraceLineCalculatorStateNotLogging(calculator));
      return Optional.empty();
    }
  }
}
