/*
 * Draws a farm-machine scene with OpenGL ES 2.0 for a GLSurfaceView: machine, drawbar, implement,
 * per-section quads and look-ahead lines, a 3x3 grid of coverage chunks plus active and overview
 * coverage, a grid, a sky and, in variable-rate mode, prescription map zones. onSurfaceCreated
 * loads the coverage config (and the prescription map when present) and wires models, controllers
 * and renderers, setting isInitialised only when every step succeeds. Most public calls from other
 * threads become Runnables on a concurrent queue that onDrawFrame drains, so camera and machine
 * changes are applied on the GL thread. Each frame applies at most one buffered machine update,
 * advances interpolation, draws coverage and reads it back for overlap, clears, draws zones and
 * reads control values, then draws the visible scene. Per-section overlap flags and control values
 * from those reads are exposed through query methods.
 */
package tech.i4m.i4mgraphicslib;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glViewport;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tech.i4m.i4mgraphicslib.alert.Alert;
import tech.i4m.i4mgraphicslib.alert.AlertDispatcher;
import tech.i4m.i4mgraphicslib.alert.AlertListener;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBox;
import tech.i4m.i4mgraphicslib.boundingBox.BoundingBoxRepository;
import tech.i4m.i4mgraphicslib.boundingBox.CombinedBoundingBoxProvider;
import tech.i4m.i4mgraphicslib.boundingBox.CoverageBoundsManager;
import tech.i4m.i4mgraphicslib.boundingBox.CoverageBoundsService;
import tech.i4m.i4mgraphicslib.controlValue.ControlValueManager;
import tech.i4m.i4mgraphicslib.controlValue.FourPointControlValueTracker;
import tech.i4m.i4mgraphicslib.coverage.ActiveCoverageController;
import tech.i4m.i4mgraphicslib.coverage.CoverageGroupController;
import tech.i4m.i4mgraphicslib.coverage.CoverageGroupRenderer;
import tech.i4m.i4mgraphicslib.coverage.CoverageModel;
import tech.i4m.i4mgraphicslib.coverage.CoverageModelFactory;
import tech.i4m.i4mgraphicslib.coverage.CoverageRenderer;
import tech.i4m.i4mgraphicslib.coverage.chunk.CameraPositionChunkSource;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkId;
import tech.i4m.i4mgraphicslib.coverage.chunk.ChunkIdCalculator;
import tech.i4m.i4mgraphicslib.coverage.chunk.CoverageChunkManager;
import tech.i4m.i4mgraphicslib.coverage.chunk.MachinePositionChunkSource;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageChunkRepository;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataCache;
import tech.i4m.i4mgraphicslib.coverage.repository.CoverageDataRepository;
import tech.i4m.i4mgraphicslib.domain.implement.Implement;
import tech.i4m.i4mgraphicslib.domain.implement.ImplementCalculator;
import tech.i4m.i4mgraphicslib.domain.implement.TrailedImplementCalculator;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepository;
import tech.i4m.i4mgraphicslib.domain.prescriptionMap.PrescriptionMapRepositoryException;
import tech.i4m.i4mgraphicslib.domain.section.SectionCoordinates;
import tech.i4m.i4mgraphicslib.exception.ExceptionDispatcher;
import tech.i4m.i4mgraphicslib.exception.ExceptionListener;
import tech.i4m.i4mgraphicslib.lookAhead.CoverageOverlapManager;
import tech.i4m.i4mgraphicslib.lookAhead.CoveragePresenceTester;
import tech.i4m.i4mgraphicslib.lookAhead.I4mFourPointCoverageOverlapTracker;
import tech.i4m.i4mgraphicslib.opengl.FPSCounter;
import tech.i4m.i4mgraphicslib.opengl.I4mGLPov;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraStrategy;
import tech.i4m.i4mgraphicslib.rendering.camera.CameraStrategyFactory;
import tech.i4m.i4mgraphicslib.rendering.camera.GlCamera;
import tech.i4m.i4mgraphicslib.rendering.camera.GlCameraController;
import tech.i4m.i4mgraphicslib.rendering.common.GlCommonShader;
import tech.i4m.i4mgraphicslib.rendering.common.GlGridShader;
import tech.i4m.i4mgraphicslib.rendering.common.PositionInterpolator;
import tech.i4m.i4mgraphicslib.rendering.common.RotationInterpolator;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfig;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepository;
import tech.i4m.i4mgraphicslib.rendering.coverageConfig.CoverageConfigRepositoryException;
import tech.i4m.i4mgraphicslib.rendering.coverageOverview.CoverageOverviewController;
import tech.i4m.i4mgraphicslib.rendering.coverageOverview.CoverageOverviewService;
import tech.i4m.i4mgraphicslib.rendering.drawbar.DrawbarController;
import tech.i4m.i4mgraphicslib.rendering.drawbar.DrawbarGeometryInterpolator;
import tech.i4m.i4mgraphicslib.rendering.drawbar.DrawbarModel;
import tech.i4m.i4mgraphicslib.rendering.drawbar.DrawbarRenderer;
import tech.i4m.i4mgraphicslib.rendering.grid.GridController;
import tech.i4m.i4mgraphicslib.rendering.grid.GridModel;
import tech.i4m.i4mgraphicslib.rendering.grid.GridRenderer;
import tech.i4m.i4mgraphicslib.rendering.implement.ImplementController;
import tech.i4m.i4mgraphicslib.rendering.implement.ImplementVerticesCalculator;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.line.LookAheadLineController;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.line.LookAheadVerticesCalculator;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.point.LookAheadPointsController;
import tech.i4m.i4mgraphicslib.rendering.lookAhead.point.LookAheadPointsPositionSource;
import tech.i4m.i4mgraphicslib.rendering.machine.MachineController;
import tech.i4m.i4mgraphicslib.rendering.machine.MachineModel;
import tech.i4m.i4mgraphicslib.rendering.machine.MachineRenderer;
import tech.i4m.i4mgraphicslib.rendering.machineMarker.MachineMarkerController;
import tech.i4m.i4mgraphicslib.rendering.machineMarker.MachineMarkerModel;
import tech.i4m.i4mgraphicslib.rendering.machineMarker.MachineMarkerRenderer;
import tech.i4m.i4mgraphicslib.rendering.prescriptionMap.PrescriptionMapZoneModelsFactory;
import tech.i4m.i4mgraphicslib.rendering.prescriptionMap.PrescriptionMapZoneRenderer;
import tech.i4m.i4mgraphicslib.rendering.quad.QuadModel;
import tech.i4m.i4mgraphicslib.rendering.quad.QuadRenderer;
import tech.i4m.i4mgraphicslib.rendering.section.SectionController;
import tech.i4m.i4mgraphicslib.rendering.section.SectionModel;
import tech.i4m.i4mgraphicslib.rendering.section.SectionVerticesCalculator;
import tech.i4m.i4mgraphicslib.rendering.sky.SkyController;
import tech.i4m.i4mgraphicslib.rendering.sky.SkyModel;
import tech.i4m.i4mgraphicslib.rendering.sky.SkyRenderer;
import tech.i4m.i4mgraphicslib.standard.Colour;
import tech.i4m.i4mgraphicslib.standard.GeoCoordinate;
import tech.i4m.i4mgraphicslib.standard.I4mGeoBoundingBox;
import tech.i4m.i4mgraphicslib.standard.MachineState;
import tech.i4m.i4mgraphicslib.standard.PrescriptionMap;
import tech.i4m.i4mgraphicslib.time.Duration;
import tech.i4m.i4mgraphicslib.time.Timestamp;

public class Renderer implements GLSurfaceView.Renderer {
    /**
     * One unit per configured section, rebuilt in onSurfaceCreated; index i here matches index i
     * of implement.sections() and of the machine's section states in onDrawFrame.
     */
    private final List<SectionUnit> sectionUnits = new ArrayList<>();
    private final ExceptionDispatcher exceptionDispatcher = new ExceptionDispatcher();
    /**
     * Work posted by zoom, translate, updateMachine, setPov, resetCamera and onStart from any
     * thread; ConcurrentLinkedQueue lets callers add without locking while onDrawFrame polls it
     * empty each frame.
     */
    private final ConcurrentLinkedQueue<Runnable> eventQueue = new ConcurrentLinkedQueue<>();
    private final FPSCounter fpsCounter = new FPSCounter();
    /**
     * Not final because onSurfaceCreated replaces it before registering listeners, so a rebuilt
     * surface starts with a buffer whose listeners are only the newly created controllers; states
     * queued in the old buffer are dropped with it.
     */
    private MachinePlaybackBuffer machinePlaybackBuffer = new MachinePlaybackBuffer();
    /**
     * Null in manual-rate scenes; its null-ness alone decides isVariableRate.
     */
    private final PrescriptionMapRepository prescriptionMapRepository;
    private final CoverageConfigRepository coverageConfigRepository;
    private final CoverageChunkRepository coverageChunkRepository;
    private final BoundingBoxRepository coverageBoundsRepository;
    private final CoverageDataRepository coverageOverviewRepository;
    /**
     * Shared by the coverage data cache, the bounds service and the overview service for their
     * background work.
     */
    private final ScheduledExecutorService scheduledExecutorService;
    private final OverlapShutoffSettingsProvider overlapShutoffSettingsProvider;
    private final boolean isVariableRate;
    private final AlertDispatcher alertDispatcher;
    /**
     * Turns each polled MachineState into the Implement that the coverage, drawbar, section,
     * bounds, overview and implement controllers all receive for that update.
     */
    private final ImplementCalculator implementCalculator = new TrailedImplementCalculator();
    private GlCameraController cameraController;
    private SkyController skyController;
    private SkyRenderer skyRenderer;
    private GridRenderer gridRenderer;
    private GridController gridController;
    private MachineMarkerController machineMarkerController;
    private MachineMarkerRenderer machineMarkerRenderer;
    private CoverageRenderer activeCoverageRenderer;
    private ActiveCoverageController activeCoverageController;
    private QuadRenderer implementRenderer;
    private MachineRenderer machineRenderer;
    /**
     * Set in onSurfaceCreated; supplies the projection origin, the section count and the chunk
     * side and buffer lengths, and later the expected section count checked in updateMachine.
     */
    private CoverageConfig coverageConfig;
    private MachineController machineController;
    private DrawbarController drawbarController;
    private DrawbarRenderer drawbarRenderer;
    private CameraPositionChunkSource cameraPositionChunkSource;
    private MachinePositionChunkSource machinePositionChunkSource;
    private CoverageGroupController coverageGroupController;
    private CoverageGroupRenderer coverageGroupRenderer;
    private CoverageChunkManager coverageChunkManager;
    private CameraStrategyFactory cameraStrategyFactory;
    /**
     * Empty in manual-rate scenes, so the zone draw loop in onDrawFrame does nothing there.
     */
    private List<PrescriptionMapZoneRenderer> prescriptionMapZoneRenderers;
    private CoverageOverviewController coverageOverviewController;
    private CoverageRenderer coverageOverviewRenderer;
    private CoverageOverviewService coverageOverviewService;
    private CoverageBoundsManager coverageBoundsManager;
    private CoverageBoundsService coverageBoundsService;
    private ImplementController implementController;

    private I4mControlValueTapEventManager controlValueTapEventManager;

    /**
     * False until onSurfaceCreated reaches its last line; every public entry point and both GL
     * callbacks after viewport setup return early while it is false.
     */
    private boolean isInitialised = false;
    /**
     * Defaults to a no-op lambda. It is handed to the tap manager only inside onSurfaceCreated, so
     * a listener set later takes effect at the next surface creation; a null value is not passed
     * on.
     */
    private I4mControlValueTapEventListener controlValueTapEventListener = controlValue -> {};

    /**
     * Private so callers pick a mode through the two factories; the variable-rate flag is derived,
     * not passed.
     */
    private Renderer(
            PrescriptionMapRepository prescriptionMapRepository,
            CoverageConfigRepository coverageConfigRepository,
            CoverageChunkRepository coverageChunkRepository,
            BoundingBoxRepository coverageBoundsRepository,
            CoverageDataRepository coverageOverviewRepository,
            ScheduledExecutorService scheduledExecutorService,
            OverlapShutoffSettingsProvider overlapShutoffSettingsProvider)
    {
        this.prescriptionMapRepository = prescriptionMapRepository;
        this.coverageConfigRepository = coverageConfigRepository;
        this.coverageChunkRepository = coverageChunkRepository;
        this.coverageBoundsRepository = coverageBoundsRepository;
        this.coverageOverviewRepository = coverageOverviewRepository;
        this.scheduledExecutorService = scheduledExecutorService;
        this.overlapShutoffSettingsProvider = overlapShutoffSettingsProvider;
        this.isVariableRate = prescriptionMapRepository != null;
        this.alertDispatcher = new AlertDispatcher();
    }

    /**
     * Builds a renderer that loads a prescription map on surface creation; passing a null
     * repository yields the same manual-rate renderer as asManualRateScene, since the mode comes
     * from that null check.
     */
    public static Renderer asVariableRateScene(
            PrescriptionMapRepository prescriptionMapRepository,
            CoverageConfigRepository coverageConfigRepository,
            CoverageChunkRepository coverageChunkRepository,
            BoundingBoxRepository coverageBoundsRepository,
            CoverageDataRepository coverageOverviewRepository,
            ScheduledExecutorService scheduledExecutorService,
            OverlapShutoffSettingsProvider overlapShutoffSettingsProvider) {
        return new Renderer(
                prescriptionMapRepository,
                coverageConfigRepository,
                coverageChunkRepository,
                coverageBoundsRepository,
                coverageOverviewRepository,
                scheduledExecutorService,
                overlapShutoffSettingsProvider
        );
    }

    /**
     * Builds a renderer with no prescription map: no zones are drawn and the control-value colour
     * map is empty.
     */
    public static Renderer asManualRateScene(
            CoverageConfigRepository coverageConfigRepository,
            CoverageChunkRepository coverageChunkRepository,
            BoundingBoxRepository coverageBoundsRepository,
            CoverageDataRepository coverageOverviewRepository,
            ScheduledExecutorService scheduledExecutorService,
            OverlapShutoffSettingsProvider overlapShutoffSettingsProvider)
    {
        return new Renderer(
                null,
                coverageConfigRepository,
                coverageChunkRepository,
                coverageBoundsRepository,
                coverageOverviewRepository,
                scheduledExecutorService,
                overlapShutoffSettingsProvider
        );
    }

    /**
     * Listeners receive exceptions from initialisation and from the data cache, bounds service,
     * chunk manager and overview service, which all share this dispatcher.
     */
    public void addExceptionListener(ExceptionListener listener) {
        exceptionDispatcher.addListener(listener);
    }

    public void removeExceptionListener(ExceptionListener listener) {
        exceptionDispatcher.removeListener(listener);
    }

    public I4mControlValueTapEventListener getControlValueTapEventListener() {
        return controlValueTapEventListener;
    }

    public void setControlValueTapEventListener(I4mControlValueTapEventListener controlValueTapEventListener) {
        this.controlValueTapEventListener = controlValueTapEventListener;
    }

    /**
     * Runs on the GL thread whenever a surface is created and builds every GL-side object; any
     * load failure dispatches the exception and returns before isInitialised is set, leaving later
     * frames blank.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // White clear colour plus standard alpha blending, so translucent models mix with what is
        // already drawn.
        glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        // Created before the config load; it reads coverage chunks through the repository using
        // the shared executor.
        var coverageDataCache = new CoverageDataCache(coverageChunkRepository, scheduledExecutorService);
        coverageDataCache.setExceptionDispatcher(exceptionDispatcher);

        // A missing config throws IllegalStateException; it and the repository exception are both
        // dispatched, and then initialisation stops with isInitialised still false.
        try {
            Optional<CoverageConfig> loadedConfig = coverageConfigRepository.load();
            if (loadedConfig.isPresent()) {
                coverageConfig = loadedConfig.get();
            } else {
                throw new IllegalStateException("Cannot initialise renderer. Coverage config was not present.");
            }
        } catch (CoverageConfigRepositoryException e) {
            exceptionDispatcher.dispatch(e);
            return;
        } catch (IllegalStateException e) {
            exceptionDispatcher.dispatch(e);
            return;
        }

        // One projection centred on the config origin is shared by every controller and
        // calculator, so all geo coordinates map into the same GL space.
        GeoCoordinateConverter geoCoordinateConverter = new EquirectangularProjection(coverageConfig.getOrigin());
        // A single common shader is shared by nearly all renderers; only the grid uses its own
        // shader.
        GlCommonShader commonShader = new GlCommonShader();

        coverageBoundsManager = new CoverageBoundsManager(geoCoordinateConverter);
        coverageBoundsService = new CoverageBoundsService(coverageBoundsRepository, coverageBoundsManager, scheduledExecutorService);
        // The bounds service starts with the same 30000L value that onStart uses and that the
        // overview periodic save uses below.
        coverageBoundsService.onStart(30000L);
        coverageBoundsService.setExceptionDispatcher(exceptionDispatcher);

        // Starts from coverage bounds only; the variable-rate branch adds the map bounds so camera
        // strategies can frame both.
        CombinedBoundingBoxProvider combinedCoverageAndMapBounds = new CombinedBoundingBoxProvider(coverageBoundsManager);

        Map<Double, Colour> controlValueColourMap;

        // Loads the map, adds its bounds, builds one zone renderer set, and assigns a colour to
        // each unique control value; a repository failure dispatches and aborts initialisation.
        if (isVariableRate) {
            try {
                PrescriptionMap prescriptionMap = prescriptionMapRepository.load();
                I4mGeoBoundingBox boundingBox = prescriptionMap.getBoundingBox();

                BoundingBox mapBounds = I4mGLBoundingBoxFactory.from(boundingBox, geoCoordinateConverter);

                combinedCoverageAndMapBounds.setMapBounds(mapBounds);

                prescriptionMapZoneRenderers = PrescriptionMapZoneModelsFactory.create(
                        prescriptionMap, geoCoordinateConverter, commonShader);

                controlValueColourMap = ControlValueColourCalculator.calculateColours(prescriptionMap.getUniqueControlValues());
            } catch (PrescriptionMapRepositoryException e) {
                exceptionDispatcher.dispatch(e);
                return;
            }
        } else {
            // Manual rate: no colours to decode and no zones to draw.
            controlValueColourMap = new HashMap<>();
            prescriptionMapZoneRenderers = new ArrayList<>();
        }

        // The same colour map is used for tap reads here and for each section's
        // WorldSpaceControlValueReader, so screen colours translate back to control values the
        // same way.
        I4mScreenSpaceControlValueCalculator screenSpaceControlValueCalculator = new I4mScreenSpaceControlValueCalculator(controlValueColourMap);
        controlValueTapEventManager = new I4mControlValueTapEventManager(screenSpaceControlValueCalculator);

        if (controlValueTapEventListener != null) {
            controlValueTapEventManager.setListener(controlValueTapEventListener);
        }

        MachineModel machineModel = new MachineModel();
        machineRenderer = new MachineRenderer(commonShader, machineModel);

        DrawbarModel drawbarModel = new DrawbarModel();
        drawbarRenderer = new DrawbarRenderer(commonShader, drawbarModel);

        cameraStrategyFactory = new CameraStrategyFactory(machineModel, combinedCoverageAndMapBounds);

        // The camera starts with the map strategy; setPov later swaps strategies through the same
        // factory.
        CameraStrategy initialCameraStrategy = cameraStrategyFactory.createMapStrategy();
        GlCamera camera = new GlCamera();
        cameraController = new GlCameraController(camera, initialCameraStrategy);

        SkyModel skyModel = new SkyModel();
        // The sky controller reads the camera controller so the sky follows the view.
        skyController = new SkyController(skyModel, cameraController);
        skyRenderer = new SkyRenderer(commonShader, skyModel);

        GlGridShader gridShader = new GlGridShader();
        GridModel gridModel = new GridModel();
        gridRenderer = new GridRenderer(gridShader, gridModel);
        gridController = new GridController(gridModel, camera);

        MachineMarkerModel machineMarkerModel = new MachineMarkerModel();
        machineMarkerRenderer = new MachineMarkerRenderer(commonShader, machineMarkerModel);
        machineMarkerController = new MachineMarkerController(machineMarkerModel, machineModel, camera);

        // Derived from the chunk side length and shared by the active, chunk-group and overview
        // coverage controllers.
        float maxCoverageVisibilityHeight = CoverageVisibilityHeightCalculator.calculate(
                coverageConfig.getCoverageChunkSideLengthInGlUnits());

        // Used by the machine chunk source; the camera chunk source below builds its own
        // calculator from the same two config values.
        ChunkIdCalculator chunkIdCalc = new ChunkIdCalculator(
                coverageConfig.getCoverageChunkSideLengthInGlUnits(),
                coverageConfig.getCoverageChunkBufferLengthInGlUnits()
        );

        var activeCoverageModel = CoverageModelFactory.create(coverageConfig);
        // Only the active model is made visible here; the nine chunk models are left to the group
        // controller.
        activeCoverageModel.setVisible(true);
        activeCoverageRenderer = new CoverageRenderer(commonShader, activeCoverageModel);
        activeCoverageController = new ActiveCoverageController(
                alertDispatcher,
                camera,
                cameraController,
                geoCoordinateConverter,
                activeCoverageModel,
                maxCoverageVisibilityHeight,
                coverageConfig.getSectionCount());

        cameraPositionChunkSource = new CameraPositionChunkSource(
                camera,
                new ChunkIdCalculator(
                        coverageConfig.getCoverageChunkSideLengthInGlUnits(),
                        coverageConfig.getCoverageChunkBufferLengthInGlUnits()
                )
        );

        machinePositionChunkSource = new MachinePositionChunkSource(chunkIdCalc, geoCoordinateConverter);

        CoverageRenderer[] coverageRenderers;

        var coverageModelUpLeft = CoverageModelFactory.create(coverageConfig);
        var coverageModelUp = CoverageModelFactory.create(coverageConfig);
        var coverageModelUpRight = CoverageModelFactory.create(coverageConfig);
        var coverageModelLeft = CoverageModelFactory.create(coverageConfig);
        var coverageModelMid = CoverageModelFactory.create(coverageConfig);
        var coverageModelRight = CoverageModelFactory.create(coverageConfig);
        var coverageModelDownLeft = CoverageModelFactory.create(coverageConfig);
        var coverageModelDown = CoverageModelFactory.create(coverageConfig);
        var coverageModelDownRight = CoverageModelFactory.create(coverageConfig);

        // Nine models keyed by relative chunk offset forming a 3x3 block with (0, 0) at the
        // centre; by the variable names the first value runs left to right and the second down to
        // up.
        Map<ChunkId, CoverageModel> coverageModelByChunkId = new HashMap<>();
        coverageModelByChunkId.put(new ChunkId(-1, 1), coverageModelUpLeft);
        coverageModelByChunkId.put(new ChunkId(0, 1), coverageModelUp);
        coverageModelByChunkId.put(new ChunkId(1, 1), coverageModelUpRight);
        coverageModelByChunkId.put(new ChunkId(-1, 0), coverageModelLeft);
        coverageModelByChunkId.put(new ChunkId(0, 0), coverageModelMid);
        coverageModelByChunkId.put(new ChunkId(1, 0), coverageModelRight);
        coverageModelByChunkId.put(new ChunkId(-1, -1), coverageModelDownLeft);
        coverageModelByChunkId.put(new ChunkId(0, -1), coverageModelDown);
        coverageModelByChunkId.put(new ChunkId(1, -1), coverageModelDownRight);

        coverageGroupController = new CoverageGroupController(
                camera,
                cameraController,
                coverageModelByChunkId,
                machinePositionChunkSource,
                maxCoverageVisibilityHeight
        );

        CoverageRenderer coverageRendererUpLeft = new CoverageRenderer(commonShader, coverageModelUpLeft);
        CoverageRenderer coverageRendererUp = new CoverageRenderer(commonShader, coverageModelUp);
        CoverageRenderer coverageRendererUpRight = new CoverageRenderer(commonShader, coverageModelUpRight);
        CoverageRenderer coverageRendererLeft = new CoverageRenderer(commonShader, coverageModelLeft);
        CoverageRenderer coverageRendererMid = new CoverageRenderer(commonShader, coverageModelMid);
        CoverageRenderer coverageRendererRight = new CoverageRenderer(commonShader, coverageModelRight);
        CoverageRenderer coverageRendererDownLeft = new CoverageRenderer(commonShader, coverageModelDownLeft);
        CoverageRenderer coverageRendererDown = new CoverageRenderer(commonShader, coverageModelDown);
        CoverageRenderer coverageRendererDownRight = new CoverageRenderer(commonShader, coverageModelDownRight);

        // Renderers are stored in row order from up-left to down-right, the same order as the map
        // entries, so index 4 is the centre chunk.
        coverageRenderers = new CoverageRenderer[9];
        coverageRenderers[0] = coverageRendererUpLeft;
        coverageRenderers[1] = coverageRendererUp;
        coverageRenderers[2] = coverageRendererUpRight;
        coverageRenderers[3] = coverageRendererLeft;
        coverageRenderers[4] = coverageRendererMid;
        coverageRenderers[5] = coverageRendererRight;
        coverageRenderers[6] = coverageRendererDownLeft;
        coverageRenderers[7] = coverageRendererDown;
        coverageRenderers[8] = coverageRendererDownRight;

        coverageGroupRenderer = new CoverageGroupRenderer(coverageRenderers);

        // Links the data cache with the active and group controllers and both chunk sources; it
        // receives the starting camera mode here and later changes through the listener added near
        // the end.
        coverageChunkManager = new CoverageChunkManager(
                coverageDataCache,
                activeCoverageController,
                coverageGroupController,
                machinePositionChunkSource,
                cameraPositionChunkSource,
                cameraController.getCameraMode()
        );

        coverageChunkManager.setExceptionDispatcher(exceptionDispatcher);

        machineController = new MachineController(
                machineModel, geoCoordinateConverter, new PositionInterpolator(), new RotationInterpolator());

        drawbarController = new DrawbarController(drawbarModel,
                geoCoordinateConverter, new DrawbarGeometryInterpolator());

        // The overview uses its own model variant, separate from the chunk and active models.
        var coverageOverviewModel = CoverageModelFactory.createOverviewModel(coverageConfig);
        coverageOverviewController = new CoverageOverviewController(
                alertDispatcher,
                camera,
                cameraController,
                geoCoordinateConverter,
                coverageOverviewModel,
                maxCoverageVisibilityHeight
        );
        coverageOverviewRenderer = new CoverageRenderer(commonShader, coverageOverviewModel);

        coverageOverviewService = new CoverageOverviewService(coverageOverviewRepository,
                coverageOverviewController, scheduledExecutorService);
        // Restores saved overview data before periodic saving starts, so the first save does not
        // overwrite it with an empty model.
        coverageOverviewService.restore();
        coverageOverviewService.setExceptionDispatcher(exceptionDispatcher);
        coverageOverviewService.startPeriodicSave(30000L);

        // Clearing and replacing the buffer keeps a repeated onSurfaceCreated from appending a
        // second set of units or leaving old controllers subscribed.
        sectionUnits.clear();
        machinePlaybackBuffer = new MachinePlaybackBuffer();
        // Builds one unit per section. Each turn-on and turn-off point source is shared by its
        // points controller, the section's control-value manager and its overlap manager, tying
        // look-ahead positions to both screen reads.
        for (int i = 0; i < coverageConfig.getSectionCount(); ++i) {
            var turnOnPointsPositionSourceI = new LookAheadPointsPositionSource();
            var turnOnPointsControllerI = new LookAheadPointsController(
                    turnOnPointsPositionSourceI,
                    geoCoordinateConverter,
                    new PositionInterpolator(),
                    new PositionInterpolator());

            var turnOffPointsPositionSourceI = new LookAheadPointsPositionSource();
            var turnOffPointsControllerI = new LookAheadPointsController(
                    turnOffPointsPositionSourceI,
                    geoCoordinateConverter,
                    new PositionInterpolator(),
                    new PositionInterpolator());

            // The left and right turn-on control value sources are shared by the control-value
            // manager and the overlap manager of the same section.
            var leftTurnOnControlValueSourceI = new ControlValueSource();
            var rightTurnOnControlValueSourceI = new ControlValueSource();

            var controlValueManagerI = new ControlValueManager(
                    turnOnPointsPositionSourceI,
                    turnOffPointsPositionSourceI,
                    new WorldSpaceControlValueReader(controlValueColourMap),
                    new FourPointControlValueTracker(),
                    leftTurnOnControlValueSourceI,
                    rightTurnOnControlValueSourceI
            );

            var coverageOverlapManagerI = new CoverageOverlapManager(
                    turnOnPointsPositionSourceI,
                    turnOffPointsPositionSourceI,
                    new CoveragePresenceTester(),
                    new I4mFourPointCoverageOverlapTracker(),
                    leftTurnOnControlValueSourceI,
                    rightTurnOnControlValueSourceI
                    );

            // The section model is told whether the scene is variable rate.
            SectionModel sectionModelI = new SectionModel(isVariableRate);
            SectionVerticesCalculator sectionVerticesCalculator = new SectionVerticesCalculator(
                    geoCoordinateConverter,
                    coverageConfig.getOrigin()
            );
            SectionController sectionControllerI = new SectionController(sectionModelI, geoCoordinateConverter,
                    new PositionInterpolator(), new RotationInterpolator(), sectionVerticesCalculator,
                    overlapShutoffSettingsProvider, coverageOverlapManagerI, controlValueManagerI);

            // The section controller and both line controllers subscribe to the playback buffer in
            // addition to the direct calls they get in onDrawFrame.
            machinePlaybackBuffer.addListener(sectionControllerI);

            QuadRenderer sectionRendererI = new QuadRenderer(
                    commonShader, sectionModelI);

            // Turn-on lines are dark green and turn-off lines red; the implement quad below is
            // black.
            QuadModel turnOnLineModelI = new QuadModel(Colour.DARK_GREEN);

            LookAheadLineController turnOnLineControllerI = new LookAheadLineController(
                    turnOnLineModelI,
                    geoCoordinateConverter,
                    new PositionInterpolator(),
                    new RotationInterpolator(),
                    new LookAheadVerticesCalculator(geoCoordinateConverter, coverageConfig.getOrigin()));

            machinePlaybackBuffer.addListener(turnOnLineControllerI);

            QuadRenderer turnOnLineRendererI = new QuadRenderer(commonShader, turnOnLineModelI);

            QuadModel turnOffLineModelI = new QuadModel(Colour.RED);

            LookAheadLineController turnOffLineControllerI = new LookAheadLineController(
                    turnOffLineModelI,
                    geoCoordinateConverter,
                    new PositionInterpolator(),
                    new RotationInterpolator(),
                    new LookAheadVerticesCalculator(geoCoordinateConverter, coverageConfig.getOrigin()));

            machinePlaybackBuffer.addListener(turnOffLineControllerI);

            QuadRenderer turnOffLineRendererI = new QuadRenderer(commonShader, turnOffLineModelI);

            SectionUnit sectionUnitI = new SectionUnit(sectionControllerI,
                    sectionRendererI,
                    turnOnPointsControllerI,
                    turnOffPointsControllerI,
                    turnOnLineControllerI,
                    turnOnLineRendererI,
                    turnOffLineControllerI,
                    turnOffLineRendererI,
                    controlValueManagerI,
                    coverageOverlapManagerI);

            sectionUnits.add(sectionUnitI);
        }

        QuadModel implementModel = new QuadModel(Colour.BLACK);
        implementController = new ImplementController(implementModel, geoCoordinateConverter,
                new PositionInterpolator(), new RotationInterpolator(),
                new ImplementVerticesCalculator(geoCoordinateConverter, coverageConfig.getOrigin()));

        implementRenderer = new QuadRenderer(commonShader, implementModel);

        // These four controllers also subscribe to the buffer; machine, drawbar and implement
        // controllers are additionally called directly each frame.
        machinePlaybackBuffer.addListener(machineController);
        machinePlaybackBuffer.addListener(drawbarController);
        machinePlaybackBuffer.addListener(machineMarkerController);
        machinePlaybackBuffer.addListener(implementController);

        // Lets the chunk manager react when the camera mode changes after creation.
        cameraController.addCameraModeListener(coverageChunkManager);

        // Set last, so any early return above leaves the renderer inert.
        isInitialised = true;
    }

    /**
     * Sets the viewport even before initialisation; afterwards it updates the camera aspect and
     * the view size used by each section's overlap and control-value screen reads.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glViewport(0, 0, width, height);
        if (!isInitialised) {
            return;
        }
        cameraController.setAspectRatio(width, height);

        for (SectionUnit sectionUnitI : sectionUnits) {
            sectionUnitI.coverageOverlapManager().setViewDimensions(width, height);
            sectionUnitI.controlValueManager().setViewDimensions(width, height);
        }
    }

    /**
     * Counts and clears every frame even when uninitialised, so a failed setup shows white frames.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        fpsCounter.logFrame();

        glClear(GL_COLOR_BUFFER_BIT);

        if (!isInitialised) {
            return;
        }

        Runnable event;

        // Queued events run before the playback poll, so a machine state enqueued by updateMachine
        // can be applied in the same frame, and camera changes apply before the camera update
        // below.
        while ((event = eventQueue.poll()) != null) {
            event.run();
        }

        // One uptime reading is used for every timestamp in this frame, so all controllers
        // interpolate against the same instant.
        long currentTime = SystemClock.uptimeMillis();

        // At most one update is applied per frame; its millisUntilNextUpdate becomes the
        // interpolation duration handed to each controller.
        machinePlaybackBuffer.poll().ifPresent(update -> {
            machineController.onMachineStateReceived(
                    update.getMachine(),
                    Duration.ofMillis(update.getMillisUntilNextUpdate()),
                    Timestamp.ofMillis(currentTime)
            );

            // Computed once and shared by every consumer of this update.
            Implement implement = implementCalculator.calculate(update.getMachine());

            GeoCoordinate machineLocation = update.getMachine().getLocation();

            machinePositionChunkSource.onMachineStateReceived(update.getMachine());

            activeCoverageController.update(
                    implement,
                    Duration.ofMillis(update.getMillisUntilNextUpdate()),
                    Timestamp.ofMillis(currentTime));

            drawbarController.onImplementReceived(
                    machineLocation,
                    implement,
                    Duration.ofMillis(update.getMillisUntilNextUpdate()),
                    Timestamp.ofMillis(currentTime)
            );

            // Index i addresses sectionUnits, implement.sections() and the machine's section
            // states together; updateMachine rejects states whose section count differs from the
            // config, which also sized sectionUnits.
            for (int i = 0; i < sectionUnits.size(); ++i) {
                SectionUnit sectionUnitI = sectionUnits.get(i);

                SectionCoordinates sectionCoordinatesI = implement.sections().get(i).coordinates();

                // Turn-on points and lines use the turn-on distance, turn-off points and lines the
                // turn-off distance; all four get the section width and machine speed.
                sectionUnitI.turnOnPointsController().onSectionReceived(
                        sectionCoordinatesI,
                        update.getMachine().getSectionStates().get(i).widthInMetres(),
                        update.getMachine().getDistanceToCoverageTurnOnMetres(),
                        update.getMachine().getSpeedMetresPerSecond(),
                        Duration.ofMillis(update.getMillisUntilNextUpdate()),
                        Timestamp.ofMillis(currentTime)
                );

                sectionUnitI.turnOffPointsController().onSectionReceived(
                        sectionCoordinatesI,
                        update.getMachine().getSectionStates().get(i).widthInMetres(),
                        update.getMachine().getDistanceToCoverageTurnOffMetres(),
                        update.getMachine().getSpeedMetresPerSecond(),
                        Duration.ofMillis(update.getMillisUntilNextUpdate()),
                        Timestamp.ofMillis(currentTime)
                );

                sectionUnitI.turnOnLineController().onImplementReceived(
                        sectionCoordinatesI,
                        update.getMachine().getSectionStates().get(i).widthInMetres(),
                        update.getMachine().getDistanceToCoverageTurnOnMetres(),
                        update.getMachine().getSpeedMetresPerSecond(),
                        Duration.ofMillis(update.getMillisUntilNextUpdate()),
                        Timestamp.ofMillis(currentTime)
                );

                sectionUnitI.turnOffLineController().onImplementReceived(
                        sectionCoordinatesI,
                        update.getMachine().getSectionStates().get(i).widthInMetres(),
                        update.getMachine().getDistanceToCoverageTurnOffMetres(),
                        update.getMachine().getSpeedMetresPerSecond(),
                        Duration.ofMillis(update.getMillisUntilNextUpdate()),
                        Timestamp.ofMillis(currentTime)
                );

                sectionUnitI.sectionController().onImplementReceived(
                        implement.sections().get(i),
                        Duration.ofMillis(update.getMillisUntilNextUpdate()),
                        Timestamp.ofMillis(currentTime));
            }

            coverageOverviewController.update(implement,
                    (int) update.getMachine().getTimestampMillis());

            coverageBoundsManager.onImplementReceived(implement);

            implementController.onImplementReceived(
                    implement,
                    Duration.ofMillis(update.getMillisUntilNextUpdate()),
                    Timestamp.ofMillis(currentTime)
            );
        });

        // After any update, every controller advances its interpolation to the frame time, whether
        // or not a new update arrived.
        cameraPositionChunkSource.onFrame();
        coverageChunkManager.onFrame();
        activeCoverageController.onFrame(Timestamp.ofMillis(currentTime));
        machineController.onFrame(Timestamp.ofMillis(currentTime));
        drawbarController.onFrame(Timestamp.ofMillis(currentTime));

        for (SectionUnit sectionUnitI : sectionUnits) {
            sectionUnitI.turnOnPointsController().onFrame(Timestamp.ofMillis(currentTime));
            sectionUnitI.turnOffPointsController().onFrame(Timestamp.ofMillis(currentTime));
            sectionUnitI.turnOnLineController().onFrame(Timestamp.ofMillis(currentTime));
            sectionUnitI.turnOffLineController().onFrame(Timestamp.ofMillis(currentTime));
        }

        implementController.onFrame(Timestamp.ofMillis(currentTime));

        // Runs after the chunk manager has updated chunk data for this frame.
        coverageGroupController.onFrame();

        for (SectionUnit sectionUnitI : sectionUnits) {
            sectionUnitI.sectionController().onFrame(Timestamp.ofMillis(currentTime));
        }

        // Runs after the controllers' onFrame calls, so a strategy built on the machine model sees
        // this frame's interpolated machine position.
        cameraController.updateCamera();

        float[] viewProjectionMatrix = cameraController.getViewProjectionMatrix();

        gridController.onFrame();

        // Coverage is drawn alone first so the overlap managers can read it back, then cleared
        coverageGroupRenderer.draw(viewProjectionMatrix);
        activeCoverageRenderer.draw(viewProjectionMatrix);

        for (SectionUnit sectionUnitI : sectionUnits) {
            // Reads the buffer while it holds only coverage; this must come before the clear
            // below.
            sectionUnitI.coverageOverlapManager().readCoverage(viewProjectionMatrix);
        }

        // Removes coverage so the zones are drawn on a blank background for the control-value
        // reads.
        glClear(GL_COLOR_BUFFER_BIT);

        for (PrescriptionMapZoneRenderer prescriptionMapZoneRenderer : prescriptionMapZoneRenderers) {
            prescriptionMapZoneRenderer.draw(viewProjectionMatrix);
        }

        for (SectionUnit sectionUnitI : sectionUnits) {
            // Reads happen before any other scene drawing, so sampled pixels carry only zone
            // colours that the colour map can decode.
            sectionUnitI.controlValueManager().readControlValue(viewProjectionMatrix);
        }

        // Handles taps recorded by onTap against the same zone-only buffer.
        controlValueTapEventManager.onFrame();

        for (SectionUnit sectionUnitI : sectionUnits) {
            // Computed after the overlap reads of this frame.
            sectionUnitI.coverageOverlapManager().calculateIsCoverageOverlapping();
        }

        machineMarkerController.update();
        coverageOverviewController.onFrame();

        // Visible pass drawn over the zones without clearing, so zones show beneath coverage; the
        // order sets layering from chunks and overlays up to look-ahead lines, with the sky last.
        coverageGroupRenderer.draw(viewProjectionMatrix);
        activeCoverageRenderer.draw(viewProjectionMatrix);
        coverageOverviewRenderer.draw(viewProjectionMatrix);
        gridRenderer.draw(viewProjectionMatrix);
        drawbarRenderer.draw(viewProjectionMatrix);

        implementRenderer.draw(viewProjectionMatrix);

        for (SectionUnit sectionUnitI : sectionUnits) {
            sectionUnitI.sectionRenderer().draw(viewProjectionMatrix);
        }

        machineRenderer.draw(viewProjectionMatrix);
        machineMarkerRenderer.draw(viewProjectionMatrix);

        for (SectionUnit sectionUnitI : sectionUnits) {
            sectionUnitI.turnOnLineRenderer().draw(viewProjectionMatrix);
            sectionUnitI.turnOffLineRenderer().draw(viewProjectionMatrix);
        }

        skyController.onFrame();
        skyRenderer.draw();
    }

    /**
     * Ignored before initialisation; the zoom is applied on the GL thread at the next frame.
     */
    public void zoom(float factor) {
        if (!isInitialised) {
            return;
        }

        Runnable event = () -> cameraController.zoom(factor);

        eventQueue.add(event);
    }

    /**
     * Queued like zoom so the camera is only changed on the GL thread.
     */
    public void translate(float xDelta, float yDelta) {
        if (!isInitialised) {
            return;
        }

        Runnable event = () -> cameraController.translate(xDelta, yDelta);

        eventQueue.add(event);
    }

    /**
     * Unlike most entry points, this calls the tap manager directly instead of using the event
     * queue.
     */
    public void onTap(int x, int y) {
        if (!isInitialised) {
            return;
        }

        controlValueTapEventManager.requestControlValueRead(x, y);
    }

    /**
     * The section count is checked on the calling thread; for example a config of 12 sections and
     * a state with 10 dispatches SectionCountMismatch(12, 10) and the state is dropped without
     * being queued.
     */
    public void updateMachine(MachineState machineState) {
        if (!isInitialised) {
            return;
        }

        if (machineState.getSectionStates().size() != coverageConfig.getSectionCount()) {
            alertDispatcher.dispatch(new Alert.SectionCountMismatch(
                    coverageConfig.getSectionCount(), machineState.getSectionStates().size()));

            return;
        }

        Runnable event = () -> machinePlaybackBuffer.enqueue(machineState);

        eventQueue.add(event);
    }

    /**
     * The strategy is both built and applied inside the queued event, on the GL thread.
     */
    public void setPov(I4mGLPov pov) {
        if (!isInitialised) {
            return;
        }

        Runnable event = () -> {
            CameraStrategy cameraStrategy = cameraStrategyFactory.create(pov);
            cameraController.setCameraStrategy(cameraStrategy);
        };

        eventQueue.add(event);
    }

    public void resetCamera() {
        if (!isInitialised) {
            return;
        }

        Runnable event = () -> cameraController.reset();

        eventQueue.add(event);
    }

    /**
     * One flag per section in section order, from the last frame's calculation; an empty list
     * before initialisation.
     */
    public List<Boolean> isCoverageOverlapping() {
        if (!isInitialised) {
            return new ArrayList<>();
        }

        List<Boolean> isOverlappingBySection = new ArrayList<>();

        for (SectionUnit sectionUnitI : sectionUnits) {
            isOverlappingBySection.add(sectionUnitI.coverageOverlapManager().isCoverageOverlapping());
        }

        return isOverlappingBySection;
    }

    /**
     * One control value per section in section order, as read in the last frame; an empty list
     * before initialisation.
     */
    public List<Double> getControlValues() {
        if (!isInitialised) {
            return new ArrayList<>();
        }

        List<Double> controlValues = new ArrayList<>();

        for (SectionUnit sectionUnitI: sectionUnits) {
            controlValues.add(sectionUnitI.controlValueManager().getControlValue());
        }

        return controlValues;
    }

    /**
     * The bounds restart is queued for the GL thread, while the overview periodic save restarts
     * immediately on the calling thread.
     */
    public void onStart() {
        if (!isInitialised) {
            return;
        }

        Runnable event = () -> coverageBoundsService.onStart(30000L);

        eventQueue.add(event);

        coverageOverviewService.startPeriodicSave(30000L);
    }

    /**
     * Bounds stop and the active coverage save run at once on the calling thread, since no further
     * frame may be drawn.
     * The overview save is stopped and then saved synchronously on the calling thread.
     */
    public void onStop() {
        if (!isInitialised) {
            return;
        }

        coverageBoundsService.onStop();
        coverageChunkManager.saveActiveCoverageData();

        coverageOverviewService.stopPeriodicSave();
        coverageOverviewService.saveSync();
    }

    /**
     * Alerts come from updateMachine's section check and from the active and overview coverage
     * controllers, which share this dispatcher.
     */
    public void addAlertListener(AlertListener listener) {
        alertDispatcher.addListener(listener);
    }

    public void removeAlertListener(AlertListener listener) {
        alertDispatcher.removeListener(listener);
    }

    /**
     * Has no isInitialised check, so it requires onSurfaceCreated to have built the active
     * coverage controller.
     */
    public float getLiveCoverageChunkOccupiedCapacity() {
        return activeCoverageController.getModel().getCapacityOccupied();
    }

    /**
     * Likewise requires onSurfaceCreated to have built the overview controller.
     */
    public float getCoverageOverviewOccupiedCapacity() {
        return coverageOverviewController.getModel().getCapacityOccupied();
    }
}
