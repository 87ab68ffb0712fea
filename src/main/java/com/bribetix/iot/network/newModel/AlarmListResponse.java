package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * One page of alarms and whether it is the last page.
 */
public class AlarmListResponse {

    public int code;
    public String message;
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

        /**
         * An alarm: handleState 0 is not handled, 1 handled; handleContent is the remark of the
         * user userName who handled it. showMore is the list's own state (the message shown in
         * full), not sent by the server.
         */
        public static class ListBean {

            public int id;
            public String alarmName;
            public String alarmTime;
            public String alarmMessage;
            public int handleState;
            public String handleContent;
            public String userName;
            public boolean showMore;

            public int getId() {
                return id;
            }

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmTime() {
                return alarmTime;
            }

            public String getAlarmMessage() {
                return alarmMessage;
            }

            public int getHandleState() {
                return handleState;
            }

            public String getHandleContent() {
                return handleContent;
            }

            public String getUserName() {
                return userName;
            }

            public boolean isShowMore() {
                return showMore;
            }

            public void setShowMore(boolean showMore) {
                this.showMore = showMore;
            }
        }
    }
}
