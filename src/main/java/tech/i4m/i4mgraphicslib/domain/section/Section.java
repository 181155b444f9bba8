/*
 * Pairs a section's state with its left and right edge coordinates.
 */
package tech.i4m.i4mgraphicslib.domain.section;

public record Section(SectionState state, SectionCoordinates coordinates) {
}
