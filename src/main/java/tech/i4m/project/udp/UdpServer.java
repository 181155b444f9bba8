/*
 * Singleton that listens for controller datagrams and keeps reconnecting while it is active.
 * connect runs on a single-thread executor. It binds port 3334 with address reuse and sends a
 * "hello\0" request. It then receives in a loop with a 7 second timeout. Each datagram goes to the
 * current rxHandler, and each status change goes to the single statusListener. Any exception,
 * timeouts included, sets DISCONNECTED and restarts if the server is still active. A
 * controller-busy reply stops the server and schedules start again after 10 seconds.
 */
package tech.i4m.project.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpServer {

    /**
     * Created on the first getInstance call, which also starts the server.
     */
    private static UdpServer instance = null;
    private DatagramSocket datagramSocket;
    private ScheduledFuture<?> delayedStartFuture;
    private UdpRxHandler rxHandler;
    private UdpServerStatusEventListener statusListener;
    /**
     * Last status pushed through updateServerStatus; it stays DISCONNECTED until a datagram
     * arrives.
     */
    private UdpServerStatus serverStatus = UdpServerStatus.DISCONNECTED;
    private final Executor executor;
    /**
     * Set by start and cleared by stop; the receive loop and connect's finally block read it to
     * decide whether to carry on.
     */
    private boolean serverActive = false;

    private UdpServer() {
        executor = Executors.newSingleThreadScheduledExecutor();
        start();
    }

    public static UdpServer getInstance() {
        if (instance == null) {
            instance = new UdpServer();
        }
        return instance;
    }

    public UdpServerStatus getServerStatus() {
        return serverStatus;
    }

    /**
     * Only one handler is held; setting a new one replaces the old one.
     */
    public void setRxHandler(UdpRxHandler rxHandler) {
        this.rxHandler = rxHandler;
    }

    public void removeRxHandler(UdpRxHandler rxHandler) {
        // Clears only when the given handler is the current one, so removing a stale handler
        // cannot drop a newer one.
        if (this.rxHandler == rxHandler) {
            this.rxHandler = null;
        }
    }

    public void setStatusListener(UdpServerStatusEventListener statusListener) {
        this.statusListener = statusListener;
    }

    public void removeStatusListener(UdpServerStatusEventListener statusListener) {
        if (this.statusListener == statusListener) {
            this.statusListener = null;
        }
    }

    public synchronized void start() {
        // Calls made while active are ignored, so at most one connect is queued per start.
        if (serverActive) return;
        serverActive = true;
        executor.execute(this::connect);
    }

    public synchronized void stop() {
        serverActive = false;
        // Closing the socket makes a blocked receive throw, which ends the connect loop;
        // cancelling the future drops a pending delayed start.
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        if (delayedStartFuture != null) {
            delayedStartFuture.cancel(true);
        }
    }

    /**
     * Called from connect's finally on the executor thread, so start queues the next connect to
     * run after the current one returns.
     */
    private void restart() {
        stop();
        start();
    }

    private void connect() {
        try {
            Log.d("UdpServer", "server connecting");
            datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(true);
            int port = 3334;
            datagramSocket.bind(new InetSocketAddress(port));
            // If no datagram arrives for 7 seconds, receive throws. The loop then goes through the
            // catch and restarts, sending the hello request again.
            datagramSocket.setSoTimeout(7000);
            InetAddress address = InetAddress.getByName(System.getProperty("ecu.address", "192.168.50.50"));

            byte[] connectionRequestMessage = "hello\0".getBytes();
            DatagramPacket txPacket = new DatagramPacket(connectionRequestMessage, connectionRequestMessage.length, address, port);
            datagramSocket.send(txPacket);

            byte[] rxBuffer = new byte[4096];
            // The same buffer is reused for every datagram, so a handler must copy any bytes it
            // keeps before the next receive.
            DatagramPacket rxPacket = new DatagramPacket(rxBuffer, rxBuffer.length, address, port);

            while (serverActive) {
                datagramSocket.receive(rxPacket);
                String rxString = new String(rxBuffer, 0, rxPacket.getLength());
                Log.d("UdpServer", "received data");
                Log.d("UdpServer", rxString);
                // Busy path: restartServerWithDelay clears serverActive, so continue exits the
                // loop and the finally block does not restart straight away.
                if (isControllerBusyMessage(rxString)) {
                    Log.d("UdpServer", "received controller busy message");
                    updateServerStatus(UdpServerStatus.CONTROLLER_BUSY);
                    restartServerWithDelay();
                    continue;
                }
                // Every non-busy datagram reports CONNECTED again, even when the status was
                // already CONNECTED.
                updateServerStatus(UdpServerStatus.CONNECTED);
                if (rxHandler != null) {
                    rxHandler.handleUdpMessage(rxBuffer, rxPacket.getLength());
                }
            }

        } catch (Exception e) {
            Log.i("UdpServer", "server fucked: " + e);
            updateServerStatus(UdpServerStatus.DISCONNECTED);

        } finally {
            if (serverActive) {
                restart();
            }
        }
    }

    /**
     * True only for JSON whose "error" object has an integer "code" of 101; non-JSON text or any
     * other shape gives false.
     */
    private boolean isControllerBusyMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            return json.getJSONObject("error").getInt("code") == 101;
        } catch (JSONException ignored) {
        }
        return false;
    }

    private void updateServerStatus(UdpServerStatus serverStatus) {
        this.serverStatus = serverStatus;
        if (statusListener != null) {
            statusListener.onUdpServerStatusUpdated(this.serverStatus);
        }
    }

    private void restartServerWithDelay() {
        stop();
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        delayedStartFuture = scheduler.schedule(this::start, 10, TimeUnit.SECONDS);
        // The scheduler is shut down at once, but the task already scheduled still runs after 10
        // seconds unless stop cancels it through delayedStartFuture.
        scheduler.shutdown();
    }

}
