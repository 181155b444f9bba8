/*
 * Holds the current line-recording state and hands each sample to it. The states replace
 * themselves through setState, cycling NotLogging, then NewSegment, then Logging, then NotLogging.
 * A new calculator starts in NotLogging.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.standard.MachineState;

/** Filter to determine if a new coordinate should be added to the buffer */
public class CoverageTraceLineCalculator {

  private CoverageTraceLineCalculatorState state;

  public CoverageTraceLineCalculator() {
    state = new CoverageTraceLineCalculatorStateNotLogging(this);
  }

  protected void setState(CoverageTraceLineCalculatorState state) {
    this.state = state;
  }

  public Optional<GeoCoordinateLine> calculateLine(MachineState machine, Implement implement) {
    return state.calculateResult(machine, implement);
  }
}
