/*
 * Plain value holder for a section's width, active flag and zero-control flag.
 */
package tech.i4m.i4mgraphicslib.domain.section;

public record SectionState(double widthInMetres, boolean isActive, boolean isActualControlValueZero) {
}
