// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// The CRM host (config.xml crm_*, under CRM): who am I (crm_hierachy issues the token the app sends raw in
// Authorization), customers and contacts, farm/feed profiles, visits, meetings, aim templates and sales aims.
// Its seed data is crm.json beside data.json. Replies are bare JSON objects; some successes are an empty body.
package com.hf.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.hf.stubserver.StubServer.*;

public class CrmApi implements Api {
    public static final String DATA = "stubs/server/crm.json";
    /** The successes the screens recognise only by an empty body (crm_addVisit outcome, crm_setHeader, crm_setImportant). */
    private static final Raw EMPTY = new Raw("text/plain;charset=UTF-8", new byte[0]);

    @Override
    public void register(StubServer s) {
        load(s);
        String api = CRM + "/api/";
        s.route(api + "hierachy", r -> hierachy(s, r));
        s.route(api + "customerKind", r -> customerKinds(s));
        s.route(api + "kind", r -> one("content", s.list("crmKinds")));
        s.route(api + "customerinfo", r -> customers(s, r));
        s.route(api + "customerDetail", r -> customerDetail(s, r));
        s.route(api + "addCustomer", r -> saveCustomer(s, r));
        s.route(api + "setImportant", r -> setImportant(s, r));
        s.route(api + "setHeader", r -> setHeader(s, r));
        s.route(api + "kindValue", r -> r.method.equals("GET") ? feedValues(s, r) : saveFeedValues(s, r));
        s.route(api + "addVisit", r -> saveVisit(s, r));
        s.route(api + "visitList", r -> visitList(s, r));
        s.route(api + "visitSearch", r -> visitSearch(s, r));
        s.route(api + "visitDetail", r -> customerVisits(s, r));
        s.route(api + "planmeetList", r -> dayPlan(s, r));
        s.route(api + "meetType", r -> meetTypes(s, r));
        s.route(api + "addMeeting", r -> addMeeting(s, r));
        s.route(api + "meetingDetail", r -> meetingDetail(s, r));
        s.route(api + "templateadd", r -> addTemplate(s, r));
        s.route(api + "template", r -> templates(s, r));
        s.route(api + "salesAim", r -> addAims(s, r));
        s.route(api + "saleTarget", r -> saleTargets(s, r));
    }

    /** Puts crm.json's lists into the state; <x>DaysAgo fields become dates, id counters start after the seeded ids. */
    private static void load(StubServer s) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
            JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
            seed.remove("_about");
            prepare(s, seed);
            s.state().putAll(seed);
        } catch (IOException e) {
            throw new IllegalStateException("CRM seed data missing: " + DATA, e);
        }
    }

    private static void prepare(StubServer s, Object node) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) prepare(s, o);
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.endsWith("DaysAgo")) o.put(k.substring(0, k.length() - 7), daysAgo(o.getIntValue(k)));
                else prepare(s, o.get(k));
            }
            Matcher m = Pattern.compile("([A-Z]+)(\\d+)").matcher(o.getString("id") == null ? "" : o.getString("id"));
            if (m.matches() && s.map("seq").getIntValue(m.group(1)) < Integer.parseInt(m.group(2))) {
                s.map("seq").put(m.group(1), Integer.parseInt(m.group(2)));
            }
        }
    }

    // ---- who is asking ----

    /** The person whose token came raw in Authorization (and who is the personid sent, if any); refuses otherwise. */
    private static JSONObject person(StubServer s, Req r) {
        String token = r.header("Authorization");
        JSONObject p = token.isEmpty() ? null : s.find("crmPersons", "token", token);
        if (p == null) throw new Refusal("401", "CRM令牌无效，请重新进入");
        if (r.has("personid") && !r.p("personid").equals(p.getString("id"))) throw new Refusal("401", "无权查看他人数据");
        return p;
    }

    /** crm_hierachy: the logged-in user's CRM person (personno = userNo), its token, customers and sales orgs with materials. */
    private Object hierachy(StubServer s, Req r) {
        JSONObject p = s.find("crmPersons", "personno", r.p("personno"));
        if (p == null || !r.p("personno").equals(r.user().getString("userNo"))) return fail("无此CRM用户");
        if (!p.containsKey("token")) p.put("token", newToken());
        JSONArray customers = new JSONArray();
        for (JSONObject c : rows(s, "crmCustomers", "personid", p.getString("id"))) {
            customers.add(pick(c, "id", "name"));
        }
        JSONObject o = new JSONObject(true);
        o.put("personid", p.getString("id"));
        o.put("token", p.getString("token"));
        o.put("customers", customers);
        o.put("saleorgs", saleorgs(s, p, true));
        return o;
    }

    private static JSONArray saleorgs(StubServer s, JSONObject person, boolean withMaterials) {
        JSONArray out = new JSONArray();
        for (Object id : person.getJSONArray("saleorgs")) {
            JSONObject org = s.find("crmSaleorgs", "id", id);
            JSONObject o = pick(org, "id", "name");
            if (withMaterials) {
                JSONArray materials = new JSONArray();
                for (Object m : org.getJSONArray("materials")) {
                    materials.add(pick(s.find("crmMaterials", "id", m), "id", "name", "model", "code", "shortname", "helpcode"));
                }
                o.put("crmMaterials", materials);
            }
            out.add(o);
        }
        return out;
    }

    // ---- customers ----

    private Object customerKinds(StubServer s) {
        JSONArray kinds = new JSONArray();
        for (Object k : s.list("crmKinds")) kinds.add(pick((JSONObject) k, "id", "name"));
        return one("content", kinds);
    }

    /** crm_customerinfo: my customers; the search adds startTime/endTime ("yyyy-M-d HH:mm:ss", on the creation day) and customerType (kind id). */
    private Object customers(StubServer s, Req r) {
        JSONObject p = person(s, r);
        LocalDate from = day(r.p("startTime")), to = day(r.p("endTime"));
        JSONArray out = new JSONArray();
        for (JSONObject c : rows(s, "crmCustomers", "personid", p.getString("id"))) {
            LocalDate created = day(c.getString("createTime"));
            if (from != null && created.isBefore(from) || to != null && created.isAfter(to)) continue;
            if (r.has("customerType") && !r.p("customerType").equals(c.getString("customerType"))) continue;
            JSONObject o = pick(c, "id", "name", "address");
            JSONArray contacts = contacts(c);
            o.put("phone", contacts.isEmpty() ? "" : contacts.getJSONObject(0).getString("mobilephone"));
            o.put("customerType", kindName(s, c));
            o.put("customerKind", c.containsKey("ospCustomerID") ? "已合作客户" : "潜在客户");
            o.put("crmCustomercontacters", contacts);
            out.add(o);
        }
        return one("customers", out);
    }

    /** The contacts as the screens read them, with the key-contact flag isHeader. */
    private static JSONArray contacts(JSONObject c) {
        JSONArray out = new JSONArray();
        for (Object o : c.getJSONArray("crmCustomercontacters")) {
            out.add(pick((JSONObject) o, "id", "fullname", "phoneoffice", "mobilephone", "isHeader"));
        }
        return out;
    }

    private static String kindName(StubServer s, JSONObject c) {
        JSONObject k = s.find("crmKinds", "id", c.getString("customerType"));
        return k == null ? "" : k.getString("name");
    }

    private static JSONObject customer(StubServer s, JSONObject person, String id) {
        JSONObject c = s.find("crmCustomers", "id", id);
        if (c == null || !c.getString("personid").equals(person.getString("id"))) throw new Refusal("202", "没有此客户");
        return c;
    }

    private Object customerDetail(StubServer s, Req r) {
        JSONObject p = person(s, r);
        JSONObject c = customer(s, p, r.p("customerId"));
        JSONObject o = pick(c, "id", "name", "address", "taxregisterNo", "birth", "isImportant");
        o.put("crmCustomercontacters", contacts(c));
        o.put("crmSaleorgs", saleorgs(s, s.find("crmPersons", "id", c.getString("personid")), false));
        return o;
    }

    /** crm_addCustomer: without id a new customer (name required), with id an update of the fields sent; contacts sent are added. */
    private Object saveCustomer(StubServer s, Req r) {
        JSONObject p = person(s, r);
        JSONObject c;
        if (r.has("id")) {
            c = customer(s, p, r.p("id"));
        } else {
            if (!r.has("name")) return fail("请填写客户名称");
            c = new JSONObject(true);
            c.put("id", s.newId("CK"));
            c.put("personid", p.getString("id"));
            c.put("isImportant", "0");
            c.put("createTime", now());
            c.put("crmCustomercontacters", new JSONArray());
            s.list("crmCustomers").add(c);
        }
        for (String k : new String[]{"name", "address", "country", "province", "city", "addrDetail", "longitude", "latitude",
                "taxregisterNo", "birth", "customerType"}) {
            if (r.has(k)) c.put(k, r.p(k));
        }
        for (Object o : r.has("crmCustomercontacters_str") ? JSON.parseArray(r.p("crmCustomercontacters_str")) : new JSONArray()) {
            JSONObject k = (JSONObject) o;
            k.put("id", s.newId("CL"));
            c.getJSONArray("crmCustomercontacters").add(k);
        }
        return one("customerid", c.getString("id"));
    }

    private Object setImportant(StubServer s, Req r) {
        customer(s, person(s, r), r.p("customerid")).put("isImportant", r.p("isImportant"));
        return EMPTY;
    }

    private Object setHeader(StubServer s, Req r) {
        JSONObject p = person(s, r);
        for (JSONObject c : rows(s, "crmCustomers", "personid", p.getString("id"))) {
            for (Object o : c.getJSONArray("crmCustomercontacters")) {
                JSONObject k = (JSONObject) o;
                if (k.getString("id").equals(r.p("id"))) {
                    k.put("isHeader", r.p("isHeader"));
                    return EMPTY;
                }
            }
        }
        return fail("没有此联系人");
    }

    /** GET crm_kindValue: a customer's profile values, grouped by the info classes of the kinds. */
    private Object feedValues(StubServer s, Req r) {
        Map<String, String> values = new LinkedHashMap<>();
        for (JSONObject v : rows(s, "crmKindValues", "customerid", r.p("customerid"))) {
            values.put(v.getString("detailid"), v.getString("value"));
        }
        JSONArray content = new JSONArray();
        for (Object k : s.list("crmKinds")) {
            for (Object cl : ((JSONObject) k).getJSONArray("crmCuskindClasses")) {
                JSONArray fees = new JSONArray();
                for (Object d : ((JSONObject) cl).getJSONArray("crmCuskindClassesDetails")) {
                    JSONObject detail = (JSONObject) d;
                    String value = values.get(detail.getString("id"));
                    if (value != null) fees.add(new JSONObject(true).fluentPut("key", detail.getString("name")).fluentPut("value", value));
                }
                if (!fees.isEmpty()) content.add(new JSONObject(true).fluentPut("name", ((JSONObject) cl).getString("name")).fluentPut("fees", fees));
            }
        }
        return one("content", content);
    }

    /** POST crm_kindValue: [{detailid, value, customerid, personid}]; a value replaces the customer's earlier one of that detail. */
    private Object saveFeedValues(StubServer s, Req r) {
        JSONObject p = person(s, r);
        JSONArray rows = JSON.parseArray(r.p("crmCuskindValueDto_str"));
        if (rows == null || rows.isEmpty()) return one("visit", "没有数据");
        for (Object o : rows) {
            JSONObject v = (JSONObject) o;
            customer(s, p, v.getString("customerid"));
            s.list("crmKindValues").removeIf(e -> ((JSONObject) e).getString("customerid").equals(v.getString("customerid"))
                    && ((JSONObject) e).getString("detailid").equals(v.getString("detailid")));
            v.put("personid", p.getString("id"));
            s.list("crmKindValues").add(v);
        }
        return one("visit", "success");
    }

    // ---- visits ----

    /** crm_addVisit: without id a planned visit (reply {id}); with id the outcome of that visit (reply: empty body). */
    private Object saveVisit(StubServer s, Req r) {
        JSONObject p = person(s, r);
        if (r.has("id")) {
            JSONObject v = s.find("crmVisits", "id", r.p("id"));
            if (v == null || !v.getString("personid").equals(p.getString("id"))) return fail("没有此拜访");
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("personid")) v.put(e.getKey(), e.getValue().trim());
            }
            return EMPTY;
        }
        JSONObject c = customer(s, p, r.p("customerid"));
        if (contact(c, r.p("contactorid")) == null) return fail("请选择客户联系人");
        JSONObject v = new JSONObject(true);
        v.put("id", s.newId("CV"));
        v.put("personid", p.getString("id"));
        for (String k : new String[]{"customerid", "contactorid", "visitDate", "num"}) v.put(k, r.p(k));
        v.put("createTime", now());
        s.list("crmVisits").add(v);
        return one("id", v.getString("id"));
    }

    private static JSONObject contact(JSONObject c, String id) {
        for (Object o : c.getJSONArray("crmCustomercontacters")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** A visit as the list and detail screens read it: every field present ("" until filled), customer and contact inside. */
    private static JSONObject visit(StubServer s, JSONObject v) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "num", "address", "accompany", "subject", "prepare", "result", "duration", "visitDate", "sign"}) {
            o.put(k, v.getString(k) == null ? "" : v.getString(k));
        }
        JSONObject c = s.find("crmCustomers", "id", v.getString("customerid"));
        o.put("customer", pick(c, "id", "name"));
        o.put("contactor", pick(contact(c, v.getString("contactorid")), "id", "fullname", "mobilephone"));
        o.put("personName", s.find("crmPersons", "id", v.getString("personid")).getString("name"));
        return o;
    }

    /** My visits, newest first. */
    private static List<JSONObject> visits(StubServer s, JSONObject person) {
        List<JSONObject> out = rows(s, "crmVisits", "personid", person.getString("id"));
        out.sort((a, b) -> b.getString("visitDate").compareTo(a.getString("visitDate")));
        return out;
    }

    private Object visitList(StubServer s, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject v : visits(s, person(s, r))) out.add(visit(s, v));
        return one("visit", out);
    }

    /** crm_visitSearch: the customers of my visits on selectDate, each once, with their contacts. */
    private Object visitSearch(StubServer s, Req r) {
        JSONObject p = person(s, r);
        LocalDate date = day(r.p("selectDate"));
        Map<String, JSONObject> out = new LinkedHashMap<>();
        for (JSONObject v : visits(s, p)) {
            if (!day(v.getString("visitDate")).equals(date) || out.containsKey(v.getString("customerid"))) continue;
            JSONObject c = s.find("crmCustomers", "id", v.getString("customerid"));
            JSONObject o = new JSONObject(true);
            o.put("customerName", c.getString("name"));
            o.put("customerId", c.getString("id"));
            o.put("crmCustomerinfoDto", one("crmCustomercontacters", contacts(c)));
            out.put(c.getString("id"), o);
        }
        return one("visit", new JSONArray(new ArrayList<Object>(out.values())));
    }

    /** crm_visitDetail: every visit to one of my customers, by whoever made it, newest first. */
    private Object customerVisits(StubServer s, Req r) {
        JSONObject c = customer(s, person(s, r), r.p("customerId"));
        List<JSONObject> all = rows(s, "crmVisits", "customerid", c.getString("id"));
        all.sort((a, b) -> b.getString("visitDate").compareTo(a.getString("visitDate")));
        JSONArray out = new JSONArray();
        for (JSONObject v : all) out.add(visit(s, v));
        return one("visitDetail", out);
    }

    /** crm_planmeetList: my visits and the meetings I set up on selectDate. */
    private Object dayPlan(StubServer s, Req r) {
        JSONObject p = person(s, r);
        LocalDate date = day(r.p("selectDate"));
        if (date == null) return fail("请选择日期");
        String today = today();
        JSONArray visits = new JSONArray();
        for (JSONObject v : visits(s, p)) {
            if (!day(v.getString("visitDate")).equals(date)) continue;
            JSONObject dto = visit(s, v);
            JSONObject c = s.find("crmCustomers", "id", v.getString("customerid"));
            JSONObject contact = dto.getJSONObject("contactor");
            JSONObject o = new JSONObject(true);
            o.put("customerName", c.getString("name"));
            o.put("dateDuring", dto.getString("duration"));
            o.put("address", dto.getString("address").isEmpty() ? c.getString("address") : dto.getString("address"));
            o.put("showTxts", "联系人：" + contact.getString("fullname") + " " + contact.getString("mobilephone"));
            o.put("customerId", c.getString("id"));
            o.put("nowStates", !dto.getString("result").isEmpty() ? "已拜访" : v.getString("visitDate").compareTo(today) < 0 ? "未拜访" : "待拜访");
            JSONObject info = pick(c, "id", "name", "address");
            info.put("crmCustomercontacters", contacts(c));
            o.put("crmCustomerinfoDto", info);
            o.put("crmVisitDto", dto);
            visits.add(o);
        }
        String now = now().substring(0, 16);
        JSONArray meetings = new JSONArray();
        for (JSONObject m : rows(s, "crmMeetings", "createrid", p.getString("id"))) {
            if (!date.equals(day(m.getString("begindate")))) continue;
            String[] span = m.getString("dateDuring").split("~");
            String begin = m.getString("begindate") + " " + span[0], end = m.getString("begindate") + " " + span[span.length - 1];
            JSONObject o = pick(m, "meetingRoom", "dateDuring", "address");
            o.put("setter", s.find("crmPersons", "id", m.getString("createrid")).getString("name"));
            o.put("meetingId", m.getString("id"));
            o.put("nowStates", now.compareTo(begin) < 0 ? "未开始" : now.compareTo(end) > 0 ? "已结束" : "进行中");
            meetings.add(o);
        }
        meetings.sort((a, b) -> ((JSONObject) a).getString("dateDuring").compareTo(((JSONObject) b).getString("dateDuring")));
        return new JSONObject(true).fluentPut("visitLists", visits).fluentPut("meetingLists", meetings);
    }

    // ---- meetings ----

    /** GET crm_meetType, the one GET that carries the token. */
    private Object meetTypes(StubServer s, Req r) {
        person(s, r);
        return one("type", s.list("crmMeetTypes"));
    }

    private Object addMeeting(StubServer s, Req r) {
        JSONObject p = person(s, r);
        if (day(r.p("begindate")) == null || !r.p("dateDuring").contains("~")) return fail("请选择会议日期和时间");
        JSONObject m = new JSONObject(true);
        m.put("id", s.newId("CM"));
        m.put("personid", p.getString("id"));
        m.put("createrid", p.getString("id"));
        for (String k : new String[]{"begindate", "dateDuring", "meettingSeem", "address", "meetingRoom", "meettingContents", "meettingType"}) {
            m.put(k, r.p(k));
        }
        s.list("crmMeetings").add(m);
        return one("id", m.getString("id"));
    }

    private Object meetingDetail(StubServer s, Req r) {
        person(s, r);
        JSONObject m = s.find("crmMeetings", "id", r.p("meetingid"));
        if (m == null) return fail("没有此会议");
        return pick(m, "id", "begindate", "dateDuring", "meettingSeem", "meettingType", "address", "meetingRoom", "meettingContents");
    }

    // ---- aim templates and sales aims ----

    /** crm_templateadd: rows [{name, customerid, adminorgid, code, unit, targetqty, materialid, personid}] make one template. */
    private Object addTemplate(StubServer s, Req r) {
        JSONObject p = person(s, r);
        JSONArray rows = JSON.parseArray(r.p("crmSaletargetTemplateDto_str"));
        if (rows == null || rows.isEmpty() || rows.getJSONObject(0).getString("name") == null) return fail("请填写模板名称并选择物料");
        JSONObject t = new JSONObject(true);
        t.put("id", s.newId("CT"));
        t.put("personid", p.getString("id"));
        t.put("name", rows.getJSONObject(0).getString("name"));
        t.put("customerid", rows.getJSONObject(0).getString("customerid"));
        JSONArray materials = new JSONArray();
        for (Object o : rows) materials.add(pick((JSONObject) o, "materialid", "adminorgid", "code", "unit", "targetqty"));
        t.put("materials", materials);
        s.list("crmTemplates").add(t);
        return EMPTY;
    }

    /** GET crm_template: my templates, each material with its customer. */
    private Object templates(StubServer s, Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : rows(s, "crmTemplates", "personid", r.p("personid"))) {
            JSONObject c = s.find("crmCustomers", "id", t.getString("customerid"));
            JSONArray materials = new JSONArray();
            for (Object o : t.getJSONArray("materials")) {
                JSONObject m = s.find("crmMaterials", "id", ((JSONObject) o).getString("materialid"));
                materials.add(new JSONObject(true).fluentPut("crmMaterial", pick(m, "id", "name", "model", "code", "shortname"))
                        .fluentPut("crmCustomerinfo", pick(c, "id", "name").fluentPut("id", t.getString("customerid"))));
            }
            out.add(pick(t, "id", "name").fluentPut("materials", materials));
        }
        return one("templates", out);
    }

    /** crm_salesAim: one aim a row; a row without targetqty takes the quantity of that material in its template. */
    private Object addAims(StubServer s, Req r) {
        JSONObject p = person(s, r);
        JSONArray rows = JSON.parseArray(r.p("crmSaletargetDto_str"));
        for (Object o : rows == null ? new JSONArray() : rows) {
            JSONObject a = (JSONObject) o;
            if (a.getString("targetqty") == null) {
                JSONObject t = s.find("crmTemplates", "id", a.getString("targettempid"));
                for (Object m : t == null ? new JSONArray() : t.getJSONArray("materials")) {
                    if (((JSONObject) m).getString("materialid").equals(a.getString("materialid"))) a.put("targetqty", ((JSONObject) m).getString("targetqty"));
                }
            }
            a.put("id", s.newId("CA"));
            a.put("personid", p.getString("id"));
            s.list("crmAims").add(a);
        }
        return EMPTY;
    }

    /** crm_saleTarget: my year aims of this year, month aims of this month, week aims of this week (Monday to Sunday). */
    private Object saleTargets(StubServer s, Req r) {
        JSONObject p = person(s, r);
        LocalDate today = LocalDate.now();
        JSONArray years = new JSONArray(), months = new JSONArray(), weeks = new JSONArray();
        for (JSONObject a : rows(s, "crmAims", "personid", p.getString("id"))) {
            LocalDate d = day(a.getString("createdate"));
            String type = a.getString("saletargettypeid");
            boolean year = d != null && d.getYear() == today.getYear();
            if (!("1".equals(type) && year || "2".equals(type) && year && d.getMonth() == today.getMonth()
                    || "3".equals(type) && d != null && weekStart(d).equals(weekStart(today)))) continue;
            JSONObject c = s.find("crmCustomers", "id", a.getString("customerid"));
            JSONObject m = s.find("crmMaterials", "id", a.getString("materialid"));
            JSONObject o = new JSONObject(true);
            o.put("customerId", a.getString("customerid"));
            o.put("customerName", c == null ? "" : c.getString("name"));
            o.put("customerNum", c == null || c.getString("number") == null ? "" : c.getString("number"));
            o.put("materialModel", m == null ? "" : m.getString("model"));
            o.put("materialName", m == null ? "" : m.getString("name"));
            o.put("salesAim", pick(a, "targetqty").getString("targetqty") + pick(a, "unit").getString("unit"));
            o.put("userName", p.getString("name"));
            ("1".equals(type) ? years : "2".equals(type) ? months : weeks).add(o);
        }
        return new JSONObject(true).fluentPut("years", years).fluentPut("months", months).fluentPut("weeks", weeks);
    }

    // ---- helpers ----

    private static LocalDate weekStart(LocalDate d) {
        return d.minus(d.getDayOfWeek().getValue() - 1, ChronoUnit.DAYS);
    }

    /** The day of "yyyy-M-d", "yyyy-MM-dd" or either with a time after it; null when there is none. */
    private static LocalDate day(String text) {
        Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(text == null ? "" : text);
        return m.lookingAt() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    private static List<JSONObject> rows(StubServer s, String list, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list(list)) {
            if (value.equals(((JSONObject) o).getString(key))) out.add((JSONObject) o);
        }
        return out;
    }

    /** The named fields of o ("" for missing ones, so the screens' getString finds each). */
    private static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) out.put(k, o == null || o.get(k) == null ? "" : o.get(k));
        return out;
    }

    private static JSONObject one(String key, Object value) {
        return new JSONObject(true).fluentPut(key, value);
    }
}
