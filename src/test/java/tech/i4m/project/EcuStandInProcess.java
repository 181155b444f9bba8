package tech.i4m.project;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import tech.i4m.project.udp.UdpServer;
import tech.i4m.project.udp.UdpServerStatus;
import tech.i4m.project.utils.Globals;

/**
 * Runs the ECU stand-in (stubs/ecu/EcuStandIn.java) as its own process on 127.0.0.2, the address
 * surefire gives the app as ecu.address. Use it as {@code try (EcuStandInProcess ecu =
 * EcuStandInProcess.start()) {...}}, or start() in a @Before and close() in an @After. Each start is
 * a fresh stand-in in settings mode with its default products (Urea, Super, Potash, Lime, ...).
 */
public final class EcuStandInProcess implements AutoCloseable {

    public static final String ADDRESS = "127.0.0.2";
    /**
     * PORT is both the ECU's port at ADDRESS and the app's own port, which sayHello binds on the
     * wildcard address.
     */
    private static final int PORT = 3334;

    private final Process process;

    private EcuStandInProcess(Process process) {
        this.process = process;
    }

    /**
     * Returns once the stand-in listens and knows where the tablet is, so it streams at once.
     */
    public static EcuStandInProcess start() throws IOException {
        final String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        final Process process = new ProcessBuilder(java, "stubs/ecu/EcuStandIn.java", ADDRESS)
                .redirectErrorStream(true)
                .start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Lines before the ready line are echoed; the loop ends either on that line or at end of
        // stream, which means the process exited before it listened.
        while ((line = output.readLine()) != null && !line.startsWith("ECU stand-in listening")) {
            System.out.println("[ecu] " + line);
        }
        if (line == null) {
            throw new IOException("ECU stand-in did not start");
        }
        // The output must still be read after the ready line, or the child could block once the
        // pipe buffer fills. The daemon thread keeps reading without holding up JVM exit, and it
        // swallows the UncheckedIOException that reading may raise once the process is gone.
        final Thread drain = new Thread(() -> {
            try {
                output.lines().forEach(l -> System.out.println("[ecu] " + l));
            } catch (UncheckedIOException ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
        // Settings the app took in from an earlier stand-in are not this one's.
        Globals.ecuSettingsData = null;
        sayHello();
        return new EcuStandInProcess(process);
    }

    /**
     * An ECU that is switched off, for tests of the app without an ECU: holds the ECU's address and
     * port and answers nothing; close it afterwards. Without it the app's own datagrams to
     * 127.0.0.2:3334 reach the app's 0.0.0.0:3334 socket, and the app takes its own hello for the
     * ECU's answer (CONNECTED). Returns once the app's UdpServer is not CONNECTED: one still
     * connected to an earlier test's ECU notices the silence after its 7 s timeout.
     */
    public static DatagramSocket switchedOff() throws SocketException, InterruptedException {
        // The socket is created unbound so that setReuseAddress takes effect before bind; after
        // bind the option is not applied reliably.
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(ADDRESS, PORT));
        // Waits at most 15 s, about twice the app's 7 s silence timeout. When that time runs out,
        // the socket is returned even if the server is still CONNECTED.
        final long end = System.currentTimeMillis() + 15_000;
        while (UdpServer.getInstance().getServerStatus() == UdpServerStatus.CONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return socket;
    }

    /**
     * The app says hello only when its UdpServer (re)connects, which a server already running
     * does after 7 s of silence; this hello, sent from the app's port as the app's own, tells a new
     * stand-in where the tablet is straight away.
     */
    private static void sayHello() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setReuseAddress(true);
            // Binding the wildcard address on PORT, with address reuse, lets this socket share the
            // port the app's own socket holds, so the datagram's source port is the app's.
            socket.bind(new InetSocketAddress(PORT));
            // The datagram carries the text with its terminating NUL byte.
            final byte[] hello = "hello\0".getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(hello, hello.length, InetAddress.getByName(ADDRESS), PORT));
        }
    }

    /**
     * Stops the stand-in, and returns once it is gone: one still running would go on streaming
     * its state to the next test's app.
     */
    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // destroy() asks the process to end. If it is still alive after 5 s, it is killed
        // forcibly, and the wait after that has no timeout.
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
    }
}
