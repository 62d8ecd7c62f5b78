// Stand-in for the app's backend (local test server): API envelope, routing by host, state, OSS store, pictures, pages, APK.
import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class Server {

    static final String IMG = "http://img-oss.shop.example/";
    static final Random RND = new SecureRandom();
    static final Gson G = new GsonBuilder().disableHtmlEscaping().registerTypeHierarchyAdapter(M.class, (JsonSerializer<M>) (m, t, c) -> {
        JsonObject o = new JsonObject();
        m.forEach((k, v) -> { if (!k.startsWith("_")) o.add(k, c.serialize(v)); });
        return o;
    }).create();
    static final Map<String, H> API = new HashMap<>();
    static final Map<String, M> TOKENS = new HashMap<>();
    static final Map<String, String> CODES = new HashMap<>();
    static final Map<String, byte[]> FILES = new HashMap<>();
    static M data;
    static List<M> users, goods, cart = new ArrayList<>(), orders = new ArrayList<>(), pays = new ArrayList<>(),
            addrs = new ArrayList<>(), tickets = new ArrayList<>(), evals = new ArrayList<>(), msgs = new ArrayList<>(),
            points = new ArrayList<>(), records = new ArrayList<>(), feedback = new ArrayList<>(), sendBooks = new ArrayList<>();
    static long seq = 1000;

    interface H { Object h(Req r) throws Exception; }

    @SuppressWarnings("unchecked")
    static class M extends LinkedHashMap<String, Object> {
        M() { }
        M(Map<String, Object> m) { super(m); }
        static M of(Object... kv) { return new M().with(kv); }
        M with(Object... kv) { for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]); return this; }
        String s(String k) { Object v = get(k); return v == null ? "" : String.valueOf(v); }
        double d(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).doubleValue() : num(s(k)); }
        long l(String k) { return (long) d(k); }
        List<M> ls(String k) { return (List<M>) computeIfAbsent(k, x -> new ArrayList<>()); }
        List<Object> lo(String k) { return (List<Object>) computeIfAbsent(k, x -> new ArrayList<>()); }
    }

    static class Err extends RuntimeException {
        String code; Object data;
        Err(String code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    static Err err(String msg) { return new Err("1", msg, null); }

    static class Req {
        Map<String, String> p = new HashMap<>();
        String path;
        int totalPage, totalCount;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k) { return (int) num(s(k)); }
        double d(String k) { return num(s(k)); }
        String[] csv(String k) { return s(k).isEmpty() ? new String[0] : s(k).split(",", -1); }
        M opt() { return TOKENS.get(s("accessToken")); }
        M me() { M u = opt(); if (u == null) throw new Err("10002", "登录已失效，请重新登录", null); return u; }
        <T> List<T> page(List<T> l) { return page(l, 10); }
        <T> List<T> page(List<T> l, int size) {
            totalCount = l.size();
            totalPage = (l.size() + size - 1) / size;
            int from = Math.max(0, i("pageNum")) * size;
            return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
        }
    }

    static double num(String s) { try { return s.isEmpty() ? 0 : Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }
    static long now() { return System.currentTimeMillis(); }
    static long id() { return ++seq; }
    static String code(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(RND.nextInt(10)); return b.toString(); }
    static String money(double d) { return String.format(Locale.US, "%.2f", d); }
    static double round(double d) { return Math.round(d * 100) / 100.0; }
    static void on(String path, H h) { API.put(path, h); }
    static M find(List<M> l, String k, Object v) { String s = String.valueOf(v); for (M m : l) if (m.s(k).equals(s)) return m; return null; }
    static List<M> mine(List<M> l, M u) { return l.stream().filter(m -> m.s("_uid").equals(u.s("_id"))).collect(Collectors.toList()); }
    static List<M> list(String k) { return data.ls(k); }
    static String pic(String name) { return IMG + "pic/" + name + ".png"; }
    static String url(String key) { return key.isEmpty() || key.startsWith("http") ? key : IMG + key; }

    static Object conv(JsonElement e) {
        if (e.isJsonObject()) { M m = new M(); e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), conv(x.getValue()))); return m; }
        if (e.isJsonArray()) { List<Object> l = new ArrayList<>(); e.getAsJsonArray().forEach(x -> l.add(conv(x))); return l; }
        if (e.isJsonNull()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsString().matches("-?\\d+") ? (Object) p.getAsLong() : p.getAsDouble();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }

    public static void main(String[] a) throws Exception {
        data = (M) conv(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(a[0])), StandardCharsets.UTF_8)));
        users = list("users");
        goods = list("goods");
        for (M u : users) Users.fill(u);
        for (M g : goods) { g.put("picture", pic("g" + g.s("id"))); Shop.refresh(g); }
        for (String k : new String[]{"announcements", "templets"}) for (M m : list(k)) m.put("picture", pic(k.charAt(0) + m.s("id")));
        for (M m : list("icons")) m.put("iconUrl", pic("i" + m.s("id")));
        Users.init(); Shop.init(); Books.init(); Misc.init();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[1])) { ks.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("server up: 127.0.0.1:443 (https), 127.0.0.1:80 (http)");
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^[a-z]+://[^/]*", "").replaceAll("/+", "/").substring(1);
            byte[] body = x.getRequestBody().readAllBytes();
            Req r = new Req();
            r.path = URLDecoder.decode(path, "UTF-8");
            form(r.p, x.getRequestURI().getRawQuery());
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (!"PUT".equals(x.getRequestMethod()) && !ct.startsWith("multipart")) form(r.p, new String(body, StandardCharsets.UTF_8));
            synchronized (Server.class) {
                if (host.endsWith("aliyuncs.com")) oss(x, host, r.path, body);
                else if (host.startsWith("img")) send(x, 200, "image/png", image(r.path));
                else if (host.startsWith("api.shop.") || host.startsWith("api.bookmall.")) {
                    H h = API.get(r.path);
                    if (h != null) api(x, r, h);
                    else Misc.page(x, r);
                } else Misc.page(x, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void form(Map<String, String> p, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void api(HttpExchange x, Req r, H h) throws IOException {
        M env = M.of("retCode", "0", "msg", "成功");
        try {
            env.put("data", h.h(r));
        } catch (Err e) {
            env.with("retCode", e.code, "msg", e.getMessage(), "data", e.data);
        } catch (Exception e) {
            e.printStackTrace();
            env.with("retCode", "1", "msg", "服务器错误");
        }
        env.with("pageNum", Math.max(0, r.i("pageNum")), "totalPage", r.totalPage, "totalCount", r.totalCount);
        String out = G.toJson(env);
        System.out.println(r.path + " " + r.p + " -> " + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
        send(x, 200, "application/json;charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(b); }
        x.close();
    }

    static void oss(HttpExchange x, String host, String path, byte[] body) throws Exception {
        String key = host.split("\\.")[0].startsWith("oss-") ? path.substring(path.indexOf('/') + 1) : path;
        // Any PUT is stored without checking the Authorization signature or the bucket's ACL,
        // whereas Alibaba Cloud OSS rejects an unsigned or wrongly signed upload unless the bucket
        // permits anonymous writes.
        if ("PUT".equals(x.getRequestMethod())) {
            FILES.put(key, body);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
            StringBuilder etag = new StringBuilder();
            for (byte b : md5) etag.append(String.format("%02X", b));
            x.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            x.getResponseHeaders().set("x-oss-request-id", String.valueOf(id()));
            System.out.println("OSS stored " + key + " (" + body.length + " bytes)");
            send(x, 200, "text/plain", new byte[0]);
        } else if (FILES.containsKey(key)) send(x, 200, "application/octet-stream", FILES.get(key));
        else send(x, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes());
    }

    static byte[] image(String key) throws IOException {
        byte[] b = FILES.get(key);
        if (b != null) return b;
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int c = key.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < 120; y++) for (int i = 0; i < 120; i++) img.setRGB(i, y, c);
        M icon = key.matches("pic/i\\d+\\.png") ? find(list("icons"), "id", key.replaceAll("\\D", "")) : null;
        if (icon != null) label(img, icon.s("name"));
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        FILES.put(key, o.toByteArray());
        return o.toByteArray();
    }

    // A home icon's picture carries its name (the app shows the picture only); CJK glyphs from the font Robolectric ships.
    static void label(BufferedImage img, String text) throws IOException {
        java.awt.Font f = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 1);
        Path dir = Paths.get(System.getProperty("user.home"), ".m2/repository/org/robolectric/nativeruntime-dist-compat");
        Optional<Path> jar = Files.isDirectory(dir) ? Files.walk(dir).filter(p -> p.toString().endsWith(".jar")).findFirst() : Optional.empty();
        if (jar.isPresent()) try (FileSystem fs = FileSystems.newFileSystem(jar.get(), (ClassLoader) null)) {
            f = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, Files.newInputStream(fs.getPath("fonts/DroidSansFallback.ttf")));
        } catch (Exception e) { System.out.println("no CJK font: " + e); }
        java.awt.Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(f.deriveFont(java.awt.Font.BOLD, 36f));
        g.setColor(java.awt.Color.WHITE);
        java.awt.FontMetrics m = g.getFontMetrics();
        g.drawString(text, (120 - m.stringWidth(text)) / 2, (120 - m.getHeight()) / 2 + m.getAscent());
        g.dispose();
    }

    static M msg(M u, String type, String title, M extra) {
        M m = M.of("_uid", u.s("_id"), "type", type, "title", title, "createTime", now());
        if (extra != null) m.putAll(extra);
        msgs.add(0, m);
        return m;
    }
}
