package tech.i4m.i4mstandardlib;

/**
 * Calculates coverage points using a replaceable strategy. The trail-following strategy is used by default.
 */
public class I4mCoveragePointCalculator
{
    /**
     * Has state, so one calculator should follow a single machine's updates in order.
     */
    private I4mCoverageCalculatorStrategy strategy = new I4mCoverageCalculatorStrategyTrail();

    public I4mCoveragePoint calculateCoveragePoint(I4mMachine machine) {
        return strategy.calculateCoveragePoint(machine);
    }

    /**
     * Replaces the strategy used to calculate coverage points.
     *
     * @param strategy A strategy with which to calculate coverage points.
     */
    public void setStrategy(I4mCoverageCalculatorStrategy strategy) {
        this.strategy = strategy;
    }
}
