/*
 * Active state while sections are spraying. It emits a line when the heading changes enough, and
 * closes the segment when every section reaches zero.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.List;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.domain.section.SectionState;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.MachineState;

/** Controls whether a new coverage point will be recorded */
public class CoverageTraceLineCalculatorStateLogging extends CoverageTraceLineCalculatorState {
  /**
   * These thresholds interact. A line needs at least 10 m and 10 s since the last logged point,
   * together with more than 3° of accumulated turn. A turn over 15° bypasses both minimums.
   */
  private static final int MINIMUM_TIME_BETWEEN_COORDINATES_IN_MILLISECONDS = 10000;
  private static final int MINIMUM_DISTANCE_BETWEEN_COORDINATES_IN_METRES = 10;
  private static final double MAXIMUM_CHANGE_IN_HEADING_IN_DEGREES = 15;
  private static final double MAXIMUM_CHANGE_IN_HEADING_OVER_TIME_IN_DEGREES = 3;
  /**
   * This is the largest heading change seen since the last logged point. It persists across timer
   * restarts until buildLine clears it.
   */
  private double maxChangeInHeadingSinceLastLoggedCoordinateInDegrees = 0;
  private double headingInDegreesAtLastLoggedCoordinate;
  private GeoCoordinate lastLoggedCoordinate;
  private GeoCoordinate lastReceivedCoordinate;
  private long timestampMillis;

  public CoverageTraceLineCalculatorStateLogging(
      CoverageTraceLineCalculator calculator, MachineState machine, Implement implement) {
    super(calculator);
    // Seeds every baseline from the sample that opened the segment. Logged and received points
    // start at the same midpoint, so the first checks measure from there.
    headingInDegreesAtLastLoggedCoordinate = machine.getHeading();
    lastLoggedCoordinate = implement.midpoint();
    lastReceivedCoordinate = implement.midpoint();
    timestampMillis = machine.getTimestampMillis();
  }

  @Override
  public Optional<GeoCoordinateLine> calculateResult(MachineState machine, Implement implement) {
    List<SectionState> sectionStates = machine.getSectionStates();
    // allMatch is true on an empty list, so a machine that reports no sections also ends logging.
    // The closing line runs to the last received midpoint, not to the current one.
    if (sectionStates.stream().allMatch(SectionState::isActualControlValueZero)) {
      calculator.setState(new CoverageTraceLineCalculatorStateNotLogging(calculator));
      if (!lastLoggedCoordinate.equalTo(lastReceivedCoordinate))
        return Optional.of(new GeoCoordinateLine(lastLoggedCoordinate, lastReceivedCoordinate));
      else return Optional.empty();
    }

    lastReceivedCoordinate = implement.midpoint();
    double deltaHeading =
        GeoCoordinate.minimumDifferenceInBearing(
            machine.getHeading(), headingInDegreesAtLastLoggedCoordinate);
    // For example, a 20° swing from the logged heading emits a line at once, even if the machine
    // has moved under 10 m.
    if (deltaHeading > MAXIMUM_CHANGE_IN_HEADING_IN_DEGREES) return buildLine(machine, implement);

    long deltaTimestamp = machine.getTimestampMillis() - timestampMillis;
    // A timestamp that goes backwards logs a point immediately and re-bases the timer on the new
    // clock value.
    if (deltaTimestamp < 0) return buildLine(machine, implement);
    maxChangeInHeadingSinceLastLoggedCoordinateInDegrees =
        Math.max(maxChangeInHeadingSinceLastLoggedCoordinateInDegrees, deltaHeading);
    if (lastLoggedCoordinate.distanceToDestinationInMetres(implement.midpoint())
        < MINIMUM_DISTANCE_BETWEEN_COORDINATES_IN_METRES) return Optional.empty();
    if (deltaTimestamp < MINIMUM_TIME_BETWEEN_COORDINATES_IN_MILLISECONDS) return Optional.empty();
    if (maxChangeInHeadingSinceLastLoggedCoordinateInDegrees
        > MAXIMUM_CHANGE_IN_HEADING_OVER_TIME_IN_DEGREES) return buildLine(machine, implement);
    // Driving straight, for example 12 m in 11 s with at most 2° of turn, logs nothing and only
    // restarts the timer. The segment then grows until a turn or a switch-off emits it. With 4° of
    // turn, a line would have been built instead.
    timestampMillis = machine.getTimestampMillis();
    return Optional.empty();
  }

  /**
   * Emits a line from the last logged point to the current midpoint. It then moves every baseline
   * (point, heading, accumulated turn, timer) to this sample, so the next checks measure from
   * here.
   */
  private Optional<GeoCoordinateLine> buildLine(MachineState machine, Implement implement) {
    Optional<GeoCoordinateLine> line =
        Optional.of(
            new GeoCoordinateLine(new GeoCoordinate(lastLoggedCoordinate), implement.midpoint()));
    lastLoggedCoordinate = implement.midpoint();
    headingInDegreesAtLastLoggedCoordinate = machine.getHeading();
    maxChangeInHeadingSinceLastLoggedCoordinateInDegrees = 0;
    timestampMillis = machine.getTimestampMillis();
    return line;
  }
}
