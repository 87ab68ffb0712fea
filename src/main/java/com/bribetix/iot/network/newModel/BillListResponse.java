package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the invoice title list request: the account's invoice titles. One travels to the edit
 * form as an Intent extra, so it is Serializable.
 */
public class BillListResponse {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        public long billId;
        public String billName;
        /**
         * 1 personal, 2 company (ordinary invoice), any other value company (special invoice).
         */
        public int invoiceType;
        public String personalName;
        public String companyName;
        public String taxNumber;
        public String billUserName;
        public String billMail;
        public String billPhone;
        public boolean billDefaultStatus;

        public long getBillId() {
            return billId;
        }

        public String getBillName() {
            return billName;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public String getPersonalName() {
            return personalName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getTaxNumber() {
            return taxNumber;
        }

        public String getBillUserName() {
            return billUserName;
        }

        public String getBillMail() {
            return billMail;
        }

        public String getBillPhone() {
            return billPhone;
        }

        public boolean isBillDefaultStatus() {
            return billDefaultStatus;
        }
    }
}
