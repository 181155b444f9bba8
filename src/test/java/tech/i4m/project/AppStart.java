/*
 * Builds the home activity through Robolectric's full lifecycle and keeps the main looper turning
 * in real time, so work from other threads can land before anything is read. It then prints what
 * the screen shows and draws the decor view into a bitmap. It uses native graphics so the drawing
 * produces real pixels.
 */
package tech.i4m.project;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import tech.i4m.project.ecu.EcuProduct;
import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.utils.Globals;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric (README "Start"), doing the host's part and no more: sets
 * up the manifest's lifecycle provider, launches the launcher activity, lets the main looper run for
 * a few seconds (system property start.seconds, default 5), then prints the home screen's buttons,
 * the ECU connection and writes target/home.png. Not a test: surefire runs it only when asked with
 * -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

    /**
     * Each id must be a TextView in the home layout, because the loop below casts to read its
     * label.
     */
    private static final int[] HOME_BUTTONS = {R.id.workBtn, R.id.productBtn, R.id.machineBtn, R.id.helpBtn, R.id.exitBtn};

    @Test
    public void start() throws Exception {
        // Set up before the activity is built, in the same order the host initialises providers
        // before any activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Long.getLong reads -Dstart.seconds; with the default 5 the loop runs for 5000 ms of wall
        // time.
        final long until = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
        while (System.currentTimeMillis() < until) {
            // Idling runs only main-looper tasks that are already due; the 50 ms sleeps let other
            // threads run and post work in between.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        for (final int id : HOME_BUTTONS) {
            System.out.println("button: " + ((TextView) home.findViewById(id)).getText());
        }
        // Peek leaves the record in place; null means the home screen started nothing during the
        // run.
        System.out.println("started on top: " + shadowOf(home).peekNextStartedActivity());
        System.out.println("ECU: " + UdpServer.getInstance().getServerStatus());
        // ecuSettingsData can be null here, so products are printed only when settings data
        // exists.
        if (Globals.ecuSettingsData != null) {
            for (final EcuProduct product : Globals.ecuSettingsData.getEcuProductData().getProducts()) {
                System.out.println("ECU product: " + product.getName());
            }
        }

        final View screen = home.getWindow().getDecorView();
        // Setup has already laid out the decor view, so its size is the configured screen; at
        // mdpi, 1 dp is 1 px.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File png = new File("target/home.png");
        // Try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
