/*
 * Starts a separate Java server process that serves two map files, points the app at it through
 * the maps.server system property, and drives the maps screens under Robolectric. Each run goes
 * from the select screen's button to the warning dialog, then to the downloading dialog, then to
 * whichever screen the asynchronous HTTP callbacks start. The process is started once and shared
 * by every test. setUp points each test at it and tearDown clears the property. The error-path
 * test repoints it at a closed port and then at an in-process HTTP server. Results are checked
 * through the stored display names, the stored download file and dialog texts.
 */
package tech.i4m.project.productMenu.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tech.i4m.project.productMenu.maps.MapsFilesTest.next;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tech.i4m.project.R;
import tech.i4m.project.infoMenu.help.DialogDone;
import tech.i4m.project.infoMenu.help.DialogUserLogin;
import tech.i4m.project.machineMenu.MachineScreens;
import tech.i4m.project.utils.PersistenceManager;
import tech.i4m.project.utils.VariableRateFileUtils;

/** Downloading maps from the maps-server stand-in (a separate process), and the download's error paths. */
@RunWith(RobolectricTestRunner.class)
public class MapsDownloadTest {
    /**
     * Map file template where %d is the Rate, so the two served files differ only in Rate (120 and
     * 80) and a test can tell them apart in the stored download.
     */
    private static final String MAP = "{\"data\":[{\"properties\":{\"Rate\":%d},\"geometry\":{\"type\":\"Polygon\","
            + "\"coordinates\":[[[116.0,-33.0],[116.001,-33.0],[116.001,-33.001],[116.0,-33.0]]]}}]}";
    /**
     * Shared by all tests in the class; its base URL is taken from the first line it prints.
     */
    private static Process standIn;
    private static String standInUrl;
    private Context context;
    /**
     * Set only by the error-path test; tearDown stops it when present.
     */
    private HttpServer fake;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Temporary directory handed to the server as its last argument; the download test expects
        // these two files back as "North paddock Rate" and "South Rate".
        File maps = Files.createTempDirectory("maps").toFile();
        Files.writeString(new File(maps, "North paddock.json").toPath(), String.format(MAP, 120));
        Files.writeString(new File(maps, "South.json").toPath(), String.format(MAP, 80));
        // Runs the server's source file directly with the current JDK's java launcher. Port 0 lets
        // the OS pick a free port, and the account details follow. redirectErrorStream merges
        // stderr into the stream read below.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/maps-server/MapsServerStandIn.java",
                "0", "farmer@example.com", "s3cret", maps.getPath()).redirectErrorStream(true).start();
        // Blocks until the process prints its first line; null means the stream ended before any
        // line came.
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertNotNull("stand-in did not start", line);
        standInUrl = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Before
    public void setUp() throws Exception {
        MachineScreens.foreground();
        context = RuntimeEnvironment.getApplication();
        VariableRateFileUtils.init(context);
        // Every test starts pointed at the shared server; a test may override this afterwards.
        System.setProperty("maps.server", standInUrl);
    }

    @After
    public void tearDown() {
        // Clearing stops one test's override from reaching the next test.
        System.clearProperty("maps.server");
        // stop(0) closes the server without waiting for open exchanges.
        if (fake != null) fake.stop(0);
    }

    /** Runs the main looper until the okhttp callbacks have started the next screen. */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s, because the HTTP reply arrives off the main
        // thread and its result is posted back. Idling runs that posted work, and peek leaves the
        // intent in place for next() to read.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        throw new AssertionError("no screen started");
    }

    /** Downloads from the maps screen's button, and returns the screen the download ends on. */
    private DialogGetMapsDownloading download(String email, String password) {
        // The download reads the login details from persistence, so they are stored before any
        // screen is built.
        PersistenceManager.putUsername(context, email);
        PersistenceManager.putPassword(context, password);
        SelectVariableRateMapsActivity select = Robolectric.buildActivity(SelectVariableRateMapsActivity.class).setup().get();
        select.findViewById(R.id.downloadMapsBtn).performClick();
        // next returns the activity started from the given one, here the warning dialog the button
        // opened.
        DialogGetMapsWarning warning = next(select, DialogGetMapsWarning.class);
        warning.findViewById(R.id.downloadBtn).performClick();
        return next(warning, DialogGetMapsDownloading.class);
    }

    private static String message(Activity dialog, int textId) {
        return ((TextView) dialog.findViewById(textId)).getText().toString();
    }

    @Test
    public void downloadWithTheRightAccountStoresTheMapsAndListsThem() throws Exception {
        DialogGetMapsDownloading downloading = download("farmer@example.com", "s3cret");
        awaitStarted(downloading);
        next(downloading, DialogDone.class);

        // "Sample Map" comes first, then the downloaded maps in the order the server lists them.
        assertArrayEquals(new String[] {"Sample Map", "North paddock Rate", "South Rate"},
                VariableRateFileUtils.getDisplayFileNames(context));
        JSONObject files = new JSONObject(VariableRateFileUtils.readDownloadFile(context));
        // Index 1 is the second file, South, whose Rate is 80.
        assertEquals(80, files.getJSONArray("files").getJSONObject(1).getJSONArray("data")
                .getJSONObject(0).getJSONObject("properties").getInt("Rate"));
        SelectVariableRateMapsActivity select = Robolectric.buildActivity(SelectVariableRateMapsActivity.class).setup().get();
        // A freshly built select screen lists all three names.
        assertEquals(3, ((ListView) select.findViewById(R.id.variableRateMapsListView)).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordOrUserLeadsToTheLoginDialog() throws Exception {
        // The stored user exists but the password is wrong, so the error dialog names the
        // password; the second run below names the username.
        DialogGetMapsDownloading downloading = download("farmer@example.com", "guess");
        awaitStarted(downloading);
        DialogGetMapsErrorUserDetails details = next(downloading, DialogGetMapsErrorUserDetails.class);
        assertEquals("Incorrect password", message(details, R.id.infoTextView));
        details.findViewById(R.id.nextBtn).performClick();
        next(details, DialogUserLogin.class);

        downloading = download("someone@example.com", "s3cret");
        awaitStarted(downloading);
        assertEquals("Incorrect username", message(next(downloading, DialogGetMapsErrorUserDetails.class), R.id.infoTextView));
    }

    @Test
    public void missingLoginDetailsAskForThemBeforeAnyDownload() {
        // Only a password is stored. The warning dialog is built directly and reports the missing
        // username without sending any request.
        PersistenceManager.putPassword(context, "s3cret");
        DialogGetMapsWarning warning = Robolectric.buildActivity(DialogGetMapsWarning.class).setup().get();
        warning.findViewById(R.id.downloadBtn).performClick();
        assertEquals("No username found on tablet", message(next(warning, DialogGetMapsErrorUserDetails.class), R.id.infoTextView));
    }

    @Test
    public void noReplyAndBadJsonShowTheError() throws Exception {
        // Binding port 0 and then closing the socket when the try ends leaves a loopback port with
        // nothing listening, so the request gets no reply.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("maps.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        DialogGetMapsDownloading downloading = download("farmer@example.com", "s3cret");
        awaitStarted(downloading);
        assertEquals("No reply\nCheck your internet connection\nTry again", message(next(downloading, DialogGetMapsError.class), R.id.errorText));

        // Held in an array so the handler lambda sees later changes to the login reply.
        String[] login = {"not json"};
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fake.createContext("/api/login", exchange -> reply(exchange, login[0]));
        // The download endpoint always answers with HTML rather than JSON.
        fake.createContext("/api/download", exchange -> reply(exchange, "<html>busy</html>"));
        fake.start();
        System.setProperty("maps.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        downloading = download("farmer@example.com", "s3cret");
        awaitStarted(downloading);
        assertEquals("Could not parse token", message(next(downloading, DialogGetMapsError.class), R.id.errorText));

        // A reply without a files list leaves the maps already on the tablet as they were.
        VariableRateFileUtils.putDisplayFileNames(context, Arrays.asList("Old map"));
        VariableRateFileUtils.writeDownloadFile(context, "{\"files\":[]}");
        // A valid token lets the run pass login and reach the download, whose HTML body holds no
        // files list.
        login[0] = "{\"error\":null,\"token\":\"t\"}";
        downloading = download("farmer@example.com", "s3cret");
        awaitStarted(downloading);
        assertEquals("Failed to write maps to internal storage", message(next(downloading, DialogGetMapsError.class), R.id.errorText));
        // Only "Old map" was stored; "Sample Map" is added ahead of the stored names, as in the
        // first test.
        assertArrayEquals(new String[] {"Sample Map", "Old map"}, VariableRateFileUtils.getDisplayFileNames(context));
        assertEquals("{\"files\":[]}", VariableRateFileUtils.readDownloadFile(context));
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The body length is known, so it is sent as a fixed length; closing the stream ends the
        // exchange.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
