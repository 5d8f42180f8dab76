/*
 * Carries one visit-plan entry as nine String properties, each read and written through its own
 * getter and setter with no checks, conversion or side effects. The fields do not depend on each
 * other, so callers can set them in any order and read them back exactly as stored.
 */
package zuo.biao.library.model;

/**
 * 描述：记录拜访规划的对象
 */

public class VisitPlanModel {

    /**
     * No constructor is declared, so the implicit no-argument one leaves all nine fields null
     * until they are set.
     */
    private String dateDuring;
    private String customerName;
    private String customerId;
    private String showTxts;
    private String address;
    private String nowStates;
    /**
     * Despite the Dto names, this field and crmVisitDto hold plain strings, so any structure
     * inside them must be produced and parsed by callers.
     */
    private String crmCustomerinfoDto;
    private String userName;
    private String crmVisitDto;

    public String getDateDuring() {
        return dateDuring;
    }

    public void setDateDuring(String dateDuring) {
        this.dateDuring = dateDuring;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getShowTxts() {
        return showTxts;
    }

    public void setShowTxts(String showTxts) {
        this.showTxts = showTxts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNowStates() {
        return nowStates;
    }

    public void setNowStates(String nowStates) {
        this.nowStates = nowStates;
    }

    public String getCrmCustomerinfoDto() {
        return crmCustomerinfoDto;
    }

    public void setCrmCustomerinfoDto(String crmCustomerinfoDto) {
        this.crmCustomerinfoDto = crmCustomerinfoDto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCrmVisitDto() {
        return crmVisitDto;
    }

    public void setCrmVisitDto(String crmVisitDto) {
        this.crmVisitDto = crmVisitDto;
    }
}
