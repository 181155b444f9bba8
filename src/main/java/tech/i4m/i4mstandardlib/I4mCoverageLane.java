/*
 * Holds one section's fixed width and a switchable active flag; the leading-edge factory turns
 * that flag into the section's logging status.
 */
package tech.i4m.i4mstandardlib;

public class I4mCoverageLane
{
    private final double widthInMetres;
    private boolean isActive;

    public void setActive(boolean active) {
        isActive = active;
    }

    public I4mCoverageLane(double widthInMetres, boolean isActive) {
        this.widthInMetres = widthInMetres;
        this.isActive = isActive;
    }

    public double getWidthInMetres() {
        return widthInMetres;
    }

    public boolean isActive() {
        return isActive;
    }
}
