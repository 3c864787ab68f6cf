/*
 * Stands in for the app's backend (the shop site behind every *.example host the app names).
 *
 * It answers by path + act + op whatever the Host header; the app reaches it through the JVM's proxy settings
 * (see clientProperties()), its URLs stay as written.
 *
 * Dispatch convention:
 *  - a request carrying `act` (query string, or form body) goes to the class stubserver.act.<Act>, where <Act> is
 *    the act name in camel case (qqdd_login -> QqddLogin, qqddpay -> Qqddpay, buy_dd -> BuyDd); when that class has
 *    no method for the op, each class stubserver.act.<subpackage>.<Act> is tried too (an area may put its ops for an
 *    act another area already has in its own subpackage, e.g. stubserver.act.wallet.QqddPsd).
 *  - the method is named exactly as the op (no op -> "index") and is  public static Object <op>(Req r)
 *  - r.p("name") reads a value (form body and query string, UTF-8); r.store() is the store, r.member() the member
 *    whose member_name and token match.
 *  - the returned value is sent as JSON (Gson, nulls kept) with status 200; a String is sent as it is (JSON text);
 *    a Reply is sent raw (Reply.html, Reply.png, Reply.status). Reply.json(k, v, ...) makes an ordered JSON object.
 *  - an unknown act/op answers 404 with a JSON body; an exception answers 500.
 *  - a request without act is a file: stubs/server/stubserver/www/<path> if there is one (a path ending in / reads
 *    index.html), else the picture the app uploaded for that path (Store.upload), else a drawn placeholder for an
 *    image path, else a page /mobile/<name> is answered as act=mobile op=<name>, else 404.
 * Seed data: every stubs/server/stubserver/seed/*.json file (see Store).
 * Log: SMS and captcha codes the server "sends" or draws go to stdout and target/stub-server.log (see Log).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final File WWW = new File(Store.DIR, "www");

    private final Store store;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private Server(int httpPort, int tunnelPort) throws Exception {
        store = new Store();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpHandler handler = this::handle;
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", handler);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext()));
        https.createContext("/", handler);
        https.setExecutor(pool);
        tunnel = new ServerSocket(tunnelPort, 50, loopback);
        http.start();
        https.start();
        Thread t = new Thread(this::acceptTunnels, "stub-server-connect");
        t.setDaemon(true);
        t.start();
        Store.current = store;
    }

    /** Starts a server: http proxy/server on httpPort, CONNECT proxy on tunnelPort (0 = a free port). */
    public static Server start(int httpPort, int tunnelPort) throws Exception {
        return new Server(httpPort, tunnelPort);
    }

    public Store store() {
        return store;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tunnelPort() {
        return tunnel.getLocalPort();
    }

    /** The JVM system properties a client sets to reach this server for the app's http and https URLs. */
    public Map<String, String> clientProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("http.proxyHost", "127.0.0.1");
        p.put("http.proxyPort", String.valueOf(httpPort()));
        p.put("https.proxyHost", "127.0.0.1");
        p.put("https.proxyPort", String.valueOf(tunnelPort()));
        p.put("http.nonProxyHosts", "localhost|127.*|[::1]");
        p.put("javax.net.ssl.trustStore", Tls.TRUST.getAbsolutePath());
        p.put("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    /**
     * A TLS context trusting this server's certificate: for a JVM that may have made its default TLS context before
     * javax.net.ssl.trustStore was set (SSLContext.setDefault, HttpsURLConnection.setDefaultSSLSocketFactory).
     */
    public javax.net.ssl.SSLContext clientContext() throws Exception {
        return Tls.clientContext();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8800;
        Server server = start(port, port + 1);
        StringBuilder options = new StringBuilder();
        for (Map.Entry<String, String> e : server.clientProperties().entrySet()) {
            options.append(" '-D").append(e.getKey()).append('=').append(e.getValue()).append('\'');
        }
        Log.line("stub server: http (and http proxy) on 127.0.0.1:" + server.httpPort()
                + ", https CONNECT proxy on 127.0.0.1:" + server.tunnelPort());
        Log.line("client JVM options:" + options);
        Log.line("log file: " + Log.FILE.getAbsolutePath());
        Thread.currentThread().join();
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        Req r = null;
        Object out;
        try {
            r = new Req(ex, store);
            out = r.act == null ? file(r) : dispatch(r, r.act, r.op);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            out = Reply.status(500, Reply.json("result", false, "info", String.valueOf(e.getCause())));
        } catch (Exception e) {
            e.printStackTrace();
            out = Reply.status(500, Reply.json("result", false, "info", String.valueOf(e)));
        }
        Reply reply = out instanceof Reply ? (Reply) out
                : out instanceof String ? Reply.text((String) out) : Reply.text(GSON.toJson(out));
        Log.request((r == null ? ex.getRequestMethod() + " " + ex.getRequestURI() : r.toString()) + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private static Object dispatch(Req r, String act, String op) throws Exception {
        String name = camel(act);
        List<String> classes = new ArrayList<>();
        classes.add("stubserver.act." + name);
        for (String sub : subpackages()) {
            classes.add("stubserver.act." + sub + "." + name);
        }
        for (String c : classes) {
            Method m = method(c, op);
            if (m != null) {
                return m.invoke(null, r);
            }
        }
        return Reply.status(404, Reply.json("result", false, "info", "no act=" + act + " op=" + op));
    }

    private static Method method(String className, String op) {
        try {
            Method m = Class.forName(className).getMethod(op, Req.class);
            return Modifier.isStatic(m.getModifiers()) ? m : null;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    static String camel(String act) {
        StringBuilder b = new StringBuilder();
        for (String part : act.split("_")) {
            if (!part.isEmpty()) {
                b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return b.toString();
    }

    private static List<String> subpackages() throws IOException {
        List<String> subs = new ArrayList<>();
        Enumeration<URL> dirs = Server.class.getClassLoader().getResources("stubserver/act/");
        while (dirs.hasMoreElements()) {
            URL u = dirs.nextElement();
            if (!"file".equals(u.getProtocol())) {
                continue;
            }
            File[] files = new File(u.getPath()).listFiles(File::isDirectory);
            if (files != null) {
                for (File f : files) {
                    subs.add(f.getName());
                }
            }
        }
        return subs;
    }

    private static Object file(Req r) throws Exception {
        String path = r.path.endsWith("/") ? r.path + "index.html" : r.path;
        File f = new File(WWW, path);
        if (!path.contains("..") && f.isFile()) {
            String type = Files.probeContentType(f.toPath());
            return new Reply(200, type == null ? "application/octet-stream" : type
                    + (type.startsWith("text/") ? "; charset=utf-8" : ""), Files.readAllBytes(f.toPath()));
        }
        byte[] upload = r.store().upload(path);
        if (upload != null) {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(upload));
            return new Reply(200, type == null ? "application/octet-stream" : type, upload);
        }
        if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
            return Reply.png(Pictures.placeholder(path));
        }
        if (path.matches("/mobile/\\w+")) {
            return dispatch(r, "mobile", path.substring("/mobile/".length()));
        }
        return Reply.status(404, Reply.json("result", false, "info", "no file " + r.path));
    }

    // ---- the CONNECT proxy for https URLs: pipes each tunnel to the local HttpsServer ----

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket s = tunnel.accept();
                pool.execute(() -> connect(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pool.execute(() -> pipe(server, client));
            pipe(client, server);
        } catch (IOException e) {
            close(client);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            b.append((char) c);
            if (b.length() >= 4 && b.substring(b.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return b.toString();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
