// Stand-in for the app's server (not rebuilt from its maker): a small working replacement, state in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * A small working stand-in for the app's server (see server.md): the HTTP side. It answers the
 * API under {@code /longshisheng/m/...} through {@link Api} and serves stored uploads and the seed
 * files of {@code stubs/server/files} under {@code /longshisheng/<relative path>}.
 */
public class StubServer {

    static final String CONTEXT = "/longshisheng";
    private static final int MAX_BODY = 25 * 1024 * 1024;

    private final HttpServer http;
    private final ExecutorService pool;
    private final File home;
    private final Path uploads;
    private final Api api;

    private StubServer(int port) throws IOException {
        home = findHome();
        uploads = Files.createTempDirectory("stubserver-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(this, new File(home, "seed.json"), uploads);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's InterfaceFinals.URL_HEAD for this server; URL_FILE_HEAD is this + "/". */
    public String urlHead() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> s = Files.walk(uploads)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp directory left behind is harmless
        }
    }

    /** The last SMS code made for this mobile (used or not), or null. */
    public String lastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** Pays an unpaid order (status "1" to "2"): the only way an order becomes paid. */
    public void markPaid(String orderId) {
        api.markPaid(orderId);
    }

    /** The next call of this API path (as "/m/friends/findUserFansList") answers a failure. */
    public void failNext(String path) {
        api.failNext(path);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.urlHead());
        Thread.currentThread().join();
    }

    /** stubs/server, looked for from the working directory upwards. */
    private static File findHome() {
        String prop = System.getProperty("stubserver.home");
        if (prop != null) {
            return new File(prop);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server");
            if (new File(f, "seed.json").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + new File("").getAbsolutePath());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            File file;
            if (path.startsWith(CONTEXT + "/m/")) {
                Api.Req req = new Api.Req();
                parseForm(ex.getRequestURI().getRawQuery(), req);
                byte[] body = readBody(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                    parseMultipart(body, boundary(type), req);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), req);
                }
                String apiPath = path.substring(CONTEXT.length()).replaceAll("/+$", "");
                send(ex, 200, "application/json; charset=UTF-8", api.call(apiPath, req).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(CONTEXT + "/") && "GET".equals(ex.getRequestMethod())
                    && (file = storedFile(path.substring(CONTEXT.length() + 1))) != null) {
                send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8",
                    "{\"code\":0,\"message\":\"服务器内部错误\",\"object\":null}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** An upload or a seed file (uploads first) at this relative path, or null. */
    private File storedFile(String rel) {
        if (!rel.isEmpty() && !rel.contains("..") && !rel.contains("\\")) {
            for (File base : new File[] {uploads.toFile(), new File(home, "files")}) {
                File f = new File(base, rel);
                if (f.isFile()) {
                    return f;
                }
            }
        }
        return null;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "ttf": return "font/ttf";
            case "html": return "text/html; charset=UTF-8";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded (also used for the query string): empty keys kept. */
    static void parseForm(String text, Api.Req req) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.form.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        return m.group(1).trim();
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts go to the form, file parts (photoFile) to the file list in order. */
    static void parseMultipart(byte[] body, String boundary, Api.Req req) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos;
            while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
                start++;
            }
            int end = indexOf(body, delim, start);
            if (end < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String disposition = "";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        disposition = line.substring(line.indexOf(':') + 1);
                    }
                }
                Matcher n = NAME.matcher(disposition);
                Matcher f = FILENAME.matcher(disposition);
                String name = n.find() ? n.group(1) : "";
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
                if (f.find()) {
                    if (!f.group(1).isEmpty() || data.length > 0) {
                        req.files.add(new Api.Upload(f.group(1), data));
                    }
                } else {
                    req.form.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = end + delim.length;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
