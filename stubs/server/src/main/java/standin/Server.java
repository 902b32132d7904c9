// Part of the backend stand-in: http (:80), https (:443) and socket.io (:3000) on 127.0.0.1, each request routed to Backend.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.*;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    static Backend backend;

    /** args: the folder (stubs/server/target) that holds keystore.jks and gets the uploads. */
    public static void main(String[] args) {
        try {
            start(args);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    static void start(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = Paths.get(args[0]).toAbsolutePath(), uploads = dir.resolve("uploads");
        if (Files.exists(uploads))
            try (var walk = Files.walk(uploads)) {
                walk.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            backend = new Backend(new JSONObject(new String(in.readAllBytes(), UTF_8)), uploads);
        }

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(3000);
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer io = new SocketIOServer(config);
        io.addEventListener("join", Map.class, (client, data, ack) -> {
            double lat = Backend.num(String.valueOf(data.get("latitude")), Double.NaN), lon = Backend.num(String.valueOf(data.get("longitude")), Double.NaN);
            List<Object> near = Double.isNaN(lat + lon) ? List.of() : backend.nearest(lat, lon, String.valueOf(data.get("taxi_id"))).toList();
            System.out.println("socket join " + data + " -> " + near.size() + " drivers");
            client.sendEvent("nearest_drivers", near);
        });
        io.start();
        System.out.println("stand-in server up: http 80, https 443, socket.io 3000");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (type.startsWith("multipart/")) multipart(body, type, p, files);
            else if (body.length > 0 && body[0] == '{')
                new JSONObject(new String(body, UTF_8)).toMap().forEach((k, v) -> p.put(k, v == null ? "" : v.toString()));
            else form(new String(body, UTF_8), p);
            String last = path.substring(path.lastIndexOf('/') + 1);
            int upload = path.indexOf("/package/upload/");
            if (upload >= 0) {
                String rest = path.substring(upload + 16);
                Path f = backend.uploads.resolve(rest).normalize();
                byte[] data = f.startsWith(backend.uploads) && Files.isRegularFile(f) ? Files.readAllBytes(f)
                        : backend.knownImage(rest) ? png(rest) : null;
                log(ex, data == null ? "404" : data.length + " bytes");
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, last.endsWith(".png") ? "image/png" : "image/jpeg", data);
                return;
            }
            if (last.equals("appaboutus") || last.equals("ridertermcondition")) {
                log(ex, "page");
                send(ex, 200, "text/html; charset=utf-8", backend.page(last).getBytes(UTF_8));
                return;
            }
            JSONObject out = path.startsWith("/control/") ? backend.control(last, p)
                    : path.contains("/place/autocomplete/") ? backend.autocomplete(p)
                    : path.contains("/geocode/") ? backend.geocode(p)
                    : backend.call(last, p, files.get("media"));
            int code = out == null ? 404 : 200;
            if (out == null) out = Backend.answer(0, "Unknown call " + last);
            log(ex, out.toString());
            send(ex, code, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Backend.answer(0, "Server error: " + e).toString().getBytes(UTF_8));
        }
    }

    static void log(HttpExchange ex, String what) {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + " -> "
                + (what.length() > 300 ? what.substring(0, 300) + "..." : what));
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(sep < 0 ? "" : part.substring(0, sep));
            if (!name.find()) continue;
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            if (part.substring(0, sep).contains("filename=")) files.put(name.group(1), value.getBytes(ISO_8859_1));
            else p.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }

    /** A plain placeholder: a solid square whose colour comes from the image's name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
