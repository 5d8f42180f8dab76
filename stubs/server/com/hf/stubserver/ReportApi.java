// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Sales volume reports, computed from the issued orders (past "保存", not plans) of the customers the user serves:
// tons (SHULIANG), standard tons (BZD = tons x bzdRate), A tons (AZHI = tons x aRate) and the salesperson's A tons
// (ywyazhi: A tons of the orders the salesperson entered, orderResource "3").
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.hf.stubserver.StubServer.*;

public class ReportApi implements Api {
    /** The keys of each grouping (gorupByType 1..6): customer, salesperson, material, customer+material, customer+alias, salesperson+material. */
    private static final String[][] GROUPS = {{"KEHUID"}, {"FID"}, {"BIANMA"}, {"KEHUID", "BIANMA"}, {"KEHUID", "FALIAS"}, {"FID", "BIANMA"}};

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/getDreportType", r -> grouped(s, r));
        s.route(OSP + "/api/business/saleDreport_get_sales", r -> details(s, r));
    }

    /** One line per sold order entry in the request's date range. */
    private static List<JSONObject> lines(StubServer s, Req r) {
        Map<String, JSONObject> mine = new LinkedHashMap<>();
        for (JSONObject c : Biz.customers(r)) mine.put(c.getString("customerID"), c);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("orders")) {
            JSONObject order = (JSONObject) o;
            JSONObject c = mine.get(order.getString("customerID"));
            if (c == null || order.getString("status").equals(OrderApi.SAVED) || "1".equals(order.getString("isPlan"))
                    || !Biz.inRange(r, order.getString("billDate"))) continue;
            JSONObject p = s.find("persons", "salePersonID", order.getString("salePersonID"));
            for (Object e : order.getJSONArray("entries")) {
                JSONObject entry = (JSONObject) e;
                JSONObject m = Biz.material(s, entry.getString("materialID"));
                double tons = entry.getDoubleValue("qty");
                JSONObject l = new JSONObject(true);
                l.put("KEHUID", c.getString("customerID"));
                l.put("KEHU", c.getString("customerName"));
                l.put("FID", order.getString("salePersonID"));
                l.put("YEWUYUAN", p == null ? "" : p.getString("salePersonName"));
                l.put("BIANMA", m.getString("materialCode"));
                l.put("JIANCHENG", m.getString("materialShortName"));
                l.put("FALIAS", m.getString("materialName"));
                l.put("GUIGE", m.getString("materialModel"));
                l.put("FBIZDATE", order.getString("billDate"));
                l.put("SHULIANG", tons);
                l.put("BZD", Biz.round(tons * m.getDoubleValue("bzdRate")));
                l.put("AZHI", Biz.round(tons * m.getDoubleValue("aRate")));
                l.put("ywyazhi", "3".equals(order.getString("orderResource")) ? l.getDoubleValue("AZHI") : 0.0);
                out.add(l);
            }
        }
        return out;
    }

    private static String[] keys(Req r) {
        int type = r.intP("gorupByType", 0);
        if (type < 1 || type > GROUPS.length) throw new Refusal("202", "请选择查询方式");
        return GROUPS[type - 1];
    }

    private static String groupValue(JSONObject line, String[] keys) {
        StringBuilder v = new StringBuilder();
        for (String k : keys) v.append(v.length() == 0 ? "" : ",").append(line.getString(k));
        return v.toString();
    }

    /** Totals per group, paged by pindex (from 0) and psize, with the overall totals. */
    private Object grouped(StubServer s, Req r) {
        String[] keys = keys(r);
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        double tons = 0, bzd = 0, a = 0, ywy = 0;
        for (JSONObject l : lines(s, r)) {
            JSONObject g = groups.get(groupValue(l, keys));
            if (g == null) {
                g = new JSONObject(true);
                for (String k : new String[]{"KEHU", "KEHUID", "FID", "YEWUYUAN", "BIANMA", "JIANCHENG", "FALIAS"}) g.put(k, l.getString(k));
                groups.put(groupValue(l, keys), g);
            }
            g.put("TOTALSHULIANG", Biz.round(g.getDoubleValue("TOTALSHULIANG") + l.getDoubleValue("SHULIANG")));
            g.put("totalBzd", Biz.round(g.getDoubleValue("totalBzd") + l.getDoubleValue("BZD")));
            g.put("totalAdun", Biz.round(g.getDoubleValue("totalAdun") + l.getDoubleValue("AZHI")));
            g.put("totalYwyAdun", Biz.round(g.getDoubleValue("totalYwyAdun") + l.getDoubleValue("ywyazhi")));
            tons += l.getDoubleValue("SHULIANG");
            bzd += l.getDoubleValue("BZD");
            a += l.getDoubleValue("AZHI");
            ywy += l.getDoubleValue("ywyazhi");
        }
        JSONObject data = new JSONObject(true);
        data.put("totalTun", Biz.round(tons));
        data.put("totalBZD", Biz.round(bzd));
        data.put("totalAdun", Biz.round(a));
        data.put("totalYwyAdun", Biz.round(ywy));
        data.put("resultData", new JSONArray(new ArrayList<Object>(Biz.page(new ArrayList<>(groups.values()), r.intP("pindex", 0), r.intP("psize", 200), true))));
        JSONObject reply = ok(data);
        reply.put("totalCount", groups.size());
        return reply;
    }

    /** The lines of one group (gorupByValue: its key values joined by ","; the app URL-encodes them once more). */
    private Object details(StubServer s, Req r) {
        String[] keys = keys(r);
        String value = Req.decode(r.p("gorupByValue"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject l : lines(s, r)) {
            if (!groupValue(l, keys).equals(value)) continue;
            if (r.has("salePersonID") && !r.p("salePersonID").equals(l.getString("FID"))) continue;
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"YEWUYUAN", "KEHU", "FBIZDATE", "JIANCHENG", "GUIGE", "SHULIANG", "AZHI", "BZD", "ywyazhi"}) row.put(k, l.get(k));
            hits.add(row);
        }
        JSONObject reply = ok(new JSONArray(new ArrayList<Object>(Biz.page(hits, r.intP("pindex", 0), r.intP("psize", 200), true))));
        reply.put("totalCount", hits.size());
        return reply;
    }
}
