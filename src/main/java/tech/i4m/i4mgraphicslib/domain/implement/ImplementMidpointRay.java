package tech.i4m.i4mgraphicslib.domain.implement;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/**
 * Contains the implement midpoint and the normal of that implement (and all sections that belong to that implement).
 *
 * The normal direction is the direction that all sections traverse. The direction is expressed in degrees.
 */
public class ImplementMidpointRay {
    /**
     * Point the sections are centred on, after any lateral offset.
     */
    private final GeoCoordinate implementMidpointLocation;
    /**
     * Sections are laid out perpendicular to this bearing, at -90 and +90 degrees from it.
     */
    private final double implementNormalInDegrees;

    public ImplementMidpointRay(GeoCoordinate implementMidpointLocation, double implementNormalInDegrees) {
        this.implementMidpointLocation = implementMidpointLocation;
        this.implementNormalInDegrees = implementNormalInDegrees;
    }

    public GeoCoordinate getImplementMidpointLocation() {
        return implementMidpointLocation;
    }

    public double getImplementNormalInDegrees() {
        return implementNormalInDegrees;
    }
}
