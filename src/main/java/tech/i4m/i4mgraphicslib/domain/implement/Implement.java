package tech.i4m.i4mgraphicslib.domain.implement;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mgraphicslib.domain.section.Section;
import tech.i4m.i4mgraphicslib.geo.Heading;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/**
 * An implement is an ordered list of sections from left to right; index 0 is the left-most.
 */
public record Implement(List<Section> sections)
{
    /**
     * Rejects an empty list so left(), right() and midpoint() can index the first and last section
     * without checks.
     */
    public Implement(List<Section> sections)
    {
        if (sections.isEmpty())
            throw new IllegalArgumentException("Implement must have at least one section.");

        this.sections = sections;
    }

    /**
     * @return the left coordinate of the first section.
     *
     * Assumes that the sections are contiguous (i.e. each section's right coordinate is the left
     * coordinate of the next section, except for the last section).
     */
    public GeoCoordinate left()
    {
        return sections.get(0).coordinates().left();
    }

    /**
     * @return the right coordinate of the last section.
     *
     * Assumes that the sections are contiguous (i.e. each section's right coordinate is the left
     * coordinate of the next section, except for the last section).
     */
    public GeoCoordinate right()
    {
        return sections.get(sections.size() - 1).coordinates().right();
    }

    /**
     * @return the midpoint between the left-most and right-most coordinates of the implement.
     *
     * Also, assumes that the sections are contiguous (i.e. each section's right coordinate is the left
     * coordinate of the next section, except for the last section).
     */
    public GeoCoordinate midpoint()
    {
        // Halfway along the line from the left end to the right end, independent of section widths
        // between them.
        return left().lerp(right(), 0.5);
    }

    /**
     * @return the heading of the implement, which is 90 degrees to the right of the vector from right to left.
     */
    public Heading heading()
    {
        // The right-to-left vector plus 90 degrees points forward; for example, with left due west
        // of right the vector is 270, giving 360, which is north.
        final Heading rightToLeft = right().headingTo(left());
        return Heading.fromDegrees(rightToLeft.getDegrees() + 90.0);
    }

    /**
     * @return a list of coordinates that are the section coordinates of non-zero control value sections.
     */
    public List<GeoCoordinate> nonZeroControlValueCoordinates()
    {
        // Holds two coordinates per active section, left then right, so the list length is twice
        // the active count.
        final List<GeoCoordinate> activeCoordinates = new ArrayList<>();

        for (final Section section : sections)
        {
            if (!section.state().isActualControlValueZero())
            {
                activeCoordinates.add(section.coordinates().left());
                activeCoordinates.add(section.coordinates().right());
            }
        }

        return activeCoordinates;
    }

    /**
     * @return true if any section on the implement has a non-zero actual control value.
     */
    public boolean areAnySectionsNonZeroControlValue()
    {
        return sections.stream().anyMatch(positionedSection -> !positionedSection.state().isActualControlValueZero());
    }

    /**
     * Sum of the widths held in section state, not the distance between left() and right().
     */
    public double widthInMetres()
    {
        return sections
                .stream()
                .mapToDouble(section -> section.state().widthInMetres())
                .sum();
    }

}
