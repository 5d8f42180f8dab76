// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// The older RestClient paths (address_*, /api/query/...) of the screens nothing starts: phone registration with an
// SMS code, password and payment-password change, customer and receivable lists, areas and service stations,
// ratings of orders. Verification codes are recorded in "sms" and "verifyCodes".
package com.hf.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

import static com.hf.stubserver.StubServer.*;

public class LegacyApi implements Api {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/pwdmgr_checkphone", r -> checkPhone(s, r));
        s.route(OSP + "/api/pwdmgr_verifycode", r -> verifyCode(s, r));
        s.route(OSP + "/api/register", r -> register(s, r));
        s.route(OSP + "/api/pwdmgr_password", r -> changePassword(s, r, "password"));
        s.route(OSP + "/api/pwdmgr_payword", r -> changePassword(s, r, "payPassword"));
        s.route(OSP + "/api/customer_list", r -> customers(s, r));
        s.route(OSP + "/api/receivable_list", r -> receivables(s, r));
        s.routePrefix(OSP + "/api/query/area/", r -> areas(s, r));
        s.route(OSP + "/api/query/list/stationAddress", r -> stations(s, r));
        s.routePrefix(OSP + "/api/assess_listSorders", r -> storeOrder(s, r));
        s.routePrefix(OSP + "/api/assess_listDetails", r -> orderDetails(s, r));
        s.route(OSP + "/api/assess_add", r -> rate(s, r));
    }

    private static boolean registered(StubServer s, String phone) {
        return s.user(phone) != null || s.find("users", "mobile", phone) != null;
    }

    private Object checkPhone(StubServer s, Req r) {
        return ok(new JSONObject(true).fluentPut("success", registered(s, r.p("loginName"))));
    }

    /** A 6-digit code for the phone, kept for register / password change and sent by (recorded) SMS. */
    private Object verifyCode(StubServer s, Req r) {
        String phone = r.p("mobile");
        if (!phone.matches("1\\d{10}")) return fail("手机号码不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        s.map("verifyCodes").put(phone, code);
        PayApi.sms(s, phone, "您的验证码为：" + code);
        return ok("验证码已发送至" + phone);
    }

    private static boolean codeOk(StubServer s, String phone, String code) {
        return !code.isEmpty() && code.equals(s.map("verifyCodes").getString(phone));
    }

    /** A phone account (userType "member", which the app sends to the PC site) at a service station. */
    private Object register(StubServer s, Req r) {
        String phone = r.p("username"), pwd = r.p("password");
        if (registered(s, phone)) return fail("该手机号已注册");
        if (!codeOk(s, phone, r.p("verifyCode"))) return fail("验证码不正确");
        if (pwd.length() < 6 || !pwd.equals(r.p("repeatPassword"))) return fail("两次输入的密码不一致或少于6位");
        JSONObject u = new JSONObject(true);
        u.put("loginName", phone);
        u.put("password", md5(pwd));
        u.put("userType", "member");
        u.put("userName", phone);
        u.put("userNo", phone);
        u.put("mobile", phone);
        u.put("serviceStatioinID", r.p("serviceStatioinID"));
        u.put("links", new JSONArray());
        s.list("users").add(u);
        s.map("verifyCodes").remove(phone);
        return ok("注册成功", null);
    }

    private Object changePassword(StubServer s, Req r, String field) {
        JSONObject u = r.user();
        String pwd = r.p("newPassword");
        if (!codeOk(s, u.getString("mobile"), r.p("verifyCode"))) return fail("验证码不正确");
        String old = u.getString(field);
        if (old != null && !old.isEmpty() && !old.equalsIgnoreCase(md5(r.p("password")))) return fail("原密码不正确");
        if (pwd.length() < 6 || !pwd.equals(r.p("repeatPassword"))) return fail("两次输入的密码不一致或少于6位");
        u.put(field, md5(pwd));
        s.map("verifyCodes").remove(u.getString("mobile"));
        return ok("修改成功", null);
    }

    private Object customers(StubServer s, Req r) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : Biz.customers(r)) {
            JSONObject row = new JSONObject(true);
            row.put("customerID", c.getString("customerID"));
            row.put("userName", c.getString("customerName"));
            row.put("mobile", c.getString("customerPhoneNo"));
            row.put("address", c.getString("address"));
            rows.add(row);
        }
        return ok(new JSONArray(Biz.page(rows, r.intP("pindex", 0), r.intP("psize", 10), true)));
    }

    /** Per customer: issued orders (outMoney), confirmed payments (inMoney) and what is owed (receivable). */
    private Object receivables(StubServer s, Req r) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : Biz.customers(r)) {
            double out = 0, in = 0;
            for (Object o : s.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (!order.getString("customerID").equals(c.getString("customerID")) || order.getString("status").equals(OrderApi.SAVED)
                        || "1".equals(order.getString("isPlan"))) continue;
                for (Object e : order.getJSONArray("entries")) out += ((JSONObject) e).getDoubleValue("qty") * ((JSONObject) e).getDoubleValue("price");
            }
            for (Object o : s.list("payments")) {
                JSONObject pay = (JSONObject) o;
                if (pay.getString("customerID").equals(c.getString("customerID")) && "1".equals(pay.getString("payStatus"))) in += pay.getDoubleValue("amount");
            }
            rows.add(new JSONObject(true).fluentPut("userName", c.getString("customerName")).fluentPut("outMoney", Biz.money(out))
                    .fluentPut("inMoney", Biz.money(in)).fluentPut("receivable", Biz.money(out - in)));
        }
        return ok(new JSONArray(Biz.page(rows, r.intP("pindex", 0), r.intP("psize", 10), true)));
    }

    private Object areas(StubServer s, Req r) {
        JSONArray rows = new JSONArray();
        for (Object o : s.list("areas")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("parentID").equals(r.rest)) rows.add(new JSONObject(true).fluentPut("areaID", a.getString("areaID")).fluentPut("areaName", a.getString("areaName")));
        }
        return ok(rows);
    }

    private Object stations(StubServer s, Req r) {
        JSONArray rows = new JSONArray();
        for (Object o : s.list("stations")) {
            JSONObject st = (JSONObject) o;
            if (r.has("provinceID") && !r.p("provinceID").equals(st.getString("provinceID"))) continue;
            if (r.has("cityID") && !r.p("cityID").equals(st.getString("cityID"))) continue;
            if (r.has("countyID") && !r.p("countyID").equals(st.getString("countyID"))) continue;
            JSONObject row = new JSONObject(true);
            row.putAll(st);
            row.remove("provinceID");
            row.remove("cityID");
            row.remove("countyID");
            rows.add(row);
        }
        return ok(rows);
    }

    /** An order of a customer the user serves, named by the number of its billID (the path ends with it). */
    private static JSONObject order(StubServer s, Req r, String sorderID) {
        JSONObject order = s.find("orders", "billID", "B" + sorderID);
        if (order == null) throw new Refusal("202", "订单不存在");
        Biz.customer(r, order.getString("customerID"));
        return order;
    }

    private Object storeOrder(StubServer s, Req r) {
        JSONObject order = order(s, r, r.rest);
        JSONObject c = s.find("companies", "companyID", order.getString("companyID"));
        JSONObject so = new JSONObject(true);
        so.put("storeID", c.getString("companyID").replaceAll("\\D", ""));
        so.put("storeName", c.getString("companyName"));
        so.put("sorderID", r.rest);
        so.put("forderID", r.rest);
        so.put("billNumber", order.getString("billNumber"));
        return ok(new JSONObject(true).fluentPut("storeOrders", so));
    }

    private Object orderDetails(StubServer s, Req r) {
        JSONArray rows = new JSONArray();
        for (Object o : order(s, r, r.rest).getJSONArray("entries")) {
            JSONObject e = (JSONObject) o;
            rows.add(new JSONObject(true).fluentPut("wareID", e.getString("materialID")).fluentPut("detailID", e.getString("entryid"))
                    .fluentPut("wareName", Biz.material(s, e.getString("materialID")).getString("materialName")).fluentPut("qty", e.get("qty")));
        }
        return ok(new JSONObject(true).fluentPut("orderDetails", rows));
    }

    /** A rating of an order (store score 0-5 and one score/comment per product), kept in "assessments". */
    private Object rate(StubServer s, Req r) {
        JSONObject order = order(s, r, r.p("sorderID"));
        int score = r.intP("storeScore", -1);
        if (score < 0 || score > 5) return fail("评分不正确");
        JSONObject a = new JSONObject(true);
        a.put("billID", order.getString("billID"));
        a.put("storeScore", score);
        a.put("storeComment", r.p("storeComment"));
        a.put("wares", JSON.parseObject(r.p("json")));
        a.put("loginName", r.session().getString("loginName"));
        a.put("time", now());
        s.list("assessments").add(a);
        return ok("评价成功", null);
    }
}
