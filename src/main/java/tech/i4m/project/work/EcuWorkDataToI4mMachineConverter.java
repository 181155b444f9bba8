/*
 * Turns each ECU work data update into an I4mMachine for the map, or into null when the update has
 * no new usable GPS fix. Between calls it keeps the previous GPS reading, which is used to spot
 * repeated timestamps and to measure how far the machine moved. It also keeps a flag that forces
 * coverage off for the first accepted update after a rejected one. Each call reads and then
 * replaces this state, so an instance is meant for one ordered stream of updates.
 */
package tech.i4m.project.work;

import java.util.ArrayList;

import tech.i4m.i4mstandardlib.I4mCoverageLane;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mGpsReading;
import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.project.ecu.EcuWorkData;

public class EcuWorkDataToI4mMachineConverter {

    /**
     * This is the reading from the last call, whether that call was accepted or rejected.
     */
    private I4mGpsReading previousGpsReading;

    private boolean turnCoverageOffFlag = false;

    public I4mMachine convert(EcuWorkData data) {
        // Only continue if the new GPS reading is an update
        final I4mGpsReading actualGpsReading = data.getGpsReading();
        // Update previous to actual when this is first called
        if (previousGpsReading == null) {
            // Seeding with the current reading makes the timestamps equal, so the first call on a
            // new instance always returns null.
            previousGpsReading = actualGpsReading;
        }

        final I4mGeoCoordinate actualMachineLocation = data
                .getGpsReading()
                .getCoordinate();
        final I4mGeoCoordinate zeroCoordinate = new I4mGeoCoordinate(0, 0);

        // There are various ways to determine if new GPS data has arrived or not. However not one
        // is perfect for every conceivable GPS/Antenna/Receiver setup.
        if (!data.isGpsConnected()
                || !data.isGpsValid()
                || actualMachineLocation.equalTo(zeroCoordinate)
                || actualGpsReading.getTimestampMillis() == 0
                || actualGpsReading.getTimestampMillis() == previousGpsReading.getTimestampMillis()) {
            // A rejected reading still becomes the previous one. A repeated timestamp is therefore
            // compared with the latest reading, and the next distance is measured from it.
            turnCoverageOffFlag = true;
            previousGpsReading = actualGpsReading;
            return null;
        }

        final double actualMachineHeading = data.getGpsReading().getHeading();
        final double previousMachineHeading = previousGpsReading.getHeading();

        final I4mGeoCoordinate previousMachineLocation = previousGpsReading.getCoordinate();
        final double distanceFromPreviousToCurrentMachineLocationInMetres =
                previousMachineLocation.distanceTo(actualMachineLocation);

        final I4mGeoCoordinate filteredMachineLocation;
        final double filteredMachineHeading;
        final boolean isCoverageOn;
        // A jump of more than 10 m, for example 25 m between readings, takes the new location and
        // heading as they are, but with coverage off for this update.
        if (distanceFromPreviousToCurrentMachineLocationInMetres > 10.0d) {
            {
                // Go from a really far away GPS value to nearby
                filteredMachineLocation = actualMachineLocation;
                filteredMachineHeading = actualMachineHeading;
                isCoverageOn = false;
            }
        } else if (distanceFromPreviousToCurrentMachineLocationInMetres < 0.2d) {
            {
                // avoid the map "shooting" backwards if the actual GPS position is incorrect
                filteredMachineLocation = previousMachineLocation;
                // A move under 0.2 m, for example 0.1 m, keeps the previous location and heading,
                // while coverage still follows the master switch and the rate. Because the raw
                // reading is stored afterwards, small steps are not accumulated.
                filteredMachineHeading = previousMachineHeading;
                isCoverageOn = calculateIsCoverageOn(data);
            }
        } else {
            {
                // normal processing
                filteredMachineLocation = actualMachineLocation;
                filteredMachineHeading = actualMachineHeading;
                isCoverageOn = calculateIsCoverageOn(data);
            }
        }

        // This equals isCoverageOn && !turnCoverageOffFlag. Clearing the flag here makes it affect
        // only one built machine.
        final boolean isCoverageOnOrOff = turnCoverageOffFlag ? false : isCoverageOn;
        if (turnCoverageOffFlag) {
            // reset flag back after using it
            turnCoverageOffFlag = false;
        }

        ArrayList<I4mCoverageLane> coverageLanes= new ArrayList<>();
        // The machine gets a single lane as wide as the whole swath.
        I4mCoverageLane coverageLane = new I4mCoverageLane(data.getSwathWidthMetres(), isCoverageOnOrOff);
        coverageLanes.add(coverageLane);

        // This is stored only after the distance has been measured against the old reading.
        previousGpsReading = actualGpsReading;
        // Ground speed arrives in mm/s and is divided by 1000, so 2500 becomes 2.5 m/s. The
        // timestamp is the raw reading's, even when the location was held back.
        return new I4mMachine.Builder()
                .setCoverageLanes(coverageLanes)
                .setCoverageLateralOffsetMetres(data.getSwathLateralOffsetMetres())
                .setDistanceToCoverageTurnOffMetres(data.getCoverageTurnOffMetres())
                .setDistanceToCoverageTurnOnMetres(data.getCoverageTurnOnMetres())
                .setDistanceToGpsMetres(data.getDistanceToGpsMetres())
                .setHeading(filteredMachineHeading)
                .setLocation(filteredMachineLocation)
                .setSpeedMetresPerSecond(data.getGpsReading().getGroundSpeedMmPerSecond() / 1000.0d)
                .setTimestampMillis(data.getGpsReading().getTimestampMillis())
                .build();
    }

    /**
     * Coverage is on only when the master switch is on and the actual rate is strictly positive,
     * so a rate of 0 kg/ha turns it off.
     */
    private boolean calculateIsCoverageOn(EcuWorkData data) {
        return data.isMasterOn() &&
                data.getActualRateKgPerHa() > 0;
    }
}
