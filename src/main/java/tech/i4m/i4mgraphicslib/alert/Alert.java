package tech.i4m.i4mgraphicslib.alert;

/**
 * Represents an alert produced by the coverage pipeline.
 *
 * Alerts are structured messages that are passed to registered
 * {@link AlertListener}s through an {@link AlertDispatcher}.
 */
public interface Alert {

    /**
     * The coverage trace has reached its capacity.
     */
    record CoverageTraceFull() implements Alert {}

    /**
     * The coverage chunk has reached its capacity.
     */
    record CoverageChunkFull() implements Alert {}

    /**
     * The actual section count differs from the expected section count.
     */
    record SectionCountMismatch(int expected, int actual) implements Alert {}
}
