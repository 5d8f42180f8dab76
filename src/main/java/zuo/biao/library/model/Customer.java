/*
 * Holds one customer record as string properties, crmCustomerDd, name, address, phone,
 * customerType and customerKind, with a getter and setter for each on top of BaseModel. Values are
 * stored exactly as given, so nothing here checks the phone format or limits type and kind to
 * known values; NumberUtils.isMobileNO is the check for phone numbers.
 */
package zuo.biao.library.model;

import zuo.biao.library.base.BaseModel;

/**
 * 描述：记录客户的对象
 */

public class Customer extends BaseModel {

    private String crmCustomerDd;
    private String name;
    private String address;
    /**
     * Stored as given; no format check runs on set.
     */
    private String phone;
    private String customerType;
    private String customerKind;

    public String getCrmCustomerDd() {
        return crmCustomerDd;
    }

    public void setCrmCustomerDd(String crmCustomerDd) {
        this.crmCustomerDd = crmCustomerDd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getCustomerKind() {
        return customerKind;
    }

    public void setCustomerKind(String customerKind) {
        this.customerKind = customerKind;
    }
}
