package com.bribetix.iot.bean;

/**
 * An invoice title the account used before on the old platform, offered as a suggestion in the
 * invoice dialog of the pay result screen.
 */
public class InvoiceBean {

    public String companyName;
    public String taxNumber;
    public String email;
    public String telephone;

    public String getCompanyName() {
        return companyName;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }
}
