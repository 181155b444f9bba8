/*
 * Carries the result of rebuilding static coverage chunks: a map from each new chunk id to its
 * previous id, and a map from chunk id to a Future whose Optional holds that chunk's CoverageData
 * once computed. Both maps are stored and returned as given.
 */
package tech.i4m.i4mgraphicslib.coverage;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;

import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;

// update of the static coverage chunk models
public class StaticCoverageModelsUpdate {
    private final Map<ChunkId, ChunkId> previousIndexByNewIndex;
    private final Map<ChunkId, Future<Optional<CoverageData>>> coverageModelDataByIndex;

    public StaticCoverageModelsUpdate(Map<ChunkId, ChunkId> previousIndexByNewIndex, Map<ChunkId, Future<Optional<CoverageData>>> coverageModelDataByIndex) {
        this.previousIndexByNewIndex = previousIndexByNewIndex;
        this.coverageModelDataByIndex = coverageModelDataByIndex;
    }

    public Map<ChunkId, ChunkId> getPreviousIndexByNewIndex() {
        return previousIndexByNewIndex;
    }

    public Map<ChunkId, Future<Optional<CoverageData>>> getCoverageModelDataByIndex() {
        return coverageModelDataByIndex;
    }
}
