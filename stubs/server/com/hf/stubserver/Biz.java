// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Shared look-ups of the business areas: the session's company, the customers a user may serve, prices, lists.
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Biz {
    private Biz() {
    }

    /** The user's link (company, salesperson, customer) of the session's company; the first link before any switch. */
    public static JSONObject link(Req r) {
        JSONArray links = r.user().getJSONArray("links");
        String companyID = r.session().getString("companyID");
        String salePersonID = r.session().getString("salePersonID");
        for (Object o : links) {
            JSONObject l = (JSONObject) o;
            if (l.getString("companyID").equals(companyID) && l.getString("salePersonID").equals(salePersonID)) return l;
        }
        if (links.isEmpty()) throw new Refusal("202", "该账号没有可用的公司");
        return links.getJSONObject(0);
    }

    public static String companyID(Req r) {
        return link(r).getString("companyID");
    }

    public static JSONObject company(Req r) {
        return r.server.find("companies", "companyID", companyID(r));
    }

    /** The customers the user serves in the session's company: customers and drivers their own, salespeople theirs, assort people all. */
    public static List<JSONObject> customers(Req r) {
        JSONObject link = link(r);
        String type = r.userType();
        List<JSONObject> out = new ArrayList<>();
        for (Object o : r.server.list("customers")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("companyID").equals(link.getString("companyID"))) continue;
            if (type.equals("customer") || type.equals("driver")) {
                if (c.getString("customerID").equals(link.getString("customerID"))) out.add(c);
            } else if (type.equals("salePerson")) {
                if (c.getString("salePersonID").equals(link.getString("salePersonID"))) out.add(c);
            } else if (type.equals("assortPerson")) {
                out.add(c);
            }
        }
        return out;
    }

    /** One customer the user serves, or a refusal "没有相关用户". */
    public static JSONObject customer(Req r, String customerID) {
        for (JSONObject c : customers(r)) {
            if (c.getString("customerID").equals(customerID)) return c;
        }
        throw new Refusal("202", "没有相关用户");
    }

    /** A date the app typed ("2024-5-1" or "2024-05-01") as yyyy-MM-dd, so dates compare as text; "" stays "". */
    public static String day(String d) {
        String[] p = d.trim().split("-");
        if (p.length != 3) return d.trim();
        try {
            return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return d.trim();
        }
    }

    /** Whether a date lies in the range bgDate..edDate of the request (each bound optional). */
    public static boolean inRange(Req r, String date) {
        String d = day(date), from = bound(r, "bgDate"), to = bound(r, "edDate");
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    /** A range bound of the request as yyyy-MM-dd; one that names no day of the calendar (e.g. 2024-04-31) is refused, as a database refuses it. */
    private static String bound(Req r, String name) {
        String d = day(r.p(name));
        if (d.isEmpty()) return d;
        try {
            LocalDate.parse(d);
        } catch (DateTimeParseException e) {
            throw new Refusal("202", "日期不正确: " + r.p(name));
        }
        return d;
    }

    public static JSONObject material(StubServer s, String materialID) {
        JSONObject m = s.find("materials", "materialID", materialID);
        if (m == null) throw new Refusal("202", "没有此产品: " + materialID);
        return m;
    }

    /** The price per ton a customer pays (list price times the customer's discount, if any). */
    public static double price(JSONObject material, JSONObject customer) {
        double discount = customer == null || !customer.containsKey("discount") ? 1 : customer.getDoubleValue("discount");
        return round(material.getDoubleValue("price") * discount);
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Packs for a quantity in tons (packSpec = kg per pack; "0" = bulk, no packs). */
    public static long packs(JSONObject material, double tons) {
        double spec = material.getDoubleValue("packSpec");
        return spec <= 0 ? 0 : Math.round(tons * 1000 / spec);
    }

    /** A list page: pageIndex from 1 (or from 0 when zeroBased), pageSize rows. */
    public static <T> List<T> page(List<T> all, int index, int size, boolean zeroBased) {
        int from = (zeroBased ? index : index - 1) * size;
        if (size <= 0 || from < 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /**
     * Whether an id the app sent names the stored id: most screens send it Base64-encoded, some plain, and URL-encoded
     * per "/" segment before the transport encodes it again (Req undid one level).
     */
    public static boolean sameId(String sent, String id) {
        String b64 = Base64.getEncoder().encodeToString(id.getBytes(StandardCharsets.UTF_8));
        String clean = Req.decode(sent).replaceAll("\\s", "");
        return clean.equals(id) || clean.equals(b64) || clean.equals(b64.replace("=", ""));
    }

    /**
     * The app's "material" lists: URL-encoded by the app (then again by the transport, undone by Req) and written
     * without quotes, e.g. [{cartID:CART1,entryID:E1,MaterialID:M01,qty:2.0,MeasuerUnit:T,deliveryDate:2024-05-01,isPresent:0}].
     */
    public static List<JSONObject> looseList(String text) {
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // already plain
        }
        List<JSONObject> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^}]*)\\}").matcher(text);
        while (m.find()) {
            JSONObject o = new JSONObject(true);
            for (String pair : m.group(1).split(",")) {
                int colon = pair.indexOf(':');
                if (colon < 0) continue;
                o.put(unquote(pair.substring(0, colon)), unquote(pair.substring(colon + 1)));
            }
            out.add(o);
        }
        return out;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** The rows of a reply list: {result:[...]} under data, or no data at all when there is none (the screens show their empty view). */
    public static JSONObject result(JSONObject reply, List<?> rows) {
        if (!rows.isEmpty()) {
            JSONObject data = new JSONObject(true);
            data.put("result", new JSONArray(new ArrayList<Object>(rows)));
            reply.put("data", data);
        }
        return reply;
    }
}
