/*
 * ECU stand-in: NOT part of the app. A plain stand-in for the spreader's ECU (a device that can't be
 * had here), so the app's UDP code can run against something. Run it on its own:
 *
 *     java stubs/ecu/EcuStandIn.java [bind-address]        (default 127.0.0.2)
 *
 * and start the app (or its tests) with -Decu.address=<that address>. It binds <address>:3334 with
 * SO_REUSEADDR (the app binds 0.0.0.0:3334 too), remembers the tablet from any datagram ("hello\0"
 * or a command) and streams to <tablet-ip>:3334: in mode 1 (settings) a settings JSON every 300 ms,
 * in mode 2 (work) the 84-byte little-endian work frame every 200 ms; command 210 switches the mode.
 * Everything it sends comes from its state (products, machine settings, GPS, master, door, hopper,
 * hectares), which the app's commands change and which moves on with time.
 */

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class EcuStandIn {

    private static final int PORT = 3334;
    private static final int PRODUCTS = 20;
    private static final int WEEK_MS = 7 * 24 * 3600 * 1000;
    private static final double ROW_M = 200;
    private static final int DOOR_MAX_MM = 300;
    private static final int SPEED_MM_PER_SEC = 2778;

    /** Commands whose int data is stored under a settings key of the same meaning. */
    private static final Map<Integer, String> INT_SETTINGS = Map.ofEntries(
            Map.entry(62, "gpsDistanceCm"), Map.entry(63, "coverageTurnOnCm"), Map.entry(64, "coverageTurnOffCm"),
            Map.entry(65, "swathLateralOffsetCm"), Map.entry(70, "rollerDiameterMm"), Map.entry(71, "doorWidthMm"),
            Map.entry(72, "rollerPulsesPerRev"), Map.entry(73, "distancePerPulseMm"), Map.entry(80, "valve1JumpStart"),
            Map.entry(81, "valve1Speed"), Map.entry(82, "valve1Brake"), Map.entry(83, "valve1TargetSize"),
            Map.entry(100, "manualGroundSpeedMmPerSec"), Map.entry(101, "manualBeltCommand"),
            Map.entry(103, "beltSlipCal"));

    private final DatagramSocket socket;
    private InetAddress tablet;
    private volatile int mode = 1;

    // Products and machine settings, as the app's EcuSettingsDataFactory reads them.
    private final String[] names = new String[PRODUCTS];
    private final double[] cals = new double[PRODUCTS];
    private final double[] widths = new double[PRODUCTS];
    private final int[] doorHeights = new int[PRODUCTS];
    private int productPointer;
    private double calSampleKg;
    private final Map<String, Number> machine = new LinkedHashMap<>();
    private String networkName;
    private double hopperKg;

    // Live state: master, door, GPS.
    private boolean master;
    private boolean overlapping;
    private int doorTargetMm = -1;
    private double doorMm;
    private double lat = -33.7, lon = 150.9, headingDeg, rowM;
    private int itowMs = 345_600_000;

    private EcuStandIn(DatagramSocket socket) {
        this.socket = socket;
        reset();
    }

    public static void main(String[] args) throws Exception {
        final String bindAddress = args.length > 0 ? args[0] : "127.0.0.2";
        final DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(bindAddress, PORT));
        final EcuStandIn ecu = new EcuStandIn(socket);
        final Thread sender = new Thread(ecu::sendLoop);
        sender.setDaemon(true);
        sender.start();
        System.out.println("ECU stand-in listening on " + bindAddress + ":" + PORT);
        ecu.receiveLoop();
    }

    /** Factory state (also commands 11 and 13). */
    private void reset() {
        final String[] named = {"Urea", "Super", "Potash", "Lime"};
        for (int i = 0; i < PRODUCTS; i++) {
            names[i] = i < named.length ? named[i] : "Product " + (i + 1);
            cals[i] = 1.0 + 0.1 * (i % 5);
            widths[i] = 24;
            doorHeights[i] = 100;
        }
        productPointer = 0;
        calSampleKg = 0;
        networkName = "ecu-stand-in";
        hopperKg = 2000;
        doorMm = 100;
        machine.clear();
        put("eeFlags", 0b111);
        put("loadcellAdcZero", 20000);
        put("loadcellAdcSpan", 60000);
        put("weightSpanKg", 6000);
        put("weightOffsetKg", 0);
        put("countdownKgFlt", 2000.0);
        put("quickFillKg", 2000);
        put("manualGroundSpeedMmPerSec", 0);
        put("distancePerPulseMm", 250);
        put("rollerPulsesPerRev", 4);
        put("targetRateKgFlt", 100.0);
        put("hectareFactorFlt", 1.0);
        put("manualBeltCommand", 0);
        put("beltSlipCal", 50);
        put("rollerDiameterMm", 150);
        put("doorWidthMm", 600);
        resetValve1();
        put("gpsDistanceCm", 300);
        put("coverageTurnOnCm", 100);
        put("coverageTurnOffCm", 100);
        put("swathLateralOffsetCm", 0);
        put("haCounterHydDriveFlt", 0.0);
        put("haCounterGroundDriveFlt", 0.0);
    }

    private void resetValve1() {
        put("valve1JumpStart", 30);
        put("valve1Speed", 50);
        put("valve1Brake", 20);
        put("valve1TargetSize", 10);
    }

    private void put(String key, Number value) {
        machine.put(key, value);
    }

    private int i(String key) {
        return machine.get(key).intValue();
    }

    private double d(String key) {
        return machine.get(key).doubleValue();
    }

    private void receiveLoop() throws Exception {
        final byte[] buffer = new byte[4096];
        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            socket.receive(packet);
            final String text = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (!packet.getAddress().equals(tablet)) {
                    tablet = packet.getAddress();
                    System.out.println("tablet at " + tablet.getHostAddress() + ":" + PORT);
                }
                if (text.startsWith("{")) {
                    try {
                        apply(text);
                    } catch (RuntimeException e) {
                        System.out.println("bad command " + text + ": " + e);
                    }
                }
            }
        }
    }

    private void sendLoop() {
        long last = System.nanoTime();
        while (true) {
            try {
                Thread.sleep(mode == 1 ? 300 : 200);
                final byte[] message;
                final InetAddress to;
                synchronized (this) {
                    final long now = System.nanoTime();
                    advance((now - last) / 1e9);
                    last = now;
                    message = mode == 1 ? settingsJson().getBytes(StandardCharsets.UTF_8) : workFrame();
                    to = tablet;
                }
                if (to != null) {
                    socket.send(new DatagramPacket(message, message.length, to, PORT));
                }
            } catch (Exception e) {
                System.out.println("send failed: " + e);
            }
        }
    }

    /** Applies one command of the app (EcuCommandGenerator) to the state. */
    @SuppressWarnings("unchecked")
    private void apply(String text) {
        final Map<String, Object> json = (Map<String, Object>) new JsonReader(text).value();
        final int command = ((Number) json.get("command")).intValue();
        final Object data = json.get("data");
        final Map<String, Object> fields = data instanceof Map ? (Map<String, Object>) data : Map.of();
        final int pointer = fields.containsKey("productPointer") ? num(fields.get("productPointer")).intValue() : -1;
        if (command != 0 && command != 200) {
            System.out.println("command " + text);
        }
        if (INT_SETTINGS.containsKey(command)) {
            put(INT_SETTINGS.get(command), num(data).intValue());
        }
        switch (command) {
            case 11, 13 -> reset();
            case 14 -> networkName = (String) data;
            case 30 -> master = !master;
            case 31 -> put("targetRateKgFlt", num(data).doubleValue());
            case 40 -> names[pointer] = (String) fields.get("productName");
            case 41 -> widths[pointer] = num(fields.get("spreadWidthMDbl")).doubleValue();
            case 42 -> doorHeights[pointer] = num(fields.get("doorHeightMm")).intValue();
            case 43 -> cals[pointer] = num(fields.get("productCalDbl")).doubleValue();
            case 44 -> productPointer = num(data).intValue();
            case 45 -> calSampleKg = 0;
            case 50 -> put("countdownKgFlt", d("quickFillKg"));
            case 51 -> put("countdownKgFlt", num(data).doubleValue());
            case 52 -> put("eeFlags", i("eeFlags") ^ 1);
            case 53 -> {
                put("weightOffsetKg", i("weightOffsetKg") + (int) Math.round(hopperKg));
                hopperKg = 0;
            }
            case 54 -> {
                put("loadcellAdcZero", loadcellAdc());
                put("weightOffsetKg", 0);
                hopperKg = 0;
            }
            case 55 -> {
                // The weight now on the loadcells becomes the span weight.
                put("loadcellAdcSpan", loadcellAdc() - i("loadcellAdcZero"));
                put("weightSpanKg", num(data).intValue());
                put("weightOffsetKg", 0);
                hopperKg = i("weightSpanKg");
            }
            case 57 -> {
                final int adc = loadcellAdc();
                fields.forEach((key, value) -> put(key, num(value).intValue()));
                hopperKg = weightFromAdc(adc);
            }
            case 60 -> {
                put("hectareFactorFlt", num(fields.get("hectareFactorDbl")).doubleValue());
                put("haCounterHydDriveFlt", num(fields.get("haCounterHydDriveDbl")).doubleValue());
            }
            case 61 -> {
                put("haCounterHydDriveFlt", 0.0);
                put("haCounterGroundDriveFlt", 0.0);
            }
            case 74 -> put("eeFlags", i("eeFlags") ^ 2);
            case 84 -> resetValve1();
            case 90 -> doorTargetMm = doorHeights[productPointer];
            case 91 -> doorTargetMm = DOOR_MAX_MM;
            case 92 -> doorTargetMm = 0;
            case 93 -> doorTargetMm = -1;
            case 102 -> {
                master = false;
                put("manualBeltCommand", 0);
            }
            case 104 -> put("eeFlags", i("eeFlags") ^ 4);
            case 200 -> {
                if (Boolean.TRUE.equals(fields.get("masterPressed"))) {
                    master = !master;
                }
                put("targetRateKgFlt", num(fields.get("targetRateKgPerHa")).doubleValue());
                overlapping = Boolean.TRUE.equals(fields.get("coverageOverlapping"));
                final double autoCal = num(fields.get("autoCal")).doubleValue();
                if (autoCal > 0) {
                    cals[productPointer] = autoCal;
                }
            }
            case 210 -> {
                mode = num(data).intValue();
                System.out.println("mode " + mode + (mode == 1 ? " (settings)" : " (work)"));
            }
            default -> { } // 0 heartbeat, 94 door sensor cal, and the int settings above
        }
    }

    private static Number num(Object value) {
        return (Number) value;
    }

    private int loadcellAdc() {
        final int weightSpanKg = i("weightSpanKg");
        return i("loadcellAdcZero") + (weightSpanKg == 0 ? 0
                : (int) Math.round((hopperKg + i("weightOffsetKg")) * i("loadcellAdcSpan") / weightSpanKg));
    }

    private double weightFromAdc(int adc) {
        final int span = i("loadcellAdcSpan");
        return span == 0 ? 0 : (double) (adc - i("loadcellAdcZero")) * i("weightSpanKg") / span - i("weightOffsetKg");
    }

    /** Moves time on by dt seconds: GPS, spreading (rate, hectares, hopper, cal sample) and door. */
    private void advance(double dt) {
        itowMs = (itowMs + (int) Math.round(dt * 1000)) % WEEK_MS;
        final double width = widths[productPointer];
        final double stepM = SPEED_MM_PER_SEC / 1000.0 * dt;
        move(headingDeg, stepM);
        rowM += stepM;
        if (rowM >= ROW_M) { // turn round at the row's end, one swath width over
            rowM = 0;
            move(90, width);
            headingDeg = (headingDeg + 180) % 360;
        }

        final double rate = master && !overlapping ? d("targetRateKgFlt") : 0;
        final int groundMmPerSec = mode == 1 && i("manualGroundSpeedMmPerSec") > 0
                ? i("manualGroundSpeedMmPerSec") : SPEED_MM_PER_SEC;
        final double ha = master ? groundMmPerSec / 1000.0 * dt * width / 10_000 : 0;
        final double kg = rate * ha;
        put("actualRateKgFlt", rate);
        put("haCounterHydDriveFlt", d("haCounterHydDriveFlt") + ha * d("hectareFactorFlt"));
        put("haCounterGroundDriveFlt", d("haCounterGroundDriveFlt") + ha);
        hopperKg = Math.max(0, hopperKg - kg);
        put("countdownKgFlt", Math.max(0, d("countdownKgFlt") - kg));
        calSampleKg += kg;
        // Belt pulses for the product flow: kg/s over the product's kg per roller revolution.
        final double targetPps = cals[productPointer] > 0 ? kg / dt / cals[productPointer] * i("rollerPulsesPerRev") : 0;
        put("targetBeltSpdPpsFlt", targetPps);
        put("beltSensorPpsFlt", master ? targetPps : i("manualBeltCommand") * 0.4);
        put("spinnerSensorPpsFlt", master ? 12.5 : 0.0);

        if (doorTargetMm >= 0) {
            final double doorStep = 40 * dt;
            doorMm = Math.abs(doorTargetMm - doorMm) <= doorStep ? doorTargetMm
                    : doorMm + Math.signum(doorTargetMm - doorMm) * doorStep;
            if (doorMm == doorTargetMm) {
                doorTargetMm = -1;
            }
        }
    }

    private void move(double bearingDeg, double metres) {
        final double b = Math.toRadians(bearingDeg);
        lat += metres * Math.cos(b) / 111_320;
        lon += metres * Math.sin(b) / (111_320 * Math.cos(Math.toRadians(lat)));
    }

    /** Bit 0 master on, bit 1 door opening, bit 2 door closing (settings cpuToWifiFlags, work system flags). */
    private int cpuFlags() {
        final boolean moving = doorTargetMm >= 0;
        return (master ? 1 : 0) | (moving && doorTargetMm > doorMm ? 2 : 0) | (moving && doorTargetMm < doorMm ? 4 : 0);
    }

    private String settingsJson() {
        final int adc = loadcellAdc();
        final StringBuilder json = new StringBuilder("{");
        field(json, "calSampleKgFlt", calSampleKg);
        field(json, "productPointer", productPointer);
        json.append("\"storedProducts\":[");
        for (int p = 0; p < PRODUCTS; p++) {
            json.append(p > 0 ? "," : "").append(quote(names[p]));
        }
        json.append("],");
        array(json, "storedCals", cals);
        array(json, "storedWidths", widths);
        json.append("\"storedDoorHeights\":").append(java.util.Arrays.toString(doorHeights).replace(" ", "")).append(',');
        field(json, "gpsHeadingE5", (int) Math.round(headingDeg * 1e5));
        field(json, "gpsItow", itowMs);
        field(json, "gpsLatE7", (int) Math.round(lat * 1e7));
        field(json, "gpsLonE7", (int) Math.round(lon * 1e7));
        field(json, "gpsSpeedMmPerSec", SPEED_MM_PER_SEC);
        field(json, "wifiToTabletFlags", 0b101);
        json.append("\"gpsHwVer\":\"M8N\",\"gpsSwVer\":\"3.01\",\"cpuType\":3,\"hwVer\":\"2.1\",\"swVer\":\"1.0-stand-in\",");
        field(json, "battVoltFlt", 13.2);
        machine.forEach((key, value) -> field(json, key, value));
        field(json, "hopperKg", (int) Math.round(hopperKg));
        field(json, "resolvedLoadcellAdc", adc);
        field(json, "loadcellLeftFront", adc / 4);
        field(json, "loadcellLeftRear", adc / 4);
        field(json, "loadcellRightFront", adc / 4);
        field(json, "loadcellRightRear", adc / 4);
        field(json, "loadcellDrawbar", 5000);
        field(json, "valve1Command", master ? 40 : i("manualBeltCommand"));
        field(json, "cpuToWifiFlags", cpuFlags());
        field(json, "actualDoorHeightMm", (int) Math.round(doorMm));
        field(json, "doorSensorMv", 500 + (int) Math.round(doorMm * 10));
        field(json, "beltSlipPulsesLive", (int) Math.round(d("beltSensorPpsFlt") * i("beltSlipCal") / 100));
        json.append("\"networkName\":").append(quote(networkName)).append('}');
        return json.toString();
    }

    private static void field(StringBuilder json, String key, Number value) {
        json.append('"').append(key).append("\":").append(value).append(',');
    }

    private static void array(StringBuilder json, String key, double[] values) {
        json.append('"').append(key).append("\":").append(java.util.Arrays.toString(values).replace(" ", "")).append(',');
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private byte[] workFrame() {
        final boolean calibrated = i("loadcellAdcSpan") != 0 && i("weightSpanKg") != 0;
        return ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(2)                                        // 0  message id
                .putFloat((float) d("actualRateKgFlt"))           // 4  actual rate kg/ha
                .putInt(0)                                        // 8  alerts
                .putFloat((float) d("countdownKgFlt"))            // 12 hopper countdown kg
                .putInt(i("coverageTurnOffCm"))                   // 16
                .putInt(i("coverageTurnOnCm"))                    // 20
                .putInt(cpuFlags() | (calibrated ? 0 : 1 << 4))   // 24 system flags
                .putInt(i("eeFlags") & 1)                         // 28 loadcells enabled
                .putInt(i("gpsDistanceCm"))                       // 32
                .putInt((int) Math.round(headingDeg * 1e5))       // 36
                .putInt(itowMs)                                   // 40
                .putInt((int) Math.round(lat * 1e7))              // 44
                .putInt((int) Math.round(lon * 1e7))              // 48
                .putInt(SPEED_MM_PER_SEC)                         // 52
                .putFloat((float) d("haCounterHydDriveFlt"))      // 56 hectares
                .putInt((int) Math.round(hopperKg))               // 60 hopper kg
                .putFloat((float) d("spinnerSensorPpsFlt"))       // 64 spinner Hz
                .putInt(i("swathLateralOffsetCm"))                // 68
                .putFloat((float) widths[productPointer])         // 72 swath width m
                .putInt(0b101)                                    // 76 GPS connected + valid
                .putFloat((float) cals[productPointer])           // 80 product cal
                .array();
    }

    /** Reads the app's small commands: objects, strings, numbers (as Double), booleans, null. */
    private static final class JsonReader {
        private final String s;
        private int at;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skipSpace();
            final char c = s.charAt(at);
            if (c == '{') {
                final Map<String, Object> object = new LinkedHashMap<>();
                at++;
                skipSpace();
                if (s.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    final String key = (String) value();
                    skipSpace();
                    at++; // ':'
                    object.put(key, value());
                    skipSpace();
                } while (s.charAt(at++) == ',');
                return object;
            }
            if (c == '"') {
                final StringBuilder text = new StringBuilder();
                at++;
                for (char ch = s.charAt(at++); ch != '"'; ch = s.charAt(at++)) {
                    if (ch == '\\') {
                        ch = s.charAt(at++);
                        ch = switch (ch) {
                            case 'n' -> '\n';
                            case 't' -> '\t';
                            case 'r' -> '\r';
                            case 'b' -> '\b';
                            case 'f' -> '\f';
                            case 'u' -> (char) Integer.parseInt(s.substring(at, at += 4), 16);
                            default -> ch;
                        };
                    }
                    text.append(ch);
                }
                return text.toString();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, at)) {
                    at += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            final int start = at;
            while (at < s.length() && "+-.eE0123456789".indexOf(s.charAt(at)) >= 0) {
                at++;
            }
            return Double.valueOf(s.substring(start, at));
        }

        private void skipSpace() {
            while (Character.isWhitespace(s.charAt(at))) {
                at++;
            }
        }
    }
}
