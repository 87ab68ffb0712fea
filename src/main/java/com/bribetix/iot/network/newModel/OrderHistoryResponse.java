package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * Reply of the my orders request: one page of the account's orders, newest first.
 */
public class OrderHistoryResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public List<ListBean> list;
        public boolean hasNextPage;

        public List<ListBean> getList() {
            return list;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public static class ListBean {

            public long orderId;
            public String orderCode;
            /**
             * In fen.
             */
            public int payFee;
            /**
             * 1 unpaid, 2 paid, 3 refunded, 4 paid but not yet handled.
             */
            public int payStatus;
            /**
             * An invoice has been applied for.
             */
            public boolean applyFlag;
            /**
             * The invoice has been issued.
             */
            public boolean invoiceStatus;
            public String gmtCreate;

            public long getOrderId() {
                return orderId;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public int getPayFee() {
                return payFee;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public boolean isApplyFlag() {
                return applyFlag;
            }

            public boolean isInvoiceStatus() {
                return invoiceStatus;
            }

            public String getGmtCreate() {
                return gmtCreate;
            }
        }
    }
}
