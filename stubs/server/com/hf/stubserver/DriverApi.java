// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Delivery drivers of a customer ("drivers"); each gets a driver login (loginName = mobile) once a password is set.
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.hf.stubserver.StubServer.*;

public class DriverApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/queryAioPerson", r -> list(s, r));
        s.route(OSP + "/api/business/saveAioPerson", r -> add(s, r));
        s.route(OSP + "/api/business/updateAioPerson", r -> update(s, r));
        s.route(OSP + "/api/business/deleteAioPerson", r -> delete(s, r));
        s.route(OSP + "/api/business/resetPassword", r -> resetPassword(s, r));
    }

    private Object list(StubServer s, Req r) {
        JSONObject c = Biz.customer(r, Req.decode(r.p("customerID")));
        JSONArray rows = new JSONArray();
        for (Object o : s.list("drivers")) {
            JSONObject d = (JSONObject) o;
            if (!d.getString("customerID").equals(c.getString("customerID"))) continue;
            JSONObject row = new JSONObject(true);
            row.put("driverEntryInfoID", d.getString("driverEntryInfoID"));
            row.put("customerName", c.getString("customerName"));
            row.put("driverName", d.getString("driverName"));
            row.put("idCardNo", d.getString("idCardNo"));
            row.put("validityDate", d.getString("validityDate"));
            rows.add(row);
        }
        JSONObject reply = ok(null);
        if (!rows.isEmpty()) reply.put("data", new JSONObject(true).fluentPut("result", rows));
        return reply;
    }

    /** A driver of a customer the user serves. */
    private static JSONObject driver(StubServer s, Req r, String key, String value) {
        for (Object o : s.list("drivers")) {
            JSONObject d = (JSONObject) o;
            if (d.getString(key).equals(value)) {
                Biz.customer(r, d.getString("customerID"));
                return d;
            }
        }
        throw new Refusal("202", "没有此配送员");
    }

    private Object add(StubServer s, Req r) {
        JSONObject c = Biz.customer(r, Req.decode(r.p("customerID")));
        String card = r.p("cardId"), mobile = r.p("mobile");
        if (!card.matches("\\d{17}[\\dXx]")) return fail("身份证号码不正确");
        if (!mobile.matches("1\\d{10}")) return fail("手机号码不正确");
        if (r.p("userName").isEmpty()) return fail("请输入姓名");
        for (Object o : s.list("drivers")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("customerID").equals(c.getString("customerID")) && d.getString("idCardNo").equalsIgnoreCase(card)) {
                return fail("该配送员已存在");
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("driverEntryInfoID", s.newId("D"));
        d.put("customerID", c.getString("customerID"));
        d.put("driverName", r.p("userName"));
        d.put("idCardNo", card);
        d.put("mobile", mobile);
        d.put("validityDate", Biz.day(r.p("date")));
        d.put("loginName", mobile);
        s.list("drivers").add(d);
        JSONObject u = s.user(mobile);
        if (u == null) {
            u = new JSONObject(true);
            u.put("loginName", mobile);
            u.put("password", "");
            u.put("userType", "driver");
            u.put("userName", r.p("userName"));
            u.put("userNo", card);
            u.put("mobile", mobile);
            u.put("links", new JSONArray());
            s.list("users").add(u);
        } else if (!u.getString("userType").equals("driver")) {
            return fail("该手机号已被其他账号使用");
        }
        u.getJSONArray("links").add(new JSONObject(true).fluentPut("companyID", c.getString("companyID"))
                .fluentPut("salePersonID", c.getString("salePersonID")).fluentPut("customerID", c.getString("customerID")).fluentPut("isOrder", "1"));
        return ok("添加配送员成功", null);
    }

    private Object update(StubServer s, Req r) {
        JSONObject d = driver(s, r, "driverEntryInfoID", Req.decode(r.p("driverEntryInfoID")));
        if (Biz.day(r.p("validityDate")).compareTo(today()) < 0) return fail("有效期不能早于今天");
        d.put("validityDate", Biz.day(r.p("validityDate")));
        return ok("修改成功", null);
    }

    /** Removes the driver and its login's link to the customer (the login goes with its last link). */
    private Object delete(StubServer s, Req r) {
        JSONObject d = driver(s, r, "driverEntryInfoID", Req.decode(r.p("driverEntryInfoID")));
        s.list("drivers").remove(d);
        JSONObject u = s.user(d.getString("loginName"));
        if (u != null) {
            u.getJSONArray("links").removeIf(l -> ((JSONObject) l).getString("customerID").equals(d.getString("customerID")));
            if (u.getJSONArray("links").isEmpty()) s.list("users").remove(u);
        }
        return ok("删除成功", null);
    }

    /** Sets the driver login's password; the phone must be the driver's, which gets the news by SMS. */
    private Object resetPassword(StubServer s, Req r) {
        JSONObject d = driver(s, r, "idCardNo", r.p("idCardNo"));
        String pwd = r.p("driverPassWord");
        if (pwd.length() < 6) return fail("密码不能少于6位");
        if (!r.p("driverPhoneNo").equals(d.getString("mobile"))) return fail("手机号与配送员登记的不一致");
        JSONObject u = s.user(d.getString("loginName"));
        u.put("password", md5(pwd));
        PayApi.sms(s, d.getString("mobile"), "您的配送员账号 " + u.getString("loginName") + " 密码已重置为：" + pwd);
        return ok("密码设置成功", null);
    }
}
