/*
 * Sends one-off UDP datagrams to the controller. The address comes from the "ecu.address" system
 * property, with a built-in default. Text overloads turn the string into bytes with the platform
 * default charset. The bytes then go to an executor, either a fresh single-thread one or one the
 * caller passes in. sendOnSocket runs there, off the caller's thread.
 */
package tech.i4m.project.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpClient {

    public static void send(String txMessage) {
        byte[] txBuffer = txMessage.getBytes();
        send(txBuffer);
    }

    public static void send(byte[] txMessage) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> sendOnSocket(txMessage));
        // shutdown lets the queued send finish and then ends the thread; the caller gets no result
        // or failure back.
        executorService.shutdown();
    }

    public static void send(String txMessage, Executor executor) {
        byte[] txBuffer = txMessage.getBytes();
        send(txBuffer, executor);
    }

    public static void send(byte[] txMessage, Executor executor) {
        executor.execute(() -> sendOnSocket(txMessage));
    }

    private static void sendOnSocket(byte[] txBuffer) {
        // Port 3334 is bound with address reuse and also used as the destination port, matching
        // the port UdpServer listens on; any failure, including lookup or bind, is only printed.
        try (DatagramSocket datagramSocket = new DatagramSocket(null)) {
            datagramSocket.setReuseAddress(true);
            int port = 3334;
            datagramSocket.bind(new InetSocketAddress(port));
            InetAddress address = InetAddress.getByName(System.getProperty("ecu.address", "192.168.50.50"));
            Log.i("UdpClient", "sending message");
            DatagramPacket txPacket = new DatagramPacket(txBuffer, txBuffer.length, address, port);
            datagramSocket.send(txPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
