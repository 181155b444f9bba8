/*
 * Loads the model from the repository once, and saves snapshots of it, either on the scheduler or
 * on the caller's thread. Failures go to the exception dispatcher if one has been set. Otherwise
 * they are dropped.
 */
package tech.i4m.i4mgraphicslib.rendering.coverageTrace;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;

public class CoverageTraceService {
  private final CoverageTraceRepository repository;
  private final CoverageTraceModel model;
  private final ScheduledExecutorService scheduler;
  private ExceptionDispatcher exceptionDispatcher;
  private ScheduledFuture<?> scheduledSave;
  private boolean restored = false;

  public CoverageTraceService(
      CoverageTraceRepository repository,
      CoverageTraceModel model,
      ScheduledExecutorService scheduler) {
    this.repository = repository;
    this.model = model;
    this.scheduler = scheduler;
  }

  public void setExceptionDispatcher(ExceptionDispatcher exceptionDispatcher) {
    this.exceptionDispatcher = exceptionDispatcher;
  }

  public void restore() {
    // The flag is set only after a load succeeds. A failed load can therefore be retried, and a
    // load that finds nothing still counts as done and leaves the model as it is.
    if (restored) return;
    try {
      repository.load().ifPresent(model::restore);
      restored = true;
    } catch (CoverageTraceRepositoryException e) {
      if (exceptionDispatcher != null) exceptionDispatcher.dispatch(e);
    }
  }

  public void startPeriodicSave(long saveIntervalMillis) {
    // A previous schedule is cancelled without interrupting a save in progress. The first save
    // runs one interval after this call.
    if (scheduledSave != null) scheduledSave.cancel(false);
    scheduledSave =
        scheduler.scheduleAtFixedRate(
            this::saveAsync, saveIntervalMillis, saveIntervalMillis, TimeUnit.MILLISECONDS);
  }

  public void stopPeriodicSave() {
    if (scheduledSave != null) scheduledSave.cancel(false);
  }

  public void saveAsync() {
    // The snapshot is taken on the calling thread, and only the write is queued. On the periodic
    // path, the scheduler therefore queues a second task for itself.
    float[] snapshot = model.snapshotVertices();
    scheduler.execute(
        () -> {
          try {
            repository.save(new CoverageTraceData(snapshot));
          } catch (CoverageTraceRepositoryException e) {
            if (exceptionDispatcher != null) exceptionDispatcher.dispatch(e);
          }
        });
  }

  /**
   * Blocks the caller until the repository has written the data or failed.
   */
  public void saveSync() {
    float[] snapshot = model.snapshotVertices();
    try {
      repository.save(new CoverageTraceData(snapshot));
    } catch (CoverageTraceRepositoryException e) {
      if (exceptionDispatcher != null) exceptionDispatcher.dispatch(e);
    }
  }
}
