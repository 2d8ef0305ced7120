/*
 * Replacement for the clinic's imaging/report server, used by tests and runs (not the real server):
 * a plain JDK HTTP server on 127.0.0.1 answering the app's API (gaps/server-api.md) from the data in
 * Store (seeded from seed/), plus the hosts fixed in the app's code (update check and APK on
 * https www.appsite.example, update check and H5 viewer zip on www.update-host.example, help/about
 * pages), told apart by the Host header and also served on ports 80/443 by startFixedHosts().
 * Files are read from the folder in -Dstub.dir (default stubs/server, relative to the working dir).
 * Standalone: java -cp <classes>:gson-2.8.5.jar com.calrevia.stubserver.StubServer 8080 [hosts]
 */
package com.calrevia.stubserver;

import com.calrevia.stubserver.Store.Row;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final List<String> FIXED = Arrays.asList("www.appsite.example", "www.update-host.example", "www.clinic-app.example", "www.docs.example");
    static final List<String> API = Arrays.asList("study.ashx", "series.ashx", "history.ashx", "favorites.ashx", "studystatus.ashx", "share.ashx",
            "exam.ashx", "report.ashx", "attachment.ashx", "voice.ashx", "template.ashx", "thumbs.ashx", "imageviewer.ashx");
    static final String TEXT = "text/plain; charset=utf-8", JSON = "application/json; charset=utf-8", JPEG = "image/jpeg";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final char[] PASSWORD = "changeit".toCharArray();

    /** All the data: tests read (and may set) its public fields. */
    public final Store store;
    /** The parameters of the ImageViewer.ashx requests received, oldest first (what the app asked to render). */
    public final List<Map<String, String>> frames = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** While set, the answer to a request whose URL or body holds this text waits (a reply still on its way). */
    public volatile String slow;
    final File dir;
    private final HttpServer server;

    StubServer(File dir, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        this.dir = dir;
        store = new Store(new File(dir, "seed"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.setExecutor(pool());
        server.start();
        System.setProperty("calrevia.stub.port", "" + server.getAddress().getPort());
    }

    /** Starts on 127.0.0.1:port (0 = a free port). The fixed hosts (if started) then serve this instance. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(new File(System.getProperty("stub.dir", "stubs/server")), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Listens on 127.0.0.1 ports 80 and 443 (https, key in stub.jks) once per JVM, and points them at
     * this instance. They pass every request on to the instance whose port is in the system property
     * calrevia.stub.port, so they also work from another class loader (Robolectric sandboxes).
     */
    public void startFixedHosts() throws Exception {
        Properties sys = System.getProperties();
        synchronized (sys) {
            if (sys.getProperty("calrevia.stub.hosts") == null) {
                HttpHandler forward = new HttpHandler() {
                    @Override
                    public void handle(HttpExchange ex) throws IOException {
                        forward(ex);
                    }
                };
                KeyStore keys = KeyStore.getInstance("JKS");
                keys.load(new FileInputStream(new File(dir, "stub.jks")), PASSWORD);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
                    s.createContext("/", forward);
                    s.setExecutor(pool());
                    s.start();
                }
                sys.setProperty("calrevia.stub.hosts", "80,443");
            }
            sys.setProperty("calrevia.stub.port", "" + server.getAddress().getPort());
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1 && "hosts".equals(args[1]))
            s.startFixedHosts();
        System.out.println("stub server at " + s.baseUrl() + (args.length > 1 ? " and ports 80/443" : "") + "; users admin, doctor, guest (password 123456)");
    }

    static Executor pool() {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
    }

    static void forward(HttpExchange ex) throws IOException {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty("calrevia.stub.port") + ex.getRequestURI());
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            c.setRequestMethod(ex.getRequestMethod());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                c.setRequestProperty(h.getKey(), h.getValue().get(0));
            c.setRequestProperty("X-Stub-Host", ex.getRequestHeaders().getFirst("Host"));
            byte[] body = read(ex.getRequestBody());
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            int code = c.getResponseCode();
            send(ex, code, c.getContentType(), read(code < 400 ? c.getInputStream() : c.getErrorStream()));
        } finally {
            ex.close();
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            Headers h = ex.getRequestHeaders();
            String host = h.getFirst("X-Stub-Host") != null ? h.getFirst("X-Stub-Host") : h.getFirst("Host") != null ? h.getFirst("Host") : "";
            String name = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            byte[] body = read(ex.getRequestBody());
            Object[] out = FIXED.contains(name) ? fixed(name, ex.getRequestURI().getPath()) : api(ex, host, body);
            while (slow != null && (ex.getRequestURI() + " " + new String(body, "UTF-8")).contains(slow))
                Thread.sleep(10);
            send(ex, (Integer) out[0], (String) out[1], (byte[]) out[2]);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    static Object[] out(int code, String type, byte[] body) {
        return new Object[]{code, type, body};
    }

    static Object[] json(Object o) throws IOException {
        return out(200, JSON, GSON.toJson(o).getBytes("UTF-8"));
    }

    static Object[] bytes(byte[] b, String type) throws IOException {
        return b == null ? out(404, TEXT, "not found".getBytes("UTF-8")) : out(200, type, b);
    }

    Object[] api(HttpExchange ex, String host, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath(), ep = path.toLowerCase(Locale.ROOT).replaceFirst("^/mobile/", "");
        Map<String, String> p = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String v = super.get(key);
                return v == null ? "" : v;
            }
        };
        query(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Object[] file = {null, ""};
        if (type != null && type.startsWith("multipart/form-data"))
            multipart(body, type, p, file);
        else if (body.length > 0)
            query(new String(body, "UTF-8"), p);
        synchronized (store) {
            String[] share = path.split("/");
            if (share.length == 3 && "s".equals(share[1]))
                return bytes(store.sharePage(share[2]) == null ? null : store.sharePage(share[2]).getBytes("UTF-8"), "text/html; charset=utf-8");
            if (share.length == 4 && "s".equals(share[1]))
                return bytes(store.shareImage(share[2], share[3].replaceFirst("\\.jpg$", "")), JPEG);
            if ("login.ashx".equals(ep))
                return json(store.login(p));
            if (!API.contains(ep))
                return bytes(null, TEXT);
            Row u = store.auth(p);
            String kind = "attachment.ashx".equals(ep) ? "a" : "v";
            boolean detail = "detail".equals(p.get("action")) || ep.startsWith("thumbs") || ep.startsWith("imageviewer");
            if (u == null)
                return detail ? out(403, TEXT, "登录已失效".getBytes("UTF-8")) : json(Store.refused());
            switch (ep) {
                case "study.ashx":
                    return json(store.studyList(p, u));
                case "series.ashx":
                    return json(store.seriesList(p, u));
                case "history.ashx":
                    return json(store.history(p, u));
                case "favorites.ashx":
                    return json(store.favorite(p, u));
                case "studystatus.ashx":
                    return json(store.studyStatus(p, u));
                case "share.ashx":
                    return json(store.share(p, host));
                case "exam.ashx":
                    return json(store.exam(p, u));
                case "report.ashx":
                    return json("list".equals(p.get("action")) ? store.reportList(p, u) : store.saveReport(p, u));
                case "template.ashx":
                    return json(store.template(p));
                case "thumbs.ashx":
                    return bytes(store.thumb(p.get("studyiuid"), p.get("seriesiuid"), Store.num(p.get("width"), 120), Store.num(p.get("height"), 100)), JPEG);
                case "imageviewer.ashx":
                    frames.add(new HashMap<>(p));
                    return bytes(store.frame(p), "PNG".equalsIgnoreCase(p.get("ImageType")) ? "image/png" : JPEG);
                default:
                    if (detail)
                        return bytes(store.fileDetail(kind, p), "a".equals(kind) ? JPEG : "audio/mpeg");
                    return json(store.files(kind, p, u, (byte[]) file[0], (String) file[1]));
            }
        }
    }

    /** update.txt (both update hosts), the APK, the H5 zip, and the pages under seed/www/<host>/. */
    Object[] fixed(String host, String path) throws IOException {
        Row up;
        synchronized (store) {
            up = Store.row("newVer", store.update.get("newVer"), "changeLog", store.update.get("changeLog"), "h5Ver", store.update.get("h5Ver"),
                    "url", "http://www.update-host.example/android/h5/" + store.update.s("h5Ver") + ".zip");
        }
        if (path.equals("/android/update.txt") && FIXED.indexOf(host) < 2)
            return out(200, TEXT, GSON.toJson(up).getBytes("UTF-8"));
        if (path.equals("/android/m." + up.s("newVer") + ".apk") && FIXED.indexOf(host) == 0)
            return out(200, "application/vnd.android.package-archive",
                    zip("META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\r\nVersion-Code: " + up.s("newVer") + "\r\n").getBytes("UTF-8")));
        if (path.equals("/android/h5/" + up.s("h5Ver") + ".zip") && FIXED.indexOf(host) == 1)
            return out(200, "application/zip", zip("./", null, "Share.html", read(new FileInputStream(new File(dir, "seed/h5/Share.html"))),
                    "css/share.css", read(new FileInputStream(new File(dir, "seed/h5/css/share.css")))));
        File f = new File(dir, "seed/www/" + host + path);
        return bytes(!path.contains("..") && f.isFile() ? read(new FileInputStream(f)) : null, "text/html; charset=utf-8");
    }

    /** A zip of (name, bytes) pairs; null bytes make a directory entry. */
    static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        for (int i = 0; i < entries.length; i += 2) {
            z.putNextEntry(new ZipEntry((String) entries[i]));
            if (entries[i + 1] != null)
                z.write((byte[]) entries[i + 1]);
            z.closeEntry();
        }
        z.close();
        return b.toByteArray();
    }

    static void query(String q, Map<String, String> p) {
        if (q != null)
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty())
                    p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
            }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts go into p; the file part (whatever its Content-Type) into file {bytes, filename}. */
    static void multipart(byte[] body, String type, Map<String, String> p, Object[] file) throws IOException {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, "ISO-8859-1").split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0)
                continue;
            String head = part.substring(0, h), v = part.substring(h + 4);
            if (v.endsWith("\r\n"))
                v = v.substring(0, v.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), fname = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find())
                continue;
            if (fname.find()) {
                file[0] = v.getBytes("ISO-8859-1");
                file[1] = fname.group(1);
            } else
                p.put(name.group(1), new String(v.getBytes("ISO-8859-1"), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        if (in == null)
            return new byte[0];
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; )
                b.write(buf, 0, n);
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? TEXT : type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
