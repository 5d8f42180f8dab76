// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Customers, shipping/paying companies, balances, delivery type, sales orders (from the cart), their queries,
// edits and deletions, and the issued bills.
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.hf.stubserver.StubServer.*;

public class OrderApi implements Api {
    static final String SAVED = "保存", INVOICED = "已开票", SHIPPED = "已出库";

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/order/customer", r -> customers(s, r));
        s.route(OSP + "/api/business/order_queryCustomerOrgRelation", r -> orgRelations(s, r));
        s.route(OSP + "/api/business/main_selectStorageOrgUnit", r -> selectStorage(s, r));
        s.route(OSP + "/api/business/getBalanceAmount", r -> balance(s, r));
        s.route(OSP + "/api/business/lastDeliveryType", r -> lastDeliveryType(s, r));
        s.route(OSP + "/api/business/saveDeliveryType", r -> saveDeliveryType(s, r));
        s.route(OSP + "/api/business/addSaleOrderBill", r -> addOrder(s, r));
        s.route(OSP + "/api/business/order_query_order", r -> queryOrders(s, r));
        s.route(OSP + "/api/business/order_query_bill", r -> queryBills(s, r));
        s.route(OSP + "/api/business/order/editSaleOrder", r -> editOrder(s, r));
        s.route(OSP + "/api/business/order/deleteSaleOrder", r -> deleteOrder(s, r));
    }

    /** The customers the user serves whose name or number contains receiveName ("" = all). */
    private Object customers(StubServer s, Req r) {
        String key = r.p("receiveName");
        JSONArray rows = new JSONArray();
        for (JSONObject c : Biz.customers(r)) {
            if (!key.isEmpty() && !(c.getString("customerName") + c.getString("customerNumber")).contains(key)) continue;
            JSONObject row = new JSONObject(true);
            row.put("customerID", c.getString("customerID"));
            row.put("customerName", c.getString("customerName"));
            row.put("customerNumber", c.getString("customerNumber"));
            rows.add(row);
        }
        if (rows.isEmpty()) return fail("没有相关用户");
        return ok(new JSONObject(true).fluentPut("userInfo", rows));
    }

    /**
     * The shipping (storage) and paying (finance) companies of the customer's company; one is the default. Customer
     * users' order query and pay history send no customerID (the extra nobody gives): the session's customer.
     */
    private Object orgRelations(StubServer s, Req r) {
        JSONObject c = Biz.customer(r, r.has("customerID") ? r.p("customerID") : r.session().getString("customerID"));
        return ok(s.find("companies", "companyID", c.getString("companyID")).getJSONArray("orgRelations"));
    }

    /** Remembers the shipping/paying company chosen for the session (orders made later ship from it). */
    private Object selectStorage(StubServer s, Req r) {
        for (Object o : Biz.company(r).getJSONArray("orgRelations")) {
            JSONObject rel = (JSONObject) o;
            if (rel.getString("storageOrgUnitID").equals(r.p("storageOrgUnitID"))
                    && rel.getString("financeOrgUnitID").equals(r.p("financeOrgUnitID"))) {
                r.session().put("orgRelation", rel);
                return ok("设置发货公司成功", rel);
            }
        }
        return fail("没有此发货公司");
    }

    private Object balance(StubServer s, Req r) {
        JSONObject c = Biz.customer(r, r.p("customerID"));
        return ok(new JSONObject(true).fluentPut("balance", c.getDoubleValue("balance")));
    }

    private Object lastDeliveryType(StubServer s, Req r) {
        String t = r.user().getString("lastDeliveryType");
        return ok(new JSONObject(true).fluentPut("tempDelivery", t == null ? "1" : t));
    }

    private Object saveDeliveryType(StubServer s, Req r) {
        String t = r.p("deliveryType");
        if (!t.equals("1") && !t.equals("0")) return fail("提货方式不正确");
        r.user().put("lastDeliveryType", t);
        return ok("保存成功", null);
    }

    /**
     * Makes an order (plan = a sales forecast) of the request's material list for a customer the user serves;
     * prices from the catalogue, shipping company from the session. Answers {billNumber, billAmount}.
     */
    static JSONObject createOrder(StubServer s, Req r, JSONObject customer, List<JSONObject> items, boolean plan) {
        if (items.isEmpty()) throw new Refusal("202", "没有要提交的产品");
        JSONObject order = new JSONObject(true);
        order.put("billID", s.newId("B"));
        order.put("billNumber", String.format("%s%04d", plan ? "YC" : "XS", s.next(plan ? "YC" : "XS")));
        String planDate = plan ? Biz.day(String.valueOf(items.get(0).get("deliveryDate"))) : "";
        order.put("billDate", plan && !planDate.isEmpty() && !planDate.equals("null") ? planDate : today()); // a plan is dated in the month it is for
        order.put("customerID", customer.getString("customerID"));
        order.put("companyID", customer.getString("companyID"));
        order.put("salePersonID", customer.getString("salePersonID"));
        order.put("status", SAVED);
        order.put("isPlan", plan ? "1" : "0");
        order.put("deliveryType", r.p("deliveryType"));
        order.put("remark", r.p("remark"));
        order.put("phoneNo", r.p("phoneNo"));
        order.put("orderResource", r.p("orderResource"));
        order.put("storageOrgUnitID", GoodsApi.storageOrgUnitID(s, r));
        order.put("loginName", r.session().getString("loginName"));
        JSONArray entries = new JSONArray();
        double amount = 0;
        for (JSONObject it : items) {
            JSONObject m = Biz.material(s, it.getString("MaterialID"));
            double qty = Double.parseDouble(it.getString("qty"));
            if (qty <= 0) throw new Refusal("202", m.getString("materialShortName") + "数量不正确");
            JSONObject e = new JSONObject(true);
            e.put("entryid", s.newId("E"));
            e.put("materialID", m.getString("materialID"));
            e.put("qty", qty);
            e.put("isPresent", "1".equals(it.getString("isPresent")) ? "1" : "0");
            e.put("price", e.getString("isPresent").equals("1") ? 0 : Biz.price(m, customer));
            e.put("deliveryDate", Biz.day(it.getString("deliveryDate") == null ? "" : it.getString("deliveryDate")));
            entries.add(e);
            amount += qty * e.getDoubleValue("price");
        }
        order.put("entries", entries);
        s.list("orders").add(order);
        JSONObject data = new JSONObject(true);
        data.put("billNumber", order.getString("billNumber"));
        data.put("billAmount", Biz.money(amount));
        return data;
    }

    /** OfflineOrderActivity: the order of the selected cart rows, which then leave the cart. */
    private Object addOrder(StubServer s, Req r) {
        JSONObject customer = Biz.customer(r, r.p("customerID"));
        List<JSONObject> items = Biz.looseList(r.p("material"));
        List<JSONObject> cart = CartApi.rows(s, r);
        for (JSONObject it : items) {
            boolean inCart = false;
            for (JSONObject c : cart) inCart |= c.getString("entryID").equals(it.getString("entryID"));
            if (!inCart) return fail("购物车中没有此产品，请刷新购物车");
        }
        JSONObject data = createOrder(s, r, customer, items, false);
        for (JSONObject it : items) {
            for (JSONObject c : cart) if (c.getString("entryID").equals(it.getString("entryID"))) s.list("carts").remove(c);
        }
        if (r.p("deliveryType").equals("0") || r.p("deliveryType").equals("1")) r.user().put("lastDeliveryType", r.p("deliveryType"));
        return ok("提交订单成功", data);
    }

    /**
     * The orders a query names: customerID is a customer the user serves or (from the forecast screens) the user's
     * own salePersonID, meaning all of that salesperson's customers; dates, plan flag and salePersonID filter.
     */
    private static List<JSONObject> orders(StubServer s, Req r) {
        String who = r.p("customerID");
        boolean bySalesperson = !who.isEmpty() && who.equals(Biz.link(r).getString("salePersonID"));
        List<String> mine = new ArrayList<>();
        for (JSONObject c : Biz.customers(r)) mine.add(c.getString("customerID"));
        if (!bySalesperson && !mine.contains(who)) throw new Refusal("202", "没有相关用户");
        String plan = r.p("isPlan").equals("1") ? "1" : "0";
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (bySalesperson ? !mine.contains(order.getString("customerID")) : !order.getString("customerID").equals(who)) continue;
            if (!plan.equals(order.getString("isPlan")) || !Biz.inRange(r, order.getString("billDate"))) continue;
            if (r.has("salePersonID") && !r.p("salePersonID").equals(order.getString("salePersonID"))) continue;
            out.add(order);
        }
        return out;
    }

    /** The entries of an order that pass the gift filter (IsPresent / isPresent: "" all, "0" none, "1" gifts). */
    private static List<JSONObject> entries(Req r, JSONObject order) {
        String present = r.has("IsPresent") ? r.p("IsPresent") : r.p("isPresent");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : order.getJSONArray("entries")) {
            JSONObject e = (JSONObject) o;
            if (present.isEmpty() || present.equals(e.getString("isPresent"))) out.add(e);
        }
        return out;
    }

    /** Sales orders: billStatus "0" all, "4" invoiced, "7" shipped. */
    private Object queryOrders(StubServer s, Req r) {
        String status = r.p("billStatus");
        List<JSONObject> rows = new ArrayList<>();
        double allQty = 0, allPacks = 0, allAmount = 0;
        for (JSONObject order : orders(s, r)) {
            String st = order.getString("status");
            if (status.equals("4") && !st.equals(INVOICED) || status.equals("7") && !st.equals(SHIPPED)) continue;
            List<JSONObject> entries = entries(r, order);
            if (entries.isEmpty()) continue;
            JSONArray info = new JSONArray();
            double amount = 0;
            for (JSONObject e : entries) {
                JSONObject m = Biz.material(s, e.getString("materialID"));
                double qty = e.getDoubleValue("qty");
                JSONObject row = new JSONObject(true);
                row.put("entryid", e.getString("entryid"));
                row.put("materialName", m.getString("materialName"));
                row.put("packSpec", m.getString("packSpec"));
                row.put("qty", qty);
                row.put("associateQty", Biz.packs(m, qty));
                info.add(row);
                amount += qty * e.getDoubleValue("price");
                allQty += qty;
                allPacks += Biz.packs(m, qty);
            }
            allAmount += amount;
            JSONObject row = new JSONObject(true);
            row.put("billID", order.getString("billID"));
            row.put("billNumber", order.getString("billNumber"));
            row.put("billDate", order.getString("billDate"));
            row.put("status", st);
            row.put("amount", Biz.money(amount));
            row.put("description", order.getString("remark"));
            row.put("info", info);
            rows.add(row);
        }
        JSONObject reply = Biz.result(ok(null), Biz.page(rows, r.intP("pageIndex", 1), r.intP("pageSize", 10), false));
        if (reply.containsKey("data")) {
            reply.getJSONObject("data").fluentPut("allQty", Biz.round(allQty)).fluentPut("allAssociateQty", (long) allPacks)
                    .fluentPut("allAmount", Biz.money(allAmount));
        }
        reply.put("totalCount", rows.size());
        return reply;
    }

    /** Issued bills (orders past "保存"): billStatus "0" all, "2" invoiced, "4" shipped. */
    private Object queryBills(StubServer s, Req r) {
        String status = r.p("billStatus");
        List<JSONObject> rows = new ArrayList<>();
        double allQty = 0, allAmount = 0;
        for (JSONObject order : orders(s, r)) {
            String st = order.getString("status");
            if (st.equals(SAVED) || status.equals("2") && !st.equals(INVOICED) || status.equals("4") && !st.equals(SHIPPED)) continue;
            List<JSONObject> entries = entries(r, order);
            if (entries.isEmpty()) continue;
            JSONArray info = new JSONArray();
            double amount = 0;
            for (JSONObject e : entries) {
                JSONObject m = Biz.material(s, e.getString("materialID"));
                JSONObject row = new JSONObject(true);
                row.put("materialName", m.getString("materialName"));
                row.put("baseQty", e.getDoubleValue("qty"));
                row.put("packSpec", m.getString("packSpec"));
                info.add(row);
                amount += e.getDoubleValue("qty") * e.getDoubleValue("price");
                allQty += e.getDoubleValue("qty");
            }
            allAmount += amount;
            JSONObject row = new JSONObject(true);
            row.put("billNumber", order.getString("billNumber"));
            row.put("billDate", order.getString("billDate"));
            row.put("amount", Biz.money(amount));
            row.put("StatusToS", st);
            row.put("info", info);
            rows.add(row);
        }
        JSONObject reply = Biz.result(ok(null), Biz.page(rows, r.intP("pageIndex", 1), r.intP("pageSize", 10), false));
        if (reply.containsKey("data")) {
            reply.getJSONObject("data").fluentPut("allQty", Biz.round(allQty)).fluentPut("allAmount", Biz.money(allAmount));
        }
        reply.put("totalCount", rows.size());
        return reply;
    }

    /** An order of a customer the user serves, still in state "保存" (only those may change). */
    private static JSONObject editable(StubServer s, Req r) {
        JSONObject order = s.find("orders", "billID", r.p("billID"));
        List<String> mine = new ArrayList<>();
        for (JSONObject c : Biz.customers(r)) mine.add(c.getString("customerID"));
        if (order == null || !mine.contains(order.getString("customerID"))) throw new Refusal("202", "订单不存在");
        if (!order.getString("status").equals(SAVED)) throw new Refusal("202", "订单" + order.getString("status") + "，不能修改");
        return order;
    }

    /** editWay "dun": qty in tons; "bao": qty in whole packs (not for bulk products). */
    private Object editOrder(StubServer s, Req r) {
        JSONObject order = editable(s, r);
        for (Object o : order.getJSONArray("entries")) {
            JSONObject e = (JSONObject) o;
            if (!e.getString("entryid").equals(r.p("billEntryID"))) continue;
            JSONObject m = Biz.material(s, e.getString("materialID"));
            double qty = r.num("qty");
            if (qty <= 0) return fail("数量必须大于0");
            if (r.p("editWay").equals("bao")) {
                if (m.getDoubleValue("packSpec") <= 0) return fail("散装产品只能按吨修改");
                qty = Biz.round(qty * m.getDoubleValue("packSpec") / 1000);
            } else if (!r.p("editWay").equals("dun")) {
                return fail("修改方式不正确");
            }
            e.put("qty", qty);
            return ok("修改成功", null);
        }
        return fail("订单中没有此产品");
    }

    /** Deletes one entry; an order left without entries goes too. */
    private Object deleteOrder(StubServer s, Req r) {
        JSONObject order = editable(s, r);
        for (Iterator<Object> it = order.getJSONArray("entries").iterator(); it.hasNext(); ) {
            if (((JSONObject) it.next()).getString("entryid").equals(r.p("billEntryID"))) {
                it.remove();
                if (order.getJSONArray("entries").isEmpty()) s.list("orders").remove(order);
                return ok("删除成功", null);
            }
        }
        return fail("订单中没有此产品");
    }
}
