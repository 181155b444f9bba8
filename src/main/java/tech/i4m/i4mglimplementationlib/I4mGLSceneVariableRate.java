/*
 * Draws a variable-rate application scene: prescription-map zones coloured by control value, a
 * coverage map, grid, sky, machine, drawbar, halo and four look-ahead markers. init builds the
 * shaders, models and updaters once, loading the prescription map (required) and coverage data
 * (falling back to an empty mesh). updateMachine buffers machine fixes. Once four are buffered,
 * render switches from a static map view to playback, which replays fixes at the pace of their GPS
 * timestamps against the uptime clock and animates models between them. Each playback frame the
 * markers test overlap and read control values, feeding two trackers that isCoverageOverlapping
 * and getControlValue report. render and updateMachine synchronize on the instance because they
 * share the buffer and the timing fields.
 */
package tech.i4m.i4mglimplementationlib;

import android.opengl.GLES20;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tech.i4m.i4mgraphicslib.FPSCounter;
import tech.i4m.i4mgraphicslib.I4mCameraStrategy;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMachineUp;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMap;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyNorthUp;
import tech.i4m.i4mgraphicslib.I4mGLBoundingBox;
import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
import tech.i4m.i4mgraphicslib.I4mGLMesh;
import tech.i4m.i4mgraphicslib.I4mGLModelPrescriptionMapZone;
import tech.i4m.i4mgraphicslib.I4mGLModelSky;
import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mModelCoverageMap;
import tech.i4m.i4mgraphicslib.I4mModelDrawbar;
import tech.i4m.i4mgraphicslib.I4mModelGrid;
import tech.i4m.i4mgraphicslib.I4mModelLookAhead;
import tech.i4m.i4mgraphicslib.I4mModelMachine;
import tech.i4m.i4mgraphicslib.I4mModelMachineHalo;
import tech.i4m.i4mgraphicslib.I4mOpenGLCameraController;
import tech.i4m.i4mgraphicslib.I4mOpenGLScene;
import tech.i4m.i4mgraphicslib.I4mOpenGLShader;
import tech.i4m.i4mgraphicslib.I4mOpenGLShaderSourceCode;
import tech.i4m.i4mgraphicslib.I4mVector3;
import tech.i4m.i4mstandardlib.I4mBoundingBox;
import tech.i4m.i4mstandardlib.I4mColour;
import tech.i4m.i4mstandardlib.I4mCoverageLane;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdgeFactory;
import tech.i4m.i4mstandardlib.I4mCoveragePoint;
import tech.i4m.i4mstandardlib.I4mCoveragePointCalculator;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.i4mstandardlib.I4mPrescriptionMap;
import tech.i4m.i4mstandardlib.I4mPrescriptionMapZone;

public class I4mGLSceneVariableRate extends I4mGLSceneStandard implements I4mOpenGLScene {

    /**
     * Null when built by the constructors without a loader. init then hits a NullPointerException
     * when calling it, which the catch turns into the empty-coverage fallback.
     */
    I4mCoverageModelLoader coverageModelLoader;
    private I4mOpenGLCameraController cameraController;
    private I4mModelCoverageMap modelCoverageMap;
    private I4mModelDrawbar drawbarModel;
    private I4mModelMachine machineModel;
    private I4mGLModelSky skyModel;
    /**
     * Set only as the last step of init. If init throws partway, a later call rebuilds everything
     * from the start.
     */
    private boolean initialised = false;
    I4mMachineModelUpdater machineModelUpdater;
    I4mCoverageModelUpdater coverageModelUpdater;
    I4mDrawbarModelUpdater drawbarModelUpdater;
    /**
     * Four probes, turn-on and turn-off on each side. Each one animates a marker, tests coverage
     * overlap and reads a control value every playback frame.
     */
    I4mLookAheadCoverageOverlapAndControlValue lookAheadTurnOnLeft;
    I4mLookAheadCoverageOverlapAndControlValue lookAheadTurnOnRight;
    I4mLookAheadCoverageOverlapAndControlValue lookAheadTurnOffLeft;
    I4mLookAheadCoverageOverlapAndControlValue lookAheadTurnOffRight;
    /**
     * FIFO of fixes waiting to be played. render removes the head when its time comes and peeks
     * the new head to time the next one.
     */
    ArrayList<I4mMachine> machineBuffer = new ArrayList<>();
    I4mFourPointControlValueTracker controlValueTracker = new I4mFourPointControlValueTracker();
    I4mFourPointCoverageOverlapTracker coverageOverlapTracker = new I4mFourPointCoverageOverlapTracker();
    /**
     * GPS-time offset of the next fix to play, measured from gpsTimeReferenceMillis. It starts at
     * 0, so the first buffered fix plays on the first playback frame.
     */
    long deltaTimestampMillis = 0;
    /**
     * Flips to true once, when the buffer first reaches four fixes, and never goes back. render
     * draws the static map view until then.
     */
    boolean playbackStarted = false;
    /**
     * Uptime at playback start. Elapsed uptime since then is compared against
     * deltaTimestampMillis.
     */
    long systemTimeReferenceMillis = 0;
    long gpsTimeReferenceMillis = 0;
    FPSCounter fpsCounter = new FPSCounter();

    //Intermediate variables can be reused
    I4mCoveragePointCalculator coveragePointCalculator = new I4mCoveragePointCalculator();

    /**
     * May be null. init attaches it to the tap manager only when present.
     */
    private final I4mControlValueTapEventListener controlValueTapEventListener;

    /**
     * One model per distinct control value. Each group of zones sharing a value is merged into a
     * single mesh with one colour.
     */
    private List<I4mGLModelPrescriptionMapZone> zoneModels;

    I4mPrescriptionMapLoader prescriptionMapLoader;
    I4mControlValueTapEventManager controlValueTapEventManager;
    private I4mMachineHaloModelController machineHaloModelController;
    /**
     * Map extent in GL coordinates. The initial camera and every switch to the MAP view frame it.
     */
    I4mGLBoundingBox mapModelBoundingBox;
    I4mGridModelController gridModelController;

    /**
     * Without a coverage loader, init starts from an empty preallocated coverage mesh, and taps
     * report to no listener.
     */
    public I4mGLSceneVariableRate(I4mPrescriptionMapLoader prescriptionMapLoader) {
        this.prescriptionMapLoader = prescriptionMapLoader;
        controlValueTapEventListener = null;
    }

    public I4mGLSceneVariableRate(I4mPrescriptionMapLoader prescriptionMapLoader, I4mControlValueTapEventListener controlValueTapEventListener) {
        this.prescriptionMapLoader = prescriptionMapLoader;
        this.controlValueTapEventListener = controlValueTapEventListener;
    }

    /**
     * Restores coverage through the loader. If loading fails, the same empty fallback is used.
     */
    public I4mGLSceneVariableRate(I4mPrescriptionMapLoader prescriptionMapLoader, I4mCoverageModelLoader coverageModelLoader) {
        this.prescriptionMapLoader = prescriptionMapLoader;
        this.coverageModelLoader = coverageModelLoader;
        controlValueTapEventListener = null;
    }

    public I4mGLSceneVariableRate(I4mPrescriptionMapLoader prescriptionMapLoader, I4mCoverageModelLoader coverageModelLoader, I4mControlValueTapEventListener controlValueTapEventListener) {
        this.prescriptionMapLoader = prescriptionMapLoader;
        this.coverageModelLoader = coverageModelLoader;
        this.controlValueTapEventListener = controlValueTapEventListener;
    }

    /**
     * Must run on the GL thread before render, setViewDimensions, zoom, translate, onTap, setPov
     * or resetCamera, because all of them use objects created here. Repeat calls return at once.
     */
    @Override
    public void init() {

        if(initialised){
            return;
        }

        // The two shaders are shared. Every model except the grid uses the basic one.
        I4mOpenGLShader basicShader = new I4mOpenGLShader(I4mOpenGLShaderSourceCode.getBasicVertexShaderCode(), I4mOpenGLShaderSourceCode.getBasicFragmentShaderCode());
        I4mOpenGLShader gridShader = new I4mOpenGLShader(I4mOpenGLShaderSourceCode.getGridVertexShaderCode(), I4mOpenGLShaderSourceCode.getGridFragmentShaderCode());

        skyModel = new I4mGLModelSky(basicShader);
        machineModel = new I4mModelMachine(basicShader);
        drawbarModel = new I4mModelDrawbar(basicShader);
        I4mModelMachineHalo machineHaloModel = new I4mModelMachineHalo(basicShader);
        machineHaloModelController = new I4mMachineHaloModelController(machineHaloModel);
        I4mModelGrid gridModel = new I4mModelGrid(gridShader);
        gridModelController = new I4mGridModelController(gridModel);

        I4mPrescriptionMap prescriptionMap;
        // A failed map load is rethrown unchecked. initialised stays false and nothing after this
        // point is built.
        try {
            prescriptionMap = prescriptionMapLoader.loadPrescriptionMap();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // All world geometry is projected around the map's centre. Every converter-based updater
        // and the zone meshes share this origin, so they line up.
        I4mGeoCoordinateToGLCoordinateConverter geoToGLCoordinateConverter = new I4mGeoCoordinateToGLCoordinateConverterProjection(prescriptionMap.calculateCentre());

        I4mCoverageModelMeshCalculator coverageModelMeshCalculator;
        I4mGLDynamicMesh coverageModelMesh;
        try {
            I4mCoverageModelData coverageModelData = coverageModelLoader.loadCoverageModelData();
            coverageModelMesh = coverageModelData.getCoverageModelMesh();
            coverageModelMeshCalculator = coverageModelData.getCoverageModelMeshCalculator();
            // Loaded coverage gets the current projection, so new coverage added after restore
            // uses the same origin as the map.
            coverageModelMeshCalculator.setGeoCoordinateToGLCoordinateConverter(geoToGLCoordinateConverter);
            modelCoverageMap = new I4mModelCoverageMap(basicShader, coverageModelMesh.getVertices().length, coverageModelMesh.getIndices().length);
            coverageModelUpdater = new I4mCoverageModelUpdater(modelCoverageMap, coverageModelMesh, coverageModelMeshCalculator);
        } catch (Exception e) {
            // Fallback for any failure, including a missing loader. The coverage model's buffers
            // are sized from the mesh array lengths, whether the mesh was loaded or allocated
            // here.
            coverageModelMeshCalculator = new I4mCoverageModelMeshCalculator(geoToGLCoordinateConverter);
            coverageModelMesh = new I4mGLDynamicMesh(1440000, 2160000);
            modelCoverageMap = new I4mModelCoverageMap(basicShader, coverageModelMesh.getVertices().length, coverageModelMesh.getIndices().length);
            coverageModelUpdater = new I4mCoverageModelUpdater(modelCoverageMap, coverageModelMesh, coverageModelMeshCalculator);
        }

        machineModelUpdater = new I4mMachineModelUpdater(machineModel, geoToGLCoordinateConverter);

        // Zones are grouped by exact Double control value, and each unique value is given a packed
        // colour int.
        HashMap<Double, List<I4mPrescriptionMapZone>> zonesGroupedByControlValue = I4mPrescriptionMapZoneGrouper.groupByControlValue(prescriptionMap);
        HashMap<Double, Integer> zoneColours = I4mZoneColourCalculator.calculateZoneColours(prescriptionMap.getUniqueControlValues());

        zoneModels = new ArrayList<>();
        zonesGroupedByControlValue.forEach((controlValue, zones) -> {
            I4mGLMesh zoneMesh = I4mGLMeshFactory.fromZones(zones, prescriptionMap.calculateCentre());
            // The colour is looked up by the same key used for grouping, so each group's mesh is
            // drawn in its value's colour.
            int colour = zoneColours.get(controlValue);
            float[] colourArray = I4mColour.toFloatArray(colour);
            I4mGLModelPrescriptionMapZone zoneModel = new I4mGLModelPrescriptionMapZone(basicShader, zoneMesh.getVertices(), zoneMesh.getIndices(), colourArray);
            zoneModels.add(zoneModel);
        });

        // The screen-space calculator for taps and the world-space calculators of the probes all
        // receive this same colour table used to draw the zones.
        I4mControlValueCalculatorScreenSpace controlValueCalculatorScreenSpace = new I4mControlValueCalculatorScreenSpace(zoneColours);
        controlValueTapEventManager = new I4mControlValueTapEventManager(controlValueCalculatorScreenSpace);
        if(controlValueTapEventListener != null) {
            controlValueTapEventManager.setListener(controlValueTapEventListener);
        }

        I4mBoundingBox mapBoundingBox = prescriptionMap.getBoundingBox();
        mapModelBoundingBox = I4mGLBoundingBoxFactory.from(mapBoundingBox, geoToGLCoordinateConverter);
        // Playback starts in the map view. setPov can replace this strategy later.
        I4mCameraStrategy initialCameraStrategy = new I4mCameraStrategyMap(mapModelBoundingBox);
        cameraController = new I4mOpenGLCameraController(initialCameraStrategy);

        drawbarModelUpdater = new I4mDrawbarModelUpdater(drawbarModel, geoToGLCoordinateConverter);

        // Turn-on markers are drawn green and turn-off markers red.
        float[] darkGreenRgba = new float[]{0.0f, 0.7f, 0.0f, 1.0f};
        I4mModelLookAhead coverageTurnOnModelLeft = new I4mModelLookAhead(basicShader, darkGreenRgba);
        I4mModelLookAhead coverageTurnOnModelRight = new I4mModelLookAhead(basicShader, darkGreenRgba);
        float[] redRgba = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
        I4mModelLookAhead coverageTurnOffModelLeft = new I4mModelLookAhead(basicShader, redRgba);
        I4mModelLookAhead coverageTurnOffModelRight = new I4mModelLookAhead(basicShader, redRgba);

        lookAheadTurnOnLeft = new I4mLookAheadCoverageOverlapAndControlValue(coverageTurnOnModelLeft, geoToGLCoordinateConverter, new I4mControlValueCalculatorWorldSpace(zoneColours));
        // Left and right probes sit at -0.5 and +0.5 times the total coverage width, passed to
        // updateModel each fix. For 12 m of lanes, that is 6 m to either side of the coverage
        // point.
        lookAheadTurnOnLeft.setLateralOffsetAsRatioOfCoverageWidth(-0.5);
        lookAheadTurnOnRight = new I4mLookAheadCoverageOverlapAndControlValue(coverageTurnOnModelRight, geoToGLCoordinateConverter, new I4mControlValueCalculatorWorldSpace(zoneColours));
        lookAheadTurnOnRight.setLateralOffsetAsRatioOfCoverageWidth(0.5);
        lookAheadTurnOffLeft = new I4mLookAheadCoverageOverlapAndControlValue(coverageTurnOffModelLeft, geoToGLCoordinateConverter, new I4mControlValueCalculatorWorldSpace(zoneColours));
        lookAheadTurnOffLeft.setLateralOffsetAsRatioOfCoverageWidth(-0.5);
        lookAheadTurnOffRight = new I4mLookAheadCoverageOverlapAndControlValue(coverageTurnOffModelRight, geoToGLCoordinateConverter, new I4mControlValueCalculatorWorldSpace(zoneColours));
        lookAheadTurnOffRight.setLateralOffsetAsRatioOfCoverageWidth(0.5);

        // Set last, so updateModels and repeat calls only see a fully built scene.
        initialised = true;
    }

    /**
     * Runs on the GL thread. The lock keeps updateMachine from changing the buffer or reference
     * times partway through a frame.
     */
    @Override
    public synchronized void render() {
        fpsCounter.logFrame();

        // Static view before playback: camera, zones, tap handling, coverage, grid and sky only.
        // The machine, drawbar, halo and markers are not drawn.
        if(!playbackStarted) {
            cameraController.updateCamera();
            float[] viewProjectionMatrix = cameraController.getViewProjectionMatrix();
            for (I4mGLModelPrescriptionMapZone zoneModel : zoneModels) {
                zoneModel.draw(viewProjectionMatrix);
            }
            controlValueTapEventManager.onFrame();
            modelCoverageMap.draw(viewProjectionMatrix);
            gridModelController.onFrame(cameraController.getCameraPosition());
            gridModelController.drawModel(viewProjectionMatrix);
            float horizonInClipSpace = cameraController.calculateHorizonInClipSpace();
            skyModel.setHorizonInClipSpaceY(horizonInClipSpace);
            skyModel.draw(viewProjectionMatrix);
            return;
        }

        // Uses the uptime clock, which is monotonic and unaffected by wall-clock changes, to
        // measure elapsed playback time.
        long nowInMillis = SystemClock.uptimeMillis();

        long deltaTimeMillis = nowInMillis - systemTimeReferenceMillis;
        // Plays at most one fix per frame, and only while a following fix exists to time against.
        // Example: fixes stamped 1000, 1200 and 1400 with reference 1000. The first frame plays
        // 1000 and sets the offset to 200 with a 200 ms animation. After 200 ms of uptime, 1200
        // plays and the offset becomes 400. The last fix waits until another arrives.
        if(deltaTimeMillis >= deltaTimestampMillis && machineBuffer.size() >= 2) {
            I4mMachine machine = machineBuffer.remove(0);
            deltaTimestampMillis = machineBuffer.get(0).getTimestampMillis() - gpsTimeReferenceMillis;
            // The gap to the next fix becomes the animation length, so each model reaches this
            // fix's state just as the next one is due.
            int animationDurationTimeInMillis = (int) (machineBuffer.get(0).getTimestampMillis() - machine.getTimestampMillis());
            updateModels(machine, animationDurationTimeInMillis);
        }

        // Advances each running animation to the current time. This must come before the marker
        // positions are read below.
        machineModelUpdater.onFrame(nowInMillis);
        drawbarModelUpdater.onFrame(nowInMillis);
        coverageModelUpdater.onFrame(nowInMillis);
        lookAheadTurnOnLeft.onFrame(nowInMillis);
        lookAheadTurnOnRight.onFrame(nowInMillis);
        lookAheadTurnOffLeft.onFrame(nowInMillis);
        lookAheadTurnOffRight.onFrame(nowInMillis);

        // The x,y position of each of the four markers is packed into one 8-float array, in the
        // order on-left, on-right, off-left, off-right. The camera then widens its view to keep
        // all markers visible.
        I4mVector3 lookAheadTurnOnLeftPosition = lookAheadTurnOnLeft.getModelPosition();
        float[] lookAheadTurnOnLeftVerticesInWorldSpace = new float[]{lookAheadTurnOnLeftPosition.getX(), lookAheadTurnOnLeftPosition.getY()};
        I4mVector3 lookAheadTurnOnRightPosition = lookAheadTurnOnRight.getModelPosition();
        float[] lookAheadTurnOnRightVerticesInWorldSpace = new float[]{lookAheadTurnOnRightPosition.getX(), lookAheadTurnOnRightPosition.getY()};
        I4mVector3 lookAheadTurnOffLeftPosition = lookAheadTurnOffLeft.getModelPosition();
        float[] lookAheadTurnOffLeftVerticesInWorldSpace = new float[]{lookAheadTurnOffLeftPosition.getX(), lookAheadTurnOffLeftPosition.getY()};
        I4mVector3 lookAheadTurnOffRightPosition = lookAheadTurnOffRight.getModelPosition();
        float[] lookAheadTurnOffRightVerticesInWorldSpace = new float[]{lookAheadTurnOffRightPosition.getX(), lookAheadTurnOffRightPosition.getY()};
        float[] lookAheadVerticesInWorldSpace = new float[8];
        System.arraycopy(lookAheadTurnOnLeftVerticesInWorldSpace, 0, lookAheadVerticesInWorldSpace, 0, lookAheadTurnOnLeftVerticesInWorldSpace.length);
        System.arraycopy(lookAheadTurnOnRightVerticesInWorldSpace, 0, lookAheadVerticesInWorldSpace, 2, lookAheadTurnOnRightVerticesInWorldSpace.length);
        System.arraycopy(lookAheadTurnOffLeftVerticesInWorldSpace, 0, lookAheadVerticesInWorldSpace, 4, lookAheadTurnOffLeftVerticesInWorldSpace.length);
        System.arraycopy(lookAheadTurnOffRightVerticesInWorldSpace, 0, lookAheadVerticesInWorldSpace, 6, lookAheadTurnOffRightVerticesInWorldSpace.length);
        cameraController.includeInView(lookAheadVerticesInWorldSpace);

        // Updated after includeInView, so the matrix used below already covers the markers.
        cameraController.updateCamera();
        float[] viewProjectionMatrix = cameraController.getViewProjectionMatrix();

        gridModelController.onFrame(cameraController.getCameraPosition());

        // Drawn first, alone, before the overlap tests run, so the tests see coverage without
        // zones on top.
        modelCoverageMap.draw(viewProjectionMatrix);

        lookAheadTurnOnLeft.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadTurnOnRight.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadTurnOffLeft.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadTurnOffRight.testForCoverageOverlap(viewProjectionMatrix);
        // Clearing the colour wipes that coverage pass. The control-value reads and tap handling
        // below then see only the zones.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        for (I4mGLModelPrescriptionMapZone zoneModel : zoneModels) {
            zoneModel.draw(viewProjectionMatrix);
        }
        lookAheadTurnOnLeft.readControlValue(viewProjectionMatrix);
        lookAheadTurnOnRight.readControlValue(viewProjectionMatrix);
        lookAheadTurnOffLeft.readControlValue(viewProjectionMatrix);
        lookAheadTurnOffRight.readControlValue(viewProjectionMatrix);
        controlValueTapEventManager.onFrame();
        // The overlap tracker also gets whether each turn-on probe reads exactly 0.0.
        controlValueTracker.update(lookAheadTurnOnLeft.getControlValue(), lookAheadTurnOnRight.getControlValue(), lookAheadTurnOffLeft.getControlValue(), lookAheadTurnOffRight.getControlValue());
        coverageOverlapTracker.update(lookAheadTurnOnLeft.isCoverageOverlapping(), lookAheadTurnOnRight.isCoverageOverlapping(), lookAheadTurnOffLeft.isCoverageOverlapping(), lookAheadTurnOffRight.isCoverageOverlapping(), lookAheadTurnOnLeft.getControlValue() == 0.0, lookAheadTurnOnRight.getControlValue() == 0.0);
        // The halo is placed from the machine's animated position and the camera's height.
        machineHaloModelController.onFrame(machineModel.getTransform().getPosition(), cameraController.getCameraPosition().getZ());

        // Visible pass: coverage is redrawn over the zones, then the grid, drawbar, machine, halo
        // and markers, with the sky last using the current horizon.
        modelCoverageMap.draw(viewProjectionMatrix);
        gridModelController.drawModel(viewProjectionMatrix);
        drawbarModel.draw(viewProjectionMatrix);
        machineModel.draw(viewProjectionMatrix);
        machineHaloModelController.drawModel(viewProjectionMatrix);

        lookAheadTurnOnLeft.drawModel(viewProjectionMatrix);
        lookAheadTurnOnRight.drawModel(viewProjectionMatrix);
        lookAheadTurnOffLeft.drawModel(viewProjectionMatrix);
        lookAheadTurnOffRight.drawModel(viewProjectionMatrix);

        float horizonInClipSpace = cameraController.calculateHorizonInClipSpace();
        skyModel.setHorizonInClipSpaceY(horizonInClipSpace);
        skyModel.draw(viewProjectionMatrix);
    }

    /**
     * The probes get the view size as well as the camera, since they work with the view-projection
     * matrix in screen space.
     */
    @Override
    public void setViewDimensions(int width, int height) {
        cameraController.setAspectRatio(width, height);
        lookAheadTurnOnLeft.setViewDimensions(width, height);
        lookAheadTurnOnRight.setViewDimensions(width, height);
        lookAheadTurnOffLeft.setViewDimensions(width, height);
        lookAheadTurnOffRight.setViewDimensions(width, height);
    }

    @Override
    public void zoom(float factor) {
        cameraController.zoom(factor);
    }

    @Override
    public void translate(float x, float y) {
        cameraController.translate(x, y);
    }

    /**
     * Only queues the request. The read happens in the tap manager's onFrame during the next
     * render, in either mode.
     */
    @Override
    public void onTap(int x, int y) {
        controlValueTapEventManager.requestControlValueRead(x, y);
    }

    /**
     * Stores a new I4mMachine built from the caller's fix, not the caller's instance. Called from
     * a non-GL thread, it synchronizes with render.
     */
    @Override
    public synchronized void updateMachine(I4mMachine machine) {
        machineBuffer.add(new I4mMachine(machine));
        // Playback starts when exactly four fixes are buffered, with the oldest buffered timestamp
        // as the GPS reference. That gives render a lead of several fixes to pace against.
        if (machineBuffer.size() == 4 && !playbackStarted) {
            playbackStarted = true;
            systemTimeReferenceMillis = SystemClock.uptimeMillis();
            gpsTimeReferenceMillis = machineBuffer.get(0).getTimestampMillis();
        }
    }

    /**
     * Hands one fix to every updater with the same duration and start time, so the machine,
     * coverage, drawbar and markers animate in step. Does nothing before init completes.
     */
    private void updateModels(I4mMachine machine, int animationDurationTimeInMillis) {
        if(!initialised) {
            return;
        }

        long nowInMillis = SystemClock.uptimeMillis();

        machineModelUpdater.update(machine, animationDurationTimeInMillis, nowInMillis);

        I4mCoveragePoint coveragePoint = coveragePointCalculator.calculateCoveragePoint(machine);

        ArrayList<I4mCoverageLane> coverageLanes = machine.getCoverageLanes();
        I4mCoverageLeadingEdge leadingEdge = I4mCoverageLeadingEdgeFactory.create(coveragePoint, coverageLanes);

        // Sum of all lane widths, used to place the side probes. With no lanes it is 0.0.
        double totalCoverageWidth = 0.0;
        for (I4mCoverageLane coverageLane : coverageLanes) {
            totalCoverageWidth += coverageLane.getWidthInMetres();
        }

        // Coverage grows from the leading edge built out of the coverage point and lanes. The
        // drawbar uses the same edge plus the machine location.
        coverageModelUpdater.update(leadingEdge, animationDurationTimeInMillis, nowInMillis);

        I4mGeoCoordinate machineLocation = machine.getLocation();
        drawbarModelUpdater.update(machineLocation, leadingEdge, animationDurationTimeInMillis, nowInMillis);

        // Turn-on probes project ahead by the turn-on distance and turn-off probes by the turn-off
        // distance, both at the machine's current speed.
        lookAheadTurnOnLeft.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOnMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadTurnOnRight.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOnMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadTurnOffLeft.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOffMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadTurnOffRight.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOffMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
    }

    /**
     * For the machine-up and north-up views, a strategy of the same family already active only has
     * its pitch changed; otherwise a new strategy following the machine model is installed. MAP
     * always installs a fresh strategy framing the map.
     */
    @Override
    public void setPov(I4mGLPov pov) {
        I4mCameraStrategy activeCameraStrategy = cameraController.getCameraStrategy();
        // A pitch of 90 degrees gives the 2D top-down view, and 16.7 degrees the tilted 3D view.
        float pitchInDegrees2d = 90.0f;
        float pitchInDegrees3d = 16.7f;
        switch (pov) {
            case MAP:
                cameraController.setCameraStrategy(new I4mCameraStrategyMap(mapModelBoundingBox));
                break;
            case MACHINE_UP_2D:
                if (activeCameraStrategy instanceof I4mCameraStrategyMachineUp) {
                    ((I4mCameraStrategyMachineUp) activeCameraStrategy).setPitch(pitchInDegrees2d);
                } else {
                    cameraController.setCameraStrategy(new I4mCameraStrategyMachineUp(machineModel, pitchInDegrees2d));
                }
                break;
            case MACHINE_UP_3D:
                if (activeCameraStrategy instanceof I4mCameraStrategyMachineUp) {
                    ((I4mCameraStrategyMachineUp) activeCameraStrategy).setPitch(pitchInDegrees3d);
                } else {
                    cameraController.setCameraStrategy(new I4mCameraStrategyMachineUp(machineModel, pitchInDegrees3d));
                }
                break;
            case NORTH_UP_2D:
                if (activeCameraStrategy instanceof I4mCameraStrategyNorthUp) {
                    ((I4mCameraStrategyNorthUp) activeCameraStrategy).setPitch(pitchInDegrees2d);
                } else {
                    cameraController.setCameraStrategy(new I4mCameraStrategyNorthUp(machineModel, pitchInDegrees2d));
                }
                break;
            case NORTH_UP_3D:
                if (activeCameraStrategy instanceof I4mCameraStrategyNorthUp) {
                    ((I4mCameraStrategyNorthUp) activeCameraStrategy).setPitch(pitchInDegrees3d);
                } else {
                    cameraController.setCameraStrategy(new I4mCameraStrategyNorthUp(machineModel, pitchInDegrees3d));
                }
                break;
        }
    }

    @Override
    public void resetCamera() {
        cameraController.reset();
    }

    @Override
    public I4mCoverageModelData getCoverageModelData() {
        // Returns what the coverage updater currently holds.
        return coverageModelUpdater.getCoverageModelData();
    }

    @Override
    public boolean isCoverageOverlapping() {
        // The value from the most recent playback frame. It is not updated while the static map
        // view is shown.
        return coverageOverlapTracker.isCoverageOverlapping();
    }

    public double getControlValue() {
        // Comes from the four probe readings fed to the tracker in the latest playback frame.
        return controlValueTracker.getControlValue();
    }

}
