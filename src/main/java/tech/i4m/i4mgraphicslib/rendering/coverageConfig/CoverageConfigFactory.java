package tech.i4m.i4mgraphicslib.rendering.coverageConfig;

import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

/**
 * The manual-rate and variable-rate configs are currently built identically. Only the name of the
 * coordinate argument differs.
 */
public class CoverageConfigFactory {

    public static CoverageConfig asManualRateConfig(GeoCoordinate origin, int sectionCount, float coverageCellSize) {
        return common(origin, sectionCount, coverageCellSize);
    }

    public static CoverageConfig asVariableRateConfig(GeoCoordinate mapCentre, int sectionCount,
                                                      float coverageCellSize) {
        return common(mapCentre, sectionCount, coverageCellSize);
    }

    /**
     * The per-chunk counts keep a 3:2 ratio of indices to vertices: 216000 / 144000. The overview
     * counts are exactly ten times the chunk counts: 1,440,000 vertices and 2,160,000 indices. The
     * cell size becomes the chunk side length.
     */
    private static CoverageConfig common(GeoCoordinate mapCentre, int sectionCount, float coverageCellSize) {
        return new CoverageConfig.Builder()
                .setVersion("1.0")
                .setCoverageChunkBufferLengthInGlUnits(9e-5f)
                .setCoverageChunkIndicesCount(216000)
                .setCoverageChunkSideLengthInGlUnits(coverageCellSize)
                .setCoverageChunkVerticesCount(144000)
                .setCoverageOverviewVerticesCount(1_440_000)
                .setCoverageOverviewIndicesCount(2_160_000)
                .setOrigin(mapCentre)
                .setSectionCount(sectionCount)
                .build();
    }

}
