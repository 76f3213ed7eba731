// Stand-in for the app's remote server (the other end of YzService), which cannot be had here.
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * A small in-memory server on a loopback port. Every call is a form POST to /methodName; the answer
 * is {status, msg, data}, computed from the request and what earlier calls stored. What the app
 * creates is kept as JSON-like maps per collection and listed, fetched, changed and removed by the
 * matching calls; table() maps each call to its operation and collection. Status 2 means a missing or
 * stale token. Captchas are logged (there is no SMS), payments and recharges stay unpaid.
 */
public final class DdServerStandIn {

    public static final Logger LOG = Logger.getLogger("DdServerStandIn");

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String SECRET = UUID.randomUUID().toString();
    /** Parameters that steer a call rather than describe a record. */
    private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("token", "pageNo", "pageSize", "sort",
            "orderBy", "orderByField", "orderType", "scope", "pageType", "startTime", "endTime", "gainTimeS", "gainTimeE"));
    /** Text parameters holding comma-separated lists, stored as lists where the spec says "lists". */
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList("images", "audios", "videos", "videoCovers", "videoCoverSizes"));

    private static HttpServer server;

    private final Map<String, List<Map<String, Object>>> store = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** Upload signatures handed out by getCOSTmpSign, and the files PUT to cos/ with one of them. */
    private final Set<String> cosSigns = new HashSet<>();
    private final Map<String, byte[]> cosFiles = new HashMap<>();
    private long nextId = 1;
    /** The key this server signs Alipay order strings with, made on first use. */
    private java.security.PrivateKey merchantKey;
    /** Ids of the chat gifts that getMyRealTimeChatGiftList has handed to their receiver. */
    private final Set<Object> handedOn = new HashSet<>();

    private final Map<String, Call> calls = new HashMap<>();
    private String base;

    private DdServerStandIn() {
        table();
    }

    /**
     * Loads what the operators set up on the real server (texts, gifts, stalls and their seller, points
     * goods, regions, room tags and ratings, couriers, officers, platforms, the coupon address, payment
     * merchant ids, the app's latest version) from seed.json: "files" go to the cos/ store, every other key
     * is a collection; {base} stands for this server's address.
     */
    @SuppressWarnings("unchecked")
    private void seed() throws java.io.IOException {
        String text = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        Map<String, Object> seed = JSON.readValue(text.replace("{base}", base), Map.class);
        ((Map<String, String>) seed.remove("files")).forEach((name, b64) -> cosFiles.put(name, Base64.getDecoder().decode(b64)));
        seed.forEach((coll, rows) -> ((List<Map<String, Object>>) rows).forEach(r -> insert(coll, r)));
    }

    /**
     * Starts the stand-in on the loopback host and port of baseUrl; later calls do nothing, also
     * from another class loader of this JVM (each Robolectric sandbox loads this class anew).
     */
    public static synchronized void start(String baseUrl) {
        if (server != null || baseUrl.equals(System.getProperty("dd.standin.url"))) return;
        try {
            URI uri = URI.create(baseUrl);
            DdServerStandIn standIn = new DdServerStandIn();
            standIn.base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
            standIn.seed();
            InetAddress host = InetAddress.getByName(uri.getHost());
            if (!host.isLoopbackAddress()) throw new IllegalArgumentException("not a loopback address: " + host);
            HttpServer s = HttpServer.create(new InetSocketAddress(host, uri.getPort()), 0);
            String base = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            s.createContext(base, ex -> standIn.handle(ex, ex.getRequestURI().getPath().substring(base.length())));
            s.start();
            server = s;
            System.setProperty("dd.standin.url", baseUrl);
            LOG.info("server stand-in listening on " + baseUrl);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start server stand-in on " + baseUrl, e);
        }
    }

    private interface Call {
        Object run(Q q) throws Fail;
    }

    /** A failed call: answered with HTTP 200 and this status. */
    private static final class Fail extends Exception {
        final int status;
        final Object data;

        Fail(int status, String msg) {
            this(status, msg, null);
        }

        Fail(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** One request: its parameters and the caller, looked up from the token when there is one. */
    private final class Q {
        final Map<String, String> p;
        final Map<String, Object> user;

        Q(Map<String, String> p) {
            this.p = p;
            String token = p.get("token");
            this.user = token == null ? null : first("user", r -> token.equals(r.get("token")) || token.equals(r.get("klmToken")));
        }

        String s(String name) {
            String v = p.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        Long l(String name) {
            String v = s(name);
            return v == null ? null : Long.valueOf(v);
        }

        Map<String, Object> me() throws Fail {
            if (user == null) throw new Fail(2, "登录已失效，请重新登录");
            return user;
        }

        Object myId() throws Fail {
            return me().get("userid");
        }
    }

    private void handle(HttpExchange ex, String method) throws java.io.IOException {
        Call call = calls.get(method);
        int code = 200;
        byte[] out;
        if ("GET".equals(ex.getRequestMethod()) && method.startsWith("resource/")) {
            out = resource(method.substring("resource/".length()));
            if (out == null) code = 404;
        } else if (method.startsWith("cos/")) {
            out = cos(ex, method.substring("cos/".length()));
            if (out == null) code = "PUT".equals(ex.getRequestMethod()) ? 403 : 404;
            else if ("PUT".equals(ex.getRequestMethod())) out = new byte[0];
            else ex.getResponseHeaders().set("Cache-Control", "no-store");
        } else if (call == null) {
            code = 404;
            out = ("no such call: " + method).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (this) {
                    data = call.run(new Q(form(read(ex.getRequestBody()))));
                }
                answer.put("status", 200);
                answer.put("msg", "OK");
                answer.put("data", data);
            } catch (Fail f) {
                answer.put("status", f.status);
                answer.put("msg", f.getMessage());
                answer.put("data", f.data);
            } catch (RuntimeException e) {
                answer.put("status", 500);
                answer.put("msg", "参数错误: " + e);
                answer.put("data", null);
            }
            out = JSON.writeValueAsBytes(answer);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private synchronized byte[] resource(String id) {
        Map<String, Object> r = byId("resource", id);
        return r == null ? null : Base64.getDecoder().decode((String) r.get("bitmap"));
    }

    /** A PUT keeps the bytes when its Authorization is an issued upload signature; a GET answers them. */
    private synchronized byte[] cos(HttpExchange ex, String name) throws java.io.IOException {
        if (!"PUT".equals(ex.getRequestMethod())) return cosFiles.get(name);
        // Uploads are allowed on one string only. Any PUT whose Authorization equals a signature
        // that getCOSTmpSign handed out is stored, under any name and any number of times. Tencent
        // Cloud COS instead checks a signature computed for each request over its method, path,
        // headers and a time window.
        if (name.isEmpty() || !cosSigns.contains(ex.getRequestHeaders().getFirst("Authorization"))) return null;
        byte[] body = bytes(ex.getRequestBody());
        cosFiles.put(name, body);
        return body;
    }

    private static byte[] bytes(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static String read(InputStream in) throws java.io.IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    // ---------------------------------------------------------------- the store

    private List<Map<String, Object>> all(String coll) {
        return store.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    private List<Map<String, Object>> find(String coll, Predicate<Map<String, Object>> where) {
        return all(coll).stream().filter(where).collect(Collectors.toList());
    }

    private Map<String, Object> first(String coll, Predicate<Map<String, Object>> where) {
        return all(coll).stream().filter(where).findFirst().orElse(null);
    }

    private Map<String, Object> byId(String coll, Object id) {
        return id == null ? null : first(coll, r -> same(r.get("id"), id));
    }

    private int count(String coll, String field, Object value) {
        return value == null ? 0 : find(coll, r -> same(r.get(field), value)).size();
    }

    private long sum(List<Map<String, Object>> rows, String field) {
        return rows.stream().mapToLong(r -> r.get(field) == null ? 0 : Long.parseLong(String.valueOf(r.get(field)))).sum();
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private Map<String, Object> insert(String coll, Map<String, Object> rec) {
        long id = nextId++;
        rec.put("id", id);
        rec.put(coll.equals("user") ? "userid" : coll + "Id", id);
        rec.putIfAbsent("createTime", System.currentTimeMillis());
        rec.put("updateTime", rec.get("createTime"));
        all(coll).add(rec);
        return rec;
    }

    /** Numbers stay numbers (ids, counts, types); everything else stays text. */
    private static Object value(String name, String v, boolean lists) {
        if (lists && LISTS.contains(name)) {
            List<String> list = new ArrayList<>();
            for (String part : v.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
            return list;
        }
        if (v.matches("-?(0|[1-9]\\d{0,17})")) return Long.valueOf(v);
        return v;
    }

    /**
     * The record fields a request describes: every non-control parameter, renamed by spec entries
     * "param>field", pojo parameters (sent as JSON objects) merged field by field, plus constants
     * "field:=value". With "lists" in the spec, LISTS parameters become lists; with "pictures",
     * picture1 to picture6 are gathered into images.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Q q, String spec) {
        Map<String, String> renames = new HashMap<>();
        Map<String, Object> rec = new LinkedHashMap<>();
        for (String part : spec.split(" ")) {
            int i = part.indexOf('>');
            if (i > 0) renames.put(part.substring(0, i), part.substring(i + 1));
        }
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            String name = e.getKey();
            String v = e.getValue();
            if (CONTROL.contains(name) || (v.isEmpty() && !LISTS.contains(name))) continue;
            if (v.startsWith("{")) {
                try {
                    ((Map<String, Object>) JSON.readValue(v, Map.class)).forEach((k, val) -> {
                        if (val != null) rec.put(k, val);
                    });
                    continue;
                } catch (java.io.IOException ignored) {
                    // plain text that happens to start with a brace
                }
            }
            String field = renames.getOrDefault(name, name);
            if (spec.contains("pictures") && name.matches("picture\\d")) {
                ((List<Object>) rec.computeIfAbsent("images", k -> new ArrayList<>())).add(v);
            } else if (!field.equals("-")) {
                rec.put(field, value(name, v, spec.contains("lists")));
            }
        }
        rec.putAll(constants(spec));
        return rec;
    }

    private static Map<String, Object> constants(String spec) {
        Map<String, Object> c = new LinkedHashMap<>();
        for (String part : spec.split(" ")) {
            int i = part.indexOf(":=");
            if (i > 0) c.put(part.substring(0, i), value("", part.substring(i + 2), false));
        }
        return c;
    }

    /** Filters from the request: each non-control field, when not empty or 0, must match. */
    private Predicate<Map<String, Object>> matching(Q q, String spec) {
        Map<String, Object> want = fields(q, spec);
        return r -> {
            for (Map.Entry<String, Object> e : want.entrySet()) {
                Object v = e.getValue();
                if (v == null || "0".equals(String.valueOf(v)) || v instanceof List) continue;
                if (e.getKey().equals("keyword")) {
                    if (r.values().stream().noneMatch(x -> x instanceof String && ((String) x).contains(String.valueOf(v)))) return false;
                } else if (!same(r.get(e.getKey()), v)) {
                    return false;
                }
            }
            String created = time(r.get("createTime"));
            String from = q.s("startTime") != null ? q.s("startTime") : q.s("gainTimeS");
            String to = q.s("endTime") != null ? q.s("endTime") : q.s("gainTimeE");
            return (from == null || created.compareTo(from) >= 0) && (to == null || created.compareTo(to) <= 0);
        };
    }

    private static String time(Object millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis == null ? 0 : ((Number) millis).longValue()));
    }

    // ---------------------------------------------------------------- operations

    /** Creates a record owned by the caller; "to=coll.param" sets targetUserid to that record's owner. */
    private Object add(Q q, String coll, String spec) throws Fail {
        Map<String, Object> rec = fields(q, spec);
        rec.put("userid", q.myId());
        for (String part : spec.split(" ")) {
            if (!part.startsWith("to=")) continue;
            String[] ref = part.substring(3).split("\\.");
            Map<String, Object> target = byId(ref[0], q.s(ref[1]));
            if (target == null) throw new Fail(404, "目标不存在");
            rec.put("targetUserid", target.get("userid"));
        }
        insert(coll, rec);
        return spec.contains("ret=obj") ? view(coll, rec, q) : rec.get("id");
    }

    /** Changes the caller's record whose id is in parameter key. */
    private Object set(Q q, String coll, String key, String spec) throws Fail {
        Map<String, Object> rec = mine(q, coll, key);
        Map<String, Object> f = fields(q, spec);
        f.remove(key);
        rec.putAll(f);
        rec.put("updateTime", System.currentTimeMillis());
        return null;
    }

    private Object del(Q q, String coll, String key) throws Fail {
        all(coll).remove(mine(q, coll, key));
        return null;
    }

    private Map<String, Object> mine(Q q, String coll, String key) throws Fail {
        Object me = q.myId();
        Map<String, Object> rec = byId(coll, q.s(key));
        if (rec == null) throw new Fail(404, "记录不存在");
        if (!same(rec.get("userid"), me)) throw new Fail(403, "无权操作");
        return rec;
    }

    private Object get(Q q, String coll, String key) throws Fail {
        Map<String, Object> rec = byId(coll, q.s(key));
        if (rec == null) throw new Fail(404, "记录不存在");
        return view(coll, rec, q);
    }

    /** The rows matching the request (and where), newest first, paged by pageNo and pageSize. */
    private Map<String, Object> page(Q q, String coll, String spec, Predicate<Map<String, Object>> where) {
        return page(q, coll, spec, where, null);
    }

    /** As page above, the rows then put in order when one is given (ties stay newest first). */
    private Map<String, Object> page(Q q, String coll, String spec, Predicate<Map<String, Object>> where, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> rows = rows(q, coll, spec, where, order);
        int size = q.s("pageSize") == null ? Math.max(rows.size(), 1) : Integer.parseInt(q.s("pageSize"));
        int pageNo = q.s("pageNo") == null ? 1 : Math.max(Integer.parseInt(q.s("pageNo")), 1);
        Map<String, Object> grid = new LinkedHashMap<>();
        grid.put("total", (long) rows.size());
        grid.put("rows", rows.stream().skip((long) (pageNo - 1) * size).limit(size).map(r -> view(coll, r, q)).collect(Collectors.toList()));
        return grid;
    }

    /** The rows matching the request and where, newest first, then in order when one is given. */
    private List<Map<String, Object>> rows(Q q, String coll, String spec, Predicate<Map<String, Object>> where, Comparator<Map<String, Object>> order) {
        List<Map<String, Object>> rows = find(coll, matching(q, spec).and(where));
        Collections.reverse(rows);
        if (order != null) rows.sort(order);
        return rows;
    }

    /** All of rows as one page. */
    private static Map<String, Object> grid(List<Map<String, Object>> rows) {
        Map<String, Object> grid = new LinkedHashMap<>();
        grid.put("total", (long) rows.size());
        grid.put("rows", rows);
        return grid;
    }

    private Map<String, Object> page(Q q, String coll, String spec) {
        return page(q, coll, spec, r -> true);
    }

    private Map<String, Object> myPage(Q q, String coll, String owner, String spec) throws Fail {
        Object me = q.myId();
        return page(q, coll, spec, r -> same(r.get(owner), me));
    }

    /** The page holding record noticeId, in the home feed's filter and order (feedFilter, feedOrder), with its page number and its row within that page. */
    private Object locate(Q q, String coll, String key, String spec) {
        List<Map<String, Object>> rows = rows(q, coll, spec, feedFilter(q), feedOrder(q));
        int size = Math.max(Integer.parseInt(q.p.getOrDefault("pageSize", "10")), 1);
        int at = 0;
        for (int i = 0; i < rows.size(); i++) if (same(rows.get(i).get("id"), q.s(key))) at = i;
        Map<String, Object> grid = new LinkedHashMap<>();
        grid.put("total", (long) rows.size());
        grid.put("currentPage", at / size + 1);
        grid.put("currentRow", at % size);
        grid.put("rows", rows.stream().skip((long) (at / size) * size).limit(size).map(r -> view(coll, r, q)).collect(Collectors.toList()));
        return grid;
    }

    /** The first record of the caller (when owner is given) matching the request, or null. */
    private Object one(Q q, String coll, String owner, String spec) throws Fail {
        Object me = owner == null ? null : q.myId();
        Map<String, Object> rec = first(coll, matching(q, spec).and(r -> owner == null || same(r.get(owner), me)));
        return rec == null ? null : view(coll, rec, q);
    }

    /** Creates or changes the caller's one record whose fields named in keys equal the request's. */
    private Object put(Q q, String coll, String keys, String spec) throws Fail {
        Object me = q.myId();
        Map<String, Object> f = fields(q, spec);
        Map<String, Object> rec = first(coll, r -> same(r.get("userid"), me)
                && Arrays.stream(keys.split(" ")).allMatch(k -> k.isEmpty() || Objects.equals(String.valueOf(r.get(k)), String.valueOf(f.get(k)))));
        if (rec == null) {
            f.put("userid", me);
            return insert(coll, f).get("id");
        }
        f.remove("id");
        rec.putAll(f);
        rec.put("updateTime", System.currentTimeMillis());
        return rec.get("id");
    }

    private Object drop(Q q, String coll, String spec) throws Fail {
        Object me = q.myId();
        Map<String, Object> c = constants(spec);
        all(coll).removeIf(r -> same(r.get("userid"), me) && c.entrySet().stream().allMatch(e -> same(r.get(e.getKey()), e.getValue())));
        return null;
    }

    /** Adds the caller's link record (a follow, a praise, a wish) once; off removes it. */
    private Object on(Q q, String coll) throws Fail {
        if (has(q, coll) == 0) add(q, coll, "");
        return null;
    }

    private Object off(Q q, String coll) throws Fail {
        Object me = q.myId();
        Map<String, Object> f = fields(q, "");
        all(coll).removeIf(r -> same(r.get("userid"), me) && f.entrySet().stream().allMatch(e -> same(r.get(e.getKey()), e.getValue())));
        return null;
    }

    private int has(Q q, String coll) throws Fail {
        Object me = q.myId();
        Map<String, Object> f = fields(q, "");
        return first(coll, r -> same(r.get("userid"), me) && f.entrySet().stream().allMatch(e -> same(r.get(e.getKey()), e.getValue()))) == null ? 0 : 1;
    }

    /** Ids in field of the coll records whose match field holds value (ids I follow, say). */
    private Set<String> ids(String coll, String field, String match, Object value) {
        return find(coll, r -> match == null || same(r.get(match), value)).stream().map(r -> String.valueOf(r.get(field))).collect(Collectors.toSet());
    }

    private List<Map<String, Object>> mineAll(Q q, String coll, String owner) throws Fail {
        Object me = q.myId();
        return find(coll, r -> same(r.get(owner), me));
    }

    private static Predicate<Map<String, Object>> in(String field, Set<String> ids) {
        return r -> ids.contains(String.valueOf(r.get(field)));
    }

    // ---------------------------------------------------------------- what a record shows

    /** A copy of rec for the answer, with the people it names and the counts that follow from the store. */
    private Map<String, Object> view(String coll, Map<String, Object> rec, Q q) {
        if (coll.equals("user")) return profile(rec, q);
        Map<String, Object> v = new LinkedHashMap<>(rec);
        Object me = q.user == null ? null : q.user.get("userid");
        Map<String, Object> owner = byId("user", rec.get("userid"));
        if (owner != null) {
            Map<String, Object> author = new LinkedHashMap<>();
            for (String f : new String[]{"userid", "nickname", "headPortrait"}) author.put(f, owner.get(f));
            v.put("author", author);
            v.put("nickname", owner.get("nickname"));
            v.put("headPortrait", owner.get("headPortrait"));
            for (String pre : new String[]{"author", "fromUser", "from"}) {
                v.put(pre.equals("fromUser") ? "fromUserid" : pre + "Userid", owner.get("userid"));
                v.put(pre + "Nickname", owner.get("nickname"));
                v.put(pre + "HeadPortrait", owner.get("headPortrait"));
            }
        }
        Map<String, Object> target = byId("user", rec.get("targetUserid"));
        if (target != null) {
            v.put("targetUserNickname", target.get("nickname"));
            v.put("targetUserHeadPortrait", target.get("headPortrait"));
        }
        Object id = rec.get("id");
        switch (coll) {
            case "notice":
                v.put("praiseCount", count("noticePraise", "noticeId", id));
                v.put("commentCount", count("comment", "noticeId", id));
                v.put("shareCount", count("share", "targetId", id));
                v.put("rewardCount", count("reward", "targetId", id));
                v.put("isPraise", me != null && first("noticePraise", r -> same(r.get("noticeId"), id) && same(r.get("userid"), me)) != null ? 1 : 0);
                Map<String, Object> goods = byId("stall", rec.get("stallId"));
                if (goods != null) {
                    Map<String, Object> stallInfo = new LinkedHashMap<>();
                    for (String f : new String[]{"goodsId", "goodsTitle", "goodsImages"}) stallInfo.put(f, goods.get(f));
                    v.put("stallInfo", stallInfo);
                }
                break;
            case "question":
                v.put("commentCount", count("answer", "questionId", id));
                break;
            case "answer":
            case "evaluation":
                Map<String, Object> answer = coll.equals("answer") ? rec : byId("answer", rec.get("parentId"));
                if (answer != null) {
                    v.put("answerId", answer.get("id"));
                    v.put("answerTitle", answer.get("title"));
                    v.put("answerContent", answer.get("content"));
                    v.put("questionId", answer.get("questionId"));
                }
                Map<String, Object> question = byId("question", v.get("questionId"));
                if (question != null) {
                    v.put("questionTitle", question.get("title"));
                    v.put("questionContent", question.get("content"));
                    v.put("questionType", question.get("questionType"));
                }
                // an answer's evaluation: 1 not yet rated, 2 rated by the asker
                Map<String, Object> rating = coll.equals("answer") ? first("evaluation", r -> same(r.get("parentId"), id)) : rec;
                v.put("evaluationStatus", rating == null ? 1 : 2);
                v.put("evaluationId", rating == null ? null : rating.get("id"));
                v.put("evaluationScore", rating == null ? null : rating.get("score"));
                v.put("praiseCount", count("answerPraise", "answerId", id));
                v.put("rewardCount", count("reward", "targetId", id));
                v.put("rewardCoin", sum(find("reward", r -> same(r.get("targetId"), id)), "coin"));
                v.put("isPraise", me != null && first("answerPraise", r -> same(r.get("answerId"), id) && same(r.get("userid"), me)) != null ? 1 : 0);
                break;
            case "comment":
                v.put("replyCount", count("reply", "commentId", id));
                Map<String, Object> notice = byId("notice", rec.get("noticeId"));
                if (notice != null) v.put("noticeTitle", notice.get("title"));
                break;
            case "noticePraise":
                Map<String, Object> praised = byId("notice", rec.get("noticeId"));
                v.put("targetId", rec.get("noticeId"));
                if (praised != null) v.put("title", praised.get("title"));
                break;
            case "follow":
                Map<String, Object> followed = byId("user", rec.get("userId"));
                v.put("followUserid", rec.get("userId"));
                v.put("followUserNickname", followed == null ? null : followed.get("nickname"));
                v.put("followHeadPortrait", followed == null ? null : followed.get("headPortrait"));
                v.put("fansUserid", rec.get("userid"));
                v.put("fansNickname", v.get("nickname"));
                v.put("followTime", rec.get("createTime"));
                break;
            case "lockFans":
                v.put("nickName", v.get("nickname"));
                v.put("tel", owner == null ? null : owner.get("tel"));
                break;
            case "reward":
                Map<String, Object> gift = byId("gift", rec.get("giftId"));
                if (gift != null) {
                    v.put("giftTitle", gift.get("title"));
                    v.put("giftImages", gift.get("images"));
                    v.put("giftFileUrl", gift.get("fileUrl"));
                }
                if (same(rec.get("userid"), me) && target != null) v.put("nickname", target.get("nickname"));
                break;
            case "chatTimeGift":
                Map<String, Object> asked = byId("gift", rec.get("giftId"));
                if (asked != null) {
                    v.put("giftTitle", asked.get("title"));
                    v.put("giftPrice", asked.get("price"));
                }
                v.put("freeTime", CHAT_FREE_SECONDS);
                break;
            case "stall":
                v.put("isWish", me != null && first("wish", r -> same(r.get("goodsId"), rec.get("goodsId")) && same(r.get("userid"), me)) != null ? 1 : 0);
                v.put("wishCount", count("wish", "goodsId", rec.get("goodsId")));
                v.put("salesCount", count("stallOrder", "goodsId", rec.get("goodsId")));
                v.put("stallCount", count("stall", "goodsId", rec.get("goodsId")));
                v.put("paidQuantity", sum(find("stallOrder", r -> same(r.get("stallId"), id) && !same(r.get("status"), ORDER_PAY_WAIT)), "quantity"));
                break;
            case "stallOrder":
                Map<String, Object> stall = byId("stall", rec.get("stallId"));
                if (stall != null) for (String f : new String[]{"goodsTitle", "goodsImages", "serviceUserid"}) v.put(f, stall.get(f));
                break;
            case "bindPlatform":
                Map<String, Object> platform = byId("platform", rec.get("gxId"));
                if (platform != null) v.put("platformName", platform.get("platformName"));
                break;
            case "officer":
                Map<String, Object> officer = userBy("tel", rec.get("tel"));
                v.put("officerId", officer == null ? null : officer.get("userid"));
                v.put("nickname", officer == null ? null : officer.get("nickname"));
                break;
            case "address":
                v.put("fullAddress", "" + rec.get("province") + rec.get("city") + rec.get("district") + rec.get("address"));
                break;
            case "chatroom":
                v.put("anchorId", rec.get("userid"));
                v.put("roomId", id);
                v.put("followCount", count("chatroomFollow", "chatroomId", rec.get("userid")));
                v.put("onlineCount", count("chatroomMember", "chatroomId", rec.get("userid")));
                v.put("isFollowed", me != null && first("chatroomFollow", r -> same(r.get("chatroomId"), rec.get("userid")) && same(r.get("userid"), me)) != null ? 1 : 0);
                Map<String, Object> tag = byId("chatroomTag", rec.get("tagId"));
                if (tag != null) v.put("tagName", tag.get("tagName"));
                // the recommend index and heat the operators give a room
                Map<String, Object> given = first("chatroomRating", r -> true);
                if (given != null) for (String f : new String[]{"recommend", "heat"}) v.putIfAbsent(f, given.get(f));
                break;
            default:
        }
        return v;
    }

    /** A user as others see it: no password, token or payment code, plus its counts. */
    private Map<String, Object> profile(Map<String, Object> user, Q q) {
        Map<String, Object> v = new LinkedHashMap<>(user);
        v.keySet().removeAll(Arrays.asList("password", "token", "klmToken", "paymentCode"));
        Object uid = user.get("userid");
        Object me = q.user == null ? null : q.user.get("userid");
        v.put("fansCount", (long) count("follow", "userId", uid));
        v.put("followCount", (long) count("follow", "userid", uid));
        v.put("praiseCount", (long) (count("noticePraise", "toUserId", uid) + count("answerPraise", "toUserId", uid)));
        v.put("charmCount", sum(find("reward", r -> same(r.get("targetUserid"), uid)), "amount"));
        v.put("richCount", sum(find("reward", r -> same(r.get("userid"), uid)), "amount"));
        v.put("msgUnread", find("message", r -> same(r.get("targetUserid"), uid) && same(r.get("messageStatus"), 1)).size());
        v.put("isFollowed", me != null && first("follow", r -> same(r.get("userid"), me) && same(r.get("userId"), uid)) != null);
        v.put("isPlatformBind", first("bindPlatform", r -> same(r.get("userid"), uid)) == null ? 0 : 1);
        v.put("isVerification", first("certification", r -> same(r.get("userid"), uid) && same(r.get("status"), APPROVED)) == null ? 0 : 1);
        v.put("wxBind", user.get("openid") == null ? 0 : 1);
        v.putIfAbsent("alipayBind", 0);
        v.put("roles", anchor(uid) ? "anchor" : "");
        v.put("coin", balance(uid).get("coin"));
        return v;
    }

    /** An anchor has an approved chat room application or a chat room. */
    private boolean anchor(Object uid) {
        return first("chatroomApply", r -> same(r.get("userid"), uid) && same(r.get("status"), APPROVED)) != null
                || count("chatroom", "userid", uid) > 0;
    }

    /** Coin follows from paid recharges less withdrawals; recharges here are never paid. */
    private Map<String, Object> balance(Object uid) {
        long paid = sum(find("coinOrder", r -> same(r.get("userid"), uid) && same(r.get("type"), RECHARGE) && same(r.get("status"), PAID)), "coin");
        long spent = sum(find("reward", r -> same(r.get("userid"), uid)), "coin");
        long out = sum(find("withdraw", r -> same(r.get("userid"), uid)), "coin");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("coin", paid - spent - out);
        b.put("coinFrozen", 0L);
        b.put("money", 0L);
        b.put("moneyFrozen", 0L);
        return b;
    }

    /** Flags 1 for each kind of certification (type 1 to 6) the user has had approved. */
    private Object certification(Object uid) {
        String[] kinds = {"identity", "job", "income", "property", "professional", "diploma"};
        Map<String, Object> c = new LinkedHashMap<>();
        for (int t = 1; t <= kinds.length; t++) {
            final int type = t;
            c.put(kinds[t - 1], first("certification", r -> same(r.get("userid"), uid) && same(r.get("type"), type) && same(r.get("status"), APPROVED)) == null ? 0 : 1);
        }
        return c;
    }

    // ---------------------------------------------------------------- users

    private Object captcha(Q q) throws Fail {
        String tel = q.s("tel");
        if (tel == null) throw new Fail(400, "请输入电话号码");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        captchas.put(tel, code);
        LOG.info("captcha for " + tel + ": " + code);
        return null;
    }

    private void checkCaptcha(String tel, String code) throws Fail {
        if (tel == null || code == null || !code.equals(captchas.get(tel))) throw new Fail(400, "验证码错误");
        captchas.remove(tel);
    }

    private Map<String, Object> userBy(String field, Object value) {
        return value == null ? null : first("user", r -> same(r.get(field), value));
    }

    private Map<String, Object> newUser(Q q) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("referrerId", q.l("referrerId"));
        return insert("user", u);
    }

    /** Logs the user in: a fresh token, which replaces any earlier one. */
    private Object login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return token;
    }

    private Object loginByTel(Q q) throws Fail {
        checkCaptcha(q.s("tel"), q.s("captcha"));
        Map<String, Object> u = userBy("tel", q.s("tel"));
        if (u == null) {
            u = newUser(q);
            u.put("tel", q.s("tel"));
        }
        return login(u);
    }

    private Object regByTel(Q q) throws Fail {
        checkCaptcha(q.s("tel"), q.s("captcha"));
        if (userBy("tel", q.s("tel")) != null) throw new Fail(400, "该手机号已注册");
        Map<String, Object> u = newUser(q);
        u.put("tel", q.s("tel"));
        u.put("password", q.s("password"));
        return login(u);
    }

    private Object regByWeixin(Q q, boolean withTel) throws Fail {
        Map<String, Object> u = userBy("openid", q.s("code"));
        if (withTel) {
            checkCaptcha(q.s("tel"), q.s("captcha"));
            u = userBy("tel", q.s("tel"));
        }
        if (u == null) u = newUser(q);
        if (withTel) u.put("tel", q.s("tel"));
        u.put("openid", q.s("code"));
        return login(u);
    }

    /** Binds a tel or WeChat account; one held by another user answers 202 with both users to merge. */
    private Object bind(Q q, String field, String value) throws Fail {
        Map<String, Object> me = q.me();
        Map<String, Object> other = userBy(field, value);
        if (other != null && other != me) {
            Map<String, Object> merge = new LinkedHashMap<>();
            Map<String, Object> telUser = field.equals("tel") ? other : me;
            Map<String, Object> wxUser = field.equals("tel") ? me : other;
            merge.put("telUserid", telUser.get("userid"));
            merge.put("tel", telUser.get("tel"));
            merge.put("weixinUserid", wxUser.get("userid"));
            merge.put("weixinNickname", wxUser.get("nickname"));
            throw new Fail(202, "该账号已被其他用户绑定", merge);
        }
        me.put(field, value);
        return value;
    }

    /** Moves the WeChat binding onto the tel account and removes the WeChat-only account. */
    private Object merge(Q q) throws Fail {
        Map<String, Object> wx = userBy("userid", q.l("weixinId"));
        Map<String, Object> tel = userBy("userid", q.l("telId"));
        if (wx == null || tel == null || (q.me() != wx && q.me() != tel)) throw new Fail(403, "无权操作");
        tel.put("openid", wx.get("openid"));
        all("user").remove(wx);
        return login(tel);
    }

    private Object setMe(Q q, String field, Object value) throws Fail {
        q.me().put(field, value);
        return null;
    }

    /** A signature the caller's services can check: a hash of the user, the purpose and a secret. */
    private Object sign(Q q, String purpose) throws Fail {
        try {
            // getIMUserSign answers this hash. A Tencent Cloud IM UserSig, which that service
            // verifies at login, is made from the app's IM secret key in its own format, and this
            // hash is not one.
            byte[] d = MessageDigest.getInstance("SHA-256").digest((q.myId() + ":" + purpose + ":" + SECRET).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- money, points, sign-in

    /** A reward (gift sent) of amount gifts to userId, paid in coin at the gift's price; type tells what it rewards. */
    private Object reward(Q q, String spec) throws Fail {
        Map<String, Object> gift = byId("gift", q.s("giftId"));
        long coin = (gift == null ? 0 : ((Number) gift.getOrDefault("price", 0L)).longValue()) * (q.l("amount") == null ? 1 : q.l("amount"));
        if (coin > (Long) balance(q.myId()).get("coin")) throw new Fail(400, "余额不足");
        add(q, "reward", "userId>targetUserid amount>quantity coin:=" + coin + " " + spec);
        return balance(q.myId()).get("coin");
    }

    /** The gifts of type that userId gave me in a chat and that this poll is the first to hand on, as the listener plays them. */
    private Object realTimeGifts(Q q) throws Fail {
        Object me = q.myId();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : find("reward", r -> same(r.get("targetUserid"), me) && same(r.get("userid"), q.s("userId"))
                && same(r.get("type"), q.s("type")) && !handedOn.contains(r.get("id")))) {
            handedOn.add(r.get("id"));
            Map<String, Object> gift = byId("gift", r.get("giftId"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("title", gift.get("title"));
            row.put("image", ((List<?>) gift.get("images")).get(0));
            row.put("fileUrl", gift.get("fileUrl"));
            row.put("quantity", r.get("quantity"));
            rows.add(row);
        }
        return grid(rows);
    }

    private Object withdraw(Q q) throws Fail {
        long fee = q.l("fee") == null ? 0 : q.l("fee");
        if (fee <= 0 || fee > (Long) balance(q.myId()).get("coin")) throw new Fail(400, "余额不足");
        return add(q, "withdraw", "fee>coin status:=0");
    }

    /**
     * Hands the order's waiting payment to WeChat (the sign data its SDK takes) or Alipay (an app-pay
     * order string), with the merchant settings in payConfig; other channels answer 402. No payment
     * notice comes here from either, so the payment stays unpaid.
     */
    private Object pay(Q q) throws Fail {
        Object me = q.myId();
        Map<String, Object> payment = first("payment", r -> same(r.get("orderId"), q.s("allocationId")) && same(r.get("userid"), me));
        if (payment == null) throw new Fail(404, "订单不存在");
        Map<String, Object> merchant = first("payConfig", r -> same(r.get("paymentChannel"), q.s("paymentChannel")));
        if (merchant == null) throw new Fail(402, "支付未完成");
        Map<String, String> p = new java.util.TreeMap<>();
        if (same(q.s("paymentChannel"), 2)) {
            p.put("appid", (String) merchant.get("appid"));
            p.put("partnerid", (String) merchant.get("partnerid"));
            // WeChat Pay issues the prepay id in answer to a unified order request; here it is
            // only "wx" and the payment id, so payment 12 gives wx12.
            p.put("prepayid", "wx" + payment.get("id"));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign follows WeChat Pay's MD5 scheme (sorted pairs, then &key=, upper-case hex),
            // but it is keyed with this run's secret and not a merchant API key, so WeChat cannot
            // verify it.
            p.put("sign", signed(query(p, false), false));
            return p;
        }
        p.put("app_id", (String) merchant.get("appid"));
        p.put("method", "alipay.trade.app.pay");
        p.put("charset", "utf-8");
        p.put("sign_type", "RSA2");
        p.put("timestamp", time(System.currentTimeMillis()));
        p.put("version", "1.0");
        p.put("biz_content", "{\"out_trade_no\":\"" + payment.get("id") + "\",\"total_amount\":\""
                + String.format("%.2f", ((Number) payment.get("payAmount")).longValue() / 100.0)
                + "\",\"subject\":\"订单" + payment.get("orderId") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        p.put("sign", signed(query(p, false), true));
        return query(p, true);
    }

    /** Sorted k=v pairs joined by &, the values URL-encoded when encode is set. */
    private static String query(Map<String, String> p, boolean encode) {
        return p.entrySet().stream().map(e -> e.getKey() + "=" + (encode ? java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue()))
                .collect(Collectors.joining("&"));
    }

    /** WeChat's MD5 sign, keyed with this server's secret, or Alipay's RSA2 sign with this server's merchant key, of text. */
    private String signed(String text, boolean rsa) {
        try {
            if (!rsa) return String.format("%032X", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest((text + "&key=" + SECRET).getBytes(StandardCharsets.UTF_8))));
            // The key pair is made in memory and its public half goes nowhere. Alipay checks
            // app-pay order strings against the public key the merchant registered with it, so it
            // cannot verify this sign.
            if (merchantKey == null) merchantKey = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
            java.security.Signature s = java.security.Signature.getInstance("SHA256withRSA");
            s.initSign(merchantKey);
            s.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(s.sign());
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object signIn(Q q) throws Fail {
        String today = time(System.currentTimeMillis()).substring(0, 10);
        Object me = q.myId();
        if (first("signIn", r -> same(r.get("userid"), me) && time(r.get("createTime")).startsWith(today)) != null) {
            throw new Fail(400, "今日已签到");
        }
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("userid", me);
        rec.put("points", 1L);
        rec.put("coin", 0L);
        rec.put("diamond", 0L);
        rec.put("remark", "签到");
        rec.put("type", 1L);
        Map<String, Object> v = view("signIn", insert("signIn", rec), q);
        v.put("continuousCount", ((Map<?, ?>) signInInfo(q)).get("continuousCount"));
        return v;
    }

    private Object signInInfo(Q q) throws Fail {
        Object me = q.myId();
        List<Map<String, Object>> rows = find("signIn", r -> same(r.get("userid"), me));
        Set<String> days = rows.stream().map(r -> time(r.get("createTime")).substring(0, 10)).collect(Collectors.toSet());
        int continuous = 0;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (long t = System.currentTimeMillis(); days.contains(day.format(new Date(t))); t -= 86400000L) continuous++;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalCount", rows.size());
        info.put("continuousCount", continuous);
        for (String f : new String[]{"points", "coin", "diamond"}) {
            long total = sum(rows, f);
            info.put(f, total);
            info.put("total" + Character.toUpperCase(f.charAt(0)) + f.substring(1), total);
        }
        info.put("updateTime", rows.isEmpty() ? null : rows.get(rows.size() - 1).get("createTime"));
        return info;
    }

    private Object points(Q q) throws Fail {
        Object me = q.myId();
        Map<String, Object> p = new LinkedHashMap<>();
        long signIn = sum(find("signIn", r -> same(r.get("userid"), me)), "points");
        long spent = sum(find("pointsOrder", r -> same(r.get("userid"), me)), "points");
        p.put("signInPoints", signIn);
        p.put("referralPoints", (long) count("user", "referrerId", me));
        p.put("lockFansPoints", (long) count("lockFans", "referrerId", me));
        p.put("totalPoints", signIn + (Long) p.get("referralPoints") + (Long) p.get("lockFansPoints") - spent);
        return p;
    }

    /** Per question type (TypeEnum.ForumType) of my answers: evaluations, their score sum and average, gift coin. */
    private Object answerScores(Q q) throws Fail {
        Map<Object, Map<String, Object>> types = new java.util.TreeMap<>();
        for (Map<String, Object> a : mineAll(q, "answer", "userid")) {
            Object type = view("answer", a, q).get("questionType");
            if (type == null || (q.l("type") != null && q.l("type") != 0 && !same(type, q.l("type")))) continue;
            List<Map<String, Object>> rated = find("evaluation", r -> same(r.get("parentId"), a.get("id")));
            Map<String, Object> row = types.computeIfAbsent(type, t -> new LinkedHashMap<>(Map.of("type", t, "count", 0L, "score", 0L, "coin", 0L)));
            row.put("count", (Long) row.get("count") + rated.size());
            row.put("score", (Long) row.get("score") + sum(rated, "score"));
            row.put("coin", (Long) row.get("coin") + sum(find("reward", r -> same(r.get("targetId"), a.get("id"))), "coin"));
            row.put("average", (Long) row.get("count") == 0 ? 0.0 : (double) (Long) row.get("score") / (Long) row.get("count"));
        }
        return grid(new ArrayList<>(types.values()));
    }

    /** The quantity ordered of a stall so far. */
    private long sold(Map<String, Object> stall) {
        return sum(find("stallOrder", r -> same(r.get("stallId"), stall.get("id"))), "quantity");
    }

    /** The price of the last tier of the stall's price list that quantity reaches, else of its first tier. */
    @SuppressWarnings("unchecked")
    private static long unitPrice(Map<String, Object> stall, long quantity) throws Fail {
        try {
            List<Map<String, Object>> tiers = (List<Map<String, Object>>) JSON.readValue((String) stall.get("price"), Map.class).get("prices");
            long price = ((Number) tiers.get(0).get("price")).longValue();
            for (Map<String, Object> t : tiers) if (((Number) t.get("number")).longValue() <= quantity) price = ((Number) t.get("price")).longValue();
            return price;
        } catch (java.io.IOException e) {
            throw new Fail(500, "团品价格有误");
        }
    }

    /** Wishes on a goods item, and its sales and stall counts, after the change. */
    private Object wishCounts(Q q, boolean on) throws Fail {
        if (on) on(q, "wish");
        else off(q, "wish");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("wishCount", count("wish", "goodsId", q.l("goodsId")));
        c.put("salesCount", count("stallOrder", "goodsId", q.l("goodsId")));
        c.put("stallCount", count("stall", "goodsId", q.l("goodsId")));
        return c;
    }

    /** Gift sums per sender, largest first, for rewards of type matching where, since days ago (0: all time). */
    private Map<String, Object> ranking(Q q, Predicate<Map<String, Object>> where, int days) {
        long since = days == 0 ? 0 : System.currentTimeMillis() - days * 86400000L;
        Map<Object, Long> sums = new LinkedHashMap<>();
        for (Map<String, Object> r : find("reward", where.and(r -> ((Number) r.get("createTime")).longValue() >= since))) {
            sums.merge(r.get("userid"), ((Number) r.getOrDefault("coin", 0L)).longValue(), Long::sum);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            Map<String, Object> user = byId("user", e.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fromUserid", e.getKey());
            row.put("nickname", user == null ? null : user.get("nickname"));
            row.put("headPortrait", user == null ? null : user.get("headPortrait"));
            row.put("coin", e.getValue());
            rows.add(row);
        });
        return grid(rows);
    }

    /** Sums (count, coin) per month "yyyy-MM" (len 7) or day "yyyy-MM-dd" (len 10), newest first. */
    private Map<String, Object> monthly(List<Map<String, Object>> rows, int len) {
        Map<String, long[]> months = new java.util.TreeMap<>(Collections.reverseOrder());
        for (Map<String, Object> r : rows) {
            long[] m = months.computeIfAbsent(time(r.get("createTime")).substring(0, len), k -> new long[2]);
            m[0]++;
            m[1] += r.get("coin") == null ? 0 : ((Number) r.get("coin")).longValue();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        months.forEach((month, m) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("month", month);
            row.put("adDate", month);
            row.put("count", m[0]);
            row.put("estimation", m[0]);
            row.put("coin", m[1]);
            out.add(row);
        });
        return grid(out);
    }

    private Object certificationDetail(Q q, Object uid) {
        Map<String, Object> rec = first("certification", r -> same(r.get("type"), q.s("type"))
                && (q.s("id") != null ? same(r.get("id"), q.s("id")) : same(r.get("userid"), uid)));
        return rec == null ? null : view("certification", rec, q);
    }

    private Object review(Q q) throws Fail {
        q.me();
        Map<String, Object> rec = first("certification", r -> same(r.get("type"), q.s("type")) && same(r.get("id"), q.s("id")));
        if (rec == null) throw new Fail(404, "记录不存在");
        if (first("certInvite", r -> same(r.get("userId"), q.user.get("userid")) && same(r.get("userid"), rec.get("userid"))) == null) {
            throw new Fail(403, "无权审核");
        }
        rec.put("status", q.l("status"));
        rec.put("rejectInfo", q.s("reason"));
        boolean ok = same(rec.get("status"), APPROVED);
        message(q.myId(), rec.get("userid"), ok ? 62 : 63, rec.get("id"), "认证结果", ok ? "您的认证已通过" : "您的认证未通过");
        return null;
    }

    /** A system message from one user to another; type as DdMsgThreeFragment reads it. Answers the message, or null when there is nobody to tell. */
    private Map<String, Object> message(Object from, Object to, long type, Object targetId, String title, String content) {
        if (to == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userid", from);
        m.put("targetUserid", to);
        m.put("messageType", type);
        m.put("messageStatus", 1L);
        m.put("targetId", targetId);
        m.put("title", title);
        m.put("content", content);
        return insert("message", m);
    }

    /** Tells the buyer (from the seller) and the seller (from the buyer) of order id's new state, type 41 + status; answers answer. */
    private Object orderMessage(Object answer, Object id) {
        Map<String, Object> order = byId("stallOrder", id);
        Map<String, Object> stall = byId("stall", order.get("stallId"));
        Object buyer = order.get("userid");
        Object seller = stall == null ? null : stall.getOrDefault("serviceUserid", stall.get("userid"));
        long type = 41 + ((Number) order.get("status")).longValue();
        message(seller, buyer, type, id, "订单消息", "订单 " + id + " 状态已更新");
        message(buyer, seller, type, id, "订单消息", "订单 " + id + " 状态已更新");
        return answer;
    }

    private Object upload(Q q) {
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("bitmap", q.s("bitmap"));
        return "resource/" + insert("resource", rec).get("id");
    }

    // Reward types, as TypeEnum.GiftType's indexes.
    private static final int G_USER = 1, G_NOTICE = 2, G_QUESTION = 3, G_ANSWER = 4, G_CHAT_TIME = 5, G_CHAT = 6,
            G_AUDIO_CHAT = 7, G_VIDEO_CHAT = 8, G_CHATROOM = 9, G_MEETING = 10;
    // Order states and the recharge order type, as StatusEnum.OrderStatus's and CoinType's indexes.
    private static final int ORDER_PAY_WAIT = 0, ORDER_RECEIVED = 3, ORDER_PAYED_TO_REFUND = 4, RECHARGE = 1, PAID = 1;
    // A stall on sale, as StatusEnum.SellItemStatus.ITEM_ONSALE.
    private static final int ITEM_ONSALE = 5;
    // Review states of certifications, chat room applications, reports and securities; chat room states.
    private static final long PENDING = 1, APPROVED = 2, RESTING = 1, LIVE = 2;
    // Seconds of a timed-gift call that are free before the first gift is sent.
    private static final long CHAT_FREE_SECONDS = 60;
    /** Notice filters: the author, the notice type and the category (1 with a video, 2 without). */
    private static final String NOTICE = "userId>userid type>noticeType noticeId>-";

    private void call(String name, Call op) {
        calls.put(name, op);
    }

    /**
     * The home feed's sort, as its tabs and filter popup send it: 0 hot (most praises, comments,
     * shares and gifts first), 1 recommended (most gifts first), 2 with a video and 3 without
     * (the category), 4 to 7 one notice type of TypeEnum.NoticeType (问答, 带货, 相亲, 此刻想法),
     * 8 newest first.
     */
    private static final long[] SORT_TYPES = {0, 0, 0, 0, 5, 4, 6, 1, 0};

    private Predicate<Map<String, Object>> feedFilter(Q q) {
        int sort = q.l("sort") == null ? 8 : q.l("sort").intValue();
        if (sort == 2 || sort == 3) return r -> same(r.get("category"), sort - 1);
        return r -> sort < 4 || sort > 7 || same(r.get("noticeType"), SORT_TYPES[sort]);
    }

    private Comparator<Map<String, Object>> feedOrder(Q q) {
        long sort = q.l("sort") == null ? 8 : q.l("sort");
        if (sort > 1) return null;
        return Comparator.comparingLong((Map<String, Object> r) -> count("reward", "targetId", r.get("id"))
                + (sort == 1 ? 0 : count("noticePraise", "noticeId", r.get("id")) + count("comment", "noticeId", r.get("id"))
                + count("share", "targetId", r.get("id")))).reversed();
    }

    /** A notice's category follows from its media: 1 when it has a video, 2 when not. */
    private Object categorize(Object id) {
        Map<String, Object> n = byId("notice", id);
        Object videos = n.get("videos");
        n.put("category", videos instanceof List && !((List<?>) videos).isEmpty() ? 1L : 2L);
        return id;
    }

    private Object chatroomStatus(Q q, long status) throws Fail {
        Object me = q.myId();
        Map<String, Object> room = first("chatroom", r -> same(r.get("userid"), me));
        if (room == null) throw new Fail(404, "请先设置聊天室");
        room.put("status", status);
        return null;
    }

    private Object text(String coll, Q q) throws Fail {
        Map<String, Object> rec = first(coll, matching(q, ""));
        return rec == null ? null : rec.get("content");
    }

    /**
     * The table: each call, the operation it runs and the collection it works on. Certifications
     * are one collection, told apart by type: 1 identity, 2 job, 3 income, 4 property,
     * 5 professional, 6 diploma. Ids are unique across collections, so a targetId names one record.
     */
    private void table() {
        // users and accounts
        call("getCaptcha", this::captcha);
        call("loginByTelCaptcha", this::loginByTel);
        call("loginByTelPassword", q -> {
            Map<String, Object> u = first("user", r -> same(r.get("tel"), q.s("tel")) && same(r.get("password"), q.s("password")));
            if (u == null) throw new Fail(400, "账号或密码错误");
            return login(u);
        });
        call("loginByWeixinCode", q -> {
            if (q.s("code") == null) throw new Fail(401, "微信授权失败");
            // The WeChat code itself serves as the openid, so only the same code string finds the
            // same account again. With WeChat, each login brings a new one-time code, which a
            // server trades with WeChat for the openid.
            Map<String, Object> u = userBy("openid", q.s("code"));
            if (u == null) throw new Fail(404, "微信账号未注册");
            return login(u);
        });
        call("regByTelPassword", this::regByTel);
        call("regByWeixin", q -> regByWeixin(q, false));
        call("regByWeixinWithTel", q -> regByWeixin(q, true));
        call("logout", q -> setMe(q, "token", null));
        call("writeOffAccount", q -> {
            if (!same(q.me().get("tel"), q.s("tel"))) throw new Fail(400, "手机号不符");
            all("user").remove(q.me());
            return null;
        });
        call("userTelAndWeixinMerge", this::merge);
        call("getUserIdByTel", q -> {
            q.me();
            Map<String, Object> u = userBy("tel", q.s("tel"));
            if (u == null) throw new Fail(404, "用户不存在");
            return u.get("userid");
        });
        call("getMyCenterInfo", q -> profile(q.me(), q));
        call("getUserCenterInfo", q -> {
            Map<String, Object> u = userBy("userid", q.l("userId"));
            if (u == null) throw new Fail(404, "用户不存在");
            return profile(u, q);
        });
        call("getMyRole", q -> {
            Map<String, Object> role = new LinkedHashMap<>();
            role.put("certificationOfficer", count("certInvite", "userId", q.myId()) > 0 ? 1 : 0);
            role.put("anchor", anchor(q.myId()) ? 1 : 0);
            return role;
        });
        call("changeNickname", q -> setMe(q, "nickname", q.s("nickname")));
        call("changeHeadPortrait", q -> setMe(q, "headPortrait", q.s("headPortrait")));
        call("setPassword", q -> setMe(q, "password", q.s("password")));
        call("changeUserTel", q -> {
            if (!same(q.me().get("tel"), q.s("tel"))) throw new Fail(400, "原手机号不符");
            checkCaptcha(q.s("tel"), q.s("captcha"));
            checkCaptcha(q.s("newTel"), q.s("newCaptcha"));
            return bind(q, "tel", q.s("newTel"));
        });
        call("bindTel", q -> {
            checkCaptcha(q.s("tel"), q.s("captcha"));
            return bind(q, "tel", q.s("tel"));
        });
        call("bindWeixin", q -> bind(q, "openid", q.s("code")));
        call("unBindWeixin", q -> setMe(q, "openid", null));
        call("bindAlipay", q -> setMe(q, "alipayBind", 1));
        call("unBindAlipay", q -> setMe(q, "alipayBind", 0));
        call("bindAlipayRealName", q -> setMe(q, "alipayName", q.s("realName")));
        call("bindWeixinRealName", q -> setMe(q, "wxName", q.s("realName")));
        call("checkPaymentCode", q -> {
            if (q.me().get("paymentCode") == null) throw new Fail(404, "未设置支付密码");
            return null;
        });
        call("changePaymentCode", q -> {
            checkCaptcha((String) q.me().get("tel"), q.s("captcha"));
            return setMe(q, "paymentCode", q.s("paymentCode"));
        });
        call("createBindAndroidToken", q -> setMe(q, "registerId", q.s("registerId")));
        call("createBindDistrictCode", q -> setMe(q, "districtCode", q.l("quCode")));
        call("getMyDistrictCode", q -> q.me().get("districtCode"));
        call("changeAppSettings", q -> has(q, "appSetting") == 1 ? off(q, "appSetting") : on(q, "appSetting"));
        call("getMyAppSettings", q -> mineAll(q, "appSetting", "userid").stream().map(r -> r.get("key")).collect(Collectors.toList()));
        call("autoKLM", q -> {
            String klm = "klm" + UUID.randomUUID().toString().replace("-", "");
            q.me().put("klmToken", klm);
            return klm;
        });
        call("getIMUserSign", q -> sign(q, "im"));
        call("getYDBUploadSign", q -> sign(q, "ydb"));
        call("getCOSTmpSign", q -> {
            Object s = sign(q, "cos");
            cosSigns.add((String) s);
            return s;
        });
        call("getAppAccessToken", q -> sign(q, "app"));
        // This answers the same kind of hash as the other signs, not the signed auth-info string
        // that Alipay's SDK takes to authorize an account.
        call("getAlipayAppAuth", q -> sign(q, "alipay"));
        call("resourceImgUpload", q -> base + upload(q));
        call("getAppVersion", q -> one(q, "appVersion", null, ""));
        call("getAppProtocol", q -> text("protocol", q));
        call("getAppPrivacyPolicy", q -> text("privacyPolicy", q));
        call("getReminder", q -> text("reminder", q));

        // certifications
        String[] kinds = {"Identity", "Job", "Income", "Property", "Professional", "Diploma"};
        for (int t = 1; t <= kinds.length; t++) {
            String type = "type:=" + t;
            call("create" + kinds[t - 1], q -> put(q, "certification", "type", type + " status:=" + PENDING));
            call("change" + kinds[t - 1], q -> put(q, "certification", "type", type + " status:=" + PENDING));
            call("remove" + kinds[t - 1], q -> drop(q, "certification", type));
            call("getMy" + kinds[t - 1], q -> one(q, "certification", "userid", type));
        }
        call("getMyCertification", q -> certification(q.myId()));
        call("getUserCertificationInfo", q -> certification(q.l("userId")));
        call("getCertificationDetail", q -> certificationDetail(q, null));
        call("getUserCertificationDetail", q -> certificationDetail(q, q.l("userId")));
        call("inviteCertification", q -> {
            Object id = add(q, "certInvite", "status:=" + PENDING);
            Object me = q.myId();
            Map<String, Object> cert = first("certification", r -> same(r.get("userid"), me) && same(r.get("type"), q.s("type")));
            message(me, q.l("userId"), 61, cert == null ? null : cert.get("id"), "认证审核", "有一份认证邀请您审核");
            return id;
        });
        call("getMyTaskList", q -> {
            Object me = q.myId();
            return page(q, "certification", "", r -> first("certInvite", i -> same(i.get("userId"), me)
                    && same(i.get("userid"), r.get("userid")) && same(i.get("type"), r.get("type"))) != null);
        });
        call("reviewCertification", this::review);
        call("getOfficerList", q -> page(q, "officer", "code>districtCode"));

        // notices, comments, replies, praises, shares
        call("noticeCreateNotice", q -> categorize(add(q, "notice", "lists")));
        call("updateNotice", q -> {
            set(q, "notice", "id", "lists");
            return categorize(q.l("id"));
        });
        call("removeNotice", q -> del(q, "notice", "noticeId"));
        call("getNoticeDetailById", q -> get(q, "notice", "noticeId"));
        call("noticeGetTopNoticeList", q -> page(q, "notice", NOTICE, feedFilter(q), feedOrder(q)));
        call("getUserNoticeList", q -> page(q, "notice", NOTICE));
        call("searchNoticeList", q -> page(q, "notice", NOTICE));
        call("getMyNoticeList", q -> myPage(q, "notice", "userid", NOTICE));
        call("getNoticeListById", q -> locate(q, "notice", "noticeId", NOTICE));
        call("getMyFollowNoticeList", q -> page(q, "notice", NOTICE, in("userid", ids("follow", "userId", "userid", q.myId()))));
        call("createNoticeComment", q -> {
            Object c = add(q, "comment", "to=notice.noticeId ret=obj");
            Object owner = byId("notice", q.s("noticeId")).get("userid");
            if (!same(owner, q.myId())) message(q.myId(), owner, 71, q.l("noticeId"), "评论", q.s("content"));
            return c;
        });
        call("getNoticeCommentList", q -> page(q, "comment", ""));
        call("removeNoticeComment", q -> del(q, "comment", "commentId"));
        call("getMyNoticeCommentList", q -> myPage(q, "comment", "targetUserid", ""));
        call("createNoticeCommentReply", q -> add(q, "reply", "to=comment.commentId ret=obj"));
        call("getNoticeCommentReplyList", q -> page(q, "reply", ""));
        call("removeNoticeCommentReply", q -> del(q, "reply", "replyId"));
        call("createNoticePraise", q -> on(q, "noticePraise"));
        call("cancelNoticePraise", q -> off(q, "noticePraise"));
        call("getMyPraiseList", q -> myPage(q, "noticePraise", "toUserId", ""));
        call("createNoticeShare", q -> add(q, "share", ""));

        // questions, answers, evaluations
        call("createQuestion", q -> add(q, "question", "type>questionType lists"));
        call("changeQuestion", q -> set(q, "question", "id", "type>questionType lists"));
        call("removeQuestion", q -> del(q, "question", "questionId"));
        call("getQuestionDetailById", q -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> question = (Map<String, Object>) get(q, "question", "questionId");
            question.put("answers", page(q, "answer", "").get("rows"));
            return question;
        });
        call("getMyQuestionList", q -> myPage(q, "question", "userid", "type>questionType"));
        call("getUserQuestionList", q -> page(q, "question", "userId>userid type>questionType"));
        call("getTopQuestionList", q -> page(q, "question", "userId>userid type>questionType"));
        call("searchQuestionList", q -> page(q, "question", "keyId>id type>questionType"));
        call("getMyFollowQuestionList", q -> page(q, "question", "type>questionType", in("userid", ids("follow", "userId", "userid", q.myId()))));
        // Q&A messages (DdMsgThreeFragment's types): 101 to an invited user, naming the question; 102 to the asker, naming the
        // answer; 103 to the answer's author, naming its evaluation; 104 to others who invited the answer's author, naming the
        // question, with the answer as additionalId.
        call("createAnswer", q -> {
            Object id = add(q, "answer", "to=question.questionId pictures");
            Object me = q.myId();
            Object asker = byId("answer", id).get("targetUserid");
            if (!same(asker, me)) message(me, asker, 102, id, "回答了你的问题", q.s("content"));
            find("invitation", r -> same(r.get("questionId"), q.s("questionId")) && same(r.get("targetUserid"), me)).stream()
                    .map(r -> r.get("userid")).distinct().filter(u -> !same(u, asker) && !same(u, me))
                    .forEach(u -> message(me, u, 104, q.l("questionId"), "回答了你邀请的问题", q.s("content")).put("additionalId", id));
            return id;
        });
        call("changeAnswer", q -> set(q, "answer", "id", "pictures"));
        call("removeAnswer", q -> del(q, "answer", "id"));
        call("getAnswerDetailById", q -> get(q, "answer", "answerId"));
        call("getMyAnswerList", q -> myPage(q, "answer", "userid", ""));
        call("getAnswerToMyQuestionList", q -> myPage(q, "answer", "targetUserid", ""));
        call("createAnswerPraise", q -> on(q, "answerPraise"));
        call("cancelAnswerPraise", q -> off(q, "answerPraise"));
        call("invitationAnswer", q -> {
            Object id = add(q, "invitation", "userId>targetUserid");
            Map<String, Object> question = byId("question", q.s("questionId"));
            if (question != null && !same(q.l("userId"), q.myId())) message(q.myId(), q.l("userId"), 101, question.get("id"), "邀请你回答", (String) question.get("title"));
            return id;
        });
        call("getAnswerTalentList", q -> page(q, "user", "type>-", in("userid", ids("answer", "userid", null, null))));
        call("createEvaluationAnswer", q -> {
            Object id = add(q, "evaluation", "to=answer.parentId type>score lists");
            Object author = byId("evaluation", id).get("targetUserid");
            if (!same(author, q.myId())) message(q.myId(), author, 103, id, "评价了你的回答", q.s("title"));
            return id;
        });
        call("getEvaluationDetailById", q -> get(q, "evaluation", "evaluationId"));
        call("getMyAnswerEvaluationList", q -> myPage(q, "evaluation", "targetUserid", ""));
        call("getMyEvaluationAnswerList", q -> myPage(q, "evaluation", "userid", ""));
        call("getMyAnswerScoreList", this::answerScores);

        // follows, fans, referrals, reports, messages, addresses
        call("addUserToFollow", q -> on(q, "follow"));
        call("unfollowUser", q -> off(q, "follow"));
        call("getMyFollowList", q -> myPage(q, "follow", "userid", ""));
        call("getUserFansList", q -> page(q, "follow", ""));
        call("createLockTheFans", q -> on(q, "lockFans"));
        call("getMyLockTheFansList", q -> myPage(q, "lockFans", "referrerId", ""));
        call("getMyReferralList", q -> {
            Map<String, Object> grid = page(q, "user", "", in("userid", ids("user", "userid", "referrerId", q.myId())));
            for (Object o : (List<?>) grid.get("rows")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> r = (Map<String, Object>) o;
                r.put("fansUserid", r.get("userid"));
                r.put("fansNickname", r.get("nickname"));
                r.put("followTime", r.get("createTime"));
            }
            return grid;
        });
        call("createReport", q -> add(q, "report", "targetUserId>toUserid status:=" + PENDING));
        call("getReportDetailById", q -> get(q, "report", "reportId"));
        call("removeReport", q -> del(q, "report", "reportId"));
        call("getMyReportList", q -> myPage(q, "report", "userid", ""));
        call("getMyMessageList", q -> myPage(q, "message", "targetUserid", ""));
        call("getMessageDetailById", q -> get(q, "message", "messageId"));
        call("messageHasBeenRead", q -> {
            Map<String, Object> m = byId("message", q.s("messageId"));
            if (m == null || !same(m.get("targetUserid"), q.myId())) throw new Fail(404, "消息不存在");
            m.put("messageStatus", 2L);
            return null;
        });
        call("saveAddress", q -> {
            Object id = fields(q, "").get("addressId");
            if (id == null) return add(q, "address", "");
            q.p.put("addressId", String.valueOf(id));
            return set(q, "address", "addressId", "");
        });
        call("removeAddress", q -> del(q, "address", "addressId"));
        call("getMyAddressList", q -> myPage(q, "address", "userid", "name>keyword addressId>id addressType>- isDefault>-"));

        // chat rooms, meetings, chat time
        call("setChatroom", q -> {
            Object id = put(q, "chatroom", "", "name>title picture>image notice>trailer");
            byId("chatroom", id).putIfAbsent("status", RESTING);
            return id;
        });
        call("getMyChatroom", q -> one(q, "chatroom", "userid", ""));
        call("openChatroom", q -> chatroomStatus(q, LIVE));
        call("closeChatroom", q -> chatroomStatus(q, RESTING));
        call("getTopChatroomList", q -> page(q, "chatroom", ""));
        call("getChatroomList", q -> page(q, "chatroom", ""));
        call("getMyFollowChatroomList", q -> page(q, "chatroom", "", in("userid", ids("chatroomFollow", "chatroomId", "userid", q.myId()))));
        call("followChatroom", q -> on(q, "chatroomFollow"));
        call("unfollowChatroom", q -> off(q, "chatroomFollow"));
        call("checkChatroomIsFollow", q -> has(q, "chatroomFollow"));
        call("enterChatroom", q -> on(q, "chatroomMember"));
        call("exitChatroom", q -> off(q, "chatroomMember"));
        call("getChatroomTagList", q -> page(q, "chatroomTag", ""));
        call("chatroomApply", q -> put(q, "chatroomApply", "", "status:=" + PENDING));
        call("getMyChatroomApplyInfo", q -> {
            Object apply = one(q, "chatroomApply", "userid", "");
            if (apply == null) throw new Fail(404, "尚未申请");
            return apply;
        });
        call("openChatroomRemind", q -> add(q, "chatroomRemind", ""));
        call("getMyMeetingroomId", q -> put(q, "meetingroom", "", ""));
        int[] days = {1, 7, 0};
        String[] spans = {"Date", "Week", "Total"};
        for (int i = 0; i < spans.length; i++) {
            int span = days[i];
            call("getChatroom" + spans[i] + "Gift", q -> ranking(q, r -> same(r.get("targetId"), q.s("chatroomId")) && same(r.get("type"), G_CHATROOM), span));
            call("getMyChatroom" + spans[i] + "GiftList", q -> {
                Object me = q.myId();
                return ranking(q, r -> same(r.get("targetId"), me) && same(r.get("type"), G_CHATROOM), span);
            });
        }
        call("changeMyChatTimeGift", q -> put(q, "chatTimeGift", "chatType", ""));
        call("getMyChatTimeGiftByType", q -> {
            Map<String, Object> c = (Map<String, Object>) one(q, "chatTimeGift", "userid", "type>chatType");
            if (c == null) { c = new LinkedHashMap<>(); c.put("giftId", 0L); c.put("giftTitle", ""); c.put("quantity", 0L); }
            return c;
        });
        // the callee's own gift, which the caller userId sends it per minute
        call("getChatTimeGiftConfigByFromUserid", q -> one(q, "chatTimeGift", "userid", "userId>- type>chatType"));
        call("requestGeneralChatTimeGiftConfig", q -> {
            Object config = one(q, "chatTimeGift", null, "userId>userid");
            if (config != null) return config;
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("chatType", q.l("chatType"));
            none.put("giftId", 0L);
            none.put("quantity", 0L);
            none.put("freeTime", 0L);
            return none;
        });
        call("getChatServiceFeeByType", q -> one(q, "serviceFeeConfig", null, ""));
        call("createChatServiceFee", q -> {
            add(q, "serviceFee", "userId>targetUserid");
            return String.valueOf(balance(q.myId()).get("coin"));
        });
        call("checkChatTimeout", q -> count("serviceFee", "chatId", q.l("chatId")) == 0 ? 1 : 0);
        call("requestShoppingChat", q -> add(q, "shoppingChat", "userId>targetUserid"));

        // gifts sent (rewards) and received
        call("createUserReward", q -> reward(q, "type:=" + G_USER));
        call("createNoticeReward", q -> reward(q, "noticeId>targetId type:=" + G_NOTICE));
        call("createQuestionReward", q -> reward(q, "questionId>targetId type:=" + G_QUESTION));
        call("createAnswerReward", q -> reward(q, "answerId>targetId type:=" + G_ANSWER));
        call("createChatroomReward", q -> reward(q, "chatroomId>targetId type:=" + G_CHATROOM));
        call("createWritingChatReward", q -> reward(q, "type:=" + G_CHAT));
        call("createVoiceChatReward", q -> reward(q, "type:=" + G_AUDIO_CHAT));
        call("createVideoChatReward", q -> reward(q, "type:=" + G_VIDEO_CHAT));
        call("createMeetingRoomReward", q -> reward(q, "type:=" + G_MEETING));
        call("createChatTimeReward", q -> {
            Map<String, Object> c = first("chatTimeGift", r -> same(r.get("userid"), q.l("userId")) && same(r.get("chatType"), q.l("type")));
            if (c == null) throw new Fail(404, "对方未设置计时礼物");
            q.p.put("giftId", String.valueOf(c.get("giftId")));
            q.p.put("amount", String.valueOf(c.get("quantity")));
            return String.valueOf(reward(q, "type>chatType type:=" + G_CHAT_TIME));
        });
        call("getGiftList", q -> page(q, "gift", ""));
        call("getReceivedListByTargetId", q -> page(q, "reward", ""));
        call("getMyReceivedListByTargetId", q -> myPage(q, "reward", "targetUserid", ""));
        call("getMyReceivedList", q -> myPage(q, "reward", "targetUserid", ""));
        call("getMyRewardList", q -> myPage(q, "reward", "userid", ""));
        call("getMyRealTimeChatGiftList", this::realTimeGifts);
        call("getMyChatroomDetailList", q -> myPage(q, "reward", "targetUserid", "type:=" + G_CHATROOM));
        call("getMyReceivedMonthlyList", q -> monthly(mineAll(q, "reward", "targetUserid"), 7));
        call("getMyRewardMonthlyList", q -> monthly(mineAll(q, "reward", "userid"), 7));
        call("getMyGiftSettlementList", q -> myPage(q, "giftSettlement", "userid", ""));
        call("getMyGiftSettlementMonthlyList", q -> monthly(mineAll(q, "giftSettlement", "userid"), 7));
        call("getMyGiftSettlementDetail", q -> page(q, "giftSettlementDetail", "id>settlementId"));

        // coin, payments, withdrawals, points, diamonds, sign-in, ads, securities
        call("rechargeForCoin", q -> {
            Object id = add(q, "coinOrder", "fee>coin type:=" + RECHARGE + " status:=0");
            add(q, "payment", "fee>- status:=0 orderId:=" + id + " payAmount:=" + q.l("fee"));
            return id;
        });
        call("getMyCoinOrderList", q -> myPage(q, "coinOrder", "userid", "orderType>type paymentStatus>status"));
        call("getMyRechargeList", q -> myPage(q, "coinOrder", "userid", "type:=" + RECHARGE));
        call("startPayment", this::pay);
        call("getMyPaymentList", q -> myPage(q, "payment", "userid", ""));
        call("getMyRefundList", q -> myPage(q, "refund", "userid", ""));
        call("getMyBalance", q -> balance(q.myId()));
        call("getWithdrawInfo", q -> {
            Map<String, Object> w = profile(q.me(), q);
            w.putAll(balance(q.myId()));
            return w;
        });
        call("startWithdraw", this::withdraw);
        call("withdrawFromCoin", this::withdraw);
        call("getMyWithdrawList", q -> myPage(q, "withdraw", "userid", ""));
        call("createSignIn", this::signIn);
        call("getMySignInInfo", this::signInInfo);
        call("getMySignInDetailList", q -> myPage(q, "signIn", "userid", ""));
        call("getMyPointsInfo", this::points);
        call("getMyPointsDetailList", q -> myPage(q, "signIn", "userid", ""));
        call("getPointsGoodsList", q -> page(q, "pointsGoods", "goodsId>id type>-"));
        call("createPointsExchange", q -> {
            Map<String, Object> goods = byId("pointsGoods", q.s("goodsId"));
            if (goods == null) throw new Fail(404, "商品不存在");
            long points = ((Number) goods.getOrDefault("price", 0L)).longValue() * q.l("num");
            if (points > (Long) ((Map<?, ?>) points(q)).get("totalPoints")) throw new Fail(400, "积分不足");
            Object id = add(q, "pointsOrder", "name>consignee phone>contactTel num>quantity status:=0 points:=" + points + " amount:=" + points);
            Map<String, Object> order = byId("pointsOrder", id);
            order.put("goodsTitle", goods.get("title"));
            order.put("goodsImage", ((List<?>) goods.get("images")).get(0));
            order.put("goodsType", goods.get("type"));
            order.put("goodsPrice", goods.get("price"));
            return id;
        });
        call("getMyPointsExchangeList", q -> myPage(q, "pointsOrder", "userid", ""));
        call("changePointsOrderInfo", q -> set(q, "pointsOrder", "id", ""));
        call("getMyDiamondInfo", q -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("totalDiamond", sum(mineAll(q, "diamond", "userid"), "diamond"));
            return d;
        });
        call("getMyDiamondDetailList", q -> myPage(q, "diamond", "userid", ""));
        call("createAdShow", q -> add(q, "adShow", ""));
        call("createAdClick", q -> add(q, "adClick", ""));
        call("getMyAdDailyList", q -> monthly(mineAll(q, "adShow", "userid"), 10));
        call("getMyAdMonthList", q -> monthly(mineAll(q, "adShow", "userid"), 7));
        call("getSecuritiesInfo", q -> one(q, "securitiesInfo", null, ""));
        call("createSecuritiesExchange", q -> add(q, "securities", "images>image quotation:=0 exchangeRate:=0 status:=" + PENDING));
        call("changeSecuritiesExchangeInfo", q -> set(q, "securities", "id", "images>image"));
        call("getMySecuritiesExchangeList", q -> myPage(q, "securities", "userid", ""));
        call("getPlatformList", q -> page(q, "platform", ""));
        call("createBindPlatformAccount", q -> put(q, "bindPlatform", "", ""));
        call("getMyBindPlatformAccount", q -> one(q, "bindPlatform", "userid", ""));

        // stalls (group goods), orders, after-sales, misc lists
        call("getSameGoodsStallList", q -> page(q, "stall", ""));
        call("getStallList", q -> page(q, "stall", "userId>userid"));
        // status 1 lists the stalls on sale (ITEM_ONSALE), 2 the others
        call("getStallGoodsList", q -> page(q, "stall", "status>-", r -> same(r.get("status"), ITEM_ONSALE) == "1".equals(q.s("status"))));
        call("getKLMItemList", q -> {
            q.me();
            return page(q, "stall", "");
        });
        call("getStallDetailById", q -> get(q, "stall", "stallId"));
        call("getStallFreight", q -> {
            Map<String, Object> stall = byId("stall", q.s("stallId"));
            if (stall == null) throw new Fail(404, "团品不存在");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("freight", ((Number) stall.getOrDefault("freight", 0L)).longValue() * q.l("num"));
            f.put("stockOut", sold(stall) + q.l("num") > ((Number) stall.getOrDefault("maximum", Long.MAX_VALUE)).longValue() ? 1 : 0);
            return f;
        });
        call("createStallOrder", q -> {
            Map<String, Object> stall = byId("stall", q.s("stallId"));
            if (stall == null) throw new Fail(404, "团品不存在");
            Object id = add(q, "stallOrder", "num>quantity name>consignee phone>contactTel status:=" + ORDER_PAY_WAIT + " goodsId:=" + stall.get("goodsId"));
            Map<String, Object> order = byId("stallOrder", id);
            long price = unitPrice(stall, sold(stall));
            long amount = (price + ((Number) stall.getOrDefault("freight", 0L)).longValue()) * q.l("num");
            order.put("originalPrice", unitPrice(stall, 0));
            order.put("finishPrice", price);
            order.put("finishAmount", price * q.l("num"));
            order.put("paymentAmount", amount);
            order.put("changeAmount", 0L);
            order.put("refundAmount", 0L);
            order.put("payOrderId", id);
            add(q, "payment", "num>- name>- phone>- address>- remark>- districtCode>- stallId>- status:=0 orderId:=" + id + " payAmount:=" + amount);
            orderMessage(null, id);
            return id;
        });
        call("getMyStallOrderList", q -> myPage(q, "stallOrder", "userid", "weixinType>-"));
        call("getMyStallOrderDetailById", q -> view("stallOrder", mine(q, "stallOrder", "orderId"), q));
        call("cancelStallOrder", q -> orderMessage(set(q, "stallOrder", "orderId", "status:=" + ORDER_PAYED_TO_REFUND), q.l("orderId")));
        call("finishStallOrder", q -> orderMessage(set(q, "stallOrder", "orderId", "status:=" + ORDER_RECEIVED), q.l("orderId")));
        call("applyStallOrderAfterSales", q -> set(q, "stallOrder", "orderId", "afterSale:=1"));
        call("createGroupAfterSale", q -> add(q, "afterSale", "reason>afterSaleRemark status:=0"));
        call("getGroupAfterSaleOrder", q -> one(q, "afterSale", "userid", "stallId>-"));
        call("addGroupReturnPrologistics", q -> put(q, "afterSale", "orderId", "logisticsNo>returnLogisticsNumber logisticsCom>returnLogisticsComName"));
        call("getLogisticsCom", q -> page(q, "logisticsCom", ""));
        call("createGoodsWish", q -> wishCounts(q, true));
        call("cancelGoodsWish", q -> wishCounts(q, false));
        call("getPcdList", q -> page(q, "pcd", "", r -> same(r.get("type"), q.s("type"))));
        call("getBgmList", q -> page(q, "bgm", ""));
    }
}
