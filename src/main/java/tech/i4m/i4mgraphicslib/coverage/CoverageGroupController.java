package tech.i4m.i4mgraphicslib.coverage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;
import tech.i4m.i4mgraphicslib.coverage.chunk.HasChunkId;
import tech.i4m.i4mgraphicslib.math.HasPosition;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraMode;
import tech.i4m.i4mgraphicslib.rendering.camera.HasCameraMode;

/**
 * Drives the lifecycle of a group of {@link CoverageModel}s as they are loaded and discarded.
 * Finds completed updates from Futures and applies them to models, remapping when possible rather than reallocating.
 */
public class CoverageGroupController {

    private StaticCoverageModelsUpdate pendingUpdate;
    private final HasPosition cameraPosition;
    private final HasCameraMode cameraMode;
    private final Map<ChunkId, CoverageModel> coverageModelByChunk;
    private final HasChunkId machineChunkPosition;
    private final float maxCoverageVisibilityHeight;

    public CoverageGroupController(HasPosition cameraPosition, HasCameraMode cameraMode, Map<ChunkId, CoverageModel> coverageModelByChunk, HasChunkId machineChunkPosition, float maxCoverageVisibilityHeight) {
        this.cameraPosition = cameraPosition;
        this.cameraMode = cameraMode;
        this.coverageModelByChunk = coverageModelByChunk;
        this.machineChunkPosition = machineChunkPosition;
        this.maxCoverageVisibilityHeight = maxCoverageVisibilityHeight;
    }

    /**
     * Only records the work; models change in onFrame once each future has completed.
     */
    public void restore(final Map<ChunkId, Future<Optional<CoverageData>>> coverageDataFutureByIndex) {
        var previousIndexByNewIndex = calculatePreviousIndexByNewIndex(new ArrayList<>(coverageDataFutureByIndex.keySet()));

        pendingUpdate = new StaticCoverageModelsUpdate(previousIndexByNewIndex, coverageDataFutureByIndex);
    }

    /**
     * Pairs each stale model key (present in the map but not the new list) with a newly arrived key.
     * Stale keys may need remapping to a new index via this pairing.
     */
    private Map<ChunkId, ChunkId> calculatePreviousIndexByNewIndex(final List<ChunkId> newIndices) {
        // Keys held by models but absent from the new set, i.e. chunks being dropped.
        final var staleChunkIds = UniqueKeyCalculator.keysInMapOnly(coverageModelByChunk, newIndices);
        // Keys in the new set that no model holds yet.
        var newOnlyChunkIds = UniqueKeyCalculator.keysInListOnly(coverageModelByChunk, newIndices);

        // Pairs by position; extra stale or new keys stay unpaired. New keys without a pair get no
        // model and their data is discarded.
        final var length = Math.min(staleChunkIds.size(), newOnlyChunkIds.size());
        final var previousIndexByNewIndex = new HashMap<ChunkId, ChunkId>();
        for (int i = 0; i < length; i++) {
            previousIndexByNewIndex.put(newOnlyChunkIds.get(i), staleChunkIds.get(i));
        }

        return previousIndexByNewIndex;
    }

    /** Processes completed futures and advances visibility for all models. */
    public void onFrame() {
        coverageModelByChunk.forEach((chunkIndex, coverageModel) -> {
            // The machine's own chunk is hidden here because the active controller draws it.
            var isLiveChunk = chunkIndex.equals(machineChunkPosition.getChunkId());
            final boolean isMapView = cameraMode.getCameraMode() == CameraMode.MAP_VIEW;
            final boolean isZoomedIn = cameraPosition.getPosition().z() <= maxCoverageVisibilityHeight;
            // A model is shown only when it is not the live chunk and it is not the case that the
            // view is in map view and above the height limit.
            coverageModel.setVisible(isLiveChunk || (isMapView && !isZoomedIn) ? false : true);
        });

        if (pendingUpdate == null) return;

        final Map<ChunkId, Future<Optional<CoverageData>>> coverageDataFuturesByIndex = pendingUpdate.getCoverageModelDataByIndex();

        final var entriesIterator = coverageDataFuturesByIndex.entrySet().iterator();
        while (entriesIterator.hasNext()) {
            final var entry = entriesIterator.next();

            final var coverageModelDataFuture = entry.getValue();
            // Polls without blocking; unfinished futures stay queued for later frames.
            if (!coverageModelDataFuture.isDone()) continue;

            applyCompletedUpdate(entry);
            // Removed even when no target model was found, so each future is applied at most once.
            entriesIterator.remove();
        }
    }

    /**
     * Resolves the completed future and applies the result to the target model.
     * If no model is held under the chunk ID, the paired previous model is remapped using the pending update's mapping.
     * An absent result clears the model.
     */
    private void applyCompletedUpdate(final Map.Entry<ChunkId, Future<Optional<CoverageData>>> entry) {
        final ChunkId index = entry.getKey();
        final var coverageModelDataFuture = entry.getValue();

        // Safe to block here because the future already reports it is done.
        final var coverageData = resolveCoverageModelDataFuture(coverageModelDataFuture);

        final CoverageModel coverageModel = resolveTargetModel(index);
        if (coverageModel == null) return;

        if (coverageData.isPresent()) {
            coverageModel.restore(coverageData.get());
        } else {
            coverageModel.clear();
        }
    }

    /** Returns the future's result, treating execution failure or interruption as an absent result. */
    private Optional<CoverageData> resolveCoverageModelDataFuture(final Future<Optional<CoverageData>> coverageModelDataFuture) {
        Optional<CoverageData> coverageData;
        try {
            coverageData = coverageModelDataFuture.get();
        } catch (ExecutionException e) {
            coverageData = Optional.empty();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so callers still see it.
            Thread.currentThread().interrupt();
            coverageData = Optional.empty();
        }

        return coverageData;
    }

    /** Returns the model for {@code index}, either directly or by remapping the model from its paired previous index. */
    private CoverageModel resolveTargetModel(final ChunkId index) {
        // A direct match wins over any remapping pair.
        if (coverageModelByChunk.containsKey(index)) {
            return coverageModelByChunk.get(index);
        }

        final var previousIndexByNewIndex = pendingUpdate.getPreviousIndexByNewIndex();
        if (previousIndexByNewIndex.containsKey(index)) {
            return remapModel(index, previousIndexByNewIndex.get(index));
        }

        return null;
    }

    /** Moves the model from {@code previousIndex} to {@code newIndex} in the map. */
    private CoverageModel remapModel(final ChunkId newIndex, final ChunkId previousIndex) {
        // Returns null when the old model has already been moved or removed, so the caller skips
        // that result.
        if (!coverageModelByChunk.containsKey(previousIndex)) return null;

        final var coverageModel = coverageModelByChunk.remove(previousIndex);
        coverageModelByChunk.put(newIndex, coverageModel);

        return coverageModel;
    }
}
