package tech.i4m.i4mstandardlib;

/**
 * Methods which allow the observation of state-data created by the ECU.
 */
public interface I4mEcuStateObserver
{
    /**
     * Each call gives a new state object; the values in it are final, but its lane list can still
     * change.
     */
    void onEcuStateUpdated(I4mEcuState ecuState);
}
