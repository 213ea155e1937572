// Stand-in for the app's backend: one in-memory store, seeded from data.json, answers every host name
// the app calls (http on port 80, https on 443). Started by with-server.sh; see README.md.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

@SuppressWarnings("unchecked")
public class Server {
    static Map<String, Object> db;
    static Map<String, byte[]> photos = new HashMap<>();
    static long seq = 1000;
    static final String[] MEASURES = {"hips", "calves", "chest", "shoulders", "waist", "arms", "forearms", "legs",
            "weight", "height", "protein", "calories", "intensity"};

    public static void main(String[] a) throws Exception {
        db = (Map<String, Object>) read(new String(Files.readAllBytes(Paths.get(a[2])), UTF_8));
        maxId(db);
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(a[1]), "changeit".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(a[0], 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        for (HttpServer s : new HttpServer[]{HttpServer.create(new InetSocketAddress(a[0], 80), 50), https}) {
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
        }
        System.out.println("Stand-in server on " + a[0] + " ports 80 and 443, data " + a[2]);
    }

    static void maxId(Object o) {
        if (o instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
            if (e.getKey().contains("id") && e.getValue() instanceof Long) seq = Math.max(seq, (Long) e.getValue());
            maxId(e.getValue());
        }
        if (o instanceof List) for (Object v : (List<?>) o) maxId(v);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath(), ct = ex.getRequestHeaders().getFirst("Content-Type");
        Charset cs = ct != null && ct.contains("charset=") ? Charset.forName(ct.substring(ct.indexOf("charset=") + 8).trim()) : UTF_8;
        Map<String, String> p = form(ex.getRequestURI().getRawQuery(), UTF_8);
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), cs));
        Object r;
        int code = 200;
        synchronized (Server.class) {
            try {
                r = route(ex.getRequestMethod(), path, path.split("/"), p);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = err("Bad request: " + e);
            }
        }
        if (r == null) {
            code = 404;
            r = err("Not found");
        }
        String type = "application/json; charset=utf-8";
        if (r instanceof byte[]) {
            String ext = path.substring(path.lastIndexOf('.') + 1);
            type = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "mp3", "audio/mpeg", "pdf", "application/pdf")
                    .getOrDefault(ext, "application/octet-stream");
        } else if (r instanceof String) type = "text/html; charset=utf-8";
        byte[] b = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : json(r)).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static Map<String, String> form(String s, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
        }
        return m;
    }

    static Object route(String method, String path, String[] s, Map<String, String> p) throws IOException {
        boolean post = !method.equals("GET");
        if (path.endsWith("/user-check-login")) return login(p);
        if (path.endsWith("/resetting/send-email"))
            return find("users", "email", p.get("username")) != null ? ok() : err("No user with that e-mail");
        if (path.endsWith("/payments-history")) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> i : all("invoices", "userid", p.get("userId"))) {
                Map<String, Object> o = new LinkedHashMap<>(i);
                o.put("cancelLink", TRUE(i.get("isCanceled")) || TRUE(i.get("isRefunded")) ? null
                        : "https://api.clients.appservice.example/api/v1/user/cancel-invoice?invoice=" + i.get("invoice"));
                l.add(o);
            }
            return l;
        }
        if (path.endsWith("/cancel-invoice")) {
            Map<String, Object> i = find("invoices", "invoice", p.get("invoice"));
            if (i == null || !authorized(find("users", "id", i.get("userid")), p)) return err("Not allowed");
            i.put("isCanceled", true);
            i.put("nextRebillDate", null);
            return ok();
        }
        if (path.startsWith("/api/v1/user/update/")) return update(find("users", "id_amember", s[5]), p);
        if (path.endsWith("/app-versions")) return Map.of("android", db.getOrDefault("androidVersion", "1.0.0"));
        if (path.endsWith("/tracking/mobile")) {
            if (!post) return all("logs", "userId", p.get("userId"));
            Map<String, Object> log = (Map<String, Object>) read(p.get("logData"));
            log.put("userId", p.get("userId"));
            list("logs").add(log);
            return ok();
        }
        if (path.endsWith("/core/live-chat")) {
            Map<String, Object> u = find("users", "id_amember", p.get("user"));
            if (u == null) return err("Unknown user");
            return Map.of("status", "ok", "haveLiveChat", TRUE(u.get("livechat")), "isOpen", TRUE(u.get("liveChatOpen")));
        }
        if (path.equals("/mobile-live-chat")) {
            Map<String, Object> u = find("users", "id_amember", p.get("user"));
            return u != null && p.getOrDefault("hash", "").equals(u.get("apiHash")) && TRUE(u.get("livechat"))
                    ? page("Live chat", "<p>Hello " + u.get("first_name") + ", a coach will answer here shortly.</p>")
                    : page("Live chat", "<p>Live chat is not available.</p>");
        }
        if (path.endsWith("/widget/emails")) {
            if (!post) return list("tickets");
            list("tickets").add(new LinkedHashMap<>(p));
            return ok();
        }
        if (path.endsWith("/contests")) return list("contests");
        if (path.endsWith("/user-core-product")) return Map.of("groups", groups(p.get("userId")));
        if (path.endsWith("/user-immersion-product")) return immersion(p.get("userId"));
        if (path.startsWith("/buy/")) return buy(s, p, post);
        if (path.equals("/test/grant") && post) return grant(p);
        if ("json".equals(p.get("feed"))) return page(sorted(list("feed"), "date", true), p);
        if (path.equals("/search")) {
            List<Object> l = new ArrayList<>();
            String q = p.getOrDefault("query", "").toLowerCase();
            for (Map<String, Object> t : sorted(list("threads"), "threadid", true))
                if (json(t).toLowerCase().contains(q)) l.add(topic(t));
            return Map.of("threads", page(l, p));
        }
        if (path.equals("/")) return faq();
        if (s.length > 3 && s[1].equals("users")) return community(method, s, p);
        if (path.startsWith("/api/v2/users/")) return member(method, s, p);
        if (path.startsWith("/photos/")) return photos.get(path);
        // Any .png, .jpg or .gif path gets a generated 48 by 48 picture, its top half a colour
        // from the path's hash and its bottom half light grey, not the stored picture the real
        // backend sends.
        if (path.matches(".*\\.(png|jpg|gif)")) return image(path);
        // Other paths with an extension get 4096 bytes of a repeated line naming the path,
        // labelled with the extension's content type, rather than the file the real backend sends.
        if (path.matches(".*/[^/]+\\.[A-Za-z0-9]+")) {
            byte[] b = new byte[4096];
            byte[] t = ("Stand-in file " + path + "\n").getBytes(UTF_8);
            for (int i = 0; i < b.length; i++) b[i] = t[i % t.length];
            return b;
        }
        return null;
    }

    static Object login(Map<String, String> p) {
        Map<String, Object> u = find("users", "email", p.get("login"));
        if (u == null) u = find("users", "username", p.get("login"));
        if (u == null || !String.valueOf(u.get("password")).equals(p.get("password")))
            return err("Wrong login or password");
        u.putIfAbsent("apiHash", UUID.randomUUID().toString().replace("-", ""));
        return Map.of("status", "ok", "id", u.get("id"), "name", u.get("name"), "added", u.get("added"),
                "apiHash", u.get("apiHash"), "livechat", TRUE(u.get("livechat")));
    }

    static boolean authorized(Map<String, Object> u, Map<String, String> p) {
        return u != null && u.get("apiHash") != null && u.get("apiHash").equals(p.get("user_api_key"));
    }

    static Object update(Map<String, Object> u, Map<String, String> p) {
        if (!authorized(u, p)) return err("Not allowed");
        if (p.containsKey("password")) {
            if (!String.valueOf(u.get("password")).equals(p.get("old_password"))) return err("Old password is wrong");
            u.put("password", p.get("password"));
        }
        for (String k : new String[]{"first_name", "last_name", "username", "email"})
            if (p.containsKey(k)) u.put(k, p.get(k));
        if (p.containsKey("public_profile")) u.put("profile_public", Long.valueOf(p.get("public_profile")));
        u.put("name", u.get("first_name") + " " + u.get("last_name"));
        return ok();
    }

    // Forum, messages and blogs: /users/<N>/<what>[/<id>]
    static Object community(String method, String[] s, Map<String, String> p) throws IOException {
        Map<String, Object> u = find("users", "id", s[2]);
        String id = s.length > 4 ? s[4] : null;
        boolean post = method.equals("POST");
        long now = System.currentTimeMillis() / 1000;
        switch (s[3]) {
            case "categories": {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> h : list("forum")) {
                    Map<String, Object> o = new LinkedHashMap<>(h);
                    List<Object> childs = new ArrayList<>();
                    long[] sum = new long[3];
                    for (Map<String, Object> c : (List<Map<String, Object>>) h.get("childs")) {
                        Map<String, Object> oc = new LinkedHashMap<>(c);
                        long[] n = new long[3];
                        for (Map<String, Object> t : all("threads", "forumid", c.get("forumid"))) {
                            List<Map<String, Object>> posts = (List<Map<String, Object>>) t.get("posts");
                            n[0]++;
                            n[1] += posts.size();
                            n[2] = Math.max(n[2], (Long) posts.get(posts.size() - 1).get("dateline"));
                        }
                        oc.put("threadcount", n[0]);
                        oc.put("replycount", n[1]);
                        oc.put("lastpost", n[2]);
                        oc.put("parentid", h.get("forumid"));
                        childs.add(oc);
                        for (int i = 0; i < 3; i++) sum[i] = i < 2 ? sum[i] + n[i] : Math.max(sum[i], n[i]);
                    }
                    o.put("threadcount", sum[0]);
                    o.put("replycount", sum[1]);
                    o.put("lastpost", sum[2]);
                    o.put("parentid", -1);
                    o.put("childs", childs);
                    l.add(o);
                }
                return l;
            }
            case "threads": {
                if (post) {
                    Map<String, Object> t = new LinkedHashMap<>(Map.of("threadid", ++seq, "forumid", Long.valueOf(p.get("forumid")),
                            "title", p.get("title"), "open", 1L, "sticky", 0L, "views", 0L));
                    t.put("posts", new ArrayList<>(List.of(forumPost(u, p, now))));
                    list("threads").add(t);
                    return ok();
                }
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> t : all("threads", "forumid", id)) l.add(topic(t));
                l.sort(Comparator.comparing(t -> -(Long) ((Map<String, Object>) t).get("lastpost")));
                return page(l, p);
            }
            case "posts": {
                if (post) {
                    Map<String, Object> t = find("threads", "threadid", p.get("threadid"));
                    ((List<Object>) t.get("posts")).add(forumPost(u, p, now));
                    return ok();
                }
                Map<String, Object> t = find("threads", "threadid", id);
                if (t == null) return null;
                t.put("views", (Long) t.get("views") + 1);
                List<Map<String, Object>> posts = (List<Map<String, Object>>) t.get("posts");
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> x : posts) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    for (String k : new String[]{"postid", "username", "dateline", "pagetext"}) o.put(k, x.get(k));
                    o.put("title", (x == posts.get(0) ? "" : "Re: ") + t.get("title"));
                    o.put("ipaddress", "127.0.0.1");
                    o.put("allowsmilie", 1);
                    o.put("images", x.getOrDefault("images", List.of()));
                    List<Object> quotes = new ArrayList<>();
                    for (Map<String, Object> q : posts)
                        if (x.get("parentid") != null && q != posts.get(0) && q.get("postid").toString().equals(x.get("parentid").toString()))
                            quotes.add(Map.of("author", q.get("username"), "text", q.get("pagetext")));
                    o.put("quotes", quotes);
                    l.add(o);
                }
                return l;
            }
            case "message": {
                if (post) {
                    Map<String, Object> to = find("users", "username", p.get("to"));
                    if (to == null) return err("No such user");
                    list("messages").add(new LinkedHashMap<>(Map.of("pmid", ++seq, "from", u.get("id"), "to", to.get("id"),
                            "title", p.getOrDefault("title", ""), "message", p.get("message"), "dateline", now,
                            "read", 0L, "parentpmid", id == null ? 0L : Long.valueOf(id))));
                    return ok();
                }
                if (id != null) {
                    Map<String, Object> m = find("messages", "pmid", id);
                    if (m == null) return null;
                    if (m.get("to").equals(u.get("id"))) m.put("read", 1L);
                    return Map.of("pmid", m.get("pmid"), "title", m.get("title"), "message", m.get("message"));
                }
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> m : sorted(list("messages"), "dateline", true))
                    for (int sent = 0; sent < 2; sent++)
                        if (m.get(sent == 0 ? "to" : "from").equals(u.get("id"))) {
                            Map<String, Object> f = find("users", "id", m.get("from"));
                            String text = (String) m.get("message");
                            Map<String, Object> o = new LinkedHashMap<>(Map.of("pmid", m.get("pmid"), "title", m.get("title"),
                                    "dateline", m.get("dateline"), "fromuserid", m.get("from"), "fromusername", f.get("username"),
                                    "messageread", sent == 1 ? 1L : m.get("read"), "message", text.length() > 100 ? text.substring(0, 100) : text,
                                    "parentpmid", m.getOrDefault("parentpmid", 0L), "folderid", sent == 1 ? -1L : 0L));
                            l.add(o);
                        }
                return page(l, p);
            }
            case "blog": {
                if (id == null && post) {
                    list("blogs").add(new LinkedHashMap<>(Map.of("blogid", ++seq, "userid", u.get("id"), "title", p.get("title"),
                            "pagetext", p.get("pagetext"), "dateline", now, "views", 0L, "comments", new ArrayList<>())));
                    return ok();
                }
                if (id == null) {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> b : sorted(list("blogs"), "dateline", true))
                        l.add(Map.of("blogid", b.get("blogid"), "dateline", b.get("dateline"), "title", b.get("title"),
                                "views", b.get("views"), "username", find("users", "id", b.get("userid")).get("username")));
                    return page(l, p);
                }
                Map<String, Object> b = find("blogs", "blogid", id);
                if (b == null) return null;
                List<Map<String, Object>> comments = (List<Map<String, Object>>) b.get("comments");
                if (post) {
                    long d = now;
                    for (Map<String, Object> x : list("blogs"))
                        for (Map<String, Object> c : (List<Map<String, Object>>) x.get("comments"))
                            d = Math.max(d, (Long) c.get("dateline") + 1);
                    comments.add(Map.of("dateline", d, "pagetext", p.get("pagetext"), "username", u.get("username")));
                    return ok();
                }
                b.put("views", (Long) b.get("views") + 1);
                return Map.of("text", Map.of("pagetext", b.get("pagetext")), "comments", comments);
            }
            case "photo":
                return image("/users/" + s[2] + ".png");
        }
        return null;
    }

    static Map<String, Object> forumPost(Map<String, Object> u, Map<String, String> p, long now) {
        Map<String, Object> x = new LinkedHashMap<>(Map.of("postid", ++seq, "username", u.get("username"), "dateline", now,
                "pagetext", p.get("pagetext")));
        if (p.containsKey("parentid")) x.put("parentid", Long.valueOf(p.get("parentid")));
        return x;
    }

    static Map<String, Object> topic(Map<String, Object> t) {
        List<Map<String, Object>> posts = (List<Map<String, Object>>) t.get("posts");
        Map<String, Object> last = posts.get(posts.size() - 1);
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"threadid", "title", "views", "open", "sticky"}) o.put(k, t.get(k));
        o.put("lastpost", last.get("dateline"));
        o.put("replycount", posts.size() - 1);
        o.put("postusername", posts.get(0).get("username"));
        o.put("lastposter", last.get("username"));
        return o;
    }

    // Profile, tracker, videos and graphs: /api/v2/users/<N>[/<what>[/<id>[/photo]]]
    static Object member(String method, String[] s, Map<String, String> p) throws IOException {
        Map<String, Object> u = find("users", "id", s[4]);
        if (u == null) return null;
        List<Map<String, Object>> inputs = sorted(all("inputs", "userid", u.get("id")), "date", false);
        if (s.length == 5) {
            Map<String, Object> last = new LinkedHashMap<>();
            Map<String, Object> in = inputs.isEmpty() ? Map.of() : inputs.get(inputs.size() - 1);
            last.put("adonis-index", index(in));
            for (String k : MEASURES) last.put(k, Objects.toString(in.get(k), ""));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id_user", u.get("id"));
            o.put("id_amember", u.get("id_amember"));
            for (String k : new String[]{"first_name", "last_name", "email", "bio", "username"}) o.put(k, u.getOrDefault(k, ""));
            o.put("ip", "127.0.0.1");
            o.put("salt", "");
            o.put("photo", u.getOrDefault("photo", "https://api.messages.example/users/" + u.get("id") + "/photo"));
            o.put("profile_public", u.getOrDefault("profile_public", 0L));
            o.put("last_inputs", last);
            return o;
        }
        switch (s[5]) {
            case "videos":
                return list("videos");
            case "graph": {
                String[] keys = s[6].equals("1") ? new String[]{"adonis-index", "weight"} : new String[]{"waist", "shoulders", "adonis-index"};
                StringBuilder svg = new StringBuilder("<svg viewBox='0 0 300 150' width='100%'>");
                String[] colors = {"#c00", "#06c", "#090"};
                for (int k = 0; k < keys.length; k++) {
                    double[] v = new double[inputs.size()];
                    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
                    for (int i = 0; i < v.length; i++) {
                        Object x = keys[k].equals("adonis-index") ? index(inputs.get(i)) : inputs.get(i).get(keys[k]);
                        v[i] = x == null || x.toString().isEmpty() ? Double.NaN : Double.parseDouble(x.toString());
                        if (!Double.isNaN(v[i])) { min = Math.min(min, v[i]); max = Math.max(max, v[i]); }
                    }
                    svg.append("<polyline fill='none' stroke='").append(colors[k]).append("' points='");
                    for (int i = 0; i < v.length; i++)
                        if (!Double.isNaN(v[i]))
                            svg.append(v.length < 2 ? 150 : 300 * i / (v.length - 1)).append(',')
                                    .append(max > min ? 140 - 130 * (v[i] - min) / (max - min) : 75).append(' ');
                    svg.append("'/><text x='5' y='").append(12 * k + 12).append("' fill='").append(colors[k])
                            .append("' font-size='10'>").append(keys[k]).append("</text>");
                }
                return page("Progress", svg + "</svg>");
            }
            case "input": {
                if (s.length == 6 && method.equals("POST")) {
                    Map<String, Object> in = new LinkedHashMap<>(Map.of("id_input", ++seq, "userid", u.get("id"), "photos", new ArrayList<>()));
                    in.putAll(p);
                    in.remove("key");
                    list("inputs").add(in);
                    return Map.of("result", "ok", "inputid", in.get("id_input"));
                }
                if (s.length == 6) {
                    List<Object> l = new ArrayList<>();
                    for (Map<String, Object> in : inputs) {
                        Map<String, Object> o = new LinkedHashMap<>();
                        for (String k : MEASURES) o.put(k, null);
                        o.putAll(in);
                        o.remove("userid");
                        o.put("adonis-index", index(in));
                        l.add(o);
                    }
                    return l;
                }
                Map<String, Object> in = null;
                for (Map<String, Object> x : inputs) if (x.get("id_input").toString().equals(s[6])) in = x;
                if (in == null) return Map.of("result", "error");
                if (method.equals("DELETE")) list("inputs").remove(in);
                else if (s.length == 8) {
                    String link = "https://api.fitness-tracker.example/photos/" + (++seq) + ".jpg";
                    photos.put(link.substring(link.indexOf("/photos/")), Base64.getMimeDecoder().decode(p.get("photo")));
                    List<Map<String, Object>> ph = (List<Map<String, Object>>) in.get("photos");
                    ph.removeIf(x -> x.get("photo_type").toString().equals(p.get("photo_type")));
                    ph.add(Map.of("photo_type", Long.valueOf(p.get("photo_type")), "abs_link", link));
                    return Map.of("result", "ok", "link", link);
                } else {
                    in.keySet().retainAll(Set.of("id_input", "userid", "photos"));
                    in.putAll(p);
                    in.remove("key");
                }
                return Map.of("result", "ok");
            }
        }
        return null;
    }

    static double index(Map<String, Object> in) {
        try {
            return Math.round(1000 * Double.parseDouble(in.get("shoulders").toString()) / Double.parseDouble(in.get("waist").toString())) / 1000.0;
        } catch (Exception e) {
            return 0;
        }
    }

    // Products, immersion, buy pages. Access comes only from /test/grant.
    static Map<String, Object> granted(Object user, Object product) {
        for (Map<String, Object> g : all("grants", "userid", user)) if (g.get("product").toString().equals(product.toString())) return g;
        return null;
    }

    static List<Object> groups(Object user) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : (List<Map<String, Object>>) ((Map<String, Object>) db.get("products")).get("groups")) {
            List<Object> ps = new ArrayList<>();
            for (Map<String, Object> pr : (List<Map<String, Object>>) g.get("products")) ps.add(product(pr, user));
            l.add(Map.of("name", g.get("name"), "products", ps));
        }
        return l;
    }

    static Map<String, Object> product(Map<String, Object> pr, Object user) {
        Map<String, Object> o = new LinkedHashMap<>(pr);
        o.put("access", granted(user, pr.get("id")) != null);
        o.put("buyLink", "https://clients.appservice.example/buy/product/" + pr.get("id") + "?user=" + user);
        return o;
    }

    static Map<String, Object> immersion(Object user) {
        Map<String, Object> im = (Map<String, Object>) db.get("immersion"), g = granted(user, "immersion");
        long days = g == null ? 0 : (System.currentTimeMillis() / 1000 - (Long) g.get("date")) / 86400;
        List<Object> modules = new ArrayList<>();
        for (Map<String, Object> m : (List<Map<String, Object>>) im.get("modules")) {
            Map<String, Object> o = new LinkedHashMap<>(m);
            o.put("number", modules.size() + 1);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> it : (List<Map<String, Object>>) m.get("items")) {
                Map<String, Object> x = new LinkedHashMap<>(it);
                long at = (Long) it.get("availableAt") - days;
                x.put("availableAt", at);
                x.put("access", g != null && at <= 0);
                items.add(x);
            }
            o.put("items", items);
            modules.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>(Map.of("haveImmersion", g != null, "price", im.get("price"), "modules", modules));
        o.put("buyLink", "https://clients.appservice.example/buy/immersion/immersion?user=" + user);
        return o;
    }

    static Object buy(String[] s, Map<String, String> p, boolean post) {
        boolean imm = s[2].equals("immersion");
        Map<String, Object> pr = imm ? (Map<String, Object>) db.get("immersion") : null;
        for (Map<String, Object> g : (List<Map<String, Object>>) ((Map<String, Object>) db.get("products")).get("groups"))
            for (Map<String, Object> x : (List<Map<String, Object>>) g.get("products")) if (x.get("id").toString().equals(s[3])) pr = x;
        if (pr == null) return null;
        String name = imm ? "Immersion" : (String) pr.get("name"), user = p.get("user");
        if (!post)
            return page("Buy " + name, "<p>" + name + ": " + pr.get("price") + "</p><form method='post'><input type='hidden' name='user' value='"
                    + user + "'><button>Pay " + pr.get("price") + "</button></form>");
        // Billing stand-in: nothing is charged and nothing recorded; the app gets the product as it stands.
        String data = json(imm ? immersion(user) : product(pr, user));
        return page("Payment", "<p>Payment not completed: this stand-in takes no payments.</p>"
                + "<script>(window.Android||window.object).showProduct(" + json(data) + ");</script>");
    }

    static Object grant(Map<String, String> p) {
        Map<String, Object> u = find("users", "id", p.get("user"));
        if (u == null) return err("Unknown user");
        String pid = p.get("product");
        list("grants").add(new LinkedHashMap<>(Map.of("userid", u.get("id"), "product", pid, "date", System.currentTimeMillis() / 1000)));
        list("invoices").add(new LinkedHashMap<>(Map.of("id", ++seq, "userid", u.get("id"), "invoice", "INV-" + seq, "paysystem", "test",
                "isRefunded", false, "isCanceled", false, "type", "single", "price", "$0.00", "itemTitle", "Access to " + pid)));
        return ok();
    }

    // Helpers
    // The FAQ page (support.samplefit.example/): its answers hold one of each of the app's own links,
    // to the first product item, video and forum thread of the data file.
    static String faq() {
        Map<String, Object> group = ((List<Map<String, Object>>) ((Map<String, Object>) db.get("products")).get("groups")).get(0);
        Map<String, Object> item = ((List<Map<String, Object>>) ((List<Map<String, Object>>) group.get("products")).get(0).get("items")).get(0);
        Map<String, Object> video = list("videos").get(0), thread = list("threads").get(0);
        String[][] answers = {
                {"How much should I eat?", "Work it out with the <a href='adonis://nutrition'>nutrition calculator</a>."},
                {"Which program suits me?", "Answer a few questions in the <a href='adonis://program_selector'>program selector</a>."},
                {"Where do I find what I bought?", "In My Products, for example <a href='adonis://product?id=" + item.get("id") + "'>" + item.get("name") + "</a>."},
                {"How do I do an exercise right?", "Watch <a href='adonis://play_video?url=" + URLEncoder.encode((String) video.get("link"), UTF_8) + "'>"
                        + video.get("name") + "</a>, or browse all the <a href='adonis://how_to_videos'>how-to videos</a>."},
                {"Can I ask other members?", "Yes, in the community forum, for example <a href='adonis://forum?thread=" + thread.get("threadid")
                        + "&amp;title=" + URLEncoder.encode((String) thread.get("title"), UTF_8) + "'>" + thread.get("title") + "</a>."}};
        StringBuilder body = new StringBuilder();
        for (String[] a : answers) body.append("<h2>").append(a[0]).append("</h2><p>").append(a[1]).append("</p>");
        return page("FAQ", body.toString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static byte[] image(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, y < 24 ? path.hashCode() & 0xffffff : 0xeeeeee);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    static List<Object> page(List<?> l, Map<String, String> p) {
        int o = Math.min(l.size(), Integer.parseInt(p.getOrDefault("offset", "0"))), n = Integer.parseInt(p.getOrDefault("limit", "0"));
        return new ArrayList<>(l.subList(o, n <= 0 ? l.size() : Math.min(l.size(), o + n)));
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String key, boolean desc) {
        List<Map<String, Object>> r = new ArrayList<>(l);
        r.sort(Comparator.comparing(m -> String.format("%20s", m.get(key))));
        if (desc) Collections.reverse(r);
        return r;
    }

    static List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    static List<Map<String, Object>> all(String name, String key, Object value) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : list(name)) if (String.valueOf(m.get(key)).equals(String.valueOf(value))) r.add(m);
        return r;
    }

    static Map<String, Object> find(String name, String key, Object value) {
        List<Map<String, Object>> r = all(name, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    static boolean TRUE(Object o) {
        return Boolean.TRUE.equals(o);
    }

    static Map<String, Object> ok() {
        return Map.of("status", "ok");
    }

    static Map<String, Object> err(String message) {
        return Map.of("status", "error", "message", message);
    }

    // A tiny JSON reader and writer.
    static String src;
    static int pos;

    static Object read(String s) {
        src = s;
        pos = 0;
        return value();
    }

    static char next() {
        while (Character.isWhitespace(src.charAt(pos))) pos++;
        return src.charAt(pos);
    }

    static Object value() {
        char c = next();
        if (c == '{' || c == '[') {
            pos++;
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            if (next() != (c == '{' ? '}' : ']')) do {
                if (c == '[') l.add(value());
                else {
                    String k = (String) value();
                    next();
                    pos++;
                    m.put(k, value());
                }
            } while (next() == ',' && ++pos > 0);
            pos++;
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            pos++;
            while ((c = src.charAt(pos++)) != '"') {
                if (c == '\\') {
                    c = src.charAt(pos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(src.substring(pos, pos + 4), 16);
                        pos += 4;
                    } else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
                b.append(c);
            }
            return b.toString();
        }
        int st = pos;
        while (pos < src.length() && ",}] \n\r\t".indexOf(src.charAt(pos)) < 0) pos++;
        String w = src.substring(st, pos);
        return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null
                : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object v : (List<?>) o) j.add(json(v));
            return j.toString();
        }
        if (!(o instanceof String)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) o).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' || c == '<' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
