package tech.i4m.project.work;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tech.i4m.i4mglimplementationlib.I4mGLSceneVariableRate;
import tech.i4m.i4mgraphicslib.I4mOpenGLRenderer;
import tech.i4m.i4mstandardlib.I4mMachine;
import tech.i4m.project.ecu.EcuWorkDataFactory;

/**
 * The variable-rate scene over the bundled map (res/raw/worldmapsmall: a 50 kg/ha zone west of
 * longitude 116.002, a 100 kg/ha zone east of it), fed by the ECU's work frames and drawn by the
 * host's GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoftwareGles.class)
public class WorkVariableRateSceneTest {

    private static final double LATITUDE = -33.001;
    private static final double LONGITUDE_METRE = 1 / (111195.0 * Math.cos(Math.toRadians(LATITUDE)));

    private final List<Double> tappedRates = new ArrayList<>();
    private final I4mGLSceneVariableRate scene = new I4mGLSceneVariableRate(new WorldMapLoader(RuntimeEnvironment.getApplication()), tappedRates::add);
    private final I4mOpenGLRenderer renderer = new I4mOpenGLRenderer(scene);
    private final EcuWorkDataToI4mMachineConverter converter = new EcuWorkDataToI4mMachineConverter();

    @Test
    public void targetRateIsTheRateOfTheZoneAheadAndATapShowsAZonesRate() {
        GlHost.start(renderer, GlHost.WIDTH, GlHost.HEIGHT);

        // The whole map is in view: its east half right of the centre, its west half left.
        scene.onTap(GlHost.WIDTH * 3 / 4, GlHost.HEIGHT / 2);
        GlHost.frame(renderer);
        scene.onTap(GlHost.WIDTH / 4, GlHost.HEIGHT / 2);
        GlHost.frame(renderer);
        assertEquals(List.of(100.0, 50.0), tappedRates);

        // Spreading eastwards from 46 m inside the west zone (the zones meet 186 m east of the
        // map's west edge), then on into the east zone.
        drive(140, 20);
        assertEquals(50.0, scene.getControlValue(), 0);
        drive(180, 30);
        assertEquals(100.0, scene.getControlValue(), 0);
    }

    private int timeOfWeekMs = 300000;

    /** One work frame every 200 ms, 2 m apart, heading east. */
    private void drive(double eastMetres, int frames) {
        for (int i = 0; i < frames; i++) {
            timeOfWeekMs += 200;
            byte[] frame = WorkFrames.frame(LATITUDE, 116 + (eastMetres + 2 * i) * LONGITUDE_METRE, 90, timeOfWeekMs, true);
            I4mMachine machine = converter.convert(EcuWorkDataFactory.from(frame));
            if (machine != null) scene.updateMachine(machine);
            GlHost.frame(renderer);
        }
    }
}
