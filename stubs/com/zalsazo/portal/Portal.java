/*
 * Stand-in for the WAP portal http://www.cartoon-portal.example/wap/ and the network-check target
 * http://www.home.example/, servers that can't be had. A small HTTP server on 127.0.0.1 that the emulator
 * uses as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so requests arrive with
 * absolute URIs and are dispatched on host and path. Pages are built from its comics folder; forms, uploads,
 * Basic login, the session cookie and comic downloads (with resume and an optional stall) do real work, and
 * everything received is recorded for tests.
 *
 * Settings (system properties, read at start; the public fields can be changed later):
 * portal.user / portal.password (Basic credentials of the member page, default reader / secret),
 * portal.stallAfter (body bytes after which the first transfer of each comic stalls; 0 = never),
 * portal.stallMillis (how long a stalled transfer holds the connection, default 60000),
 * portal.uploads (folder for uploaded files, default target/portal-uploads), portal.log (print requests).
 */
package com.zalsazo.portal;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Portal {
    public static final String PORTAL_HOST = "www.cartoon-portal.example";
    public static final String CHECK_HOST = "www.home.example";
    public static final String BASE = "http://" + PORTAL_HOST;
    public static final String HOME = BASE + "/wap/";
    public static final String DESCRIPTOR = BASE + "/wap/app.jad";
    public static final String CAMERA_CLSID = "clsid:1b9982cf-4be8-42dd-9599-d0f6786d128d";
    public static final String AUDIO_CLSID = "clsid:5eb72431-8e47-45a2-a6ba-609af9f051b9";

    /** One request as received, with the status it was answered. */
    public static final class Request {
        public String method, uri, host, path, query;
        /** Header names as sent (HttpServer capitalises only the first letter); header() ignores case. */
        public final Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        public byte[] body;
        public volatile int status;

        public String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String toString() {
            return method + " " + uri + " -> " + status;
        }
    }

    /** One uploaded file part, stored in the uploads folder. */
    public static final class Upload {
        public final String field, fileName, contentType;
        public final int size;
        public final File file;

        Upload(String field, String fileName, String contentType, int size, File file) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.size = size;
            this.file = file;
        }
    }

    /** One submitted form: its method, body type, fields in order (w, h, v of a GET left out) and files. */
    public static final class Form {
        public final String method, contentType;
        public final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
        public final List<Upload> files = new ArrayList<Upload>();

        Form(String method, String contentType) {
            this.method = method;
            this.contentType = contentType;
        }

        public String field(String name) {
            List<String> v = fields.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        void add(String name, String value) {
            List<String> v = fields.get(name);
            if (v == null) {
                fields.put(name, v = new ArrayList<String>());
            }
            v.add(value);
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    public final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    /** Session ids this portal has set (cookie sid). */
    public final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    public volatile Form lastForm;
    public volatile String user = System.getProperty("portal.user", "reader");
    public volatile String password = System.getProperty("portal.password", "secret");
    public volatile long stallMillis = Long.getLong("portal.stallMillis", 60000L);
    public volatile boolean log = Boolean.getBoolean("portal.log");
    public final File comicsDir, uploadDir;

    private volatile int stallAfter = Integer.getInteger("portal.stallAfter", 0);
    private final Set<String> stalled = Collections.synchronizedSet(new HashSet<String>());
    private final CountDownLatch stopping = new CountDownLatch(1);
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private int sessionCount = 1000;

    private Portal(int port, File comicsDir, File uploadDir) throws IOException {
        this.comicsDir = comicsDir;
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static Portal start(int port, File comicsDir) throws IOException {
        return start(port, comicsDir, new File(System.getProperty("portal.uploads", "target/portal-uploads")));
    }

    /** Starts the portal on 127.0.0.1:port (0 = a free port). */
    public static Portal start(int port, File comicsDir, File uploadDir) throws IOException {
        Portal p = new Portal(port, comicsDir, uploadDir);
        p.server.start();
        return p;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        stopping.countDown();
        server.stop(0);
        pool.shutdownNow();
    }

    /** Makes the first transfer of each comic from now on stall after n body bytes (0 = never). */
    public void setStallAfter(int n) {
        stalled.clear();
        stallAfter = n;
    }

    /** The comics of the folder, by file name; files that are not comics are left out. */
    public List<ComicFile> comics() {
        List<ComicFile> list = new ArrayList<ComicFile>();
        File[] files = comicsDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                ComicFile c = f.getName().endsWith(".rmf") ? ComicFile.read(f) : null;
                if (c != null) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    public ComicFile comic(String id) {
        for (ComicFile c : comics()) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The requests whose path starts with prefix, in order. */
    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.startsWith(pathPrefix)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    public Request lastRequest(String pathPrefix) {
        List<Request> l = requests(pathPrefix);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static final class Reply {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        int stallAt = -1;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.uri = u.toString();
            req.host = host.replaceFirst(":\\d+$", "").toLowerCase();
            req.path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
            req.query = u.getRawQuery() == null ? "" : u.getRawQuery();
            req.body = readAll(ex.getRequestBody());
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                req.headers.put(e.getKey(), new ArrayList<String>(e.getValue()));
            }
            Reply r;
            try {
                r = route(req);
            } catch (RuntimeException e) {
                r = html(500, "Error", esc(String.valueOf(e)));
            }
            req.status = r.status;
            requests.add(req);
            if (log) {
                System.out.println("portal: " + req.method + " " + req.uri + " -> " + r.status);
            }
            Headers out = ex.getResponseHeaders();
            out.set("Content-Type", r.type);
            for (Map.Entry<String, String> e : r.headers.entrySet()) {
                out.set(e.getKey(), e.getValue());
            }
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            OutputStream os = ex.getResponseBody();
            if (r.stallAt >= 0 && r.stallAt < r.body.length) {
                os.write(r.body, 0, r.stallAt);
                os.flush();
                try {
                    stopping.await(stallMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                    // stopping
                }
                return; // the close below ends the connection short of its Content-Length
            }
            os.write(r.body);
            os.close();
        } catch (IOException e) {
            if (log) {
                System.out.println("portal: " + e);
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(Request req) {
        if (req.host.equals(CHECK_HOST)) {
            return html(200, "OK", "Network check OK.");
        }
        if (!req.host.equals(PORTAL_HOST) && !req.host.equals("127.0.0.1") && !req.host.equals("localhost")) {
            return html(502, "Unknown host", "This stand-in serves only " + PORTAL_HOST + " and " + CHECK_HOST + ".");
        }
        String path = req.path;
        Map<String, List<String>> params = parseQuery(req.query);
        if (path.equals("/") || path.equals("/wap") || path.equals("/wap/")) {
            return home();
        }
        if (path.equals("/wap/comic")) {
            return detail(comic(first(params, "id")));
        }
        if (path.startsWith("/img/cover/") && path.endsWith(".png")) {
            ComicFile c = comic(path.substring(11, path.length() - 4));
            return c == null ? html(404, "Not found", "No such comic.") : bytes("image/png", c.pageImage(0));
        }
        if (path.startsWith("/wap/dl/") && path.endsWith(".rmf")) {
            return download(comic(path.substring(8, path.length() - 4)), params);
        }
        if (path.equals("/wap/form")) {
            return formPage(first(params, "m"));
        }
        if (path.equals("/wap/result")) {
            return result(req, params);
        }
        if (path.equals("/wap/member") || path.equals("/wap/member/")) {
            return member(req);
        }
        if (path.equals("/wap/media")) {
            return media();
        }
        if (path.equals("/media/beep.wav")) {
            return bytes("audio/x-wav", wav());
        }
        if (path.equals("/wap/app.jad")) {
            return bytes("text/vnd.sun.j2me.app-descriptor", ("MIDlet-Name: Portal Game\nMIDlet-Vendor: Cartoon Portal\n"
                    + "MIDlet-Version: 1.0.0\nMIDlet-Jar-URL: " + BASE + "/wap/app.jar\nMIDlet-Jar-Size: 1024\n"
                    + "MIDlet-1: Portal Game, , game.Main\n").getBytes(StandardCharsets.UTF_8));
        }
        return html(404, "Not found", "Nothing at " + esc(path) + ".");
    }

    private Reply home() {
        StringBuilder b = new StringBuilder("<h3>漫吧 Cartoon Portal</h3>\n<p>Comics:</p>\n");
        for (ComicFile c : comics()) {
            b.append("<a href=\"/wap/comic?id=").append(c.id).append("\">").append(esc(c.name)).append(' ')
                    .append(esc(c.label)).append("</a> by ").append(esc(c.author)).append("<br/>\n");
        }
        b.append("<hr/>\n<a href=\"/wap/form\">Forms (GET and POST)</a><br/>\n")
                .append("<a href=\"/wap/form?m=multipart\">Multipart form</a><br/>\n")
                .append("<a href=\"/wap/media\">Media</a><br/>\n")
                .append("<a href=\"/wap/member/\">Members</a><br/>\n")
                .append("<a href=\"/wap/app.jad\">Portal Game</a><br/>\n");
        return html(200, "Cartoon Portal", b.toString());
    }

    private Reply detail(ComicFile c) {
        if (c == null) {
            return html(404, "Not found", "No such comic.");
        }
        String b = "<h3>" + esc(c.name) + "</h3>\nPart: " + esc(c.label) + "<br/>\nAuthor: " + esc(c.author)
                + "<br/>\nCountry: " + esc(c.country) + "<br/>\nGenre: " + esc(c.genre) + "<br/>\nPages: " + c.pageCount
                + ", " + c.size() + " bytes<br/>\n" + esc(c.intro) + "<br/>\n<img src=\"/img/cover/" + c.id
                + ".png\" alt=\"cover\"/><br/>\n<a href=\"/wap/dl/" + c.id + ".rmf\">Download " + esc(c.label)
                + "</a><br/>\n<a href=\"/wap/\">Home</a><br/>\n";
        return html(200, c.name, b);
    }

    private Reply download(ComicFile c, Map<String, List<String>> params) {
        if (c == null) {
            return html(404, "Not found", "No such comic.");
        }
        List<String> bs = params.get("b");
        if (bs != null && !bs.isEmpty()) {
            byte[] rest = c.bytesFrom(Integer.parseInt(bs.get(bs.size() - 1).trim()));
            byte[] out = new byte[3 + rest.length];
            out[0] = 'r';
            out[1] = 'm';
            out[2] = 'f';
            System.arraycopy(rest, 0, out, 3, rest.length);
            return bytes("application/rmf", out);
        }
        int part = 0; // the part's place among its comic's files in the folder, from 1
        for (ComicFile f : comics()) {
            part += f.name.equals(c.name) ? 1 : 0;
            if (f.id.equals(c.id)) {
                break;
            }
        }
        Reply r = bytes("application/rmf", c.envelope(part));
        if (stallAfter > 0 && stalled.add(c.id)) {
            r.stallAt = r.body.length - c.size() + stallAfter;
        }
        return r;
    }

    private static final String FIELDS = "Name: <input type=\"text\" name=\"name\" value=\"Reader\"/>\n"
            + "Password: <input type=\"password\" name=\"pass\" value=\"pw\"/>\n"
            + "<input type=\"checkbox\" name=\"news\" value=\"yes\" checked=\"checked\"/> News<br/>\n"
            + "Colour:<br/>\n<input type=\"radio\" name=\"colour\" value=\"red\" checked=\"checked\"/> red<br/>\n"
            + "<input type=\"radio\" name=\"colour\" value=\"green\"/> green<br/>\n"
            + "<input type=\"radio\" name=\"colour\" value=\"blue\"/> blue<br/>\n"
            + "Genre: <select name=\"genre\"><option value=\"action\">Action</option>"
            + "<option value=\"comedy\" selected=\"selected\">Comedy</option><option value=\"drama\">Drama</option></select>\n"
            + "Note: <textarea name=\"note\">Hello portal</textarea>\n";

    private static String form(String id, String method, String enctype, String label) {
        return "<form id=\"" + id + "\" action=\"/wap/result\" method=\"" + method + "\""
                + (enctype == null ? "" : " enctype=\"" + enctype + "\"") + ">\n<b>" + label + "</b><br/>\n" + FIELDS
                + "<input type=\"hidden\" name=\"form\" value=\"" + id + "\"/>\n"
                + "<input type=\"submit\" name=\"go\" value=\"" + label + "\"/>\n</form>\n";
    }

    private Reply formPage(String m) {
        String get = form("getform", "get", null, "Send by GET");
        String post = form("postform", "post", null, "Send by POST");
        String multi = form("multiform", "post", "multipart/form-data", "Send multipart");
        String b = "get".equals(m) ? get : "post".equals(m) ? post : "multipart".equals(m) ? multi : get + "<hr/>\n" + post;
        return html(200, "Forms", "<h3>Forms</h3>\n" + b + "<a href=\"/wap/\">Home</a><br/>\n");
    }

    private Reply result(Request req, Map<String, List<String>> params) {
        String type = req.header("Content-Type");
        Form f = new Form(req.method, req.method.equals("GET") ? null : type);
        if (req.method.equals("GET")) {
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (!Arrays.asList("w", "h", "v").contains(e.getKey())) {
                    for (String v : e.getValue()) {
                        f.add(e.getKey(), v);
                    }
                }
            }
        } else if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(f, req.body, type);
        } else if (type != null && type.toLowerCase().startsWith("text/plain")) {
            f.add("text/plain", new String(req.body, StandardCharsets.UTF_8));
        } else {
            for (Map.Entry<String, List<String>> e : parseQuery(new String(req.body, StandardCharsets.ISO_8859_1)).entrySet()) {
                for (String v : e.getValue()) {
                    f.add(e.getKey(), v);
                }
            }
        }
        lastForm = f;
        StringBuilder b = new StringBuilder("<h3>Form received</h3>\nMethod: " + f.method + "<br/>\n");
        if (f.contentType != null) {
            b.append("Type: ").append(esc(f.contentType.replaceFirst(";.*", ""))).append("<br/>\n");
        }
        b.append("Fields: ").append(f.fields.size()).append("<br/>\n");
        for (Map.Entry<String, List<String>> e : f.fields.entrySet()) {
            for (String v : e.getValue()) {
                b.append(esc(e.getKey())).append(" = ").append(esc(v)).append("<br/>\n");
            }
        }
        b.append("Files: ").append(f.files.size()).append("<br/>\n");
        for (Upload u : f.files) {
            b.append(esc(u.field)).append(": ").append(esc(u.fileName)).append(" (").append(esc(u.contentType))
                    .append(", ").append(u.size).append(" bytes)<br/>\n");
        }
        return html(200, "Form received", b.append("<a href=\"/wap/\">Home</a><br/>\n").toString());
    }

    /** Splits a multipart body (read as ISO-8859-1, one char per byte) into fields and stored file parts. */
    private void multipart(Form f, byte[] body, String type) {
        String boundary = type.replaceFirst("(?i).*boundary=\"?([^\";]*)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue; // preamble or the closing "--"
            }
            String head = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] data = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length())
                    .getBytes(StandardCharsets.ISO_8859_1);
            String name = param(head, "name");
            String fileName = param(head, "filename");
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]*)").matcher(head);
            if (fileName == null) {
                f.add(name, new String(data, StandardCharsets.UTF_8));
                continue;
            }
            uploadDir.mkdirs();
            File out = new File(uploadDir, (uploads.size() + 1) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
            try {
                Files.write(out.toPath(), data);
            } catch (IOException e) {
                out = null;
            }
            Upload u = new Upload(name, fileName, ct.find() ? ct.group(1).trim() : null, data.length, out);
            f.files.add(u);
            uploads.add(u);
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private Reply member(Request req) {
        String auth = req.header("Authorization");
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (auth == null || !auth.trim().equals(expected)) {
            Reply r = html(401, "Members only", "<h3>Members only</h3>\nPlease log in.<br/>\n");
            r.headers.put("WWW-Authenticate", "Basic realm=\"Cartoon Portal members\"");
            return r;
        }
        String sid = null;
        String cookie = req.header("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && sessions.contains(kv[1])) {
                    sid = kv[1];
                }
            }
        }
        StringBuilder b = new StringBuilder("<h3>Members</h3>\nWelcome, " + esc(user) + ".<br/>\n");
        Reply r = html(200, "Members", "");
        if (sid != null) {
            b.append("Your session cookie came back: sid=").append(sid).append("<br/>\n");
        } else {
            synchronized (this) {
                sid = "s" + (++sessionCount);
            }
            sessions.add(sid);
            r.headers.put("Cache-Control", "no-cache");
            r.headers.put("Set-Cookie", "sid=" + sid + "; path=/");
            b.append("No session cookie came back; new session sid=").append(sid).append("<br/>\n");
        }
        b.append("<a href=\"/wap/member/\">Members again</a><br/>\n<a href=\"/wap/\">Home</a><br/>\n");
        r.body = page("Members", b.toString());
        return r;
    }

    private Reply media() {
        String b = "<h3>Media</h3>\nTune:<br/>\n<object classid=\"" + AUDIO_CLSID + "\" id=\"tune\" name=\"tune\" src=\"/media/beep.wav\""
                + " title=\"Tune\"></object>\n<form id=\"mediaform\" action=\"/wap/result\" method=\"post\""
                + " enctype=\"multipart/form-data\">\nCaption: <input type=\"text\" name=\"caption\" value=\"My clip\"/>\n"
                + "Photo:<br/>\n<object classid=\"" + CAMERA_CLSID + "\" id=\"photo\" name=\"photo\" width=\"120\""
                + " height=\"160\" title=\"Photo\"></object>\nVoice:<br/>\n<object classid=\"" + AUDIO_CLSID + "\" id=\"voice\""
                + " name=\"voice\" type=\"recorder\" title=\"Voice\"></object>\n"
                + "<input type=\"hidden\" name=\"form\" value=\"mediaform\"/>\n"
                + "<input type=\"submit\" name=\"go\" value=\"Upload\"/>\n</form>\n<a href=\"/wap/\">Home</a><br/>\n";
        return html(200, "Media", b);
    }

    /** A 0.25 s 440 Hz tone, 8 kHz 8-bit mono PCM. */
    static byte[] wav() {
        int n = 2000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / 8000.0))));
        }
        return b.array();
    }

    private static Reply html(int status, String title, String body) {
        Reply r = new Reply();
        r.status = status;
        r.body = page(title, body);
        return r;
    }

    private static byte[] page(String title, String body) {
        return ("<html><head><title>" + esc(title) + "</title></head><body>\n" + body + "</body></html>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static Reply bytes(String type, byte[] body) {
        Reply r = new Reply();
        r.type = type;
        r.body = body;
        return r;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String first(Map<String, List<String>> params, String key) {
        List<String> v = params.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Parses name=value&... (values URL-decoded as UTF-8); the order is kept. */
    static Map<String, List<String>> parseQuery(String q) {
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> l = out.get(k);
            if (l == null) {
                out.put(k, l = new ArrayList<String>());
            }
            l.add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            o.write(buf, 0, n);
        }
        return o.toByteArray();
    }

    /** Args (or system properties): [port (portal.port, 8080)] [comics folder (portal.comics)] [uploads folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("portal.port", 8080);
        File comics = new File(args.length > 1 ? args[1] : System.getProperty("portal.comics", "src/test/resources/comics"));
        File up = new File(args.length > 2 ? args[2] : System.getProperty("portal.uploads", "target/portal-uploads"));
        Portal p = start(port, comics, up);
        p.log = true;
        System.out.println("portal: proxy on 127.0.0.1:" + p.getPort() + ", " + p.comics().size() + " comics from " + comics
                + ", uploads to " + up + ", home " + HOME);
    }
}
