/*
 * Keeps coverage data in step with two chunk positions: the machine's chunk and a group centre.
 * Each onFrame call compares the ids the sources report now with the stored ids. When the
 * machine's chunk changes, the active coverage is saved under the old id, and the new chunk's data
 * is then loaded with a blocking call. When either chunk changes, the 3x3 block around the group
 * centre is reloaded as futures. The group centre follows the camera in MAP_VIEW and the machine
 * in every other mode. The constructor runs both loads at once.
 */
package tech.i4m.i4mgraphicslib.coverage.chunk;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import tech.i4m.i4mgraphicslib.CameraModeListener;
import tech.i4m.i4mgraphicslib.coverage.ActiveCoverageController;
import tech.i4m.i4mgraphicslib.coverage.CoverageData;
import tech.i4m.i4mgraphicslib.coverage.CoverageGroupController;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataCache;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepositoryException;
import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraMode;

public class CoverageChunkManager implements CameraModeListener {

    /**
     * Stays null until setExceptionDispatcher is called. Errors raised while the constructor loads
     * data therefore reach no dispatcher and only lead to onNoChunkFound.
     */
    private ExceptionDispatcher exceptionDispatcher;

    private final CoverageDataCache cache;
    private final ActiveCoverageController activeCoverageController;
    private final CoverageGroupController coverageGroupController;

    private final HasChunkId machineChunkSource;
    private final HasChunkId cameraChunkSource;

    /**
     * The chunk whose data is loaded in the active controller. Saves are stored under this id, so
     * it only moves on after a save.
     */
    private ChunkId machineChunkId;

    private HasChunkId groupCentreChunkSource;
    private ChunkId groupCentreChunkId;

    public CoverageChunkManager(CoverageDataCache cache, ActiveCoverageController activeCoverageController,
                                CoverageGroupController coverageGroupController, HasChunkId machineChunkSource,
                                HasChunkId cameraChunkSource, CameraMode initialCameraMode) {
        this.cache = cache;
        this.activeCoverageController = activeCoverageController;
        this.coverageGroupController = coverageGroupController;
        this.machineChunkSource = machineChunkSource;
        this.cameraChunkSource = cameraChunkSource;

        this.machineChunkId = machineChunkSource.getChunkId();
        this.groupCentreChunkSource = resolveGroupCentreSource(initialCameraMode);
        this.groupCentreChunkId = groupCentreChunkSource.getChunkId();

        // Populate CoverageData On Initialisation
        restoreActiveCoverage();
        restoreGroupCoverage();
    }

    public void setExceptionDispatcher(ExceptionDispatcher exceptionDispatcher) {
        this.exceptionDispatcher = exceptionDispatcher;
    }

    private HasChunkId resolveGroupCentreSource(CameraMode mode) {
        return mode == CameraMode.MAP_VIEW ? cameraChunkSource : machineChunkSource;
    }

    private void restoreActiveCoverage() {
        try {
            // The call blocks the calling thread. Each of the three failure paths still ends in
            // onNoChunkFound, so the controller always receives exactly one callback.
            Optional<CoverageData> coverageData = cache.getBlocking(machineChunkId);
            if (coverageData.isPresent()) {
                this.activeCoverageController.onNewChunk(coverageData.get());
            } else {
                this.activeCoverageController.onNoChunkFound();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the blocking wait cleared, so code further up the
            // call stack can still see it.
            Thread.currentThread().interrupt();
            this.activeCoverageController.onNoChunkFound();
        } catch (CoverageDataRepositoryException e) {
            if (exceptionDispatcher != null) {
                exceptionDispatcher.dispatch(e);
            }
            this.activeCoverageController.onNoChunkFound();
        } catch (ExecutionException e) {
            if (exceptionDispatcher != null) {
                Throwable cause = e.getCause();
                // Dispatches the underlying cause when it is an Exception. When the cause is an
                // Error or null, the ExecutionException wrapper is dispatched instead.
                exceptionDispatcher.dispatch(cause instanceof Exception ? (Exception) cause : e);
            }
            this.activeCoverageController.onNoChunkFound();
        }
    }

    private void restoreGroupCoverage() {
        List<ChunkId> groupChunkIds = groupCentreChunkId.neighbours3x3();
        // The futures are passed on without being awaited, so loading the nine chunks does not
        // block the frame.
        Map<ChunkId, Future<Optional<CoverageData>>> coverageDataByChunk = this.cache.getAll(groupChunkIds);
        this.coverageGroupController.restore(coverageDataByChunk);
    }

    public void onFrame() {
        // Determine whether the chunk of the machine or the group centre has changed
        boolean machineChunkChanged = !this.machineChunkSource.getChunkId().equals(this.machineChunkId);
        boolean groupCentreChanged = !this.groupCentreChunkSource.getChunkId().equals(this.groupCentreChunkId);

        // If the machine chunk has changed then store the active Coverage Data for the chunk we were just in
        // and load the coverageData for the new chunk the machine is in
        if (machineChunkChanged) {
            // Must run before machineChunkId is updated. Otherwise the old chunk's coverage would
            // be stored under the new chunk's id.
            this.saveActiveCoverageData();
            this.machineChunkId = this.machineChunkSource.getChunkId();
            this.restoreActiveCoverage();
        }
        if (groupCentreChanged) {
            this.groupCentreChunkId = this.groupCentreChunkSource.getChunkId();
        }
        // A change in the machine's chunk also reloads the group, even in MAP_VIEW where the
        // centre follows the camera.
        if (machineChunkChanged || groupCentreChanged) {
            this.restoreGroupCoverage();
        }
    }

    public void saveActiveCoverageData() {
        // Can also be called from outside. It stores whatever the controller builds right now
        // under the current machineChunkId.
        cache.save(this.machineChunkId, this.activeCoverageController.buildCoverageData());
    }

    @Override
    public void onCameraModeChanged(CameraMode mode) {
        // Only swaps the source; nothing is reloaded here. The next onFrame compares the new
        // source's id with the old stored centre and reloads only if they differ.
        this.groupCentreChunkSource = resolveGroupCentreSource(mode);
    }
}
