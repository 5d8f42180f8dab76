// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Sales forecasts of a salesperson: the list of products (one per salesperson and company, carID), its edits, and
// the plan bill it is reported as (an order with isPlan "1", listed by osp_order_query_order).
package com.hf.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.hf.stubserver.StubServer.*;

public class ForecastApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/getSaleforaInfo", r -> list(s, r));
        s.route(OSP + "/api/business/batchAddSaleforaInfo", r -> add(s, r));
        s.route(OSP + "/api/business/editSaleforaInfo", r -> edit(s, r));
        s.route(OSP + "/api/business/delSaleforaInfo", r -> delete(s, r));
        s.route(OSP + "/api/business/addSalePlanBill", r -> report(s, r));
    }

    /** The forecast rows of the session's salesperson in the session's company. */
    private static List<JSONObject> rows(StubServer s, Req r) {
        JSONObject link = Biz.link(r);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("forecasts")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("salePersonID").equals(link.getString("salePersonID")) && f.getString("companyID").equals(link.getString("companyID"))) {
                out.add(f);
            }
        }
        return out;
    }

    /** customerID: a customer of the salesperson (the screen sends its first one); the list is the salesperson's. */
    private Object list(StubServer s, Req r) {
        Biz.customer(r, r.p("customerID"));
        List<Object> out = new ArrayList<>();
        for (JSONObject f : rows(s, r)) {
            JSONObject m = Biz.material(s, f.getString("materialID"));
            JSONObject row = new JSONObject(true);
            row.put("carID", f.getString("carID"));
            row.put("entryID", f.getString("entryID"));
            row.put("companyID", f.getString("companyID"));
            row.put("materialID", m.getString("materialID"));
            row.put("materialShortName", m.getString("materialShortName"));
            row.put("materialSign", m.getString("registeredmark"));
            row.put("materialModel", m.getString("materialModel"));
            row.put("materialName", m.getString("materialName"));
            row.put("materialAmount", f.getDoubleValue("materialAmount"));
            out.add(row);
        }
        return Biz.result(ok(null), out);
    }

    /** BusinessSalesForestSearchActivity: material = [{materialAmount:1,materialID:..,...}] for salePersonID/companyID. */
    private Object add(StubServer s, Req r) {
        JSONObject link = Biz.link(r);
        if (!r.p("salePersonID").equals(link.getString("salePersonID")) || !r.p("companyID").equals(link.getString("companyID"))) {
            return fail("业务员或公司不符");
        }
        List<JSONObject> items = Biz.looseList(r.p("material"));
        if (items.isEmpty()) return fail("请选择产品");
        List<JSONObject> rows = rows(s, r);
        String carID = rows.isEmpty() ? s.newId("SF") : rows.get(0).getString("carID");
        for (JSONObject it : items) {
            JSONObject m = Biz.material(s, it.getString("materialID"));
            double amount = Double.parseDouble(it.getString("materialAmount"));
            JSONObject same = null;
            for (JSONObject f : rows) if (f.getString("materialID").equals(m.getString("materialID"))) same = f;
            if (same != null) {
                same.put("materialAmount", same.getDoubleValue("materialAmount") + amount);
                continue;
            }
            JSONObject f = new JSONObject(true);
            f.put("carID", carID);
            f.put("entryID", s.newId("SFE"));
            f.put("salePersonID", link.getString("salePersonID"));
            f.put("companyID", link.getString("companyID"));
            f.put("materialID", m.getString("materialID"));
            f.put("materialAmount", amount);
            s.list("forecasts").add(f);
            rows.add(f);
        }
        return ok("添加成功", null);
    }

    private static JSONObject row(StubServer s, Req r) {
        for (JSONObject f : rows(s, r)) if (Biz.sameId(r.p("entryID"), f.getString("entryID"))) return f;
        throw new Refusal("202", "预测中没有此产品");
    }

    private Object edit(StubServer s, Req r) {
        JSONObject f = row(s, r);
        if (r.num("amount") <= 0) return fail("吨数必须大于0");
        f.put("materialAmount", r.num("amount"));
        return ok("修改成功", null);
    }

    private Object delete(StubServer s, Req r) {
        JSONObject f = row(s, r);
        if (!f.getString("carID").equals(r.p("SaleforaID"))) return fail("预测中没有此产品");
        s.list("forecasts").remove(f);
        return ok("删除成功", null);
    }

    /** The forecast (or, from the order screen, cart rows) reported as a plan bill; its rows leave the list. */
    private Object report(StubServer s, Req r) {
        JSONObject customer = Biz.customer(r, r.p("customerID"));
        List<JSONObject> items = Biz.looseList(r.p("material"));
        JSONObject data = OrderApi.createOrder(s, r, customer, items, true);
        List<String> ids = new ArrayList<>();
        for (JSONObject it : items) ids.add(it.getString("entryID"));
        s.list("forecasts").removeIf(o -> ids.contains(((JSONObject) o).getString("entryID")) && rows(s, r).contains(o));
        s.list("carts").removeIf(o -> ids.contains(((JSONObject) o).getString("entryID")) && CartApi.rows(s, r).contains(o));
        return ok("提交销售预测成功", data);
    }
}
