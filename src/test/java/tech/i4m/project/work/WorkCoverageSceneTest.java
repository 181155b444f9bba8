package tech.i4m.project.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tech.i4m.i4mglimplementationlib.I4mCoverageModelData;
import tech.i4m.i4mglimplementationlib.I4mGLSceneCoverageOnly;
import tech.i4m.i4mgraphicslib.I4mGLDynamicMesh;
import tech.i4m.i4mgraphicslib.I4mGLPov;
import tech.i4m.i4mgraphicslib.I4mOpenGLRenderer;
import tech.i4m.i4mstandardlib.I4mGeoCoordinate;
import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.project.ecu.EcuWorkDataFactory;
import tech.i4m.project.utils.CoverageModelDataUtil;
import tech.i4m.project.utils.WorkMode;
import tech.i4m.project.utils.WorkModeStorage;

/**
 * The manual-rate scene as the work screen runs it: work frames from the ECU, decoded by
 * EcuWorkDataFactory and turned into machines by EcuWorkDataToI4mMachineConverter, drawn by the
 * host's GL thread through I4mOpenGLRenderer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoftwareGles.class)
public class WorkCoverageSceneTest {

    private static final double ORIGIN_LATITUDE = -33.0;
    private static final double ORIGIN_LONGITUDE = 116.0;
    /** Degrees of latitude per metre. */
    private static final double METRE = 1 / 111195.0;

    private final Context context = RuntimeEnvironment.getApplication();
    private final EcuWorkDataToI4mMachineConverter converter = new EcuWorkDataToI4mMachineConverter();
    private int timeOfWeekMs = 100000;

    private I4mGLSceneCoverageOnly scene;
    private I4mOpenGLRenderer renderer;

    private void open(tech.i4m.i4mglimplementationlib.I4mCoverageModelLoader loader) {
        scene = new I4mGLSceneCoverageOnly(loader);
        renderer = new I4mOpenGLRenderer(scene);
        GlHost.start(renderer, GlHost.WIDTH, GlHost.HEIGHT);
    }

    /** One 200 ms step: the ECU's frame goes to the scene, then a frame is drawn. */
    private void step(double northMetres, double eastMetres, double heading, boolean spreading) {
        timeOfWeekMs += 200;
        double longitudeMetre = METRE / Math.cos(Math.toRadians(ORIGIN_LATITUDE));
        byte[] frame = WorkFrames.frame(ORIGIN_LATITUDE + northMetres * METRE, ORIGIN_LONGITUDE + eastMetres * longitudeMetre, heading, timeOfWeekMs, spreading);
        I4mMachine machine = converter.convert(EcuWorkDataFactory.from(frame));
        if (machine != null) scene.updateMachine(machine);
        GlHost.frame(renderer);
    }

    private int coveredFloats() {
        return scene.getCoverageModelData().getCoverageModelMesh().getVerticesArrayIndex();
    }

    @Test
    public void spreadingNorthGrowsCoverageWhichIsSavedReloadedAndSeenAsOverlap() throws Exception {
        open(new SpreaderCoverageModelLoaderEmpty(new I4mGeoCoordinate(ORIGIN_LATITUDE, ORIGIN_LONGITUDE)));
        for (int i = 0; i < 15; i++) step(i * 2, 0, 0, true);
        int coveredAfter30m = coveredFloats();
        for (int i = 15; i < 30; i++) step(i * 2, 0, 0, true);
        assertTrue(coveredAfter30m > 0);
        assertTrue(coveredFloats() > coveredAfter30m);
        // Spreading off, then on again for one frame: a new coverage segment has been opened
        // when the coverage is saved.
        for (int i = 30; i < 35; i++) step(i * 2, 0, 0, false);
        for (int i = 35; i < 39; i++) step(i * 2, 0, 0, true);

        WorkModeStorage.putActiveWorkMode(context, WorkMode.MANUAL_RATE);
        I4mCoverageModelData saved = scene.getCoverageModelData();
        CoverageModelDataUtil.saveCoverageModelData(context, saved);
        I4mCoverageModelData loaded = new SpreaderCoverageModelLoader(context).loadCoverageModelData();
        I4mGLDynamicMesh savedMesh = saved.getCoverageModelMesh();
        I4mGLDynamicMesh loadedMesh = loaded.getCoverageModelMesh();
        assertEquals(savedMesh.getVerticesArrayIndex(), loadedMesh.getVerticesArrayIndex());
        assertArrayEquals(savedMesh.getIndices(), loadedMesh.getIndices());

        // The next work screen draws the saved coverage; driving back south over it is overlap,
        // driving beside it is not.
        open(new SpreaderCoverageModelLoader(context));
        for (int i = 0; i < 12; i++) step(200 - i * 2, 40, 180, true);
        assertFalse(scene.isCoverageOverlapping());
        for (int i = 0; i < 12; i++) step(50 - i * 2, 0, 180, true);
        assertTrue(scene.isCoverageOverlapping());
    }

    @Test
    public void pointOfViewFollowsTheMachineOrNorth() {
        open(new SpreaderCoverageModelLoaderEmpty(new I4mGeoCoordinate(ORIGIN_LATITUDE, ORIGIN_LONGITUDE)));
        // Spreading eastwards leaves coverage west of the machine.
        for (int i = 0; i < 30; i++) step(0, i * 2, 90, true);
        int x = GlHost.WIDTH / 2;
        int y = GlHost.HEIGHT / 2;

        // Machine up: the machine at the centre, heading up the screen, its coverage below it.
        scene.setPov(I4mGLPov.MACHINE_UP_2D);
        step(0, 60, 90, true);
        assertArrayEquals(MACHINE, rgb(x, y));
        assertArrayEquals(COVERAGE, rgb(x, y - 60));
        assertArrayEquals(GROUND, rgb(x - 60, y));
        assertArrayEquals(GROUND, rgb(x, GlHost.HEIGHT - 2));
        // 3D tilts the same view towards the horizon, so the sky shows at the top.
        scene.setPov(I4mGLPov.MACHINE_UP_3D);
        step(0, 62, 90, true);
        assertArrayEquals(COVERAGE, rgb(x, y - 60));
        assertArrayEquals(SKY, rgb(x, GlHost.HEIGHT - 2));
        // North up: north at the top whatever the heading, so the coverage is to the left.
        scene.setPov(I4mGLPov.NORTH_UP_2D);
        step(0, 64, 90, true);
        assertArrayEquals(COVERAGE, rgb(x - 60, y));
        assertArrayEquals(GROUND, rgb(x, y - 60));
        scene.setPov(I4mGLPov.NORTH_UP_3D);
        step(0, 66, 90, true);
        assertArrayEquals(COVERAGE, rgb(x - 60, y));
        assertArrayEquals(SKY, rgb(x, GlHost.HEIGHT - 2));
    }

    private static final int[] COVERAGE = {128, 218, 255};
    private static final int[] MACHINE = {255, 128, 0};
    private static final int[] GROUND = {255, 255, 255};
    private static final int[] SKY = {135, 204, 235};

    private static int[] rgb(int x, int y) {
        return java.util.Arrays.copyOf(SoftwareGles.pixel(x, y), 3);
    }
}
