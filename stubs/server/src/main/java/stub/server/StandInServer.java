/*
 * Stand-in for the backend servers of the three programs (radio, box, europe): not the real service.
 * It serves, on this machine, the data files in resources/<program>/ (with ${base} replaced by its own
 * address, so that the URLs inside the data point back at it, and ${now+S} by times relative to now),
 * a short PCM WAV tone it makes itself
 * under /audio/, and the routes a program adds for the requests that change data (votes).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    private static final Pattern NOW = Pattern.compile("\\$\\{now([+-]\\d+)\\}");

    /** A route added by a program: answers one request (its body is already read). */
    public interface Route {
        Reply answer(String method, String query, String body) throws IOException;
    }

    public static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        public Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.stream = null;
        }

        /** A reply whose body is written while it lasts (e.g. a text/event-stream), until the writer returns. */
        public Reply(int code, String type, Stream stream) {
            this.code = code;
            this.type = type;
            this.body = new byte[0];
            this.stream = stream;
        }

        final Stream stream;
    }

    /** Writes a streamed reply's body, flushing each part it sends. */
    public interface Stream {
        void write(OutputStream out) throws IOException, InterruptedException;
    }

    private final String program;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** "METHOD path?query" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInServer(String program, int port) throws IOException {
        this.program = program;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    /** Starts the stand-in of a program ("radio", "box", "europe") on a free port (0) or the given one. */
    public static StandInServer start(String program, int port) throws IOException {
        StandInServer server = new StandInServer(program, port);
        if (program.equals("box")) BoxRoutes.add(server);
        if (program.equals("radio")) RadioRoutes.add(server);
        if (program.equals("europe")) EuropeRoutes.add(server);
        if (!program.equals("radio")) CoverSearch.add(server);
        server.http.start();
        return server;
    }

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * A data file of this program with ${base} replaced, and ${now+S} / ${now-S} turned into the epoch
     * seconds of now plus or minus S (times relative to now), or null.
     */
    public String text(String path) throws IOException {
        byte[] data = resource(path);
        if (data == null) return null;
        long now = System.currentTimeMillis() / 1000;
        Matcher m = NOW.matcher(new String(data, StandardCharsets.UTF_8).replace("${base}", url()));
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Long.toString(now + Long.parseLong(m.group(1))));
        m.appendTail(out);
        return out.toString();
    }

    private byte[] resource(String path) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + program + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        Route route = routes.get(path);
        if (route != null) {
            reply = route.answer(method, query, body);
        } else if (path.startsWith("/audio/")) {
            reply = new Reply(200, "audio/wav", tone(2));
        } else {
            reply = file(path);
        }
        if (reply == null) reply = new Reply(404, "text/plain", "not found: " + path);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.stream != null) {
            exchange.sendResponseHeaders(reply.code, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                reply.stream.write(out);
            } catch (InterruptedException ended) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** resources/<program><path>, or the same with .json, .xml or .html added (paths without an extension). */
    private Reply file(String path) throws IOException {
        for (String ext : new String[] {"", ".json", ".xml", ".html"}) {
            String name = path + ext;
            byte[] data = resource(name);
            if (data == null || name.endsWith("/")) continue;
            String type = type(name);
            if (type.startsWith("text/") || type.contains("json") || type.contains("xml")) {
                return new Reply(200, type, text(name));
            }
            return new Reply(200, type, data);
        }
        return null;
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml") || name.endsWith(".rss")) return "application/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".wav")) return "audio/wav";
        return "text/plain; charset=utf-8";
    }

    /** A mono 16-bit 22050 Hz PCM WAV file of a 440 Hz tone. */
    static byte[] tone(int seconds) {
        int rate = 22050;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate * 2, 4);
        le(out, 2, 2);
        le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            le(out, (int) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000), 2);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    /** Runs a program's stand-in alone: StandInServer PROGRAM [PORT]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println(args[0] + " stand-in server at " + server.url());
    }
}
