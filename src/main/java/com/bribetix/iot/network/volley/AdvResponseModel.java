package com.bribetix.iot.network.volley;

/**
 * The old platform's advert for the splash screen: the picture's file name, its title and the
 * page it opens; no result, or no picture name, means there is no advert.
 */
public class AdvResponseModel {

    public boolean success;
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        public String imageAppName;
        public String title;
        public String appUrl;

        public String getImageAppName() {
            return imageAppName;
        }

        public String getTitle() {
            return title;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
