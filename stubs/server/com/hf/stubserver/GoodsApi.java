// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Products and favourites: categories, brands, models, the paged product list with its filters, favourites,
// the content host's product detail (osp_goodFind) and the formula records (osp_easFormula, which nothing calls).
package com.hf.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.hf.stubserver.StubServer.*;

public class GoodsApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/getMaterialCategory", r -> categories(s, r));
        s.route(OSP + "/api/business/getMaterialBrand", r -> marks(s, r, "registeredmark"));
        s.route(OSP + "/api/business/getMaterialModel", r -> marks(s, r, "materialModel"));
        s.route(OSP + "/api/business/getMaterialInfo", r -> materials(s, r, false));
        s.route(OSP + "/api/business/getMaterialInfoApp", r -> materials(s, r, true));
        s.route(OSP + "/api/business/favorite/addFavorites", r -> addFavorite(s, r));
        s.route(OSP + "/api/business/batchAddFavorites", r -> batchAddFavorites(s, r));
        s.route(OSP + "/api/batchAddFavorites", r -> batchAddFavorites(s, r));
        s.route(OSP + "/api/business/deleteFavorites", r -> deleteFavorite(s, r));
        s.route(OSP + "/api/business/getfavoritelist", r -> favorites(s, r));
        s.route(WX + "/api/goodFind", r -> goodFind(s, r));
        s.route(OSP + "/api/business/easFormula", r -> formulas(s, r));
        s.route(OSP + "/api/business/easupdateFormula", r -> formulaDone(s, r));
    }

    /** Feed formula records not yet taken over by the app ({Sf_rcd_id}); easupdateFormula marks one taken. */
    private Object formulas(StubServer s, Req r) {
        r.session();
        JSONArray rows = new JSONArray();
        for (Object o : s.list("formulas")) {
            JSONObject f = (JSONObject) o;
            if (!f.getBooleanValue("updated")) rows.add(new JSONObject(true).fluentPut("Sf_rcd_id", f.getString("Sf_rcd_id")));
        }
        return ok(new JSONObject(true).fluentPut("formula", rows));
    }

    private Object formulaDone(StubServer s, Req r) {
        r.session();
        JSONObject f = s.find("formulas", "Sf_rcd_id", r.p("rcdID"));
        if (f == null) return fail("没有此配方记录");
        f.put("updated", true);
        return ok("更新成功", null);
    }

    private Object categories(StubServer s, Req r) {
        r.session();
        List<Object> rows = new ArrayList<>();
        for (Object o : s.list("categories")) {
            JSONObject g = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("groupID", g.getString("groupID"));
            row.put("groupName", g.getString("groupName"));
            rows.add(row);
        }
        return Biz.result(ok(null), rows);
    }

    /** Brands (registeredmark) or models (materialModel) of the catalogue, each once, as {markName}. */
    private Object marks(StubServer s, Req r, String field) {
        r.session();
        Set<String> names = new LinkedHashSet<>();
        for (Object o : s.list("materials")) names.add(((JSONObject) o).getString(field));
        List<Object> rows = new ArrayList<>();
        for (String n : names) rows.add(new JSONObject().fluentPut("markName", n));
        return Biz.result(ok(null), rows);
    }

    private static List<String> choices(Req r, String name) {
        List<String> out = new ArrayList<>();
        for (String v : r.p(name).split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
        return out;
    }

    /** The product list: filters by category ids, brand and model names and a search text; paged; favourites marked. */
    private Object materials(StubServer s, Req r, boolean withStorage) {
        List<String> groups = choices(r, "materialGroupFid[]"), brands = choices(r, "materialMark[]"), models = choices(r, "materialModel[]");
        String code = r.p("code");
        List<JSONObject> hits = new ArrayList<>();
        for (Object o : s.list("materials")) {
            JSONObject m = (JSONObject) o;
            if (!groups.isEmpty() && !groups.contains(m.getString("groupID"))) continue;
            if (!brands.isEmpty() && !brands.contains(m.getString("registeredmark"))) continue;
            if (!models.isEmpty() && !models.contains(m.getString("materialModel"))) continue;
            if (!code.isEmpty() && !(m.getString("materialCode") + m.getString("materialName") + m.getString("materialShortName")
                    + m.getString("registeredmark")).contains(code)) continue;
            hits.add(m);
        }
        // isGetTop "1" (BussinessFindActivity's first page) puts the pinned (置顶) products first; the app's 置顶 button
        // sends nothing, so no product carries isTop and the order stays as it is
        if ("1".equals(r.p("isGetTop"))) hits.sort(Comparator.comparing(m -> !m.getBooleanValue("isTop")));
        String loginName = r.session().getString("loginName");
        String storage = withStorage ? storageOrgUnitID(s, r) : null;
        List<Object> rows = new ArrayList<>();
        for (JSONObject m : Biz.page(hits, r.intP("pageIndex", 1), r.intP("pageSize", 20), false)) {
            JSONObject row = new JSONObject(true);
            for (String k : Arrays.asList("materialID", "materialShortName", "materialNumber", "materialModel", "materialName",
                    "registeredmark", "resQiniuPath", "materialCode")) {
                row.put(k, m.getString(k));
            }
            JSONObject fav = favorite(s, loginName, m.getString("materialID"));
            row.put("favorID", fav == null ? s.state().getString("noFavor") : fav.getString("faverInfoID"));
            row.put("favorEntryID", fav == null ? s.state().getString("noFavor") : fav.getString("faverInfoEntryID"));
            if (withStorage) row.put("storageOrgUnitID", storage);
            rows.add(row);
        }
        JSONObject reply = Biz.result(ok(null), rows);
        reply.put("totalCount", hits.size());
        return reply;
    }

    /** The session's chosen shipping company (osp_main_selectStorageOrgUnit), else the company's default one. */
    static String storageOrgUnitID(StubServer s, Req r) {
        JSONObject chosen = r.session().getJSONObject("orgRelation");
        if (chosen != null) return chosen.getString("storageOrgUnitID");
        for (Object o : Biz.company(r).getJSONArray("orgRelations")) {
            JSONObject rel = (JSONObject) o;
            if ("1".equals(rel.getString("isDefaultStorageUnit"))) return rel.getString("storageOrgUnitID");
        }
        return "";
    }

    static JSONObject favorite(StubServer s, String loginName, String materialID) {
        for (Object o : s.list("favorites")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("loginName").equals(loginName) && f.getString("materialID").equals(materialID)) return f;
        }
        return null;
    }

    /** Adds one favourite; false when the product is already a favourite. */
    private static boolean add(StubServer s, JSONObject user, String materialID, String qty) {
        Biz.material(s, materialID);
        if (favorite(s, user.getString("loginName"), materialID) != null) return false;
        if (!user.containsKey("faverInfoID")) user.put("faverInfoID", s.newId("FAV"));
        JSONObject f = new JSONObject(true);
        f.put("faverInfoID", user.getString("faverInfoID"));
        f.put("faverInfoEntryID", s.newId("FE"));
        f.put("loginName", user.getString("loginName"));
        f.put("materialID", materialID);
        f.put("materialQty", qty.isEmpty() ? "1" : qty);
        f.put("faverTime", now());
        s.list("favorites").add(f);
        return true;
    }

    private Object addFavorite(StubServer s, Req r) {
        if (!add(s, r.user(), r.p("materialID"), r.p("materialQty"))) return fail("该产品已在收藏夹中");
        return ok("加入收藏夹成功", null);
    }

    /** OfflineCartActivity: facoriteInfos = JSON array of {materialID, materialQty, ...}; those already there are kept. */
    private Object batchAddFavorites(StubServer s, Req r) {
        JSONObject user = r.user();
        JSONArray items = JSON.parseArray(r.p("facoriteInfos"));
        if (items == null || items.isEmpty()) return fail("您还没有选择商品");
        int added = 0;
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            if (add(s, user, it.getString("materialID"), it.getString("materialQty") == null ? "" : it.getString("materialQty"))) added++;
        }
        return ok("加入收藏夹成功" + added + "件", null);
    }

    private Object deleteFavorite(StubServer s, Req r) {
        String loginName = r.session().getString("loginName");
        for (Object o : s.list("favorites")) {
            JSONObject f = (JSONObject) o;
            if (f.getString("loginName").equals(loginName)
                    && Biz.sameId(r.p("faverInfoID"), f.getString("faverInfoID"))
                    && Biz.sameId(r.p("faverInfoEntryID"), f.getString("faverInfoEntryID"))) {
                s.list("favorites").remove(f);
                return ok("取消收藏成功", null);
            }
        }
        return fail("收藏记录不存在");
    }

    private Object favorites(StubServer s, Req r) {
        String loginName = r.session().getString("loginName");
        JSONArray rows = new JSONArray();
        for (Object o : s.list("favorites")) {
            JSONObject f = (JSONObject) o;
            if (!f.getString("loginName").equals(loginName)) continue;
            JSONObject m = Biz.material(s, f.getString("materialID"));
            JSONObject row = new JSONObject(true);
            row.put("faverInfoID", f.getString("faverInfoID"));
            row.put("faverInfoEntryID", f.getString("faverInfoEntryID"));
            row.put("materialID", m.getString("materialID"));
            row.put("materialNo", m.getString("materialNumber"));
            row.put("materialCode", m.getString("materialCode"));
            row.put("materialShortName", m.getString("materialShortName"));
            row.put("materialName", m.getString("materialName"));
            row.put("materialModel", m.getString("materialModel"));
            row.put("materialSign", m.getString("registeredmark"));
            row.put("resQiniuPath", m.getString("resQiniuPath"));
            row.put("faverTime", f.getString("faverTime"));
            rows.add(row);
        }
        JSONObject reply = ok(null);
        if (!rows.isEmpty()) reply.put("data", new JSONObject(true).fluentPut("faverInfo", rows));
        return reply;
    }

    /** Content host: one product with its pictures and yearly volume. */
    private Object goodFind(StubServer s, Req r) {
        NewsApi.wxUser(s, r);
        JSONObject m = Biz.material(s, r.p("materialID"));
        JSONObject g = null;
        for (Object o : s.state().getJSONObject("wx").getJSONArray("goods")) {
            if (((JSONObject) o).getString("materialID").equals(m.getString("materialID"))) g = (JSONObject) o;
        }
        JSONObject cat = s.find("categories", "groupID", m.getString("groupID"));
        JSONObject data = new JSONObject(true);
        for (String k : Arrays.asList("materialID", "materialShortName", "packSpec", "registeredmark", "materialNumber",
                "materialModel", "materialCode", "resQiniuPath")) {
            data.put(k, m.getString(k));
        }
        data.put("groupName", cat == null ? "" : cat.getString("groupName"));
        data.put("storageOrgUnitID", r.p("storageOrgUnitID"));
        JSONArray urls = new JSONArray();
        for (Object u : g == null ? new JSONArray().fluentAdd(m.getString("resQiniuPath")) : g.getJSONArray("urls")) {
            urls.add(new JSONObject().fluentPut("url", u));
        }
        data.put("goodInfo", new JSONObject(true).fluentPut("volume", g == null ? "" : g.getString("volume")).fluentPut("urlList", urls));
        return ok(data);
    }
}
