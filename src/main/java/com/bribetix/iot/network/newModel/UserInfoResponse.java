package com.bribetix.iot.network.newModel;

import java.io.Serializable;

/**
 * Reply of the account info request: the account itself and the user's profile settings. Its
 * code and message are read through {@link BaseResponse} before this class is parsed.
 */
public class UserInfoResponse implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private BaseAccountBean baseAccount;
        private UserProfileBean userProfile;

        public BaseAccountBean getBaseAccount() {
            return baseAccount;
        }

        public void setBaseAccount(BaseAccountBean baseAccount) {
            this.baseAccount = baseAccount;
        }

        public UserProfileBean getUserProfile() {
            return userProfile;
        }

        public void setUserProfile(UserProfileBean userProfile) {
            this.userProfile = userProfile;
        }

        /**
         * The login account.
         */
        public static class BaseAccountBean implements Serializable {

            private String userName;
            private String phone;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }

        /**
         * Profile settings: timeZone is the code of an entry of the TIME_ZONE dictionary, or
         * empty when none is set; temperatureUnit is the id of a TEMPERATURE_UNIT entry, 0 when
         * none is set.
         */
        public static class UserProfileBean implements Serializable {

            private String timeZone;
            private int temperatureUnit;

            public String getTimeZone() {
                return timeZone;
            }

            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }

            public int getTemperatureUnit() {
                return temperatureUnit;
            }

            public void setTemperatureUnit(int temperatureUnit) {
                this.temperatureUnit = temperatureUnit;
            }
        }
    }
}
