/*
 * Places the coverage midpoint straight behind the machine, along the reverse of its heading, then
 * shifts it sideways by the lateral offset; the normal is the machine heading.
 * calculateCoveragePoint stores the machine in a field that every private helper reads, so that
 * assignment must come before the helpers are called.
 */
package tech.i4m.i4mstandardlib;

/**
 * Strategy for calculating the coverage point for a machine that is linked to the machine it follows.
 */
public class I4mCoverageCalculatorStrategyLinkage implements I4mCoverageCalculatorStrategy
{
    private I4mMachine machine;

    @Override
    public I4mCoveragePoint calculateCoveragePoint(I4mMachine machine) {
        this.machine = machine;
        final I4mGeoCoordinate coverageMidPointLocation = calculateCoverageMidpointLocation();
        final double normal = calculateNormal();
        return new I4mCoveragePoint(coverageMidPointLocation, normal);
    }

    private I4mGeoCoordinate calculateCoverageMidpointLocation() {
        final I4mGeoCoordinate rawCoverageMidpointLocation = calculateRawCoverageMidpointLocation();
        return applyLateralOffset(rawCoverageMidpointLocation);
    }

    private I4mGeoCoordinate calculateRawCoverageMidpointLocation() {
        final I4mGeoCoordinate currentMachineLocation = machine.getLocation();
        // Subtracting 180 can give a negative bearing: a heading of 90 gives -90, which is passed
        // to destinationCoordinate as it is.
        final double bearingFromMachineToCoverageMidpoint = machine.getHeading() - 180;
        return currentMachineLocation.destinationCoordinate(machine.getDistanceToGpsMetres(), bearingFromMachineToCoverageMidpoint);
    }

    private I4mGeoCoordinate applyLateralOffset(I4mGeoCoordinate rawCoverageMidpointLocation) {
        final double lateralOffsetInMetres = machine.getCoverageLateralOffsetMetres();
        final double machineBearing = machine.getHeading();
        // A positive offset moves the point to the right of travel and a negative one moves it to
        // the left.
        final double bearingRight = machineBearing + 90.0;
        return rawCoverageMidpointLocation.destinationCoordinate(lateralOffsetInMetres, bearingRight);
    }

    private double calculateNormal() {
        return machine.getHeading();
    }
}
