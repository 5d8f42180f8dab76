// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Getting a password without logging in: find one's ERP records by ID card or ERP code, then have a new password
// sent by SMS (recorded in "sms"; the gateway is not rebuilt). A record without a login gets one (loginName = its
// number; drivers log in with their mobile).
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

import static com.hf.stubserver.StubServer.*;

public class RegisterApi implements Api {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/erpRegist_showCompanys", r -> records(s, r));
        s.route(OSP + "/api/business/erpRegist/sendPassword", r -> sendPassword(s, r));
    }

    /**
     * identityType "idcard" (ID card number) or "usercode" (customer or staff number); isDriver "1": drivers by ID card.
     * None found: a refusal that still carries an empty data.result, which the screens read as "not found".
     */
    private Object records(StubServer s, Req r) {
        String code = r.p("identityCode"), type = r.p("identityType");
        JSONArray rows = new JSONArray();
        if (code.isEmpty()) return fail("请输入证件号码");
        if (r.p("isDriver").equals("1")) {
            for (Object o : s.list("drivers")) {
                JSONObject d = (JSONObject) o;
                if (!d.getString("idCardNo").equalsIgnoreCase(code)) continue;
                rows.add(new JSONObject(true).fluentPut("driverName", d.getString("driverName"))
                        .fluentPut("driverPhoneNo", d.getString("mobile")).fluentPut("driverIDcard", d.getString("idCardNo")));
            }
        } else {
            String key = type.equals("usercode") ? "customerNumber" : "idCardNo";
            for (Object o : s.list("customers")) {
                JSONObject c = (JSONObject) o;
                if (!code.equalsIgnoreCase(c.getString(key))) continue;
                JSONObject p = s.find("persons", "salePersonID", c.getString("salePersonID"));
                JSONObject row = row(s, c.getString("companyID"), p);
                row.put("customerName", c.getString("customerName"));
                row.put("customerCell", c.getString("customerPhoneNo"));
                row.put("customernumber", c.getString("customerNumber"));
                rows.add(row);
            }
            key = type.equals("usercode") ? "personNumber" : "idCardNo";
            for (Object o : s.list("persons")) {
                JSONObject p = (JSONObject) o;
                if (code.equalsIgnoreCase(p.getString(key))) rows.add(row(s, p.getString("companyID"), p));
            }
        }
        if (rows.isEmpty()) return fail("查不到此用户").fluentPut("data", new JSONObject(true).fluentPut("result", rows));
        return ok(new JSONObject(true).fluentPut("result", rows));
    }

    /** A record's company and staff member (for customers: their salesperson); customer fields empty. */
    private static JSONObject row(StubServer s, String companyID, JSONObject p) {
        JSONObject c = s.find("companies", "companyID", companyID);
        JSONObject row = new JSONObject(true);
        row.put("companyName", c.getString("companyName"));
        row.put("supllierName", c.getString("companyName"));
        row.put("supllierNumber", c.getString("companyID"));
        row.put("supllierCell", c.getString("serviceNumber"));
        row.put("personName", p == null ? "" : p.getString("salePersonName"));
        row.put("personNumber", p == null ? "" : p.getString("personNumber"));
        row.put("personCell", p == null ? "" : p.getString("salePersonPhoneNo"));
        row.put("posname", p == null ? "" : p.getString("posname"));
        row.put("customerName", "");
        row.put("customerCell", "");
        row.put("customernumber", "");
        return row;
    }

    /**
     * erpUserNo: customer number, staff number or (drivers) ID card; userMobile: the phone on record; receiverMobile:
     * the phones (","-separated) that get the new password.
     */
    private Object sendPassword(StubServer s, Req r) {
        String no = r.p("erpUserNo");
        JSONObject u = s.find("users", "userNo", no);
        boolean isNew = u == null;
        if (isNew) u = newLogin(s, no);
        if (u == null) return fail("查不到此用户");
        if (!r.p("userMobile").equals(u.getString("mobile"))) return fail("手机号与登记的不一致");
        if (!r.has("receiverMobile")) return fail("没有接收密码的手机号");
        if (isNew) s.list("users").add(u);
        String pwd = String.format("%06d", random.nextInt(1000000));
        u.put("password", md5(pwd));
        for (String to : r.p("receiverMobile").split(",")) {
            if (!to.trim().isEmpty()) PayApi.sms(s, to.trim(), "您的账号 " + u.getString("loginName") + " 的登录密码为：" + pwd + "，请登录后及时修改。");
        }
        return ok("发送成功", null);
    }

    /** A new login (not yet stored) for ERP records that have none: a customer (all companies with that number) or a staff member. */
    private static JSONObject newLogin(StubServer s, String no) {
        JSONObject u = new JSONObject(true);
        JSONArray links = new JSONArray();
        for (Object o : s.list("customers")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("customerNumber").equals(no)) continue;
            u.put("userType", "customer");
            u.put("userName", c.getString("customerName"));
            u.put("mobile", c.getString("customerPhoneNo"));
            links.add(new JSONObject(true).fluentPut("companyID", c.getString("companyID")).fluentPut("salePersonID", c.getString("salePersonID"))
                    .fluentPut("customerID", c.getString("customerID")).fluentPut("isOrder", "1"));
        }
        for (Object o : links.isEmpty() ? s.list("persons") : new JSONArray()) {
            JSONObject p = (JSONObject) o;
            if (!p.getString("personNumber").equals(no)) continue;
            u.put("userType", "配货员".equals(p.getString("posname")) ? "assortPerson" : "salePerson");
            u.put("userName", p.getString("salePersonName"));
            u.put("mobile", p.getString("salePersonPhoneNo"));
            links.add(new JSONObject(true).fluentPut("companyID", p.getString("companyID")).fluentPut("salePersonID", p.getString("salePersonID"))
                    .fluentPut("isOrder", "1"));
        }
        if (links.isEmpty()) return null;
        u.put("loginName", no);
        u.put("password", "");
        u.put("userNo", no);
        u.put("links", links);
        return u;
    }
}
