// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Log in (osp_login, HTTP Basic with the MD5 password), the content host's log in (osp_wxLogin, plain password),
// the session table, the company switch (osp_selectCompany) and the password change (address_update_pwd).
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.hf.stubserver.StubServer.*;

public class LoginApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/login", r -> login(s, r));
        s.route(WX + "/api/wxLogin", r -> wxLogin(s, r));
        s.route(OSP + "/api/business/main/selectCompany", r -> selectCompany(s, r));
        s.route(OSP + "/api/update_pwd", r -> updatePassword(s, r));
    }

    private Object login(StubServer s, Req r) {
        String[] cred = r.basic();
        JSONObject u = cred == null ? null : s.user(cred[0]);
        if (u == null || !u.getString("password").equalsIgnoreCase(cred[1])) {
            return fail("用户名或密码错误");
        }
        String id = newToken();
        JSONObject session = new JSONObject(true);
        session.put("sessionId", id);
        session.put("loginName", u.getString("loginName"));
        session.put("opened", now());
        s.sessions().put(id, session);

        JSONObject data = new JSONObject(true);
        data.put("sessionId", id);
        data.put("userType", new JSONArray().fluentAdd(u.getString("userType")));
        data.put("userName", u.getString("userName"));
        data.put("userNo", u.getString("userNo"));
        JSONArray persons = new JSONArray();
        for (Object o : u.getJSONArray("links")) {
            persons.add(person(s, (JSONObject) o));
        }
        data.put("persons", persons);
        return ok("登录成功", data);
    }

    /** One company the user works in, as the login's persons[] and the company popup read it. */
    private static JSONObject person(StubServer s, JSONObject link) {
        JSONObject c = s.find("companies", "companyID", link.getString("companyID"));
        JSONObject p = s.find("persons", "salePersonID", link.getString("salePersonID"));
        JSONObject o = new JSONObject(true);
        o.put("companyID", c.getString("companyID"));
        o.put("companyName", c.getString("companyName"));
        o.put("simpleCompanyName", c.getString("simpleCompanyName"));
        o.put("salePersonID", p == null ? "" : p.getString("salePersonID"));
        o.put("salePersonName", p == null ? "" : p.getString("salePersonName"));
        o.put("salePersonPhoneNo", p == null ? "" : p.getString("salePersonPhoneNo"));
        o.put("showBalance", c.getString("showBalance"));
        o.put("isOrder", link.getString("isOrder"));
        return o;
    }

    private Object wxLogin(StubServer s, Req r) {
        JSONObject u = s.user(r.p("username"));
        if (u == null || !u.getString("password").equalsIgnoreCase(md5(r.p("password")))) {
            return fail("用户名或密码错误");
        }
        String key = newToken();
        s.map("wxKeys").put(key, u.getString("loginName"));
        JSONObject data = new JSONObject(true);
        data.put("HeaderKey", key);
        return ok("登录成功", data);
    }

    /** Switches the session to one of the user's companies; customers and drivers get their customer of that company. */
    private Object selectCompany(StubServer s, Req r) {
        JSONObject session = r.session();
        JSONObject u = r.user();
        JSONObject link = null;
        for (Object o : u.getJSONArray("links")) {
            JSONObject l = (JSONObject) o;
            if (l.getString("companyID").equals(r.p("companyId"))
                    && (!r.has("salePersonID") || r.p("salePersonID").equals(l.getString("salePersonID")))) {
                link = l;
            }
        }
        if (link == null) return fail("无此公司的权限");
        JSONObject c = s.find("companies", "companyID", link.getString("companyID"));
        JSONObject cu = s.find("customers", "customerID", link.getString("customerID"));
        session.put("companyID", c.getString("companyID"));
        session.put("salePersonID", link.getString("salePersonID"));
        session.put("customerID", cu == null ? "" : cu.getString("customerID"));
        session.remove("orgRelation");

        JSONObject data = person(s, link);
        data.put("showPrice", c.getString("showPrice"));
        data.put("customerID", cu == null ? "" : cu.getString("customerID"));
        data.put("customerName", cu == null ? "" : cu.getString("customerName"));
        data.put("customerPhoneNo", cu == null ? "" : cu.getString("customerPhoneNo"));
        data.put("showBalance", c.getIntValue("showBalance"));
        data.put("showQueryAmount", c.getIntValue("showQueryAmount"));
        return ok(data);
    }

    /** BusinessUpdatePwdActivity: the new password twice, in plain text. */
    private Object updatePassword(StubServer s, Req r) {
        JSONObject u = r.user();
        String pwd = r.p("password");
        if (pwd.isEmpty() || !pwd.equals(r.p("repeatPassword"))) return fail("两次输入的密码不一致");
        u.put("password", md5(pwd));
        return ok("密码修改成功", null);
    }
}
