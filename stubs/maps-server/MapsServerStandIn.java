/*
 * Maps-server stand-in. Not part of the app: the real maps server can't be had, so this small HTTP
 * server answers the two calls of productMenu/maps/DialogGetMapsDownloading on this machine.
 *
 *   java stubs/maps-server/MapsServerStandIn.java <port> <email> <password> <maps folder>
 *
 * It holds the one account it is started with. POST /api/login (form email, password) answers
 * {"error":null,"token":"..."} for that account, error 103 for a wrong password and 105 for an
 * unknown user. POST /api/download (form token) answers a token it handed out with
 * {"files":[map, ...]}: one map for each *.json file in the maps folder (sorted by name), each file
 * holding a prescription map as the app reads it ({"data":[feature, ...]}, GeoJSON polygons with
 * the rate as the first property). The stand-in adds the map's "name" (the file name without
 * ".json") and "attribs" (the name of the rate property). Any other token is refused (HTTP 403).
 * Port 0 takes a free port; the first line printed is "listening on http://127.0.0.1:<port>".
 * Point the app at it with the system property maps.server=http://127.0.0.1:<port>.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MapsServerStandIn {
    private static final Pattern FIRST_PROPERTY = Pattern.compile("\"properties\"\\s*:\\s*\\{\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: java MapsServerStandIn.java <port> <email> <password> <maps folder>");
            System.exit(2);
        }
        final String email = args[1];
        final String password = args[2];
        final Path mapsFolder = Path.of(args[3]);
        final Set<String> tokens = ConcurrentHashMap.newKeySet();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/api/login", exchange -> {
            Map<String, String> form = readForm(exchange);
            String reply;
            if (!email.equals(form.get("email"))) {
                reply = error(105, "Unknown user");
            } else if (!password.equals(form.get("password"))) {
                reply = error(103, "Wrong password");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                reply = "{\"error\":null,\"token\":\"" + token + "\"}";
            }
            System.out.println("login " + form.get("email") + ": " + reply);
            send(exchange, 200, reply);
        });
        server.createContext("/api/download", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (!tokens.contains(form.get("token"))) {
                System.out.println("download refused: unknown token");
                send(exchange, 403, error(401, "Invalid token"));
                return;
            }
            List<Path> files;
            try (Stream<Path> list = Files.list(mapsFolder)) {
                files = list.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().collect(Collectors.toList());
            }
            StringBuilder reply = new StringBuilder("{\"files\":[");
            for (Path file : files) {
                String map = Files.readString(file).trim();
                String name = file.getFileName().toString().replaceFirst("\\.json$", "");
                Matcher property = FIRST_PROPERTY.matcher(map);
                String attribs = property.find() ? property.group(1) : "";
                if (reply.charAt(reply.length() - 1) != '[') reply.append(',');
                reply.append("{\"name\":").append(quote(name)).append(",\"attribs\":\"").append(attribs).append("\",")
                        .append(map.substring(map.indexOf('{') + 1));
            }
            reply.append("]}");
            System.out.println("download: " + files.size() + " maps");
            send(exchange, 200, reply.toString());
        });
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
