/*
 * Two preset chunk side lengths, given in gl units.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

public enum CoverageChunkSize {
    SMALL (0.00045f),
    LARGE (0.0018f);

    private final float glUnits;

    CoverageChunkSize(float glUnits) {
        this.glUnits = glUnits;
    }

    public float toGlUnits() {
        return this.glUnits;
    }
}
