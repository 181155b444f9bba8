package tech.i4m.i4mgraphicslib.coverage.repository;

import java.util.Optional;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;

/**
 * Single-source store for coverage data, with no chunk index, unlike CoverageChunkRepository.
 */
public interface CoverageDataRepository {
    /**
     * Attempt to retrieve any previously persisted coverage data for a given source
     * @return Optional coverage data
     * @throws CoverageDataRepositoryException Any errors from the underlying repository must be tracked as exceptions and wrapped
     * in a CoverageDataRepositoryException
     */
    Optional<CoverageData> load() throws CoverageDataRepositoryException;

    /**
     * Persist the coverage data for a given source
     * @param coverageData The coverage data to persist
     * @throws CoverageDataRepositoryException Any errors from the underlying repository must be tracked as exceptions and wrapped
     * in a CoverageDataRepositoryException
     */
    void save(CoverageData coverageData) throws CoverageDataRepositoryException;
}
