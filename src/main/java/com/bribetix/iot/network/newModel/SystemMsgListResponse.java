package com.bribetix.iot.network.newModel;

import java.util.List;

/**
 * One page of system messages, newest first, with the row keys of its first and last message
 * and whether more follow.
 */
public class SystemMsgListResponse {

    public int code;
    public String message;
    public DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        public List<DataBean> data;
        public boolean hasNext;
        public String startRowKey;
        public String endRowKey;

        public List<DataBean> getData() {
            return data;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public String getStartRowKey() {
            return startRowKey;
        }

        public String getEndRowKey() {
            return endRowKey;
        }

        /**
         * A message: msgType is a value of the SYS_MSG_TYPE dictionary, whose label the list puts
         * in msgTypeStr. A device transfer's state is 0 agreed, 1 refused, 3 nothing to answer,
         * else waiting for an answer. showMore is the list's own state (the message shown in
         * full), not sent by the server.
         */
        public static class DataBean {

            public int msgType;
            public String msgTypeStr;
            public String msgTime;
            public String msgContent;
            public int state;
            public boolean showMore;

            public int getMsgType() {
                return msgType;
            }

            public String getMsgTypeStr() {
                return msgTypeStr;
            }

            public void setMsgTypeStr(String msgTypeStr) {
                this.msgTypeStr = msgTypeStr;
            }

            public String getMsgTime() {
                return msgTime;
            }

            public String getMsgContent() {
                return msgContent;
            }

            public int getState() {
                return state;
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
