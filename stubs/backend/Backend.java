/*
 * Backend stand-in: a plain local replacement for the shop's servers, for tests and local runs.
 * It is not the real backend. It listens on 127.0.0.1:PORT as an HTTP proxy: the JVM's proxy
 * settings (http.proxyHost/Port, https.proxyHost/Port) send every client there. Plain http
 * arrives in absolute form; https arrives as CONNECT, and the TLS server side is done here with
 * the certificate in backend.p12 (the same file is the clients' trust store). Replies come from
 * the files in data/, chosen by routes.txt; every request is recorded for tests to read.
 * Accounts registered during the run log in and pass the token check like the data's account,
 * each with a token of its own. Payment results answer unpaid unless a test calls setPaid(true).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class Backend {

    /** The port that the proxy settings point the clients at. */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    public static final String KEY_STORE = "stubs/backend/backend.p12";
    public static final String KEY_STORE_PASSWORD = "changeit";

    /** One recorded request. query and fields hold decoded values; a repeated name keeps the last. */
    public static final class Request {
        public final String method;
        public final String url;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> fields;

        Request(String method, String url, String host, String path,
                Map<String, String> query, Map<String, String> fields) {
            this.method = method;
            this.url = url;
            this.host = host;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.fields = Collections.unmodifiableMap(fields);
        }

        /** A query parameter, else a form or multipart field. */
        public String param(String name) {
            return query.containsKey(name) ? query.get(name) : fields.get(name);
        }

        @Override
        public String toString() {
            return method + " " + url + (fields.isEmpty() ? "" : " " + fields);
        }
    }

    private static final class Route {
        String method;
        String host;
        Pattern path;
        String file;
        final List<String[]> needs = new ArrayList<>();
        String otherwise;
        String paid;
    }

    /** A 16x16 light grey PNG, the answer to every image path. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mO4QCJgGNUwqmH4agAAuwVwHzh5iBIAAAAASUVORK5CYII=");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<Request>());
    private static volatile boolean paid;
    /** Accounts registered in this run: the mobile or e-mail, then its password and its token. */
    private static final Map<String, String[]> ACCOUNTS = new LinkedHashMap<>();
    private static Backend instance;

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final List<Route> routes;

    /** Starts the stand-in once; later calls return the running instance. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start on port " + PORT, e);
            }
        }
        return instance;
    }

    /** A copy of the requests recorded so far, oldest first. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    /** Forgets the recorded requests and the registered accounts, and sets payments back to unpaid. */
    public static void reset() {
        REQUESTS.clear();
        synchronized (ACCOUNTS) {
            ACCOUNTS.clear();
        }
        paid = false;
    }

    /** Makes the payment-result endpoints answer paid (true) or unpaid (false). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public int port() {
        return server.getLocalPort();
    }

    private Backend() throws Exception {
        routes = loadRoutes(new String(read("routes.txt"), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = open(new File(KEY_STORE).getName(), KEY_STORE)) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = server.accept();
                Thread worker = new Thread(() -> handle(socket), "backend-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] first = line.split(" ");
            if ("CONNECT".equalsIgnoreCase(first[0])) {
                readHeaders(in);
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String authority = first[1].endsWith(":443") ? first[1].substring(0, first[1].length() - 4) : first[1];
                String host = authority.contains(":") ? authority.substring(0, authority.indexOf(':')) : authority;
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sslIn = ssl.getInputStream();
                serve(readLine(sslIn), sslIn, ssl.getOutputStream(), "https", authority);
                ssl.close();
            } else {
                serve(line, in, s.getOutputStream(), "http", null);
            }
        } catch (Exception e) {
            // A client that goes away mid-request leaves nothing to answer.
        }
    }

    private void serve(String requestLine, InputStream in, OutputStream out, String scheme, String authority)
            throws IOException {
        if (requestLine == null) {
            return;
        }
        String[] parts = requestLine.split(" ");
        String method = parts[0].toUpperCase(Locale.ROOT);
        String target = parts.length > 1 ? parts[1] : "/";
        Map<String, String> headers = readHeaders(in);
        String url;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            url = target;
        } else {
            String hostHeader = headers.containsKey("host") ? headers.get("host") : "localhost";
            url = scheme + "://" + (authority != null ? authority : hostHeader) + target;
        }
        int start = url.indexOf("://") + 3;
        int slash = url.indexOf('/', start);
        String host = slash < 0 ? url.substring(start) : url.substring(start, slash);
        host = host.replaceFirst(url.startsWith("https") ? ":443$" : ":80$", "");
        String rest = slash < 0 ? "/" : url.substring(slash);
        int mark = rest.indexOf('?');
        String path = mark < 0 ? rest : rest.substring(0, mark);
        String rawQuery = mark < 0 ? null : rest.substring(mark + 1);
        byte[] body = new byte[0];
        // Only a body with Content-Length is read; a chunked request body, which HTTP/1.1 servers
        // accept, is left unread here, so the request is recorded with an empty body and no form
        // fields.
        if (headers.containsKey("content-length")) {
            body = readFully(in, Integer.parseInt(headers.get("content-length").trim()));
        }
        Map<String, String> query = parseForm(rawQuery);
        Map<String, String> fields = new LinkedHashMap<>();
        String contentType = headers.containsKey("content-type") ? headers.get("content-type") : "";
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            fields = parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType.startsWith("multipart/")) {
            fields = parseMultipart(body, contentType);
        }
        Request request = new Request(method, url, host, path, query, fields);
        REQUESTS.add(request);

        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] reply;
        String account = registered(request);
        String lower = path.toLowerCase(Locale.ROOT);
        // Every path ending in .jpg, .jpeg, .png or .gif gets the same grey PNG labelled
        // image/png, ahead of accounts and routes and with no data file; a real image server sends
        // the stored picture in its own format.
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
            type = "image/png";
            reply = PLACEHOLDER_PNG;
        } else if (account != null) {
            reply = account.getBytes(StandardCharsets.UTF_8);
        } else {
            String file = route(request);
            if (file == null) {
                status = 404;
                reply = "{\"state\":1,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                if (file.endsWith(".html")) {
                    type = "text/html;charset=utf-8";
                }
                reply = fill(new String(read("data/" + file), StandardCharsets.UTF_8), request)
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        // One request per connection: the reply always says Connection: close and handle closes
        // the socket after it, where an HTTP/1.1 server keeps a connection open for further
        // requests by default.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + reply.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(method)) {
            out.write(reply);
        }
        out.flush();
    }

    /**
     * Keeps an account that registers, and answers a login or token check of a registered account
     * as login.json and token_check.json answer the data's account, with the account's own token.
     * Null leaves the request to the routes.
     */
    private static String registered(Request request) throws IOException {
        synchronized (ACCOUNTS) {
            String name = request.path.equals("/api/v5/register.jhtml") ? request.param("mobile")
                    : request.path.equals("/api/v5/register/mailRegister.jhtml") ? request.param("email") : null;
            if (name != null && !name.isEmpty() && !ACCOUNTS.containsKey(name)) {
                ACCOUNTS.put(name, new String[]{request.param("password"), "tok-" + (ACCOUNTS.size() + 2)});
            }
            String[] account = request.path.equals("/api/v5/login.jhtml") ? ACCOUNTS.get(request.param("username")) : null;
            if (account != null && account[0].equals(request.param("password"))) {
                return new String(read("data/login.json"), StandardCharsets.UTF_8).replace("tok-1", account[1]);
            }
            if (request.path.equals("/api/v5/token/check.jhtml")) {
                for (String[] known : ACCOUNTS.values()) {
                    if (known[1].equals(request.param("token"))) {
                        return new String(read("data/token_check.json"), StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }
    }

    /** The data file for a request: the first matching route, after its conditions. */
    private String route(Request request) {
        for (Route route : routes) {
            if (!"*".equals(route.method) && !route.method.equals(request.method)) {
                continue;
            }
            if (!"*".equals(route.host) && !route.host.equalsIgnoreCase(request.host)) {
                continue;
            }
            if (!route.path.matcher(request.path).matches()) {
                continue;
            }
            boolean holds = true;
            for (String[] need : route.needs) {
                String value = request.param(need[0]) == null ? "" : request.param(need[0]);
                boolean known = false;
                for (int i = 1; i < need.length; i++) {
                    known |= need[i].equals(value);
                }
                holds &= known;
            }
            if (!holds && route.otherwise == null) {
                continue;
            }
            if (!holds) {
                return route.otherwise;
            }
            return paid && route.paid != null ? route.paid : route.file;
        }
        return null;
    }

    /** Puts request values into ${name} places, escaped for a JSON string. */
    private static String fill(String text, Request request) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = request.param(m.group(1));
            String escaped = value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
            m.appendReplacement(sb, Matcher.quoteReplacement(escaped));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /*
     * One route a line: METHOD HOST PATH FILE [need=PARAM:v1|v2 ...] [else=FILE] [paid=FILE].
     * METHOD and HOST may be *, PATH is matched whole and * in it stands for any run of characters.
     * A failed need answers the else file, or without one leaves the request to the next route.
     */
    private static List<Route> loadRoutes(String text) {
        List<Route> list = new ArrayList<>();
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] t = line.split("\\s+");
            Route r = new Route();
            r.method = t[0];
            r.host = t[1];
            r.path = Pattern.compile(Pattern.quote(t[2]).replace("*", "\\E.*\\Q"));
            r.file = t[3];
            for (int i = 4; i < t.length; i++) {
                if (t[i].startsWith("need=")) {
                    String[] kv = t[i].substring(5).split(":", 2);
                    String[] values = kv[1].split("\\|");
                    String[] need = new String[values.length + 1];
                    need[0] = kv[0];
                    System.arraycopy(values, 0, need, 1, values.length);
                    r.needs.add(need);
                } else if (t[i].startsWith("else=")) {
                    r.otherwise = t[i].substring(5);
                } else if (t[i].startsWith("paid=")) {
                    r.paid = t[i].substring(5);
                }
            }
            list.add(r);
        }
        return list;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Text parts keep their text; a file part keeps its file name. */
    private static Map<String, String> parseMultipart(byte[] body, String contentType) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return map;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String partHeaders = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(partHeaders);
            if (!name.find()) {
                continue;
            }
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(partHeaders);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            map.put(name.group(1), fileName.find() ? fileName.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Reads one CRLF line byte by byte, so nothing past it is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                buf.write(c);
            }
        }
        if (c == -1 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int n = in.read(data, off, length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        return data;
    }

    /** A file beside this class: from the class path, else from stubs/backend/ under the working directory. */
    private static byte[] read(String name) throws IOException {
        try (InputStream in = open(name, "stubs/backend/" + name)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        }
    }

    private static InputStream open(String resource, String file) throws IOException {
        InputStream in = Backend.class.getResourceAsStream(resource);
        return in != null ? in : new FileInputStream(file);
    }
}
