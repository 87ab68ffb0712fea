package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * Reply of the share or transfer member query: one page of members (phone and user name) and
 * whether it is the last page.
 */
public class UserListResponse {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public boolean isLastPage;
        public List<ListBean> list;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            public String phone;
            public String userName;

            public String getPhone() {
                return phone;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
