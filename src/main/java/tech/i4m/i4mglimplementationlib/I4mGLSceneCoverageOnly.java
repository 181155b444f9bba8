/*
 * Renders a coverage-only scene made of a coverage map, grid, sky, machine, drawbar, halo and four
 * look-ahead markers. init must run first; it builds the shaders, the models and their updaters
 * from the loaded coverage data. Machine updates passed to updateMachine are buffered, and once
 * four have arrived render replays them, paced by the gaps between their GPS timestamps. Each
 * released update goes to updateModels, which starts timed animations that the onFrame calls
 * advance every frame. Until playback starts, only the coverage map, grid and sky are drawn, and
 * render and updateMachine share the scene's lock over the buffer and playback fields.
 */
package tech.i4m.i4mglimplementationlib;

import android.os.SystemClock;

import java.util.ArrayList;

import tech.i4m.i4mgraphicslib.I4mCameraStrategy;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMachineUp;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyMap;
import tech.i4m.i4mgraphicslib.I4mCameraStrategyNorthUp;
import tech.i4m.i4mgraphicslib.I4mGLBoundingBox;
import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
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
import tech.i4m.i4mstandardlib.I4mCoverageLane;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdge;
import tech.i4m.i4mstandardlib.I4mCoverageLeadingEdgeFactory;
import tech.i4m.i4mstandardlib.I4mCoveragePoint;
import tech.i4m.i4mstandardlib.I4mCoveragePointCalculator;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mMachine;

public class I4mGLSceneCoverageOnly extends I4mGLSceneStandard implements I4mOpenGLScene {

    private I4mOpenGLCameraController cameraController;
    private I4mModelCoverageMap modelCoverageMap;
    private I4mModelMachine machineModel;
    private I4mModelDrawbar drawbarModel;
    private I4mGLModelSky skyModel;
    private I4mMachineHaloModelController machineHaloModelController;

    I4mCoverageModelLoader coverageModelLoader;
    I4mCoverageModelUpdater coverageModelUpdater;
    I4mMachineModelUpdater machineModelUpdater;
    I4mDrawbarModelUpdater drawbarModelUpdater;
    I4mCoveragePointCalculator coveragePointCalculator = new I4mCoveragePointCalculator();
    I4mGridModelController gridModelController;

    /**
     * Stops init from running twice, and makes updateModels do nothing before the models exist.
     */
    private boolean initialised = false;


    /**
     * These are the four look-ahead markers. The turn-on pair is drawn green and the turn-off pair
     * red, and within each pair the two markers are set in init to lateral ratios of -0.5 and 0.5
     * of the coverage width.
     */
    I4mLookAheadCoverageOverlap lookAheadLeftTurnOn;
    I4mLookAheadCoverageOverlap lookAheadRightTurnOn;
    I4mLookAheadCoverageOverlap lookAheadLeftTurnOff;
    I4mLookAheadCoverageOverlap lookAheadRightTurnOff;
    /**
     * Receives the four overlap results each playback frame; isCoverageOverlapping reports its
     * state.
     */
    I4mFourPointCoverageOverlapTracker coverageOverlapTracker = new I4mFourPointCoverageOverlapTracker();


    // Fixed GPS Update buffer
    ArrayList<I4mMachine> machineBuffer = new ArrayList<>();
    /**
     * This holds the GPS-time offset of the next buffered update from gpsTimeReferenceMillis.
     * render releases that update once the same amount of uptime has passed since
     * systemTimeReferenceMillis.
     */
    long deltaTimestampMillis  = 0L;
    /**
     * Becomes true when the fourth update is buffered, and nothing in this class sets it back to
     * false.
     */
    boolean playbackStarted = false;
    long systemTimeReferenceMillis = 0L;
    long gpsTimeReferenceMillis = 0L;

    public I4mGLSceneCoverageOnly(I4mCoverageModelLoader coverageModelLoader) {
        this.coverageModelLoader = coverageModelLoader;
    }

    @Override
    public void init() {
        // Repeated calls return early and keep the models already built.
        if (initialised) {
            return;
        }

        // create Shaders
        I4mOpenGLShader basicShader = new I4mOpenGLShader(I4mOpenGLShaderSourceCode.getBasicVertexShaderCode(),I4mOpenGLShaderSourceCode.getBasicFragmentShaderCode());
        I4mOpenGLShader gridShader = new I4mOpenGLShader(I4mOpenGLShaderSourceCode.getGridVertexShaderCode(),I4mOpenGLShaderSourceCode.getGridFragmentShaderCode());

        // create models
        skyModel = new I4mGLModelSky(basicShader);
        machineModel = new I4mModelMachine(basicShader);
        drawbarModel = new I4mModelDrawbar(basicShader);
        I4mModelMachineHalo machineHaloModel = new I4mModelMachineHalo(basicShader);
        machineHaloModelController = new I4mMachineHaloModelController(machineHaloModel);
        I4mModelGrid gridModel = new I4mModelGrid(gridShader);
        gridModelController = new I4mGridModelController(gridModel);

        I4mCoverageModelData coverageModelData;
        // Any loader failure is rethrown unchecked, so init aborts and initialised stays false.
        try {
            coverageModelData  = coverageModelLoader.loadCoverageModelData();
        }  catch (Exception e) {
            throw new RuntimeException(e);
        }

        I4mGLDynamicMesh coverageModelMesh = coverageModelData.getCoverageModelMesh();
        I4mCoverageModelMeshCalculator coverageModelMeshCalculator = coverageModelData.getCoverageModelMeshCalculator();
        // The coverage model is sized from the full lengths of the mesh's vertex and index arrays,
        // while the bounding box below reads vertices only up to getVerticesArrayIndex.
        modelCoverageMap = new I4mModelCoverageMap(basicShader, coverageModelMesh.getVertices().length, coverageModelMesh.getIndices().length);
        coverageModelUpdater = new I4mCoverageModelUpdater(modelCoverageMap, coverageModelMesh, coverageModelMeshCalculator);

        // One geo-to-GL converter, taken from the coverage mesh calculator, is shared by the
        // machine, drawbar and look-ahead updaters, so every model is placed in the coverage
        // mesh's coordinate frame.
        I4mGeoCoordinateToGLCoordinateConverter geoToGLCoordinateConverter = coverageModelData.getCoverageModelMeshCalculator().getGeoCoordinateToGLCoordinateConverter();
        machineModelUpdater = new I4mMachineModelUpdater(machineModel, geoToGLCoordinateConverter);
        float[] coverageVertices = coverageModelMesh.getVertices();
        int coverageVerticesCount = coverageModelMesh.getVerticesArrayIndex();
        // The initial camera frames the coverage already in the mesh. An empty mesh yields the
        // factory's tiny default box around the origin.
        I4mGLBoundingBox coverageMapBoundingBox = I4mGLBoundingBoxFactory.from(coverageVertices, coverageVerticesCount);

        I4mCameraStrategy initialCameraStrategy = new I4mCameraStrategyMap(coverageMapBoundingBox);
        cameraController = new I4mOpenGLCameraController(initialCameraStrategy);

        drawbarModelUpdater = new I4mDrawbarModelUpdater(drawbarModel, geoToGLCoordinateConverter);

        // Prepare Look Ahead Coverage Overlap models
        float[] darkGreenRgba = {0f, 0.7f, 0f, 1f};
        I4mModelLookAhead lookAheadLeftTurnOnModel = new I4mModelLookAhead(basicShader, darkGreenRgba);
        I4mModelLookAhead lookAheadRightTurnOnModel = new I4mModelLookAhead(basicShader, darkGreenRgba);
        float[] redRgba = {1f, 0f, 0f, 1f};
        I4mModelLookAhead lookAheadLeftTurnOffModel = new I4mModelLookAhead(basicShader, redRgba);
        I4mModelLookAhead lookAheadRightTurnOffModel = new I4mModelLookAhead(basicShader, redRgba);

        // Setup Look Ahead Coverage Overlap controllers
        lookAheadLeftTurnOn = new I4mLookAheadCoverageOverlap(lookAheadLeftTurnOnModel, geoToGLCoordinateConverter);
        // Offsets are ratios of the total coverage width passed in updateModels, so -0.5 and 0.5
        // put a marker half that width to either side. Turn-on and turn-off markers share these
        // sides and differ only in the distance they are given.
        lookAheadLeftTurnOn.setLateralOffsetAsRatioOfCoverageWidth(-0.5);
        lookAheadRightTurnOn = new I4mLookAheadCoverageOverlap(lookAheadRightTurnOnModel, geoToGLCoordinateConverter);
        lookAheadRightTurnOn.setLateralOffsetAsRatioOfCoverageWidth(0.5);
        lookAheadLeftTurnOff = new I4mLookAheadCoverageOverlap(lookAheadLeftTurnOffModel, geoToGLCoordinateConverter);
        lookAheadLeftTurnOff.setLateralOffsetAsRatioOfCoverageWidth(-0.5);
        lookAheadRightTurnOff = new I4mLookAheadCoverageOverlap(lookAheadRightTurnOffModel, geoToGLCoordinateConverter);
        lookAheadRightTurnOff.setLateralOffsetAsRatioOfCoverageWidth(0.5);


        // Set only after every step above has succeeded.
        initialised = true;
    }

    @Override
    public synchronized void render() {
        // Before playback starts, the buffer is not read and no animated model is advanced or
        // drawn; only the camera, coverage map, grid and sky are handled.
        if(!playbackStarted) {
            cameraController.updateCamera();
            float[] viewProjectionMatrix = cameraController.getViewProjectionMatrix();
            modelCoverageMap.draw(viewProjectionMatrix);
            gridModelController.onFrame(cameraController.getCameraPosition());
            gridModelController.drawModel(viewProjectionMatrix);
            float horizonInClipSpace = cameraController.calculateHorizonInClipSpace();
            skyModel.setHorizonInClipSpaceY(horizonInClipSpace);
            skyModel.draw(viewProjectionMatrix);
            return;
        }

        // SystemClock uptime is monotonic, so the pacing is not disturbed by wall-clock changes.
        long nowInMillis = SystemClock.uptimeMillis();

        // Read new data from GPS update buffer
        long deltaTimeMillis = nowInMillis - systemTimeReferenceMillis;
        // An update is released when the uptime elapsed since playback started reaches the next
        // update's GPS offset. Two entries are needed because the following entry's timestamp
        // gives both the next release time and this animation's duration. For example, with a
        // reference GPS time of 1000 and entries at 1000, 1200 and 1400, the first is released at
        // once (offset 0) with duration 200, and the next waits until 200 ms after the start.
        if (deltaTimeMillis >= deltaTimestampMillis  && machineBuffer.size() >= 2) {

            // Calculate new transitions
            I4mMachine machine = machineBuffer.remove(0);
            deltaTimestampMillis = machineBuffer.get(0).getTimestampMillis() - gpsTimeReferenceMillis;
            int animationDurationTimeInMillis = (int)(machineBuffer.get(0).getTimestampMillis() - machine.getTimestampMillis());

            // At most one update is released per frame, even if several are already due.
            updateModels(machine, animationDurationTimeInMillis);
        }

        // Every frame advances all animations using the current uptime, whether or not an update
        // was released this frame.
        machineModelUpdater.onFrame(nowInMillis);
        drawbarModelUpdater.onFrame(nowInMillis);
        coverageModelUpdater.onFrame(nowInMillis);
        lookAheadLeftTurnOn.onFrame(nowInMillis);
        lookAheadRightTurnOn.onFrame(nowInMillis);
        lookAheadLeftTurnOff.onFrame(nowInMillis);
        lookAheadRightTurnOff.onFrame(nowInMillis);

        // Update Camera View
        I4mVector3 lookAheadLeftTurnOnPosition = lookAheadLeftTurnOn.getModelPosition();
        float[] lookAheadLeftTurnOnVerticesInWorldSpace = {lookAheadLeftTurnOnPosition.getX(), lookAheadLeftTurnOnPosition.getY()};
        I4mVector3 lookAheadRightTurnOnPosition = lookAheadRightTurnOn.getModelPosition();
        float[] lookAheadRightTurnOnVerticesInWorldSpace = {lookAheadRightTurnOnPosition.getX(),lookAheadRightTurnOnPosition.getY()};
        I4mVector3 lookAheadLeftTurnOffPosition = lookAheadLeftTurnOff.getModelPosition();
        float[] lookAheadLeftTurnOffVerticesInWorldSpace = {lookAheadLeftTurnOffPosition.getX(),lookAheadLeftTurnOffPosition.getY()};
        I4mVector3 lookAheadRightTurnOffPosition = lookAheadRightTurnOff.getModelPosition();
        float[] lookAheadRightTurnOffVerticesInWorldSpace = {lookAheadRightTurnOffPosition.getX(),lookAheadRightTurnOffPosition.getY()};
        float lookAheadVerticesInWorldSpace[] = new float[8];
        System.arraycopy(lookAheadLeftTurnOnVerticesInWorldSpace, 0,lookAheadVerticesInWorldSpace,0,                     lookAheadLeftTurnOnVerticesInWorldSpace.length);
        System.arraycopy(lookAheadRightTurnOnVerticesInWorldSpace,0,lookAheadVerticesInWorldSpace,2,                    lookAheadRightTurnOnVerticesInWorldSpace.length);
        System.arraycopy(lookAheadLeftTurnOffVerticesInWorldSpace,0,lookAheadVerticesInWorldSpace,4,                    lookAheadLeftTurnOffVerticesInWorldSpace.length);
        System.arraycopy(lookAheadRightTurnOffVerticesInWorldSpace,0,lookAheadVerticesInWorldSpace,6,                   lookAheadRightTurnOffVerticesInWorldSpace.length);
        cameraController.includeInView(lookAheadVerticesInWorldSpace);
        cameraController.updateCamera();
        float[] viewProjectionMatrix = cameraController.getViewProjectionMatrix();

        // render
        gridModelController.onFrame(cameraController.getCameraPosition());
        modelCoverageMap.draw(viewProjectionMatrix);
        // The overlap tests use this frame's matrix and sit between the coverage map draw and
        // every other draw. The tracker then takes their four results in the same left and right,
        // turn-on and turn-off order.
        lookAheadLeftTurnOn.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadRightTurnOn.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadLeftTurnOff.testForCoverageOverlap(viewProjectionMatrix);
        lookAheadRightTurnOff.testForCoverageOverlap(viewProjectionMatrix);
        coverageOverlapTracker.update(lookAheadLeftTurnOn.isCoverageOverlapping(),lookAheadRightTurnOn.isCoverageOverlapping(),lookAheadLeftTurnOff.isCoverageOverlapping(),lookAheadRightTurnOff.isCoverageOverlapping());
        // The halo follows the machine model's current position and also receives the camera's z
        // coordinate.
        machineHaloModelController.onFrame(machineModel.getTransform().getPosition(), cameraController.getCameraPosition().getZ());
        gridModelController.drawModel(viewProjectionMatrix);
        drawbarModel.draw(viewProjectionMatrix);
        machineModel.draw(viewProjectionMatrix);
        machineHaloModelController.drawModel(viewProjectionMatrix);
        lookAheadLeftTurnOn.drawModel(viewProjectionMatrix);
        lookAheadRightTurnOn.drawModel(viewProjectionMatrix);
        lookAheadLeftTurnOff.drawModel(viewProjectionMatrix);
        lookAheadRightTurnOff.drawModel(viewProjectionMatrix);

        // The sky is drawn last, with its horizon recomputed from the camera as it stands after
        // this frame's update.
        float horizonInClipSpace = cameraController.calculateHorizonInClipSpace();
        skyModel.setHorizonInClipSpaceY(horizonInClipSpace);
        skyModel.draw(viewProjectionMatrix);


    }

    @Override
    public void setViewDimensions(int width, int height) {
        // This depends on the camera controller and look-ahead objects created in init, so it must
        // not run before init. The markers receive the same width and height as the camera.
        cameraController.setAspectRatio(width, height);
        lookAheadLeftTurnOn.setViewDimensions(width, height);
        lookAheadRightTurnOn.setViewDimensions(width, height);
        lookAheadLeftTurnOff.setViewDimensions(width, height);
        lookAheadRightTurnOff.setViewDimensions(width, height);
    }

    @Override
    public void zoom(float scaleFactor) {
        cameraController.zoom(scaleFactor);
    }

    @Override
    public void translate(float distanceX, float distanceY) {
        cameraController.translate(distanceX, distanceY);
    }

    @Override
    public void onTap(int tapX, int tapY) {

    }

    @Override
    public synchronized void updateMachine(I4mMachine machine) {

        // Add to GPS update buffer
        machineBuffer.add(new I4mMachine(machine));

        // Start animation
        if (machineBuffer.size() == 4 && playbackStarted == false) {
            // With four entries buffered, playback starts with spare entries beyond the two that
            // render needs before releasing one. The first entry's GPS timestamp and the current
            // uptime become the paired time references.
            playbackStarted = true;
            systemTimeReferenceMillis = SystemClock.uptimeMillis();
            gpsTimeReferenceMillis = machineBuffer.get(0).getTimestampMillis();
        }

    }

    /**
     * Starts one animation step for every model from a released update, all with the same duration
     * and start time. The lane widths are summed once and passed to each marker; for example, two
     * 6 m lanes give 12 m.
     */
    private void updateModels(I4mMachine machine, int animationDurationTimeInMillis) {
        // Guards against use before init, when the updaters are still null.
        if (!initialised) {
            return;
        }

        long nowInMillis = SystemClock.uptimeMillis();

        machineModelUpdater.update(machine, animationDurationTimeInMillis, nowInMillis);

        I4mCoveragePoint coveragePoint = coveragePointCalculator.calculateCoveragePoint(machine);
        ArrayList<I4mCoverageLane> coverageLanes = machine.getCoverageLanes();
        I4mCoverageLeadingEdge leadingEdge = I4mCoverageLeadingEdgeFactory.create(coveragePoint, coverageLanes);
        double totalCoverageWidth = 0d;
        for(I4mCoverageLane coverageLane: coverageLanes) {
            totalCoverageWidth += coverageLane.getWidthInMetres();
        }

        coverageModelUpdater.update(leadingEdge, animationDurationTimeInMillis, nowInMillis);
        I4mGeoCoordinate machineLocation = machine.getLocation();
        drawbarModelUpdater.update(machineLocation, leadingEdge, animationDurationTimeInMillis, nowInMillis);
        // Turn-on markers get the distance to coverage turn-on, and turn-off markers the distance
        // to turn-off. Left and right differ only in the ratio set in init.
        lookAheadLeftTurnOn.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOnMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadRightTurnOn.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOnMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadLeftTurnOff.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOffMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);
        lookAheadRightTurnOff.updateModel(coveragePoint, machine.getDistanceToCoverageTurnOffMetres(), machine.getSpeedMetresPerSecond(), totalCoverageWidth, animationDurationTimeInMillis, nowInMillis);

    }

    @Override
    public void setPov(I4mGLPov pov) {
        // MAP installs a new map camera around the coverage drawn so far. The other views keep the
        // active strategy when it is already of the matching kind and only change its pitch;
        // otherwise they install a new strategy built on the machine model. The 2D views use a
        // pitch of 90 degrees and the 3D views 16.7.
        I4mCameraStrategy activeCameraStrategy = cameraController.getCameraStrategy();
        float pitchInDegrees2d = 90f;
        float pitchInDegrees3d = 16.7f;
        switch (pov) {
            case MAP:
                I4mGLDynamicMesh coverageModelMesh = coverageModelUpdater.getCoverageModelMesh();
                float[] vertices = coverageModelMesh.getVertices();
                int verticesCount = coverageModelMesh.getVerticesArrayIndex();
                I4mGLBoundingBox coverageMapBoundingBox = I4mGLBoundingBoxFactory.from(vertices, verticesCount);
                cameraController.setCameraStrategy(new I4mCameraStrategyMap(coverageMapBoundingBox));
                break;
            case MACHINE_UP_2D:
                if (activeCameraStrategy instanceof I4mCameraStrategyMachineUp) {
                        ((I4mCameraStrategyMachineUp) activeCameraStrategy).setPitch(pitchInDegrees2d);
                        break;
                }
                cameraController.setCameraStrategy(new I4mCameraStrategyMachineUp(machineModel, pitchInDegrees2d));
                break;
            case NORTH_UP_2D:
                if (activeCameraStrategy instanceof I4mCameraStrategyNorthUp) {
                        ((I4mCameraStrategyNorthUp)activeCameraStrategy).setPitch(pitchInDegrees2d);
                        break;
                }
                cameraController.setCameraStrategy(new I4mCameraStrategyNorthUp(machineModel, pitchInDegrees2d));
                break;
            case MACHINE_UP_3D:
                if (activeCameraStrategy instanceof I4mCameraStrategyMachineUp) {
                        ((I4mCameraStrategyMachineUp) activeCameraStrategy).setPitch(pitchInDegrees3d);
                        break;
                }
                cameraController.setCameraStrategy(new I4mCameraStrategyMachineUp(machineModel, pitchInDegrees3d));
                break;
            case NORTH_UP_3D:
                if (activeCameraStrategy instanceof I4mCameraStrategyNorthUp) {
                        ((I4mCameraStrategyNorthUp) activeCameraStrategy).setPitch(pitchInDegrees3d);
                        break;
                }
                cameraController.setCameraStrategy(new I4mCameraStrategyNorthUp(machineModel, pitchInDegrees3d));
                break;
            // Any other value leaves the camera unchanged.
            default:
        }
    }

    @Override
    public void resetCamera() {
        cameraController.reset();
    }

    @Override
    public I4mCoverageModelData getCoverageModelData() {
        return coverageModelUpdater.getCoverageModelData();
    }

    @Override
    public boolean isCoverageOverlapping() { return coverageOverlapTracker.isCoverageOverlapping(); };
}
