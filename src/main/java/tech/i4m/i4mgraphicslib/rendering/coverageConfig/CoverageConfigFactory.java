/*
 * Builds coverage configs in which every value except origin, section count and chunk side length
 * comes from CoverageConstants. Both public methods hand their arguments straight to common, so
 * manual-rate and variable-rate configs built from the same arguments hold identical values.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageConfig;

import tech.i4m.i4mgraphicslib.coverage.CoverageConstants;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;

public class CoverageConfigFactory {

    public static CoverageConfig asManualRateConfig(GeoCoordinate origin, int sectionCount, float coverageCellSize) {
        return common(origin, sectionCount, coverageCellSize);
    }

    public static CoverageConfig asVariableRateConfig(GeoCoordinate mapCentre, int sectionCount,
                                                      float coverageCellSize) {
        return common(mapCentre, sectionCount, coverageCellSize);
    }

    /**
     * The coverageCellSize argument becomes the chunk side length in GL units, and mapCentre
     * becomes the origin, whichever public method supplied it.
     */
    private static CoverageConfig common(GeoCoordinate mapCentre, int sectionCount, float coverageCellSize) {
        return new CoverageConfig.Builder()
                .setVersion(CoverageConstants.VERSION)
                .setCoverageChunkBufferLengthInGlUnits(CoverageConstants.COVERAGE_CHUNK_BUFFER_LENGTH_IN_GL_UNITS)
                .setCoverageChunkIndicesCount(CoverageConstants.COVERAGE_CHUNK_INDICES_COUNT)
                .setCoverageChunkSideLengthInGlUnits(coverageCellSize)
                .setCoverageChunkVerticesCount(CoverageConstants.COVERAGE_CHUNK_VERTICES_COUNT)
                .setCoverageOverviewVerticesCount(CoverageConstants.COVERAGE_OVERVIEW_VERTICES_COUNT)
                .setCoverageOverviewIndicesCount(CoverageConstants.COVERAGE_OVERVIEW_INDICES_COUNT)
                .setOrigin(mapCentre)
                .setSectionCount(sectionCount)
                .build();
    }

}
