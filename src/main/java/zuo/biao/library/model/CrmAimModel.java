/*
 * Holds one sales-target record as strings: customer id, name and number, material model and name,
 * the target in salesAim, and the user name. It has no logic, so values are stored and returned
 * exactly as given, with no parsing or checking; a caller that needs salesAim as a number must
 * convert it itself.
 */
package zuo.biao.library.model;

/**
 * 描述：记录销量目标的对象
 */

public class CrmAimModel {

    private String customerId;
    private String customerName;
    private String customerNum;
    private String materialModel;
    private String materialName;
    /**
     * Kept as text rather than a number, so the target can be shown exactly as it was set.
     */
    private String salesAim;
    private String userName;

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNum(String customerNum) {
        this.customerNum = customerNum;
    }

    public void setMaterialModel(String materialModel) {
        this.materialModel = materialModel;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getSalesAim() {
        return salesAim;
    }

    public void setSalesAim(String salesAim) {
        this.salesAim = salesAim;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
