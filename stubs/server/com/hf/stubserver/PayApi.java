// Part of the backend replacement: a small working stand-in for the app's servers, which can't be had.
// Payments are billing: every pay request is recorded in "payments" with payStatus "0" and nothing ever becomes
// paid (the banks, UnionPay and ChinaUMS are not rebuilt; their pages here say so). Also pay ways, fees, phones,
// "pay for another", the payment history and the SMS a pay request would send (recorded in "sms").
package com.hf.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.hf.stubserver.StubServer.*;

public class PayApi implements Api {

    @Override
    public void register(StubServer s) {
        s.route(OSP + "/api/business/supportPayWay", r -> payWays(s, r));
        s.route(OSP + "/api/business/getTaxInfo", r -> fees(s, r));
        s.route(OSP + "/api/business/order/payForAnother", r -> payForAnother(s, r));
        s.route(OSP + "/api/business/pay_getphoneNum", r -> phones(s, r));
        s.route(OSP + "/api/business/order/getCustomerPhone", r -> phones(s, r));
        s.route(OSP + "/api/business/order/uPayRequest", r -> upay(s, r));
        s.route(OSP + "/api/business/order/pay_Epos/", r -> eposSms(s, r));
        s.route(OSP + "/api/business/order/pay_Epos_App/", r -> eposApp(s, r));
        s.route(OSP + "/api/business/order/gateWatPHONE", r -> unionPay(s, r));
        s.route(OSP + "/api/business/trustPayPhone", r -> webBank(s, r));
        s.route(OSP + "/api/business/abcWalletPayRequestForApp", r -> wallet(s, r));
        s.route(OSP + "/api/business/order/queryBranch", r -> {
            r.session();
            return ok(s.list("branches"));
        });
        s.route(OSP + "/api/business/order/gateWatNXYB2C", r -> gateway(s, r));
        s.route(OSP + "/api/business/order/notifyStore", r -> notifyStore(s, r));
        s.route(OSP + "/api/business/order_repairPay", r -> repair(s, r));
        s.route(OSP + "/api/order_query_pay_flow", r -> history(s, r, false));
        s.route(OSP + "/api/order_add_query_pay_flow", r -> history(s, r, true));
        s.routePrefix(OSP + "/bank/pay/", r -> bankPage(s, r));
    }

    private Object payWays(StubServer s, Req r) {
        return ok(new JSONObject(true).fluentPut("payWayList", String.join(",", Biz.company(r).getJSONArray("payWays").toJavaList(String.class))));
    }

    /** Per pay way of the company: fee (taxAmount) and what arrives (remainAmount), for debit and credit cards. */
    private Object fees(StubServer s, Req r) {
        double amount = r.num("inputAmount");
        JSONObject company = Biz.company(r);
        JSONArray rows = new JSONArray();
        for (Object o : company.getJSONArray("payWays")) {
            JSONObject fee = company.getJSONObject("payFees").getJSONObject((String) o);
            double tax = Biz.round(amount * fee.getDoubleValue("rate"));
            JSONObject row = new JSONObject(true);
            row.put("payWay", o);
            row.put("taxAmount", Biz.money(tax));
            row.put("remainAmount", Biz.money(amount - tax));
            double visaRate = fee.getDoubleValue("visaRate");
            double visaTax = Biz.round(amount * visaRate);
            row.put("taxVisaAmount", visaRate > 0 ? Biz.money(visaTax) : "");
            row.put("remainVisaAmount", visaRate > 0 ? Biz.money(amount - visaTax) : "");
            rows.add(row);
        }
        return ok(rows);
    }

    /** Customers a customer user may pay for (代付). */
    private Object payForAnother(StubServer s, Req r) {
        JSONObject own = s.find("customers", "customerID", Biz.link(r).getString("customerID"));
        if (own == null) return fail("只有客户可以代付");
        JSONArray rows = new JSONArray();
        for (Object id : own.getJSONArray("insteadCustomerIDs")) {
            JSONObject c = s.find("customers", "customerID", id);
            rows.add(new JSONObject(true).fluentPut("insteadCustomerName", c.getString("customerName"))
                    .fluentPut("insteadCustomerID", c.getString("customerID")).fluentPut("insteadCustomerNumber", c.getString("customerNumber")));
        }
        if (rows.isEmpty()) return fail("未查询到信息");
        return ok(rows);
    }

    /** The customer's phone and that of the salesperson (salePersonID, else the customer's own salesperson). */
    private Object phones(StubServer s, Req r) {
        JSONObject c = payee(s, r, r.p("customerID"));
        JSONObject p = s.find("persons", "salePersonID", r.has("salePersonID") ? r.p("salePersonID") : c.getString("salePersonID"));
        JSONObject row = new JSONObject(true);
        row.put("customerPhoneNo", c.getString("customerPhoneNo"));
        row.put("salePersonName", p == null ? "" : p.getString("salePersonName"));
        row.put("salePersonPhoneNo", p == null ? "" : p.getString("salePersonPhoneNo"));
        return ok(new JSONArray().fluentAdd(row));
    }

    /** A customer the user may pay for: one it serves, or one its customer pays for (代付). */
    private static JSONObject payee(StubServer s, Req r, String customerID) {
        JSONObject own = s.find("customers", "customerID", Biz.link(r).getString("customerID"));
        if (own != null && own.getJSONArray("insteadCustomerIDs").contains(customerID)) {
            return s.find("customers", "customerID", customerID);
        }
        return Biz.customer(r, customerID);
    }

    /**
     * Records one pay request (payStatus "0": billing only, nothing is paid). receiver is "customerID-..." or, from
     * the EPOS screens, the name with the id in customerID.
     */
    private static JSONObject record(StubServer s, Req r, String payType, String numberType) {
        String customerID = r.has("customerID") ? r.p("customerID") : r.p("receiver").split("-")[0];
        JSONObject c = payee(s, r, customerID);
        double amount = r.num("amount");
        if (amount <= 0) throw new Refusal("202", "请输入正确的金额");
        JSONObject pay = new JSONObject(true);
        pay.put("payID", s.newId("PAY"));
        pay.put("ebankNo", String.format("EB%s%04d", today().replace("-", ""), s.next("EB")));
        pay.put("bizDate", today());
        pay.put("customerID", c.getString("customerID"));
        pay.put("customerName", c.getString("customerName"));
        pay.put("companyID", c.getString("companyID"));
        pay.put("terminalNumber", "");
        pay.put("eposPayNo", "");
        pay.put("payType", payType);
        pay.put("numberType", numberType);
        pay.put("amount", Biz.money(amount));
        pay.put("payMobile", r.p("payMobile"));
        pay.put("payStatus", "0");
        pay.put("loginName", r.session().getString("loginName"));
        pay.put("created", now());
        s.list("payments").add(pay);
        return pay;
    }

    /** Records a text message that would be sent (the SMS gateway is not rebuilt). */
    static void sms(StubServer s, String to, String text) {
        s.list("sms").add(new JSONObject(true).fluentPut("to", to).fluentPut("text", text).fluentPut("time", now()));
    }

    /**
     * U刷: a QR code for the pay page, sent as Base64 of the Base64 text of a PNG. The screen asks on every resume:
     * the same unpaid request of the day is answered again rather than recorded twice.
     */
    private Object upay(StubServer s, Req r) throws Exception {
        JSONObject pay = null;
        for (Object o : s.list("payments")) {
            JSONObject p = (JSONObject) o;
            if ("U刷支付".equals(p.getString("payType")) && "0".equals(p.getString("payStatus")) && today().equals(p.getString("bizDate"))
                    && r.session().getString("loginName").equals(p.getString("loginName")) && r.p("receiver").startsWith(p.getString("customerID") + "-")
                    && Biz.money(r.num("amount")).equals(p.getString("amount"))) pay = p;
        }
        if (pay == null) pay = record(s, r, "U刷支付", "4");
        BitMatrix m = new QRCodeWriter().encode(payUrl(r, pay), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String once = Base64.getEncoder().encodeToString(png.toByteArray());
        JSONObject data = new JSONObject(true);
        data.put("payMoney", pay.getString("amount"));
        data.put("upayID", pay.getString("payID"));
        data.put("bankFlowId", pay.getString("ebankNo"));
        data.put("upayImgStr", Base64.getEncoder().encodeToString(once.getBytes(StandardCharsets.US_ASCII)));
        return ok(data);
    }

    /** EPOS by SMS: the pay order goes to payMobile as a text message. */
    private Object eposSms(StubServer s, Req r) {
        if (!r.p("payMobile").matches("1\\d{10}")) return fail("请输入正确的手机号");
        JSONObject pay = record(s, r, "账单支付", "3");
        sms(s, r.p("payMobile"), "【" + Biz.company(r).getString("simpleCompanyName") + "】" + pay.getString("customerName") + "有一笔待支付账单，金额"
                + pay.getString("amount") + "元，订单号" + pay.getString("ebankNo") + "，请打开 " + payUrl(r, pay) + " 支付。");
        return ok("epos订单已生成", new JSONObject(true).fluentPut("ebankNo", pay.getString("ebankNo")));
    }

    /** EPOS by the ChinaUMS plugin: the ids and the request the plugin is handed (ums_request). */
    private Object eposApp(StubServer s, Req r) {
        if (!r.p("payMobile").matches("1\\d{10}")) return fail("请输入正确的手机号");
        JSONObject pay = record(s, r, "易POS支付", "9");
        pay.put("eposPayNo", "898" + String.format("%012d", s.next("MID")));
        pay.put("terminalNumber", String.format("T%07d", s.next("TID")));
        JSONObject req = new JSONObject(true);
        req.put("business_id", "ums.trade.pay");
        req.put("data", new JSONObject(true).fluentPut("billsMID", pay.getString("eposPayNo")).fluentPut("billsTID", pay.getString("terminalNumber"))
                .fluentPut("merOrderId", pay.getString("ebankNo")).fluentPut("amount", Math.round(r.num("amount") * 100))
                .fluentPut("consumerPhone", r.p("payMobile")));
        JSONObject data = new JSONObject(true);
        data.put("eposPayID", pay.getString("eposPayNo"));
        data.put("terminalNumber", pay.getString("terminalNumber"));
        data.put("merOrderId", pay.getString("ebankNo"));
        data.put("ums_request", req.toJSONString());
        return ok(data);
    }

    /**
     * UnionPay quick pay: data is the transaction number handed to the UnionPay control. The older screen of the
     * RestClient generation (BusinessYinlianAllPayActivity) posts no form (its fields are in the URL) and reads
     * data.payMoney.
     */
    private Object unionPay(StubServer s, Req r) {
        JSONObject pay = record(s, r, "银联手机支付", "6");
        pay.put("tn", String.format("%s%08d", today().replace("-", ""), s.next("TN")));
        if (r.header("Content-Type").isEmpty()) {
            return ok(new JSONObject(true).fluentPut("payMoney", pay.getString("amount")).fluentPut("tn", pay.getString("tn")));
        }
        return ok(pay.getString("tn"));
    }

    private Object webBank(StubServer s, Req r) {
        JSONObject pay = record(s, r, "农行付款", "1");
        return ok(new JSONObject(true).fluentPut("payUrl", payUrl(r, pay)));
    }

    private Object wallet(StubServer s, Req r) {
        if (!r.p("mobile").matches("1\\d{10}")) return fail("请输入正确的手机号");
        record(s, r, "农行付款", "2").put("payMobile", r.p("mobile"));
        return ok(new JSONObject(true).fluentPut("servicenumber", Biz.company(r).getString("serviceNumber")));
    }

    /** 农信银 B2C: the HTML form that opens the (not rebuilt) bank gateway page. */
    private Object gateway(StubServer s, Req r) {
        JSONObject pay = record(s, r, "银联网关支付", "5");
        String html = "<html><head><meta charset=\"utf-8\"></head><body onload=\"document.forms[0].submit()\">"
                + "<form method=\"get\" action=\"" + payUrl(r, pay) + "\"><input type=\"hidden\" name=\"branchId\" value=\"" + r.p("branchId")
                + "\"/><input type=\"hidden\" name=\"cardType\" value=\"" + r.p("cardType") + "\"/></form></body></html>";
        return ok(html);
    }

    private static String payUrl(Req r, JSONObject pay) {
        return "http://" + r.header("Host") + OSP + "/bank/pay/" + pay.getString("ebankNo");
    }

    /** The page a pay link opens: the recorded pay request; no bank is reached, nothing is paid. */
    private Object bankPage(StubServer s, Req r) {
        JSONObject pay = s.find("payments", "ebankNo", r.rest);
        String body = pay == null ? "没有此支付单" : "支付单 " + pay.getString("ebankNo") + "<br>收款方 " + pay.getString("customerName")
                + "<br>金额 " + pay.getString("amount") + " 元<br>支付状态：未支付（银行支付通道不可用，未发生扣款）";
        return new Raw("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** After a ChinaUMS payment: recorded, but with no bank to confirm it the pay request stays unpaid. */
    private Object notifyStore(StubServer s, Req r) {
        JSONObject pay = s.find("payments", "ebankNo", r.p("bankFlowId"));
        if (pay == null) return fail("没有此支付单");
        pay.put("notified", new JSONObject(true).fluentPut("payWay", r.p("payWay")).fluentPut("cardNo", r.p("cardNo"))
                .fluentPut("cardType", r.p("cardType")).fluentPut("time", now()));
        return fail("未查询到银行支付结果，收款单未生成");
    }

    /** 补单 / bank detail of a pay request: source "bankDetail" only reports; otherwise a repair, refused unless already paid. */
    private Object repair(StubServer s, Req r) {
        JSONObject pay = s.find("payments", "ebankNo", r.p("bankFlowId"));
        if (pay == null) return fail("没有此支付单");
        payee(s, r, pay.getString("customerID"));
        boolean paid = "1".equals(pay.getString("payStatus"));
        if (r.p("source").equals("bankDetail")) {
            return ok("流水号：" + pay.getString("ebankNo") + "，" + pay.getString("payType") + " " + pay.getString("amount") + "元，"
                    + (paid ? "已生成收款单" : "银行未确认支付"), null);
        }
        return paid ? ok("已生成收款单", null) : fail("银行未确认支付，无法补单");
    }

    /**
     * Payment history of a customer: dates, payStatus ("" all), payType (label, "" all); drivers see their own
     * payments only. First page: {totalCount, data:{result}}; further pages (add=true): bare data array.
     */
    private Object history(StubServer s, Req r, boolean add) {
        JSONObject c = payee(s, r, r.p("customerID"));
        boolean driver = r.userType().equals("driver");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.list("payments")) {
            JSONObject pay = (JSONObject) o;
            if (!pay.getString("customerID").equals(c.getString("customerID")) || !Biz.inRange(r, pay.getString("bizDate"))) continue;
            if (r.has("payStatus") && !r.p("payStatus").equals(pay.getString("payStatus"))) continue;
            if (r.has("payType") && !r.p("payType").equals(pay.getString("payType"))) continue;
            if (driver && !r.session().getString("loginName").equals(pay.getString("loginName"))) continue;
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"ebankNo", "bizDate", "customerName", "terminalNumber", "payType", "amount", "numberType", "eposPayNo", "payStatus"}) {
                row.put(k, pay.getString(k));
            }
            rows.add(row);
        }
        List<JSONObject> page = Biz.page(rows, r.intP("pindex", 1), r.intP("psize", 10), false);
        if (add) return ok(new JSONArray(new ArrayList<Object>(page)));
        JSONObject reply = Biz.result(ok(null), page);
        reply.put("totalCount", String.valueOf(rows.size()));
        return reply;
    }
}
