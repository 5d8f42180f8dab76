// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// It serves the paths of res/values/config.xml on 127.0.0.1 and answers from the state loaded from data.json.
package com.hf.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** Path prefixes of the three hosts (config.xml: spcy_url, spcy_wx_url, spcy_crm_url; address_base = spcy_url). */
    public static final String OSP = "", WX = "/wx", CRM = "/crm";
    public static final String SESSION_HEADER = "clientSession";

    private final HttpServer http;
    private final JSONObject state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();

    private StubServer(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        state = JSON.parseObject(text, Feature.OrderedField);
        datesFromDaysAgo(state);
        // One line per area of endpoints (the CRM host's area registers here too, on CRM + "/api/...").
        new LoginApi().register(this);
        new NewsApi().register(this);
        new GoodsApi().register(this);
        new CartApi().register(this);
        new CrmApi().register(this);
        new OrderApi().register(this);
        new ForecastApi().register(this);
        new PayApi().register(this);
        new DriverApi().register(this);
        new ReportApi().register(this);
        new RegisterApi().register(this);
        new LegacyApi().register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("backend replacement listening on http://127.0.0.1:" + port);
    }

    // ---- routing ----

    /** Serves one exact path (any verb). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves every path that starts with prefix; Req.rest holds the remainder. */
    public void routePrefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req r = new Req(this, ex);
            Handler h = routes.get(r.path);
            if (h == null) {
                String best = null;
                for (String p : prefixRoutes.keySet()) {
                    if (r.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                if (best != null) {
                    h = prefixRoutes.get(best);
                    r.rest = Req.decode(r.path.substring(best.length()));
                }
            }
            if (h == null) {
                status = 404;
                reply = fail("404", "no such path: " + r.path);
            } else {
                synchronized (state) {
                    try {
                        reply = h.handle(r);
                    } catch (Refusal e) {
                        reply = fail(e.code, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail("500", String.valueOf(e));
        }
        boolean raw = reply instanceof Raw;
        byte[] body = raw ? ((Raw) reply).body : JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? ((Raw) reply).type : "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- replies ----

    public static JSONObject ok(Object data) {
        return ok("操作成功", data);
    }

    public static JSONObject ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", true);
        o.put("code", "200");
        o.put("message", message);
        if (data != null) o.put("data", data);
        return o;
    }

    /** A refusal the screens show: success false, code "202", the message. */
    public static JSONObject fail(String message) {
        return fail("202", message);
    }

    public static JSONObject fail(String code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("success", false);
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    // ---- state ----

    /** The whole live state (the data file's content plus what requests stored); for test assertions. */
    public JSONObject state() {
        return state;
    }

    /** A named list of the state, made empty when missing (e.g. "carts", "orders", "favorites", "drivers", "payments", "sms"). */
    /** Seed fields "<x>DaysAgo": n become "<x>Date": the date n days before today (so seeded orders fall in the screens' default ranges). */
    private static void datesFromDaysAgo(Object node) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) datesFromDaysAgo(o);
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.endsWith("DaysAgo")) {
                    o.put(k.substring(0, k.length() - 7) + "Date", daysAgo(o.getIntValue(k)));
                } else {
                    datesFromDaysAgo(o.get(k));
                }
            }
        }
    }

    public static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    public JSONArray list(String name) {
        JSONArray a = state.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            state.put(name, a);
        }
        return a;
    }

    public JSONObject map(String name) {
        JSONObject o = state.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            state.put(name, o);
        }
        return o;
    }

    /** Open sessions by sessionId: {sessionId, loginName, companyID, salePersonID, customerID, storageOrgUnitID, ...}. */
    public JSONObject sessions() {
        return map("sessions");
    }

    /** The first entry of a list whose field key equals value, or null. */
    public JSONObject find(String list, String key, Object value) {
        for (Object o : list(list)) {
            JSONObject e = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(e.getString(key))) return e;
        }
        return null;
    }

    public JSONObject user(String loginName) {
        return find("users", "loginName", loginName);
    }

    /** The next number of a counter kept in the state ("seq"). */
    public int next(String counter) {
        JSONObject seq = map("seq");
        int n = seq.getIntValue(counter) + 1;
        seq.put(counter, n);
        return n;
    }

    /** A new id "<prefix><n>". */
    public String newId(String prefix) {
        return prefix + next(prefix);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Lower-case hex MD5 of the UTF-8 text: how the app hashes passwords (MD5Password.getMD5String4, assumed). */
    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
