package com.bribetix.iot.network.newModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the create deposit requests (service plan, SMS and voice packs): the new order and the
 * fields WeChat pay needs to take the payment for it.
 */
public class CreateDepositResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public long orderId;
        public String orderCode;
        /**
         * Null when the order cannot be paid through WeChat.
         */
        public WechatResultBean wechatResult;

        public long getOrderId() {
            return orderId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public WechatResultBean getWechatResult() {
            return wechatResult;
        }

        /**
         * The prepay order as WeChat pay issued it, handed unchanged to the pay request.
         */
        public static class WechatResultBean {

            public String appid;
            public String partnerid;
            public String prepayid;
            public String noncestr;
            public String timestamp;
            @SerializedName("package")
            public String packageX;
            public String paySign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getPaySign() {
                return paySign;
            }
        }
    }
}
