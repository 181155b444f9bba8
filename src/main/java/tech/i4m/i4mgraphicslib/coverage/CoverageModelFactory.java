/*
 * Builds empty coverage models with write positions at zero. create sizes the arrays for one
 * coverage chunk and createOverviewModel sizes them for the overview, each taking its vertex and
 * index counts from CoverageConfig.
 */
package tech.i4m.i4mgraphicslib.coverage;

import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;

public class CoverageModelFactory {

    public static CoverageModel create(CoverageConfig coverageConfig) {
        return new CoverageModel(
                new float[coverageConfig.getCoverageChunkVerticesCount()],
                new int[coverageConfig.getCoverageChunkIndicesCount()],
                0,
                0
        );
    }

    public static CoverageModel createOverviewModel(CoverageConfig coverageConfig) {
        return new CoverageModel(
                new float[coverageConfig.getCoverageOverviewVerticesCount()],
                new int[coverageConfig.getCoverageOverviewIndicesCount()],
                0,
                0
        );
    }
}
