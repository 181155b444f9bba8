/*
 * Caches one Future per chunk in a ConcurrentHashMap in front of a CoverageChunkRepository,
 * running loads and saves on the given executor. get and getAll start at most one background load
 * per cached chunk, getBlocking loads on the calling thread when nothing is cached, and save
 * updates the cache at once before persisting in the background. getAll also evicts every chunk
 * not in its list, so it doubles as the way to trim the cache.
 */
package tech.i4m.i4mgraphicslib.coverage.repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;
import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;

/**
 * A wrapper class for a CoverageChunkRepository which provides localised caching of data and
 * asynchronous operations
 */
public class CoverageDataCache {
    private final Map<ChunkId, Future<Optional<CoverageData>>> cache;
    private final CoverageChunkRepository repository;
    private final ExecutorService executorService;

    /**
     * Stays null unless set; while null, exceptions from background saves are not reported
     * anywhere.
     */
    private ExceptionDispatcher exceptionDispatcher;

    public CoverageDataCache(CoverageChunkRepository repository, ExecutorService executorService) {
        cache = new ConcurrentHashMap<>();
        this.repository = repository;
        this.executorService = executorService;
    }

    public void setExceptionDispatcher(ExceptionDispatcher exceptionDispatcher) {
        this.exceptionDispatcher = exceptionDispatcher;
    }

    /**
     * Retrieve the CoverageData for a given ChunkId. If no cached Future object exists for the chunk, the method blocks
     * until the coverage data has finished loading.
     *
     * @param index The index of the requested chunk
     * @return The CoverageData for the chunk, if present.
     */
    public Optional<CoverageData> getBlocking(ChunkId index) throws ExecutionException, InterruptedException, CoverageDataRepositoryException {
        // containsKey and get are two separate steps; if another thread removes the entry in
        // between, the null check lets the call fall through to a direct load.
        if (cache.containsKey(index)) {
            Future<Optional<CoverageData>> coverageDataFuture = cache.get(index);
            if (coverageDataFuture != null) {
                // Waits for a pending background load; a repository failure there surfaces as
                // ExecutionException.
                return coverageDataFuture.get();
            }
        }

        // Loads on the caller's thread. An empty Optional is cached like any other result, so the
        // chunk is not queried again while cached; if load throws, nothing is cached.
        Optional<CoverageData> coverageData = this.repository.load(index);
        cache.put(index, CompletableFuture.completedFuture(coverageData));

        return coverageData;
    }

    public Future<Optional<CoverageData>> get(ChunkId index) {
        // computeIfAbsent submits a load only when no entry exists, so repeated calls share one
        // Future.
        return cache.computeIfAbsent(index, (i) -> executorService.submit(() -> repository.load(i)));
    }

    public Map<ChunkId, Future<Optional<CoverageData>>> getAll(List<ChunkId> indexes) {
        Map<ChunkId, Future<Optional<CoverageData>>> result = new HashMap<>();
        for (ChunkId index : indexes) {
            result.put(index, cache.computeIfAbsent(index, (i) -> executorService.submit(() -> repository.load(i))));
        }
        // Runs after the loop, so every requested chunk survives; others are removed without
        // cancelling their Futures. List.contains is linear, so cost grows with cache size times
        // list length.
        cache.keySet().removeIf(key -> !indexes.contains(key));
        return result;
    }

    public void save(ChunkId index, CoverageData coverageData) {
        // Reads see the new data immediately, even if the background save later fails; a failure
        // does not revert this entry.
        cache.put(index, CompletableFuture.completedFuture(Optional.of(coverageData)));

        executorService.execute(() -> {
            try {
                repository.save(coverageData, index);
            } catch (CoverageDataRepositoryException e) {
                if (this.exceptionDispatcher != null) {
                    this.exceptionDispatcher.dispatch(e);
                }
            }
        });
    }
}
