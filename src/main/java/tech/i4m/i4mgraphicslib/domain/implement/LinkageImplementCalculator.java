package tech.i4m.i4mgraphicslib.domain.implement;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.domain.section.Section;
import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.domain.section.SectionState;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.MachineState;

/**
 * Calculates the actual coverage of a machine whose implement follows the heading of the machine.
 * The implement midpoint lies behind the GPS receiver by the distance to GPS, and may be offset laterally on the
 * basis of the signed lateral offset of the coverage.
 */
public class LinkageImplementCalculator implements ImplementCalculator
{
    @Override
    public Implement calculate(MachineState machine)
    {
        final GeoCoordinate implementMidpointLocation = calculateImplementMidpointLocation(machine);
        final ImplementMidpointRay implementMidpointRay = new ImplementMidpointRay(implementMidpointLocation, machine.getHeading());
        final List<SectionState> sectionStates = machine.getSectionStates();
        final List<Section> sections = calculate(implementMidpointRay, sectionStates);
        return new Implement(sections);
    }

    /**
     * Steps back from the receiver along the reverse of the heading, then sideways; a positive
     * offset moves right, a negative one left.
     */
    private GeoCoordinate calculateImplementMidpointLocation(MachineState machine)
    {
        final GeoCoordinate machineLocation = machine.getLocation();
        final double machineBearing = machine.getHeading();
        // The result may be negative; destinationCoordinate is given it as is, without wrapping
        // into 0 to 360.
        final double bearingBehindMachine = machineBearing - 180.0;

        final GeoCoordinate locationBehindMachine = machineLocation.destinationCoordinate(machine.getDistanceToGpsMetres(), bearingBehindMachine);

        final double lateralOffsetInMetres = machine.getCoverageLateralOffsetMetres();
        final double bearingRight = 90.0 + machineBearing;
        return locationBehindMachine.destinationCoordinate(lateralOffsetInMetres, bearingRight);
    }

    /**
     * Calculates the section coordinates based on the central point (i.e. location and normal) and the section states.
     *
     * @param coveragePoint the central point of this coverage, and the normal direction of the section traversal.
     * @param sectionStates the states of all the sections that make up this coverage.
     * @return the section coordinates of this coverage.
     */
    public static List<Section> calculate(ImplementMidpointRay coveragePoint, List<SectionState> sectionStates)
    {
        // An empty list would produce no sections and Implement would reject it anyway.
        if (sectionStates.isEmpty())
            throw new IllegalArgumentException("Sections must not be empty.");

        double totalCoverageWidth = 0.0;
        for (SectionState sectionState : sectionStates)
        {
            totalCoverageWidth += sectionState.widthInMetres();
        }

        final double bearingLeftInDegrees = coveragePoint.getImplementNormalInDegrees() - 90.0;
        final double bearingRightInDegrees = coveragePoint.getImplementNormalInDegrees() + 90.0;

        // this is the left coordinate of the coverage, and moves to the right as each section is processed.
        GeoCoordinate left = coveragePoint.getImplementMidpointLocation().destinationCoordinate(totalCoverageWidth / 2.0, bearingLeftInDegrees);
        final List<Section> sections = new ArrayList<>();
        for (final SectionState sectionState : sectionStates)
        {
            final GeoCoordinate right = left.destinationCoordinate(sectionState.widthInMetres(), bearingRightInDegrees);
            sections.add(new Section(sectionState, new SectionCoordinates(left, right)));
            // Each section's right end becomes the next section's left, keeping the sections
            // contiguous as Implement assumes.
            left = right;
        }

        return sections;
    }


}
