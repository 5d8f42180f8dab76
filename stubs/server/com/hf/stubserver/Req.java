// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
package com.hf.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its path, its query and form parameters (decoded once), its headers and the server's state. */
public class Req {
    public final StubServer server;
    public final String method;
    public final String path;
    /** The part of the path after a prefix route ("" for exact routes). */
    public String rest = "";
    public final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange ex;

    Req(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.ex = ex;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getRawPath();
        parse(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.size() > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private void parse(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A parameter's value, "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    public int intP(String name, int def) {
        try {
            return (int) Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double num(String name) {
        try {
            return Double.parseDouble(p(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** HTTP Basic credentials {name, password}, or null. */
    public String[] basic() {
        String h = header("Authorization");
        if (!h.startsWith("Basic ")) return null;
        String text = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = text.indexOf(':');
        return colon < 0 ? null : new String[]{text.substring(0, colon), text.substring(colon + 1)};
    }

    /** The session named by the clientSession header; refuses with code "201" when it is missing or unknown. */
    public JSONObject session() {
        JSONObject s = server.sessions().getJSONObject(header(StubServer.SESSION_HEADER));
        if (s == null) throw new Refusal("201", "登录已失效，请重新登录");
        return s;
    }

    /** The logged-in user of this request's session. */
    public JSONObject user() {
        JSONObject u = server.user(session().getString("loginName"));
        if (u == null) throw new Refusal("201", "账号已不存在，请重新登录");
        return u;
    }

    public String userType() {
        return user().getString("userType");
    }
}
