/*
 * Wires a CoverageDataService to the chunk repository chosen for the current work mode and file
 * index, so its answer covers only that mode's files.
 */
package tech.i4m.project.work.repository;

import android.content.Context;

import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;

public class CoverageDataServiceFactory {

    public static CoverageDataService create(Context context) {
        CoverageChunkRepository repository = CoverageChunkFileRepositoryFactory.create(context);
        return new CoverageDataService(repository);
    }

}
