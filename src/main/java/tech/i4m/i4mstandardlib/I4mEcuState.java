/*
 * Bundles one ECU update's lane layout, lateral offset, antenna distance, GPS reading and turn-on
 * and turn-off distances into a value for observers. Each field is set once in the constructor and
 * read through a getter. The lane list is stored and returned as the same object, so a change made
 * through it, such as setActive on a lane, is seen by every holder of this state.
 */
package tech.i4m.i4mstandardlib;

import java.util.ArrayList;

/**
 * Snapshot of the ECU's coverage settings and GPS reading.
 */
public class I4mEcuState
{
    private final ArrayList<I4mCoverageLane> coverageLanes;
    private final double coverageLateralOffsetMetres;
    private final double distanceToGpsMetres;
    private final I4mGpsReading gpsReading;
    private final double coverageTurnOnMetres;
    private final double coverageTurnOffMetres;

    public I4mEcuState(ArrayList<I4mCoverageLane> coverageLanes, double coverageLateralOffsetMetres, double distanceToGpsMetres, I4mGpsReading gpsReading, double coverageTurnOnMetres, double coverageTurnOffMetres) {
        this.coverageLanes = coverageLanes;
        this.coverageLateralOffsetMetres = coverageLateralOffsetMetres;
        this.distanceToGpsMetres = distanceToGpsMetres;
        this.gpsReading = gpsReading;
        this.coverageTurnOnMetres = coverageTurnOnMetres;
        this.coverageTurnOffMetres = coverageTurnOffMetres;
    }

    public ArrayList<I4mCoverageLane> getCoverageLanes() {
        return coverageLanes;
    }

    public double getCoverageLateralOffsetMetres() {
        return coverageLateralOffsetMetres;
    }

    public double getDistanceToGpsMetres() {
        return distanceToGpsMetres;
    }

    public I4mGpsReading getGpsReading() {
        return gpsReading;
    }

    public double getCoverageTurnOnMetres() {
        return coverageTurnOnMetres;
    }

    public double getCoverageTurnOffMetres() {
        return coverageTurnOffMetres;
    }
}
