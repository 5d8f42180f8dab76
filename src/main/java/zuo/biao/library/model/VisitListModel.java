/*
 * Holds one visit record as strings: the visit, customer and contact fields, address, visitDate,
 * mobilephone, fullName, num, accompany, subject, prepare, duration, result and sign. Each has an
 * accessor pair, and values are kept exactly as given, so visitDate and duration are never parsed
 * or checked here. Most accessors follow the get/set pattern; crmVisitId and the mobilephone
 * reader are named after the field itself.
 */
package zuo.biao.library.model;

import zuo.biao.library.base.BaseModel;

/**
 * 描述：记录拜访的对象
 */

public class VisitListModel extends BaseModel {

    private String crmVisitId;
    private String name;
    private String customerId;
    private String address;
    /**
     * Kept as text; any date format is up to whoever sets it, and JudgeDate.isDate can test a
     * value against a pattern.
     */
    private String visitDate;
    private String mobilephone;
    private String fullName;
    private String contactorId;
    private String num;
    private String accompany;
    private String subject;
    private String prepare;
    /**
     * Kept as text with no unit or numeric parsing.
     */
    private String duration;
    private String result;
    private String sign;

    /**
     * crmVisitId is read and written by two overloads named crmVisitId, not getCrmVisitId and
     * setCrmVisitId: the form with no arguments returns the value, and the one-argument form
     * stores it.
     */
    public String crmVisitId() {
        return crmVisitId;
    }

    public void crmVisitId(String crmVisitId) {
        this.crmVisitId = crmVisitId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    /**
     * The reader for mobilephone also lacks a get prefix, while its writer is setMobilephone.
     */
    public String mobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getContactorId() {
        return contactorId;
    }

    public void setContactorId(String contactorId) {
        this.contactorId = contactorId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAccompany() {
        return accompany;
    }

    public void setAccompany(String accompany) {
        this.accompany = accompany;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPrepare() {
        return prepare;
    }

    public void setPrepare(String prepare) {
        this.prepare = prepare;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
