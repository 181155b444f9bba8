/*
 * Saves and restores the overview controller's coverage data through a repository: restore loads
 * once, and a scheduler calls saveSync at a fixed rate until stopped. Repository failures go to
 * the exception dispatcher when one is set and are otherwise dropped.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageOverview;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepositoryException;
import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;

/**
 * Manages periodic persistence and restoration of coverage overview data.
 */
public class CoverageOverviewService {

    private final CoverageDataRepository repository;
    private final CoverageOverviewController controller;
    private final ScheduledExecutorService scheduler;

    private ScheduledFuture<?> scheduledSave;
    private ExceptionDispatcher exceptionDispatcher;
    /**
     * Guards restore so only the first call loads data.
     */
    private boolean restored = false;

    public CoverageOverviewService(CoverageDataRepository repository, CoverageOverviewController controller,
                                   ScheduledExecutorService scheduler) {
        this.repository = repository;
        this.controller = controller;
        this.scheduler = scheduler;
    }

    public void setExceptionDispatcher(ExceptionDispatcher exceptionDispatcher) {
        this.exceptionDispatcher = exceptionDispatcher;
    }

    public void restore() {
        if (restored) {
            return;
        }
        // Set before loading, so a load that throws is not tried again by later calls.
        restored = true;
        try {
            repository.load().ifPresent(controller::restore);
        } catch (CoverageDataRepositoryException e) {
            if (exceptionDispatcher != null) {
                exceptionDispatcher.dispatch(e);
            }
        }
    }

    /**
     * Any earlier schedule is cancelled without interrupting a save already running. The first
     * save runs one interval after this call; under ScheduledExecutorService rules, a runtime
     * exception escaping saveSync would end further runs.
     */
    public void startPeriodicSave(long saveIntervalMillis) {
        if (scheduledSave != null) {
            scheduledSave.cancel(false);
        }
        scheduledSave = scheduler.scheduleAtFixedRate(
                this::saveSync,
                saveIntervalMillis,
                saveIntervalMillis,
                TimeUnit.MILLISECONDS
        );
    }

    public void stopPeriodicSave() {
        if (scheduledSave != null) {
            scheduledSave.cancel(false);
        }
    }

    /**
     * Builds the snapshot and saves it on the calling thread, which for periodic saves is the
     * scheduler's thread.
     */
    public void saveSync() {
        CoverageData snapshot = controller.buildCoverageData();
        try {
            repository.save(snapshot);
        } catch (CoverageDataRepositoryException e) {
            if (exceptionDispatcher != null) {
                exceptionDispatcher.dispatch(e);
            }
        }
    }

}
