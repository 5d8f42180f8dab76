// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// The content host (WX): notices, banners, navigation icons, market quotes, articles (with their pages), and the
// pictures the data's URLs name (one placeholder image shipped beside data.json: the picture store is not rebuilt).
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.hf.stubserver.StubServer.*;

public class NewsApi implements Api {
    public static final String PICTURE = "stubs/server/placeholder.png";

    @Override
    public void register(StubServer s) {
        s.route(WX + "/api/getNotice", r -> list(s, r, "notices", false));
        s.route(WX + "/api/wxBanner", r -> list(s, r, "banners", false));
        s.route(WX + "/api/hq_getDatas", r -> list(s, r, "quotes", true));
        s.route(WX + "/api/contentFind", r -> list(s, r, "articles", true));
        s.route(WX + "/api/getNavigation", r -> {
            wxUser(s, r);
            return ok(wx(s, "navigation"));
        });
        s.routePrefix(WX + "/article/", r -> page(s, r));
        s.routePrefix(OSP + "/img/", r -> picture(r));
    }

    /** The user of the content host's key (param HeaderKey, from osp_wxLogin); refused when unknown. */
    static String wxUser(StubServer s, Req r) {
        String loginName = s.map("wxKeys").getString(r.p("HeaderKey"));
        if (loginName == null) throw new Refusal("202", "HeaderKey无效，请重新登录");
        return loginName;
    }

    private static JSONArray wx(StubServer s, String name) {
        return s.state().getJSONObject("wx").getJSONArray(name);
    }

    /** A value of the bracketed pseudo-params, e.g. cid of "[cid=71]", pagesize of "[count=100 ,page=1,pagesize=100]". */
    private static String bracket(Req r, String param, String key) {
        Matcher m = Pattern.compile("\\b" + key + "\\s*=\\s*([^,\\]\\s]+)").matcher(r.p(param));
        return m.find() ? m.group(1) : "";
    }

    /** {data:{list:[...]}}: articles filtered by cid, all paged by the bracketed page/pagesize; articles carry their page URL. */
    private Object list(StubServer s, Req r, String name, boolean articles) {
        wxUser(s, r);
        String cid = bracket(r, "search", "cid");
        JSONArray hits = new JSONArray();
        for (Object o : wx(s, name)) {
            JSONObject e = (JSONObject) o;
            if (!cid.isEmpty() && !cid.equals(e.getString("cid"))) continue;
            JSONObject row = new JSONObject(true);
            row.putAll(e);
            row.remove("releaseDaysAgo");
            row.remove("releaseDate");
            if (articles) {
                row.put("release_time", e.getString("releaseDate"));
                row.put("detail", "http://" + r.header("Host") + WX + "/article/" + e.getString("id"));
                if (!row.containsKey("grouppic")) row.put("grouppic", new JSONArray());
            }
            hits.add(row);
        }
        int size = parse(bracket(r, "page", "pagesize"), hits.size());
        int page = parse(bracket(r, "page", "page"), 1);
        JSONObject data = new JSONObject(true);
        data.put("count", hits.size());
        data.put("list", new JSONArray(Biz.page(hits, page, size, false)));
        return ok(data);
    }

    private static int parse(String v, int def) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The page an article's detail URL opens in the app's web view. */
    private Object page(StubServer s, Req r) {
        for (String name : new String[]{"articles", "quotes"}) {
            for (Object o : wx(s, name)) {
                JSONObject e = (JSONObject) o;
                if (e.getString("id").equals(r.rest)) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + e.getString("title") + "</title></head><body><h3>"
                            + e.getString("title") + "</h3><p>" + e.getString("releaseDate") + "</p><p>" + e.getString("content")
                            + "</p></body></html>";
                    return new Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        throw new Refusal("404", "没有此文章");
    }

    /** Every picture the data's URLs name is the plain placeholder image shipped beside data.json. */
    private Object picture(Req r) throws IOException {
        return new Raw("image/png", Files.readAllBytes(Paths.get(PICTURE)));
    }
}
