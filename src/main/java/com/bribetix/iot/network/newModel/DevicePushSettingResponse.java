/*
 * Holds one push-settings reply as a mutable object graph. An outer envelope carries an int code,
 * a message string, a time string and an untyped error, and wraps a nested DataBean with the
 * settings and four lists of inner beans. Every field is public and also has a plain getter and
 * setter, so reading or writing either way has the same effect. No method validates, converts or
 * copies anything: getters return the stored reference and setters overwrite it. Unset fields keep
 * Java defaults, which are 0 for int, false for boolean, and null for strings, objects and lists.
 */
package com.bribetix.iot.network.newModel;

import java.util.List;

public class DevicePushSettingResponse {

    /**
     * Primitive int, so an instance never given a code reports 0 rather than null, and callers
     * cannot tell an explicit 0 from an unset value.
     */
    public int code;
    /**
     * Stays null until setData is called or the field is assigned, so check it for null before
     * reading any nested value.
     */
    public DataBean data;
    /**
     * Typed as Object, so it can hold any value or null, and a caller must test its runtime type
     * before casting.
     */
    public Object error;
    public String message;
    /**
     * Kept as raw text, and nothing in this class parses or checks its format.
     */
    public String time;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Settings payload made of flags, minute and hour counters, and timestamps kept as strings,
     * plus lists of ItemsBean, RuleListBean and WarnRuleListBean entries.
     */
    public static class DataBean {

        public boolean alarmActive;
        /**
         * Untyped Object, unlike the typed warnRuleList below, so its contents need a runtime type
         * check before use.
         */
        public Object alarmRuleList;
        public int createAccountId;
        public int deviceId;
        /**
         * Both gmt fields are plain strings stored as given, so ordering or comparing them as
         * times requires parsing outside this class.
         */
        public String gmtCreate;
        public String gmtModified;
        public boolean gradePushEnable;
        /**
         * The three hourPush values are independent ints with no range check, so any int,
         * including a negative one, is kept as set.
         */
        public int hourPush1;
        public int hourPush2;
        public int hourPush3;
        public boolean hourPushEnable;
        public int id;
        public int modifyAccountId;
        public int pushCount;
        /**
         * The minute-valued fields below are ints with no bounds, so a value such as -5 passed to
         * a setter is stored unchanged.
         */
        public int pushDelayMinute;
        public boolean pushEnable;
        public int pushIntervalMinute;
        public int pushLevel1DelayMinute;
        public int pushLevel2DelayMinute;
        public int pushLevel3DelayMinute;
        public String pushMode;
        /**
         * pushTimeStart and pushTimeEnd are set separately and nothing here checks their order.
         * Start 22 with end 6 is stored exactly as given, and reading it as a range that wraps
         * past midnight is left to the caller.
         */
        public int pushTimeEnd;
        public int pushTimeStart;
        public Object voicePushStatus;
        public boolean warnActive;
        /**
         * Each list starts null, and the getter returns this same reference, so adding to the list
         * from getItems() changes the bean's own contents.
         */
        public List<ItemsBean> items;
        /**
         * ruleList and unRuleList share the element type RuleListBean, so one instance can sit in
         * both lists, and an edit made through either list shows in both.
         */
        public List<RuleListBean> ruleList;
        public List<RuleListBean> unRuleList;
        public List<WarnRuleListBean> warnRuleList;

        public boolean isAlarmActive() {
            return alarmActive;
        }

        public Object getAlarmRuleList() {
            return alarmRuleList;
        }

        public int getCreateAccountId() {
            return createAccountId;
        }

        public int getDeviceId() {
            return deviceId;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public String getGmtModified() {
            return gmtModified;
        }

        public boolean isGradePushEnable() {
            return gradePushEnable;
        }

        public int getHourPush1() {
            return hourPush1;
        }

        public int getHourPush2() {
            return hourPush2;
        }

        public int getHourPush3() {
            return hourPush3;
        }

        public boolean isHourPushEnable() {
            return hourPushEnable;
        }

        public int getId() {
            return id;
        }

        public int getModifyAccountId() {
            return modifyAccountId;
        }

        public int getPushCount() {
            return pushCount;
        }

        public int getPushDelayMinute() {
            return pushDelayMinute;
        }

        public boolean isPushEnable() {
            return pushEnable;
        }

        public int getPushIntervalMinute() {
            return pushIntervalMinute;
        }

        public int getPushLevel1DelayMinute() {
            return pushLevel1DelayMinute;
        }

        public int getPushLevel2DelayMinute() {
            return pushLevel2DelayMinute;
        }

        public int getPushLevel3DelayMinute() {
            return pushLevel3DelayMinute;
        }

        public String getPushMode() {
            return pushMode;
        }

        public int getPushTimeEnd() {
            return pushTimeEnd;
        }

        public int getPushTimeStart() {
            return pushTimeStart;
        }

        public Object getVoicePushStatus() {
            return voicePushStatus;
        }

        public boolean isWarnActive() {
            return warnActive;
        }

        /**
         * Returns the stored list itself, possibly null, so callers that iterate must guard
         * against null.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        public List<RuleListBean> getRuleList() {
            return ruleList;
        }

        public List<RuleListBean> getUnRuleList() {
            return unRuleList;
        }

        public List<WarnRuleListBean> getWarnRuleList() {
            return warnRuleList;
        }

        public void setAlarmActive(boolean alarmActive) {
            this.alarmActive = alarmActive;
        }

        public void setAlarmRuleList(Object alarmRuleList) {
            this.alarmRuleList = alarmRuleList;
        }

        public void setCreateAccountId(int createAccountId) {
            this.createAccountId = createAccountId;
        }

        public void setDeviceId(int deviceId) {
            this.deviceId = deviceId;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setGmtModified(String gmtModified) {
            this.gmtModified = gmtModified;
        }

        public void setGradePushEnable(boolean gradePushEnable) {
            this.gradePushEnable = gradePushEnable;
        }

        public void setHourPush1(int hourPush1) {
            this.hourPush1 = hourPush1;
        }

        public void setHourPush2(int hourPush2) {
            this.hourPush2 = hourPush2;
        }

        public void setHourPush3(int hourPush3) {
            this.hourPush3 = hourPush3;
        }

        public void setHourPushEnable(boolean hourPushEnable) {
            this.hourPushEnable = hourPushEnable;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModifyAccountId(int modifyAccountId) {
            this.modifyAccountId = modifyAccountId;
        }

        public void setPushCount(int pushCount) {
            this.pushCount = pushCount;
        }

        public void setPushDelayMinute(int pushDelayMinute) {
            this.pushDelayMinute = pushDelayMinute;
        }

        public void setPushEnable(boolean pushEnable) {
            this.pushEnable = pushEnable;
        }

        public void setPushIntervalMinute(int pushIntervalMinute) {
            this.pushIntervalMinute = pushIntervalMinute;
        }

        public void setPushLevel1DelayMinute(int pushLevel1DelayMinute) {
            this.pushLevel1DelayMinute = pushLevel1DelayMinute;
        }

        public void setPushLevel2DelayMinute(int pushLevel2DelayMinute) {
            this.pushLevel2DelayMinute = pushLevel2DelayMinute;
        }

        public void setPushLevel3DelayMinute(int pushLevel3DelayMinute) {
            this.pushLevel3DelayMinute = pushLevel3DelayMinute;
        }

        public void setPushMode(String pushMode) {
            this.pushMode = pushMode;
        }

        public void setPushTimeEnd(int pushTimeEnd) {
            this.pushTimeEnd = pushTimeEnd;
        }

        public void setPushTimeStart(int pushTimeStart) {
            this.pushTimeStart = pushTimeStart;
        }

        public void setVoicePushStatus(Object voicePushStatus) {
            this.voicePushStatus = voicePushStatus;
        }

        public void setWarnActive(boolean warnActive) {
            this.warnActive = warnActive;
        }

        /**
         * Stores the caller's list by reference without copying, so later changes the caller makes
         * to that list are visible through this bean.
         */
        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setRuleList(List<RuleListBean> ruleList) {
            this.ruleList = ruleList;
        }

        public void setUnRuleList(List<RuleListBean> unRuleList) {
            this.unRuleList = unRuleList;
        }

        public void setWarnRuleList(List<WarnRuleListBean> warnRuleList) {
            this.warnRuleList = warnRuleList;
        }

        /**
         * One entry of items, holding name, email and phone strings, a nullable push level, an int
         * pushSettingId and a boolean pushStatus.
         */
        public static class ItemsBean {

            public String email;
            public int id;
            public String name;
            public String phone;
            /**
             * Boxed Integer rather than int, so it can be null. Unboxing it, as in int level =
             * getPushLevel(), throws NullPointerException when the level is unset.
             */
            public Integer pushLevel;
            /**
             * Plain int, so a new ItemsBean reports 0 here until set, and nothing ties this value
             * to DataBean.id.
             */
            public int pushSettingId;
            public boolean pushStatus;

            public String getEmail() {
                return email;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }

            public Integer getPushLevel() {
                return pushLevel;
            }

            public int getPushSettingId() {
                return pushSettingId;
            }

            public boolean isPushStatus() {
                return pushStatus;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * Accepts null, which clears the level, unlike the int setters in this class, which
             * cannot hold null.
             */
            public void setPushLevel(Integer pushLevel) {
                this.pushLevel = pushLevel;
            }

            public void setPushSettingId(int pushSettingId) {
                this.pushSettingId = pushSettingId;
            }

            public void setPushStatus(boolean pushStatus) {
                this.pushStatus = pushStatus;
            }
        }

        /**
         * One entry of ruleList or unRuleList, with a device id, a rule id, a rule name and a
         * boolean status, all stored as given.
         */
        public static class RuleListBean {

            public int deviceId;
            public int ruleId;
            public String ruleName;
            /**
             * Defaults to false, so a bean whose status was never set reads the same as one
             * explicitly set to false.
             */
            public boolean ruleStatus;

            public int getDeviceId() {
                return deviceId;
            }

            public int getRuleId() {
                return ruleId;
            }

            public String getRuleName() {
                return ruleName;
            }

            public boolean isRuleStatus() {
                return ruleStatus;
            }

            public void setDeviceId(int deviceId) {
                this.deviceId = deviceId;
            }

            public void setRuleId(int ruleId) {
                this.ruleId = ruleId;
            }

            public void setRuleName(String ruleName) {
                this.ruleName = ruleName;
            }

            public void setRuleStatus(boolean ruleStatus) {
                this.ruleStatus = ruleStatus;
            }
        }

        /**
         * One entry of warnRuleList. It combines rule and trigger ids, a parameter id with its
         * unit, min and max bounds, a comparator code with its label, and a comparison value.
         */
        public static class WarnRuleListBean {

            /**
             * An int code kept next to the text in comparatorLabel; the two are set independently,
             * and nothing here keeps them consistent.
             */
            public int comparator;
            public String comparatorLabel;
            /**
             * defaultValue, paramCurrentUnit and paramCurrentUnitName are untyped Objects that may
             * be null, so cast them only after checking the runtime type.
             */
            public Object defaultValue;
            public int deviceId;
            public int id;
            public Object paramCurrentUnit;
            public Object paramCurrentUnitName;
            public int paramId;
            /**
             * paramMax, paramMin and value are strings, so a numeric comparison against them needs
             * parsing by the caller. As text, "10" orders before "9" because '1' sorts below '9'.
             */
            public String paramMax;
            public String paramMin;
            /**
             * The int unit code and the paramUnitName text below it are stored independently of
             * each other.
             */
            public int paramUnit;
            public String paramUnitName;
            public int ruleId;
            public String ruleName;
            public int triggerId;
            public String value;

            public int getComparator() {
                return comparator;
            }

            public String getComparatorLabel() {
                return comparatorLabel;
            }

            public Object getDefaultValue() {
                return defaultValue;
            }

            public int getDeviceId() {
                return deviceId;
            }

            public int getId() {
                return id;
            }

            public Object getParamCurrentUnit() {
                return paramCurrentUnit;
            }

            public Object getParamCurrentUnitName() {
                return paramCurrentUnitName;
            }

            public int getParamId() {
                return paramId;
            }

            public String getParamMax() {
                return paramMax;
            }

            public String getParamMin() {
                return paramMin;
            }

            public int getParamUnit() {
                return paramUnit;
            }

            public String getParamUnitName() {
                return paramUnitName;
            }

            public int getRuleId() {
                return ruleId;
            }

            public String getRuleName() {
                return ruleName;
            }

            public int getTriggerId() {
                return triggerId;
            }

            /**
             * Returns the raw string, which is null if never set.
             */
            public String getValue() {
                return value;
            }

            public void setComparator(int comparator) {
                this.comparator = comparator;
            }

            public void setComparatorLabel(String comparatorLabel) {
                this.comparatorLabel = comparatorLabel;
            }

            public void setDefaultValue(Object defaultValue) {
                this.defaultValue = defaultValue;
            }

            public void setDeviceId(int deviceId) {
                this.deviceId = deviceId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setParamCurrentUnit(Object paramCurrentUnit) {
                this.paramCurrentUnit = paramCurrentUnit;
            }

            public void setParamCurrentUnitName(Object paramCurrentUnitName) {
                this.paramCurrentUnitName = paramCurrentUnitName;
            }

            public void setParamId(int paramId) {
                this.paramId = paramId;
            }

            public void setParamMax(String paramMax) {
                this.paramMax = paramMax;
            }

            public void setParamMin(String paramMin) {
                this.paramMin = paramMin;
            }

            public void setParamUnit(int paramUnit) {
                this.paramUnit = paramUnit;
            }

            public void setParamUnitName(String paramUnitName) {
                this.paramUnitName = paramUnitName;
            }

            public void setRuleId(int ruleId) {
                this.ruleId = ruleId;
            }

            public void setRuleName(String ruleName) {
                this.ruleName = ruleName;
            }

            public void setTriggerId(int triggerId) {
                this.triggerId = triggerId;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
