/*
 * Reports whether any coverage chunk has been stored. It does this by testing whether the chunk
 * repository's list of occupied chunk ids is non-empty.
 */
package tech.i4m.project.work.repository;

import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepositoryException;

public class CoverageDataService {

    private final CoverageChunkRepository repository;

    public CoverageDataService(CoverageChunkRepository repository) {
        this.repository = repository;
    }

    public boolean containsData() throws CoverageDataRepositoryException {
        // Repository failures propagate as CoverageDataRepositoryException instead of being
        // reported as "no data".
        return !repository.getOccupiedChunkIds().isEmpty();
    }

}
