package com.bribetix.iot.network.volley;

import java.util.List;

/**
 * The old platform's answer whether paying several years at once is discounted now.
 */
public class MoreYearDiscountResponse {

    public boolean success;
    public List<Discount> result;

    public boolean isSuccess() {
        return success;
    }

    public List<Discount> getResult() {
        return result;
    }

    public static class Discount {
        public boolean discountStatus;

        public boolean isDiscountStatus() {
            return discountStatus;
        }
    }
}
