package tech.i4m.i4mstandardlib;

/**
 * The latitude and longitude of the coverage midpoint, and the normal with respect to the coverage, assuming the normal of the coverage is constant.
 */
public class I4mCoveragePoint
{
    /**
     * Midpoint of the full coverage width, after the lateral offset.
     */
    private final I4mGeoCoordinate coverageMidpointLocation;
    /**
     * Bearing in degrees; the leading edge runs at 90 degrees to it.
     */
    private final double normal;

    public I4mCoveragePoint(I4mGeoCoordinate midCoverageLocation, double normal) {
        this.coverageMidpointLocation = midCoverageLocation;
        this.normal = normal;
    }

    public I4mGeoCoordinate getCoverageMidpointLocation() {
        return coverageMidpointLocation;
    }

    public double getNormal() {
        return normal;
    }
}
