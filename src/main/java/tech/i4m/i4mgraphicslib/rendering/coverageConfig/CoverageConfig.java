/*
 * Holds the fixed parameters of coverage rendering as an immutable value: chunk buffer length and
 * side length in GL units, vertex and index counts for chunks and the overview, a geographic
 * origin, a section count and a version string. Values are gathered on the nested Builder through
 * chained setters and copied into final fields when build runs, so a built config does not change
 * afterwards. No value is checked at any point.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageConfig;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageConfig {

    private final String version;
    private final float coverageChunkBufferLengthInGlUnits;
    private final int coverageChunkIndicesCount;
    /**
     * Side length of one coverage chunk in GL units; the factory fills it from the cell size it is
     * given rather than from a constant.
     */
    private final float coverageChunkSideLengthInGlUnits;
    private final int coverageChunkVerticesCount;
    private final int coverageOverviewVerticesCount;
    private final int coverageOverviewIndicesCount;
    /**
     * Geographic reference point; the factory passes either an origin or a map centre here, and it
     * stays null if the builder never set it.
     */
    private final GeoCoordinate origin;
    private final int sectionCount;

    /**
     * Copies each builder field as it is at this moment; later setter calls on the same builder
     * affect only configs built after them.
     */
    private CoverageConfig(Builder builder) {
        this.version = builder.version;
        this.coverageChunkBufferLengthInGlUnits = builder.coverageChunkBufferLengthInGlUnits;
        this.coverageChunkIndicesCount = builder.coverageChunkIndicesCount;
        this.coverageChunkSideLengthInGlUnits = builder.coverageChunkSideLengthInGlUnits;
        this.coverageChunkVerticesCount = builder.coverageChunkVerticesCount;
        this.coverageOverviewVerticesCount = builder.coverageOverviewVerticesCount;
        this.coverageOverviewIndicesCount = builder.coverageOverviewIndicesCount;
        this.origin = builder.origin;
        this.sectionCount = builder.sectionCount;
    }

    public String getVersion() {
        return version;
    }

    public float getCoverageChunkBufferLengthInGlUnits() {
        return coverageChunkBufferLengthInGlUnits;
    }

    public int getCoverageChunkIndicesCount() {
        return coverageChunkIndicesCount;
    }

    public float getCoverageChunkSideLengthInGlUnits() {
        return coverageChunkSideLengthInGlUnits;
    }

    public int getCoverageChunkVerticesCount() {
        return coverageChunkVerticesCount;
    }

    public int getCoverageOverviewVerticesCount() {
        return coverageOverviewVerticesCount;
    }

    public int getCoverageOverviewIndicesCount() {
        return coverageOverviewIndicesCount;
    }

    public GeoCoordinate getOrigin() {
        return origin;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    /**
     * Fields not set before build keep Java defaults: zero for the numbers and null for version
     * and origin. Each setter returns the same builder, so calls can be chained in any order, and
     * one builder can produce several configs.
     */
    public static class Builder {
        private String version;
        private float coverageChunkBufferLengthInGlUnits;
        private int coverageChunkIndicesCount;
        private float coverageChunkSideLengthInGlUnits;
        private int coverageChunkVerticesCount;
        private int coverageOverviewVerticesCount;
        private int coverageOverviewIndicesCount;
        private GeoCoordinate origin;
        private int sectionCount;

        public Builder() {
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setCoverageChunkBufferLengthInGlUnits(float coverageChunkBufferLengthInGlUnits) {
            this.coverageChunkBufferLengthInGlUnits = coverageChunkBufferLengthInGlUnits;
            return this;
        }

        public Builder setCoverageChunkIndicesCount(int coverageChunkIndicesCount) {
            this.coverageChunkIndicesCount = coverageChunkIndicesCount;
            return this;
        }

        public Builder setCoverageChunkSideLengthInGlUnits(float coverageChunkSideLengthInGlUnits) {
            this.coverageChunkSideLengthInGlUnits = coverageChunkSideLengthInGlUnits;
            return this;
        }

        public Builder setCoverageChunkVerticesCount(int coverageChunkVerticesCount) {
            this.coverageChunkVerticesCount = coverageChunkVerticesCount;
            return this;
        }

        public Builder setCoverageOverviewVerticesCount(int coverageOverviewVerticesCount) {
            this.coverageOverviewVerticesCount = coverageOverviewVerticesCount;
            return this;
        }

        public Builder setCoverageOverviewIndicesCount(int coverageOverviewIndicesCount) {
            this.coverageOverviewIndicesCount = coverageOverviewIndicesCount;
            return this;
        }

        public Builder setOrigin(GeoCoordinate origin) {
            this.origin = origin;
            return this;
        }

        public Builder setSectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        /**
         * Creates a new config on each call without validation; for example, a builder with only
         * setSectionCount(4) yields a config with section count 4, zero lengths and counts, and
         * null version and origin.
         */
        public CoverageConfig build() {
            return new CoverageConfig(this);
        }
    }


}
