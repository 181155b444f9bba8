package tech.i4m.i4mstandardlib;

/**
 * An interface for a coverage calculator algorithm, with required methods for calculating as much of a coverage point object as is sufficiently calculated. For now,
 * that is latitude, longitude and normal.
 */
public interface I4mCoverageCalculatorStrategy
{
    /**
     * Called once per update; implementations may keep state between calls, so the order of calls
     * matters.
     */
    I4mCoveragePoint calculateCoveragePoint(I4mMachine machine);
}
