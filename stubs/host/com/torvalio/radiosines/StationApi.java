// Stand-in for the station's HTTP API and media files (the www.*.example hosts), reached through the JVM's proxy settings.
package com.torvalio.radiosines;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A local HTTP server that answers the app's absolute URLs: the four JSON feeds (news and highlights
 * paged, {@link #PAGE_SIZE} items a page), any {@code .mp3} as a generated WAV tone, any {@code .jpg}
 * or {@code .png} as a generated one-colour PNG, and 404 for the rest. Data comes from {@code stubs/data/}.
 */
public class StationApi {
    public static final int PAGE_SIZE = 5;
    public static final String LIVE_URL = "http://www.radio.example/stream/live.mp3";
    public static final Path DATA = Paths.get("stubs", "data");
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Object[]> overrides = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private StationApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "StationApi"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on a free port of 127.0.0.1 and points {@code http.proxyHost/Port} at it. */
    public static StationApi start() {
        try {
            StationApi api = new StationApi();
            api.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(api.port()));
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** Stops the server and clears the proxy properties if they still point at it. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Answers exactly this URL (query included) with this status and body (as JSON), before the normal routes. */
    public void respond(String url, int status, String body) { overrides.put(url, new Object[] {status, body}); }

    /** Drops every {@link #respond} override. */
    public void reset() { overrides.clear(); }

    /** The absolute URLs asked for so far, in order (a copy). */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    public void clearRequests() { requests.clear(); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String url = uri.isAbsolute() ? uri.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + uri;
            requests.add(url);
            URI abs = URI.create(url);
            String route = abs.getHost() + abs.getPath();
            String path = abs.getPath();
            Object[] o = overrides.get(url);
            if (o != null) send(ex, (Integer) o[0], JSON, ((String) o[1]).getBytes(StandardCharsets.UTF_8));
            else if (route.equals("www.onda-costeira.example/api/v1/latest")) send(ex, 200, JSON, read("latest.json"));
            else if (route.equals("www.onda-portal.example/api/v1/news")) send(ex, 200, JSON, page("news", abs.getQuery()));
            else if (route.equals("www.onda-local.example/api/v1/highlights")) send(ex, 200, JSON, page("highlights", abs.getQuery()));
            else if (route.equals("www.radio.example/api/v1/schedule")) send(ex, 200, JSON, read("schedule.json"));
            else if (path.endsWith(".mp3")) tone(ex);
            else if (path.endsWith(".jpg") || path.endsWith(".png")) send(ex, 200, "image/png", png(path.hashCode()));
            else send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + url).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] read(String file) throws IOException { return Files.readAllBytes(DATA.resolve(file)); }

    /** {"key":[page N of the file's list]}; no or bad page = 1, past the end = []. */
    private static byte[] page(String key, String query) throws IOException {
        int n = 1;
        if (query != null) for (String p : query.split("&")) {
            if (p.startsWith("page=")) try { n = Math.max(1, Integer.parseInt(p.substring(5))); } catch (NumberFormatException ignored) { }
        }
        JsonArray all = JsonParser.parseString(new String(read(key + ".json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray(key);
        JsonArray page = new JsonArray();
        for (int i = (n - 1) * PAGE_SIZE; i < Math.min(all.size(), n * PAGE_SIZE); i++) page.add(all.get(i));
        JsonObject body = new JsonObject();
        body.add(key, page);
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An hour-long 440 Hz tone, 16-bit PCM mono WAV at 8000 Hz, made as it is sent, like a stream:
     * Robolectric's audio output takes samples at once, so a short file would end before a test looks.
     */
    private static void tone(HttpExchange ex) throws IOException {
        int rate = 8000, seconds = 3600, size = rate * 2 * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        header.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        ByteBuffer second = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < rate; i++) second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, 44 + size);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(header.array());
            for (int i = 0; i < seconds; i++) out.write(second.array());
        } catch (IOException playerStoppedReading) {
            // The player closed the connection.
        }
    }

    /** A 32x32 PNG of one colour, picked from a few sea blues and greens by the seed. */
    static byte[] png(int seed) throws IOException {
        int[] palette = {0x1565C0, 0x00838F, 0x2E7D32, 0x0277BD, 0x546E7A};
        int rgb = palette[Math.floorMod(seed, palette.length)], size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
