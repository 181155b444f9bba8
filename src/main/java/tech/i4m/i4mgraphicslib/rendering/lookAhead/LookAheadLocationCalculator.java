package tech.i4m.i4mgraphicslib.rendering.lookAhead;

import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/**
 * Finds the points the look-ahead lines are placed at, a speed-scaled distance ahead of a section
 * along its heading.
 */
public class LookAheadLocationCalculator {

    private static final double BASE_LOOK_AHEAD_DISTANCE_IN_METRES = 1;
    // Multiplied with the look ahead distance and the machine speed to get the extra distance in metres
    private static final double SPEED_SCALAR = 0.4;
    private static final double DISTANCE_FROM_EDGE_IN_METRES = 2;

    public static GeoCoordinate calculateLookAheadLocation(SectionCoordinates section,
                                                           double lookAheadDistanceInMetres,
                                                           double machineSpeedInMetresPerSecond) {
        GeoCoordinate locationAlongImplement = section.midpoint();

        //Calculate the scaled distance
        double scaledDistance = scaledDistanceToLookAheadMetres(lookAheadDistanceInMetres,
                machineSpeedInMetresPerSecond);
        // Calculate the look ahead point
        return locationAlongImplement.destinationCoordinate(scaledDistance, section.heading());
    }

    public static GeoCoordinate calculateLeft(SectionCoordinates section,
                                              double sectionWidthInMetres,
                                              double lookAheadDistanceInMetres,
                                              double machineSpeedInMetresPerSecond){
        //Create variable that will be used as a base location of the transformed lookAheadLines
        GeoCoordinate locationOnSection;
        //Narrow sections use the midpoint
        if(sectionWidthInMetres <= 4){
            locationOnSection = section.midpoint();
        }
        else{
            //Wider sections start a fixed distance in from the left edge
            locationOnSection = section.left()
                    .destinationCoordinate(DISTANCE_FROM_EDGE_IN_METRES, section.heading().add(Heading.fromDegrees(90)));
        }
        //Calculate the scaled distance
        double scaledDistance = scaledDistanceToLookAheadMetres(lookAheadDistanceInMetres,
                machineSpeedInMetresPerSecond);
        //Looks ahead X meters from the left of the section
        return locationOnSection.destinationCoordinate(scaledDistance, section.heading());
    }

    public static GeoCoordinate calculateRight(SectionCoordinates section,
                                               double sectionWidthInMetres,
                                               double lookAheadDistanceInMetres,
                                               double machineSpeedInMetresPerSecond){
        //Create variable that will be used as a base location of the transformed lookAheadLines
        GeoCoordinate locationOnSection;
        //Narrow sections use the midpoint
        if(sectionWidthInMetres <= 4){
            locationOnSection = section.midpoint();
        }
        else{
            //Wider sections start a fixed distance in from the right edge
            locationOnSection = section.right()
                    .destinationCoordinate(DISTANCE_FROM_EDGE_IN_METRES, section.heading().add(Heading.fromDegrees(-90)));
        }
        //Calculate the scaled distance
        double scaledDistance = scaledDistanceToLookAheadMetres(lookAheadDistanceInMetres,
                machineSpeedInMetresPerSecond);
        //Looks ahead X meters from the right of the section
        return locationOnSection.destinationCoordinate(scaledDistance, section.heading());
    }

    /**
     * Always at least the 1 m base when speed or look-ahead distance is zero; for example 5 m
     * look-ahead at 3 m/s gives 1 + 5 * 3 * 0.4 = 7 m. A negative speed reduces it below the base.
     */
    private static double scaledDistanceToLookAheadMetres(double lookAheadDistanceInMetres,
                                                          double machineSpeedInMetresPerSecond){
        double scaledDistance = lookAheadDistanceInMetres * machineSpeedInMetresPerSecond * SPEED_SCALAR;
        return BASE_LOOK_AHEAD_DISTANCE_IN_METRES + scaledDistance;
    }
}
