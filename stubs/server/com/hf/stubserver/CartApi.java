// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// The shopping cart: one cart per user and company (carID), one row per product (entryID), quantities in tons.
package com.hf.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.hf.stubserver.StubServer.*;

public class CartApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/addCart", r -> add(s, r));
        s.route(OSP + "/api/business/getCartInfo", r -> list(s, r));
        s.route(OSP + "/api/business/editCartInfo", r -> edit(s, r));
        s.route(OSP + "/api/business/batchDeleteCartInfo", r -> batchDelete(s, r));
        s.routePrefix(OSP + "/api/business/deleteCartInfo/", r -> delete(s, r));
    }

    /** The rows of the session user's cart in the session's company. */
    static List<JSONObject> rows(StubServer s, Req r) {
        String loginName = r.session().getString("loginName"), companyID = Biz.companyID(r);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("carts")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("loginName").equals(loginName) && c.getString("companyID").equals(companyID)) out.add(c);
        }
        return out;
    }

    private Object add(StubServer s, Req r) {
        JSONObject m = Biz.material(s, r.p("materialID"));
        double amount = r.num("materialAmount");
        if (amount <= 0) return fail("数量不正确");
        List<JSONObject> rows = rows(s, r);
        for (JSONObject c : rows) {
            if (c.getString("materialID").equals(m.getString("materialID"))) {
                c.put("materialAmount", c.getDoubleValue("materialAmount") + amount);
                return ok("加入购物车成功", null);
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("carID", rows.isEmpty() ? s.newId("CART") : rows.get(0).getString("carID"));
        c.put("entryID", s.newId("CE"));
        c.put("loginName", r.session().getString("loginName"));
        c.put("companyID", Biz.companyID(r));
        c.put("materialID", m.getString("materialID"));
        c.put("materialAmount", amount);
        s.list("carts").add(c);
        return ok("加入购物车成功", null);
    }

    /** The cart, priced for the customer given (customerID; "" = list prices). Empty cart: no data. */
    private Object list(StubServer s, Req r) {
        JSONObject customer = r.has("customerID") ? Biz.customer(r, r.p("customerID")) : null;
        JSONObject company = Biz.company(r);
        List<Object> out = new ArrayList<>();
        for (JSONObject c : rows(s, r)) {
            JSONObject m = Biz.material(s, c.getString("materialID"));
            JSONObject row = new JSONObject(true);
            row.put("companyID", company.getString("companyID"));
            row.put("companyName", company.getString("companyName"));
            row.put("carID", c.getString("carID"));
            row.put("entryID", c.getString("entryID"));
            row.put("materialID", m.getString("materialID"));
            row.put("materialName", m.getString("materialName"));
            row.put("materialShortName", m.getString("materialShortName"));
            row.put("materialModel", m.getString("materialModel"));
            row.put("materialCode", m.getString("materialCode"));
            row.put("materialSign", m.getString("registeredmark"));
            row.put("materialPrice", m.getDoubleValue("price"));
            row.put("materialActPrice", Biz.price(m, customer));
            row.put("materialAmount", c.getDoubleValue("materialAmount"));
            row.put("materialSpec", m.getString("packSpec"));
            row.put("resQiniuPath", m.getString("resQiniuPath"));
            out.add(row);
        }
        return Biz.result(ok(null), out);
    }

    private static JSONObject row(StubServer s, Req r, String sentEntryID) {
        for (JSONObject c : rows(s, r)) {
            if (Biz.sameId(sentEntryID, c.getString("entryID"))) return c;
        }
        throw new Refusal("202", "购物车中没有此产品");
    }

    /** New quantity in tons (amount) and packs (resultstr; must match the tons when the product is packed). */
    private Object edit(StubServer s, Req r) {
        JSONObject c = row(s, r, r.p("entryID"));
        double tons = r.num("amount");
        if (tons <= 0) return fail("吨数不能为0");
        JSONObject m = Biz.material(s, c.getString("materialID"));
        if (r.has("resultstr") && Biz.packs(m, tons) != (long) r.num("resultstr")) return fail("包数与吨数不符");
        c.put("materialAmount", tons);
        return ok("修改成功", null);
    }

    /** cartInfos = JSON array of {entryID, carID}. */
    private Object batchDelete(StubServer s, Req r) {
        JSONArray items = JSON.parseArray(r.p("cartInfos"));
        if (items == null || items.isEmpty()) return fail("您还没有选择商品");
        int removed = 0;
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            removed += remove(s, r, it.getString("carID"), it.getString("entryID"));
        }
        return removed == 0 ? fail("购物车中没有这些产品") : ok("删除成功", null);
    }

    /** The path names the entries after the prefix (ids separated by ","). */
    private Object delete(StubServer s, Req r) {
        int removed = 0;
        for (String id : r.rest.split(",")) removed += remove(s, r, null, id.trim());
        return removed == 0 ? fail("购物车中没有这些产品") : ok("删除成功", null);
    }

    private static int remove(StubServer s, Req r, String carID, String entryID) {
        int n = 0;
        List<JSONObject> mine = rows(s, r);
        for (Iterator<Object> it = s.list("carts").iterator(); it.hasNext(); ) {
            JSONObject c = (JSONObject) it.next();
            if (mine.contains(c) && c.getString("entryID").equals(entryID) && (carID == null || c.getString("carID").equals(carID))) {
                it.remove();
                n++;
            }
        }
        return n;
    }
}
