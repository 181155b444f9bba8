/*
 * Persists the coverage box. onStart restores the last saved box into the manager, then saves at a
 * fixed interval, and onStop cancels that schedule and saves once more. Each save reads the box on
 * the calling thread and queues the repository write on the scheduler. Repository failures go to
 * the dispatcher when one is set and are otherwise dropped.
 */
package tech.i4m.i4mgraphicslib.boundingBox;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;

public class CoverageBoundsService {

    private final BoundingBoxRepository repository;
    private final CoverageBoundsManager manager;
    private final ScheduledExecutorService scheduler;
    private ExceptionDispatcher exceptionDispatcher;
    private ScheduledFuture<?> scheduledSave;

    public CoverageBoundsService(BoundingBoxRepository repository,
                                 CoverageBoundsManager manager,
                                 ScheduledExecutorService scheduler) {
        this.repository = repository;
        this.manager = manager;
        this.scheduler = scheduler;
    }

    public void setExceptionDispatcher(ExceptionDispatcher exceptionDispatcher) {
        this.exceptionDispatcher = exceptionDispatcher;
    }

    public void onStart(long saveIntervalMillis) {
        try {
            repository.load().ifPresent(manager::restore);

        } catch (BoundingBoxRepositoryException e) {
            if (exceptionDispatcher != null) {
                exceptionDispatcher.dispatch(e);
            }
        }

        // Cancelling any earlier schedule stops repeated onStart calls from stacking save tasks,
        // and false lets a save that is running finish.
        if (scheduledSave != null) {
            scheduledSave.cancel(false);
        }

        // The first save runs one interval after start. For example, 5000 gives saves at 5 s, 10
        // s, and so on.
        scheduledSave = scheduler.scheduleAtFixedRate(
                this::save,
                saveIntervalMillis,
                saveIntervalMillis,
                TimeUnit.MILLISECONDS
        );
    }

    public void onStop() {
        if (scheduledSave != null) {
            scheduledSave.cancel(false);
        }
        save();
    }

    private void save() {
        // The snapshot is taken before queuing, so the write stores the box as it was at this
        // moment.
        var snapshot = manager.getBoundingBox();
        scheduler.execute(() -> {
            try {
                repository.save(snapshot);
            } catch (BoundingBoxRepositoryException e) {
                if (exceptionDispatcher != null) {
                    exceptionDispatcher.dispatch(e);
                }
            }
        });
    }
}
