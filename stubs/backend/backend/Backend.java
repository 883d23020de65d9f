/*
 * Stand-in for the company's HTTP server: a small working replacement of the PHP back end under /qfzs/
 * that the app calls (Androidapi, Appnew, Abcforim routes and the Public/Uploads folder). It runs
 * in-process on a loopback port (com.sun.net.httpserver), keeps its state in memory, starts from the seed
 * data in classpath "backend/data.json", and writes uploads to a temp folder seeded with
 * "backend/uploads/". Addresses it hands out are built from the Host header of the request.
 * No android.* here: it runs on the plain JVM, outside Robolectric's sandbox.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    /** One request as received: method, the URI as sent (path and query), and its form fields. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Request(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private static final String API = "/qfzs/Rbac/index.php/Androidapi/";
    private static final String UPLOADS = "/qfzs/Public/Uploads/";
    private static final int PAGE = 50;
    private static final String[] LOGIN_FIELDS = {"type", "number", "nickname", "department", "position",
            "telephone", "userid", "image"};

    private final Map<String, Object> data;
    private final Path dir;
    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Request> requests = new ArrayList<>();
    private int uploadCount;

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** Starts a fresh server (seed data, seed images) on 127.0.0.1 and a free port. */
    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Backend() throws IOException {
        data = (Map<String, Object>) Json.parse(new String(resource("data.json"), StandardCharsets.UTF_8));
        dir = Files.createTempDirectory("qfzs-uploads");
        for (Object name : (List<Object>) data.get("seedimages")) {
            Files.write(dir.resolve((String) name), resource("uploads/" + name));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = Backend.class.getClassLoader().getResourceAsStream("backend/" + name);
        if (in == null) throw new IOException("missing classpath resource backend/" + name);
        return readAll(in);
    }

    /** "http://127.0.0.1:PORT": the value for the system property qfzs.server. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.deleteIfExists(p);
            Files.deleteIfExists(dir);
        } catch (IOException ignored) {
        }
    }

    /** The folder behind /qfzs/Public/Uploads/. */
    public Path uploadDir() {
        return dir;
    }

    /** A copy of the requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /**
     * A copy of one kept list of the data: "complaints" {projectid, title, content}, "sales" (salesubmit's
     * fields), "auxilarymt" / "supervisor" / "distribution" {type, address, img, title, nickname}, also
     * "accounts", "projects", "notices", "banners", "sites".
     */
    public synchronized List<Map<String, Object>> list(String name) {
        return new ArrayList<>(list(data, name));
    }

    /** For tests: changes one kept list in place (add or remove rows) under the server's lock. */
    public synchronized void change(String name, java.util.function.Consumer<List<Map<String, Object>>> edit) {
        edit.accept(list(data, name));
    }

    /** For tests: replaces one top-level entry of the data (e.g. "version"); returns the old value to restore. */
    public synchronized Object set(String key, Object value) {
        return data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String name) {
        return (List<Map<String, Object>>) m.get(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> f = new LinkedHashMap<>();
            String[] file = null; // {file name, bytes as ISO-8859-1 text}
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
                String all = new String(body, StandardCharsets.ISO_8859_1);
                for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0 || !part.endsWith("\r\n")) continue;
                    String head = part.substring(0, h);
                    String value = part.substring(h + 4, part.length() - 2);
                    String name = attr(head, "name");
                    String fileName = attr(head, "filename");
                    if (fileName != null) {
                        if (file == null && "photo".equals(name)) file = new String[]{fileName, value};
                    } else if (name != null) {
                        f.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            } else {
                form(f, new String(body, StandardCharsets.UTF_8));
            }
            Map<String, String> query = new LinkedHashMap<>();
            form(query, ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String site = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(new Request(ex.getRequestMethod(), ex.getRequestURI().toString(), f));
                if (path.startsWith(UPLOADS)) {
                    r = image(path.substring(UPLOADS.length()));
                } else if (path.startsWith(API)) {
                    r = api(path.substring(API.length()), f, file);
                } else if (path.equals("/qfzs/Rbac/index.php") && query.get("s") != null) {
                    r = route(query.get("s"), f, site);
                } else {
                    r = null;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = text(500, "error");
        }
        if (r == null) r = text(404, "not found");
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    /** The Androidapi routes; null for 404. */
    private Reply api(String route, Map<String, String> f, String[] file) throws IOException {
        Map<String, Object> o = new LinkedHashMap<>();
        switch (route) {
            case "checkLogin": {
                Map<String, Object> acc = find("accounts", "username", f.get("username"));
                String code = acc == null ? "-2" : !acc.get("password").equals(f.get("password")) ? "-3" : "1";
                o.put("backcode", code);
                for (String k : LOGIN_FIELDS) o.put(k, code.equals("1") ? acc.get(k) : "");
                return json(o);
            }
            case "projectlist": {
                List<Object> items = new ArrayList<>();
                String search = f.getOrDefault("searchValue", "");
                for (Map<String, Object> p : myProjects(f.get("number"))) {
                    if (!((String) p.get("address")).contains(search)) continue;
                    Map<String, Object> i = new LinkedHashMap<>();
                    for (String k : new String[]{"projectid", "address", "bottominfo", "img", "groupid"}) i.put(k, p.get(k));
                    items.add(i);
                }
                return json(page("projectlist", items, f.get("page")));
            }
            case "projectselect": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> p : myProjects(f.get("number"))) {
                    items.add(Collections.singletonMap("address", p.get("address")));
                }
                o.put("projectlist", items);
                return json(o);
            }
            case "projectdetail": {
                Map<String, Object> p = find("projects", "projectid", f.get("projectid"));
                if (p == null) return null;
                for (String k : new String[]{"client", "tel", "address", "starttime", "endtime"}) o.put(k, p.get(k));
                return json(o);
            }
            case "getclientinfo": {
                String account = f.getOrDefault("nickname", "");
                Map<String, Object> p = account.isEmpty() ? null : find("projects", "clientaccount", account);
                if (p == null) return null;
                o.put("projectid", String.valueOf(p.get("projectid")));
                o.put("projectname", p.get("address"));
                return json(o);
            }
            case "noticelist": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> n : list(data, "notices")) {
                    Map<String, Object> i = new LinkedHashMap<>();
                    for (String k : new String[]{"noticeid", "object", "bottominfo", "img"}) i.put(k, n.get(k));
                    items.add(i);
                }
                items.sort((a, b) -> Long.compare(id(b), id(a)));
                return json(page("noticelist", items, f.get("page")));
            }
            case "getversion":
                o.put("versionnumber", data.get("version"));
                return json(o);
            case "complaintsub":
                o.put("projectid", f.get("projectid"));
                o.put("title", f.get("title"));
                o.put("content", f.get("content"));
                list(data, "complaints").add(o);
                return text(200, "1");
            case "salesubmit": {
                String t1 = f.getOrDefault("telephone_one", ""), t2 = f.getOrDefault("telephone_two", "");
                String code = "1";
                if (!t1.matches("\\d{11}")) code = "-3";
                else if (!t2.isEmpty() && !t2.matches("\\d{11}")) code = "-2";
                else {
                    for (Map<String, Object> s : list(data, "sales")) {
                        List<Object> tels = Arrays.asList(s.get("telephone_one"), s.get("telephone_two"));
                        if (tels.contains(t1) || !t2.isEmpty() && tels.contains(t2)) code = "-4";
                    }
                    if (code.equals("1") && find("sales", "address", f.get("address")) != null) code = "-5";
                }
                if (code.equals("1")) list(data, "sales").add(new LinkedHashMap<String, Object>(f));
                o.put("backcode", code);
                return json(o);
            }
            case "auxilarymtlist":
            case "supervisorlist":
            case "distributionlist": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> e : list(data, route.substring(0, route.length() - 4))) {
                    if (e.get("type").equals(f.get("type")) && e.get("address").equals(f.get("address"))) {
                        Map<String, Object> i = new LinkedHashMap<>();
                        i.put("img", e.get("img"));
                        i.put("title", e.get("title"));
                        items.add(i);
                    }
                }
                o.put("imglist", items);
                return json(o);
            }
            case "auxilarymtupload":
            case "supervisorupload":
            case "distributionupload": {
                if (file == null) return text(400, "no file");
                int dot = file[0].lastIndexOf('.');
                String name = "upload" + (++uploadCount) + (dot >= 0 ? file[0].substring(dot) : ".jpg");
                Files.write(dir.resolve(name), file[1].getBytes(StandardCharsets.ISO_8859_1));
                o.put("type", f.get("type"));
                o.put("address", f.get("address"));
                o.put("img", name);
                o.put("title", f.getOrDefault("content", ""));
                o.put("nickname", f.get("nickname"));
                list(data, route.substring(0, route.length() - 6)).add(o);
                return text(200, "1");
            }
            default:
                return null;
        }
    }

    /** The index.php?s=/... routes (Abcforim, Appnew); null for 404. */
    private Reply route(String s, Map<String, String> f, String site) {
        String[] seg = s.split("/"); // "", controller, action, key, value, ...
        if (seg.length < 3) return null;
        Map<String, String> args = new LinkedHashMap<>();
        for (int i = 3; i + 1 < seg.length; i += 2) args.put(seg[i], seg[i + 1]);
        String img = site + UPLOADS;
        List<Object> out = new ArrayList<>();
        switch (seg[1] + "/" + seg[2]) {
            case "Abcforim/gettoken": {
                Map<String, Object> acc = find("accounts", "username", f.get("account"));
                return text(200, acc == null ? "" : (String) acc.get("userid"));
            }
            case "Abcforim/getuserinfo": {
                Map<String, Object> acc = find("accounts", "userid", f.get("userId"));
                if (acc == null) return null;
                return json(Arrays.asList(acc.get("nickname"), img + acc.get("image")));
            }
            case "Abcforim/getgroupinfo": {
                Map<String, Object> p = find("projects", "groupid", f.get("groupId"));
                if (p == null) return null;
                return json(Arrays.asList(p.get("address"), p.get("img")));
            }
            case "Appnew/banner":
                for (Map<String, Object> b : list(data, "banners")) {
                    Map<String, Object> i = new LinkedHashMap<>();
                    i.put("photo", img + b.get("photo"));
                    i.put("link", link(site, b.get("link")));
                    i.put("title", b.get("title"));
                    i.put("type", b.get("type"));
                    out.add(i);
                }
                return json(out);
            case "Appnew/plmvideo":
                if (find("accounts", "userid", args.get("id")) == null) return json(out);
                for (Map<String, Object> st : list(data, "sites")) {
                    List<Object> videos = new ArrayList<>();
                    for (Map<String, Object> v : list(st, "videos")) {
                        Map<String, Object> i = new LinkedHashMap<>();
                        i.put("title", v.get("title"));
                        i.put("image", img + v.get("image"));
                        i.put("videoid", v.get("videoid"));
                        videos.add(i);
                    }
                    Map<String, Object> i = new LinkedHashMap<>();
                    i.put("address", st.get("address"));
                    i.put("slogan", st.get("slogan"));
                    i.put("image", img + st.get("image"));
                    i.put("videos", Json.write(videos));
                    out.add(i);
                }
                return json(out);
            case "Appnew/videostart":
                for (Map<String, Object> st : list(data, "sites")) {
                    for (Map<String, Object> v : list(st, "videos")) {
                        if (v.get("videoid").equals(args.get("videoid"))) return text(200, link(site, v.get("stream")));
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private Reply image(String name) throws IOException {
        Path p = dir.resolve(name).normalize();
        if (name.isEmpty() || !p.getParent().equals(dir) || !Files.isRegularFile(p)) return null;
        String type = name.endsWith(".png") ? "image/png" : name.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(p));
    }

    private List<Map<String, Object>> myProjects(String number) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> p : list(data, "projects")) {
            if (((List<?>) p.get("members")).contains(number)) mine.add(p);
        }
        return mine;
    }

    /** The first entry of a data list whose field, as text, equals value; null when none. */
    private Map<String, Object> find(String listName, String field, String value) {
        for (Map<String, Object> m : list(data, listName)) {
            if (value != null && value.equals(String.valueOf(m.get(field)))) return m;
        }
        return null;
    }

    /** One page (PAGE long, counted from 0) of items, with totalnumber and removefooter as strings. */
    private static Map<String, Object> page(String key, List<Object> items, String page) {
        int n = 0;
        try {
            n = Math.max(0, Integer.parseInt(page));
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min(items.size(), n * PAGE), to = Math.min(items.size(), from + PAGE);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put(key, new ArrayList<>(items.subList(from, to)));
        o.put("totalnumber", String.valueOf(items.size()));
        o.put("removefooter", to >= items.size() ? "1" : "0");
        return o;
    }

    private static long id(Object item) {
        return ((Number) ((Map<?, ?>) item).get("noticeid")).longValue();
    }

    /** Addresses in the data that start with "/" are on this server. */
    private static String link(String site, Object path) {
        String s = (String) path;
        return s.startsWith("/") ? site + s : s;
    }

    private static String attr(String head, String name) {
        int i = head.indexOf("; " + name + "=\"");
        if (i < 0) return null;
        int st = i + name.length() + 4;
        return head.substring(st, head.indexOf('"', st));
    }

    private static void form(Map<String, String> f, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String s) {
        return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
