/*
 * Covers the CRM aims tab and its year, month and week pages, creating an aim template, setting
 * aims from a template, and the material picker that both add screens open. Lists are compared as
 * "|"-joined text of their rows, and what the screens send is checked in the server's crmTemplates
 * and crmAims lists. Pickers hand their result back with returnResult before the calling screen is
 * checked.
 */
package com.hf.business;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hf.business.CRMFragments.CRMMonthFragment;
import com.hf.business.CRMFragments.CRMWeekAimFragment;
import com.hf.business.CRMFragments.CRMYearAimFragment;
import com.hf.business.activitys.crm.CRMAddNewAimActivity;
import com.hf.business.activitys.crm.CRMAddNewAimPlanActivity;
import com.hf.business.activitys.crm.CRMOrgsGoodsListActivity;
import com.hf.business.activitys.crm.CRMTabarActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** CRM: the aims tab, aim templates, setting aims from a template, the material picker. */
public class CrmAimTest extends CrmJobs {

    @Test
    public void theAimsTab() {
        CRMTabarActivity crm = enterCrm();
        // The second bottom tab opens the aims tab.
        click(crm, R.id.llBottomTabTab2);
        settle();
        // Pages 0, 1 and 2 are 年, 月 and 周; each page holds one seeded aim.
        assertEquals("张三养殖场|乳猪配合饲料|销量目标：500T|业务员：李明", aims(crm, 0, CRMYearAimFragment.class, 1));
        assertEquals("张三养殖场|育肥猪配合饲料|销量目标：40T|业务员：李明", aims(crm, 1, CRMMonthFragment.class, 1));
        assertEquals("张三养殖场|乳猪配合饲料|销量目标：10T|业务员：李明", aims(crm, 2, CRMWeekAimFragment.class, 1));
    }

    @Test
    public void theMaterialPicker() {
        CRMAddNewAimPlanActivity plan = add(enterCrm(), ADD_TEMPLATE);
        click(plan, R.id.addImg);
        CRMOrgsGoodsListActivity picker = next(plan);
        ExpandableListView orgs = picker.getExpandableListView();
        // The picker lists two sales orgs as groups.
        idleUntil(() -> orgs.getExpandableListAdapter().getGroupCount() == 2);
        settle();
        assertEquals("东方饲料销售部|南山饲料销售部", text(orgs));
        tapMaterial(picker, 1, 0);
        tapMaterial(picker, 1, 2);
        // Tapping material 0 a second time unticks it, leaving only material 2 (肉牛料) ticked.
        tapMaterial(picker, 1, 0); // ticked, then unticked
        // substring drops the first, collapsed org so only the expanded org's materials are
        // compared.
        assertEquals("南山饲料销售部|乳猪料|乳猪配合饲料|40kg/包|01.01.001|RZL|育肥料|育肥猪配合饲料|40kg/包|01.01.002|YFL|肉牛料|肉牛精补饲料|40kg/包|01.03.001|RNL",
                text(orgs).substring("东方饲料销售部|".length()));
        // tvDemoTabRight confirms, which finishes the picker with RESULT_OK and the ticked
        // materials under data_return.
        click(picker, R.id.tvDemoTabRight);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<?> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("data_return");
        assertEquals(1, picked.size());
        Map<?, ?> material = (Map<?, ?>) picked.get(0);
        // Each picked material is a map of id, org id, name, code text and a default quantity of
        // 1.
        assertEquals("M06|SO2|肉牛精补饲料|物料编码：01.03.001|1", material.get("id") + "|" + material.get("orgid") + "|" + material.get("name")
                + "|" + material.get("code") + "|" + material.get("list_item_inputvalue"));
        returnResult(plan, picker);
        assertEquals("肉牛料|肉牛精补饲料|40kg/包|01.03.001|RNL", text(plan.findViewById(R.id.cList)));
    }

    @Test
    public void createAnAimTemplate() {
        CRMAddNewAimPlanActivity plan = add(enterCrm(), ADD_TEMPLATE);
        Spinner customers = plan.findViewById(R.id.spinnerText);
        // Waits for the six customers before choosing one.
        idleUntil(() -> rows(customers) == 6); // my customers
        choose(plan, R.id.spinnerText, 1);
        assertEquals("李四养殖场", customers.getSelectedItem());
        type(plan, R.id.planNameText, "鸡料计划");
        // Picks materials 3 and 4 of org 0.
        pickMaterials(plan, 0, 3, 4);
        assertEquals("肉鸡料|肉鸡配合饲料|40kg/包|01.02.001|RJL|蛋鸡料|蛋鸡配合饲料|散装|01.02.002|DJL", text(plan.findViewById(R.id.cList)));
        click(plan, R.id.giveBtn);
        idleUntil(plan::isFinishing);
        assertEquals("提交成功！", lastToast());
        JSONObject template = server.find("crmTemplates", "name", "鸡料计划");
        JSONArray materials = template.getJSONArray("materials");
        // Each material is stored as "materialid adminorgid qty+unit", and the picker's default
        // quantity gives 1T.
        assertEquals("CP1|CK2|M04 SO1 1T|M05 SO1 1T", template.getString("personid") + "|" + template.getString("customerid") + "|"
                + row(materials.getJSONObject(0)) + "|" + row(materials.getJSONObject(1)));
    }

    @Test
    public void setAimsFromATemplate() {
        CRMTabarActivity crm = enterCrm();
        CRMAddNewAimActivity aim = add(crm, ADD_AIM);
        ListView materials = aim.findViewById(R.id.cList);
        // Opening the screen selects the template 猪料计划 and lists its two materials.
        idleUntil(() -> rows(materials) == 2); // the template 猪料计划 is chosen, its materials listed
        settle();
        assertEquals("业务员：李明", texts(aim, R.id.ywyText));
        assertEquals("猪料计划", ((Spinner) aim.findViewById(R.id.spinnerText)).getSelectedItem());
        assertEquals("乳猪配合饲料|40kg/包|物料编码：01.01.001|物料简称：乳猪料|目标数量：|育肥猪配合饲料|40kg/包|物料编码：01.01.002|物料简称：育肥料|目标数量：",
                text(materials));
        choose(aim, R.id.spinnerText0, 1); // 月计划
        // The quantity goes straight into the row's valueText field; the row index is its position
        // among the laid-out rows.
        quantity(materials, 0, "60");
        quantity(materials, 1, "30");
        pickMaterials(aim, 1, 2); // 肉牛精补饲料, quantity 1
        click(aim, R.id.giveBtn);
        idleUntil(aim::isFinishing);
        assertEquals("提交成功！", lastToast());
        JSONArray aims = server.list("crmAims");
        // Three seeded aims plus the three sent make 6, so the loop reads indexes 3 to 5.
        assertEquals(6, aims.size());
        StringBuilder stored = new StringBuilder();
        for (int i = 3; i < 6; i++) {
            JSONObject a = aims.getJSONObject(i);
            stored.append(a.getString("materialid")).append(' ').append(a.getString("targetqty")).append(a.getString("unit")).append(' ')
                    .append(a.getString("customerid")).append(' ').append(a.getString("saletargettypeid")).append(' ')
                    .append(a.getString("targettempid")).append('|');
        }
        // Each aim carries the customer CK1, saletargettypeid 2 (the 月计划 chosen above) and the
        // template CT1.
        assertEquals("M01 60T CK1 2 CT1|M02 30T CK1 2 CT1|M06 1T CK1 2 CT1|", stored.toString());

        click(crm, R.id.llBottomTabTab2);
        settle();
        // The month page now shows its seeded 40T aim plus the three new aims: 4 rows.
        assertEquals("张三养殖场|育肥猪配合饲料|销量目标：40T|业务员：李明|张三养殖场|乳猪配合饲料|销量目标：60T|业务员：李明|"
                        + "张三养殖场|育肥猪配合饲料|销量目标：30T|业务员：李明|张三养殖场|肉牛精补饲料|销量目标：1T|业务员：李明",
                aims(crm, 1, CRMMonthFragment.class, 4));
    }

    @Test
    public void withNoTemplateMaterialsCanStillBeAddedAndSent() {
        // Clears the templates so the screen opens with none to choose.
        server.list("crmTemplates").clear();
        CRMAddNewAimActivity aim = add(enterCrm(), ADD_AIM);
        answered();
        pickMaterials(aim, 1, 2); // 肉牛精补饲料, quantity 1
        assertEquals("肉牛精补饲料|40kg/包|物料编码：01.03.001|物料简称：肉牛料|目标数量：|1", text(aim.findViewById(R.id.cList)));
        click(aim, R.id.giveBtn);
        idleUntil(aim::isFinishing);
        assertEquals("提交成功！", lastToast());
        JSONArray aims = server.list("crmAims");
        // Three seeded aims plus the one sent.
        assertEquals(4, aims.size());
        JSONObject sent = aims.getJSONObject(3);
        assertEquals("M06 1T", sent.getString("materialid") + " " + sent.getString("targetqty") + sent.getString("unit"));
    }

    @Test
    public void aTemplateMissingWhatItsScreenChecksIsRefusedBeforeAnyRequest() {
        CRMAddNewAimPlanActivity plan = add(enterCrm(), ADD_TEMPLATE);
        // Waits for the customers so the checks below run on a fully loaded screen.
        idleUntil(() -> rows(plan.findViewById(R.id.spinnerText)) == 6);
        click(plan, R.id.giveBtn);
        // The template name is checked before the materials, so a missing name is reported first.
        assertEquals("请输入模板名称", lastToast());
        type(plan, R.id.planNameText, "鸡料计划");
        click(plan, R.id.giveBtn);
        assertEquals("请添加至少一个物料", lastToast());
        settle();
        assertFalse(plan.isFinishing());
        // The one seeded template is all that remains: neither refusal reached the server.
        assertEquals(1, server.list("crmTemplates").size());
    }

    /** The aims tab's page (年, 月, 周) once it lists the given rows. */
    private static String aims(CRMTabarActivity crm, int page, Class<? extends android.support.v4.app.Fragment> type, int count) {
        ((TabLayout) crm.findViewById(R.id.tab1)).getTabAt(page).select();
        settle();
        // The page's list is lvBaseList inside the fragment of the given type.
        ListView list = fragment(crm, type).getView().findViewById(R.id.lvBaseList);
        idleUntil(() -> rows(list) == count);
        settle();
        return text(list);
    }

    /** The material picker of a screen: the given materials of one sales org, ticked and returned. */
    private static void pickMaterials(Activity screen, int org, int... materials) {
        click(screen, R.id.addImg);
        CRMOrgsGoodsListActivity picker = next(screen);
        // Waits for both org groups before any tap.
        idleUntil(() -> picker.getExpandableListView().getExpandableListAdapter().getGroupCount() == 2);
        for (int m : materials) tapMaterial(picker, org, m);
        click(picker, R.id.tvDemoTabRight);
        returnResult(screen, picker);
    }

    private static void tapMaterial(CRMOrgsGoodsListActivity picker, int org, int material) {
        ExpandableListView orgs = picker.getExpandableListView();
        // The group must be expanded before its child has a flat list position to tap.
        orgs.expandGroup(org);
        settle();
        // Turns (org, material) into the row's flat position among the expanded list's rows.
        int flat = orgs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(org, material));
        tapRow(orgs, flat);
    }

    private static void quantity(ListView materials, int row, String qty) {
        ((EditText) materials.getChildAt(row).findViewById(R.id.valueText)).setText(qty);
    }

    private static String row(JSONObject material) {
        // Formats a material as "materialid adminorgid qty+unit", for example "M04 SO1 1T".
        return material.getString("materialid") + " " + material.getString("adminorgid") + " " + material.getString("targetqty") + material.getString("unit");
    }
}
