/*
 * Stand-in for the app's backend (the member API /api/user/*, the catalogue API /api/consume/*,
 * the image, page, offline-package and update-APK files, and the score page on
 * webchat.decorapp.example), which can't be had. It runs on the JDK's HTTP server with Gson,
 * on 127.0.0.1:8082 and 127.0.0.1:80; stubs/hosts maps every host name the code calls to
 * 127.0.0.1. Catalogue data comes from stubs/server/seed.json (system property stubserver.seed);
 * members, codes, likes, collections, views, comments and feedback live in memory. Validation
 * codes, sent by SMS in real life, are printed and appended to target/stub-server.log (system
 * property stubserver.log).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Api api;

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            File seed = new File(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
            api = new Api(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            try {
                listen(8082);
            } catch (java.net.BindException e) {
                // Another JVM (a parallel test run, or the server started alone) already serves.
                log("port 8082 in use: using the stub server already listening there");
                return;
            }
            try {
                listen(80);
            } catch (IOException e) {
                log("port 80 not available (" + e + "): the score page is not served");
            }
            log("stub server on 127.0.0.1:8082 and :80, log " + logFile().getAbsolutePath());
        } catch (IOException e) {
            api = null;
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Starts the server alone and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Where the validation codes (the stand-in's SMS) and other events are appended. */
    public static File logFile() {
        return new File(System.getProperty("stubserver.log", "target/stub-server.log"));
    }

    static synchronized void log(String line) {
        System.out.println("[stub-server] " + line);
        try {
            File f = logFile();
            if (f.getAbsoluteFile().getParentFile() != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
            }
            Files.write(f.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("[stub-server] log not written: " + e);
        }
    }

    private static void listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
            form(ex.getRequestURI().getRawQuery(), params);
            body(ex, params, files);
            if (path.startsWith("/api/")) {
                Object reply = api.call(path.substring(path.lastIndexOf('/') + 1), params, files, host);
                if (reply == null) {
                    send(ex, 404, "application/json", "{\"status\":\"404\",\"msg\":\"no such call\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String p = path.substring(1);
            byte[] upload = api.upload(p);
            if (upload != null) {
                send(ex, 200, "image/jpeg", upload);
            } else if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) {
                int[] size = api.imageSize(p);
                send(ex, 200, "image/png", png(size[0], size[1], p.hashCode()));
            } else if (p.endsWith(".zip")) {
                byte[] zip = api.buildingZip(p);
                send(ex, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
            } else if (p.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", api.apk());
            } else {
                String html = api.page(p, params);
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404 " + p + "</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : (bytes.length == 0 ? -1 : bytes.length));
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    /** Form fields (query string or x-www-form-urlencoded body) into params. */
    private static void form(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(k.trim(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** The request body: a form, a JSON object, or multipart parts (files go to files). */
    private static void body(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) {
            return;
        }
        if (type.contains("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
        } else if (type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String[] parts = text.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) {
                continue;
            }
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A w x h PNG in one colour taken from seed, with a darker band across the middle. */
    static byte[] png(int w, int h, int seed) {
        int r = 96 + (seed & 0x7f), g = 96 + ((seed >> 7) & 0x7f), b = 96 + ((seed >> 14) & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            boolean band = y > h * 2 / 5 && y < h * 3 / 5;
            for (int x = 0; x < w; x++) {
                raw.write(band ? r / 2 : r);
                raw.write(band ? g / 2 : g);
                raw.write(band ? b / 2 : b);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                raw.writeTo(d);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
