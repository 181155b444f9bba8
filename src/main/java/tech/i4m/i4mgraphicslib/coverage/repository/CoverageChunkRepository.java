package tech.i4m.i4mgraphicslib.coverage.repository;

import java.util.List;
import java.util.Optional;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;

/**
 * Interface to a data store for chunked coverage data.
 */
public interface CoverageChunkRepository {
    /**
     * Get the IDs of all chunks in the repository
     *
     * @return The coverage chunk IDs
     * @throws CoverageDataRepositoryException if the underlying data store throws an exception on the way back up
     * the stack, it's up to the called to wrap it in a CoverageDataRepositoryException and re-throw it
     */
    List<ChunkId> getOccupiedChunkIds() throws CoverageDataRepositoryException;

    /**
     * Get a single CoverageData object for the specified chunk index
     *
     * @param index The chunk index to load
     * @return The matching CoverageData object, if present
     * @throws CoverageDataRepositoryException if the underlying data store throws an exception on the way back up
     * the stack, it's up to the called to wrap it in a CoverageDataRepositoryException and re-throw it
     */
    Optional<CoverageData> load(ChunkId index) throws CoverageDataRepositoryException;

    /**
     * Save a single CoverageData object against the specified chunk index
     *
     * @param coverageData The coverage object to persist
     * @param index        The chunk index to use when saving
     * @throws CoverageDataRepositoryException if the underlying data store throws an exception on the way back up
     * the stack, it's up to the called to wrap it in a CoverageDataRepositoryException and re-throw it
     */
    void save(CoverageData coverageData, ChunkId index) throws CoverageDataRepositoryException;
}
