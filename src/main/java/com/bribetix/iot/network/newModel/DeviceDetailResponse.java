/*
 * Models a nested response record: a top-level envelope holding a status code, message, time,
 * error and one DataBeanX payload. The payload in turn holds a VipInfoBean and two lists,
 * ProbeListBean entries and DataBean groups, and each DataBean owns a list of DataDetailListBean
 * readings. No method computes or validates anything; each getter returns its field and each
 * setter overwrites it. Because every field is also public, direct field access and the accessor
 * pairs read and write the same storage. A reading is reached by walking response.data, then
 * DataBeanX.data, then a DataBean's dataDetailList, and any link in that chain can be null because
 * nothing initializes it.
 */
package com.bribetix.iot.network.newModel;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape. Adding, removing or
 * retyping a field therefore changes it, and bytes written before the change fail to deserialize
 * with InvalidClassException. The same holds for each nested class, since all of them implement
 * Serializable too.
 */
public class DeviceDetailResponse implements Serializable {

    /**
     * A primitive int, so an instance whose code was never set reads 0, which callers cannot tell
     * apart from a real 0.
     */
    public int code;
    public String message;
    public String time;
    /**
     * Null until set; getData() returns it as is, so callers walking into the payload must check
     * it before going deeper.
     */
    public DataBeanX data;
    /**
     * Typed Object, so it can hold any value. Java serialization of the envelope succeeds only if
     * the object stored here is itself Serializable or null; otherwise writeObject throws
     * NotSerializableException. The same applies to every Object field in the nested classes.
     */
    public Object error;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through the returned payload show
     * up through this response as well.
     */
    public DataBeanX getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    /**
     * Overwrites with no range check, so any int, including negatives, is accepted.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    /**
     * Mixes primitive and wrapper fields. int, long and boolean members default to 0 or false when
     * unset, while Integer, Double, String, List and Object members default to null, so only the
     * wrapper types let a missing value be told apart from zero or false.
     */
    public static class DataBeanX implements Serializable {

        public VipInfoBean vipInfo;
        /**
         * The two coordinate pairs are independent Double fields; setting one pair leaves the
         * other untouched. Each can be null, so unboxing one straight into a double throws
         * NullPointerException when it is absent.
         */
        public Double gaodeLongitude;
        public Double gaodeLatitude;
        public Double googleLongitude;
        public Double googleLatitude;
        /**
         * A long here, while ProbeListBean.id is an int. Copying this id into a probe id would
         * need a narrowing cast that silently drops the bits above 32.
         */
        public long id;
        public String deviceGuid;
        public String deviceName;
        /**
         * wifiType, devicePower and signalStrength are Integer rather than int, so each may be
         * null when unset.
         */
        public Integer wifiType;
        /**
         * Typed Object, so callers must check its runtime type before casting, and a wrong cast
         * throws ClassCastException.
         */
        public Object typeId;
        public String gmtRealTimeData;
        public Object deviceDesc;
        public int levelId;
        public Object attachOrganizationId;
        public Object organizationName;
        public String timeZone;
        public Object projectId;
        public Object projectName;
        public int creatorId;
        public String creatorName;
        public String lastSessionTime;
        public Object hardId;
        /**
         * isOnlineFlag(), isAlarmFlag(), isFocusFlag() and the other boolean getters return false
         * on a freshly constructed instance until a setter or direct assignment changes them.
         */
        public boolean onlineFlag;
        public Object deviceImg;
        /**
         * Worked case: with devicePower never set, int p = getDevicePower(); throws
         * NullPointerException during unboxing, whereas getNetType() on the same instance simply
         * returns 0.
         */
        public Integer devicePower;
        public String deviceTypeName;
        public int netType;
        /**
         * This field and VipInfoBean.dataExpireDate are separate, differently spelled fields, and
         * nothing here keeps them in step.
         */
        public Object dataExpiredDate;
        public Object manage;
        public Object shared;
        public Object subUid;
        /**
         * Held as a String, so no date parsing or ordering happens here; any comparison needs the
         * caller to parse it first.
         */
        public String serviceExpiredDate;
        public Integer signalStrength;
        public boolean useFlag;
        public boolean quickSearch;
        public int offlineInterval;
        public boolean deprecated;
        public boolean stopUse;
        public Object packageId;
        public int voiceCount;
        public int smsCount;
        public Object parameterChanged;
        public Object alarm;
        public Object focus;
        public String address;
        public boolean alarmFlag;
        public boolean focusFlag;
        /**
         * Kept exactly as assigned: null if never set, otherwise the very list the caller passed
         * in. There is no copy, so later edits to that list show through getProbeList().
         */
        public List<ProbeListBean> probeList;
        /**
         * Shares the name data with the envelope field but holds a List<DataBean>. A reading
         * therefore sits at getData().getData().get(i).getDataDetailList().get(j) on the response.
         * With i = 0 and j = 0 that is the first detail of the first group, and an empty list at
         * either level makes get(0) throw IndexOutOfBoundsException.
         */
        public List<DataBean> data;
        public Object gmtCreate;
        /**
         * Separate from VipInfoBean.levelName; setting one leaves the other unchanged.
         */
        public String levelName;

        public VipInfoBean getVipInfo() {
            return vipInfo;
        }

        public Double getGaodeLongitude() {
            return gaodeLongitude;
        }

        public Double getGaodeLatitude() {
            return gaodeLatitude;
        }

        public Double getGoogleLongitude() {
            return googleLongitude;
        }

        public Double getGoogleLatitude() {
            return googleLatitude;
        }

        public long getId() {
            return id;
        }

        public String getDeviceGuid() {
            return deviceGuid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public Integer getWifiType() {
            return wifiType;
        }

        public Object getTypeId() {
            return typeId;
        }

        public String getGmtRealTimeData() {
            return gmtRealTimeData;
        }

        public Object getDeviceDesc() {
            return deviceDesc;
        }

        public int getLevelId() {
            return levelId;
        }

        public Object getAttachOrganizationId() {
            return attachOrganizationId;
        }

        public Object getOrganizationName() {
            return organizationName;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public Object getProjectId() {
            return projectId;
        }

        public Object getProjectName() {
            return projectName;
        }

        public int getCreatorId() {
            return creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getLastSessionTime() {
            return lastSessionTime;
        }

        public Object getHardId() {
            return hardId;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public Object getDeviceImg() {
            return deviceImg;
        }

        public Integer getDevicePower() {
            return devicePower;
        }

        public String getDeviceTypeName() {
            return deviceTypeName;
        }

        public int getNetType() {
            return netType;
        }

        public Object getDataExpiredDate() {
            return dataExpiredDate;
        }

        public Object getManage() {
            return manage;
        }

        public Object getShared() {
            return shared;
        }

        public Object getSubUid() {
            return subUid;
        }

        public String getServiceExpiredDate() {
            return serviceExpiredDate;
        }

        public Integer getSignalStrength() {
            return signalStrength;
        }

        public boolean isUseFlag() {
            return useFlag;
        }

        public boolean isQuickSearch() {
            return quickSearch;
        }

        public int getOfflineInterval() {
            return offlineInterval;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        public boolean isStopUse() {
            return stopUse;
        }

        public Object getPackageId() {
            return packageId;
        }

        public int getVoiceCount() {
            return voiceCount;
        }

        public int getSmsCount() {
            return smsCount;
        }

        public Object getParameterChanged() {
            return parameterChanged;
        }

        public Object getAlarm() {
            return alarm;
        }

        public Object getFocus() {
            return focus;
        }

        public String getAddress() {
            return address;
        }

        public boolean isAlarmFlag() {
            return alarmFlag;
        }

        public boolean isFocusFlag() {
            return focusFlag;
        }

        /**
         * Returns the live list, so adding or removing entries through it changes this object's
         * state.
         */
        public List<ProbeListBean> getProbeList() {
            return probeList;
        }

        public List<DataBean> getData() {
            return data;
        }

        public Object getGmtCreate() {
            return gmtCreate;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setVipInfo(VipInfoBean vipInfo) {
            this.vipInfo = vipInfo;
        }

        public void setGaodeLongitude(Double gaodeLongitude) {
            this.gaodeLongitude = gaodeLongitude;
        }

        public void setGaodeLatitude(Double gaodeLatitude) {
            this.gaodeLatitude = gaodeLatitude;
        }

        public void setGoogleLongitude(Double googleLongitude) {
            this.googleLongitude = googleLongitude;
        }

        public void setGoogleLatitude(Double googleLatitude) {
            this.googleLatitude = googleLatitude;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setDeviceGuid(String deviceGuid) {
            this.deviceGuid = deviceGuid;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setWifiType(Integer wifiType) {
            this.wifiType = wifiType;
        }

        public void setTypeId(Object typeId) {
            this.typeId = typeId;
        }

        public void setGmtRealTimeData(String gmtRealTimeData) {
            this.gmtRealTimeData = gmtRealTimeData;
        }

        public void setDeviceDesc(Object deviceDesc) {
            this.deviceDesc = deviceDesc;
        }

        public void setLevelId(int levelId) {
            this.levelId = levelId;
        }

        public void setAttachOrganizationId(Object attachOrganizationId) {
            this.attachOrganizationId = attachOrganizationId;
        }

        public void setOrganizationName(Object organizationName) {
            this.organizationName = organizationName;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setProjectId(Object projectId) {
            this.projectId = projectId;
        }

        public void setProjectName(Object projectName) {
            this.projectName = projectName;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public void setLastSessionTime(String lastSessionTime) {
            this.lastSessionTime = lastSessionTime;
        }

        public void setHardId(Object hardId) {
            this.hardId = hardId;
        }

        public void setOnlineFlag(boolean onlineFlag) {
            this.onlineFlag = onlineFlag;
        }

        public void setDeviceImg(Object deviceImg) {
            this.deviceImg = deviceImg;
        }

        public void setDevicePower(Integer devicePower) {
            this.devicePower = devicePower;
        }

        public void setDeviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
        }

        public void setNetType(int netType) {
            this.netType = netType;
        }

        public void setDataExpiredDate(Object dataExpiredDate) {
            this.dataExpiredDate = dataExpiredDate;
        }

        public void setManage(Object manage) {
            this.manage = manage;
        }

        public void setShared(Object shared) {
            this.shared = shared;
        }

        public void setSubUid(Object subUid) {
            this.subUid = subUid;
        }

        public void setServiceExpiredDate(String serviceExpiredDate) {
            this.serviceExpiredDate = serviceExpiredDate;
        }

        public void setSignalStrength(Integer signalStrength) {
            this.signalStrength = signalStrength;
        }

        public void setUseFlag(boolean useFlag) {
            this.useFlag = useFlag;
        }

        public void setQuickSearch(boolean quickSearch) {
            this.quickSearch = quickSearch;
        }

        public void setOfflineInterval(int offlineInterval) {
            this.offlineInterval = offlineInterval;
        }

        public void setDeprecated(boolean deprecated) {
            this.deprecated = deprecated;
        }

        public void setStopUse(boolean stopUse) {
            this.stopUse = stopUse;
        }

        public void setPackageId(Object packageId) {
            this.packageId = packageId;
        }

        public void setVoiceCount(int voiceCount) {
            this.voiceCount = voiceCount;
        }

        public void setSmsCount(int smsCount) {
            this.smsCount = smsCount;
        }

        public void setParameterChanged(Object parameterChanged) {
            this.parameterChanged = parameterChanged;
        }

        public void setAlarm(Object alarm) {
            this.alarm = alarm;
        }

        public void setFocus(Object focus) {
            this.focus = focus;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAlarmFlag(boolean alarmFlag) {
            this.alarmFlag = alarmFlag;
        }

        public void setFocusFlag(boolean focusFlag) {
            this.focusFlag = focusFlag;
        }

        public void setProbeList(List<ProbeListBean> probeList) {
            this.probeList = probeList;
        }

        /**
         * Replaces only the reference; the old list is not cleared, and anyone still holding it
         * keeps its contents.
         */
        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setGmtCreate(Object gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        /**
         * Held in DataBeanX.vipInfo, which stays null until assigned. Its packageId is distinct
         * from DataBeanX.packageId, so the two can hold different values.
         */
        public static class VipInfoBean implements Serializable {

            public String levelName;
            public String levelIcon;
            /**
             * vipLev and state are ints that default to 0 when unset; this class gives no
             * particular value a meaning.
             */
            public int vipLev;
            public int state;
            public String deviceExpireDate;
            public Object packageId;
            public Object dataExpireDate;

            public String getLevelName() {
                return levelName;
            }

            public String getLevelIcon() {
                return levelIcon;
            }

            public int getVipLev() {
                return vipLev;
            }

            public int getState() {
                return state;
            }

            public String getDeviceExpireDate() {
                return deviceExpireDate;
            }

            public Object getPackageId() {
                return packageId;
            }

            public Object getDataExpireDate() {
                return dataExpireDate;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setLevelIcon(String levelIcon) {
                this.levelIcon = levelIcon;
            }

            public void setVipLev(int vipLev) {
                this.vipLev = vipLev;
            }

            public void setState(int state) {
                this.state = state;
            }

            public void setDeviceExpireDate(String deviceExpireDate) {
                this.deviceExpireDate = deviceExpireDate;
            }

            public void setPackageId(Object packageId) {
                this.packageId = packageId;
            }

            public void setDataExpireDate(Object dataExpireDate) {
                this.dataExpireDate = dataExpireDate;
            }
        }

        /**
         * One entry per element of DataBeanX.probeList. The class does not relate probeKey or id
         * to the probeName strings in DataBean, so any matching between the two lists is left to
         * callers.
         */
        public static class ProbeListBean implements Serializable {

            public String deviceProbeName;
            public int probeKey;
            /**
             * Both status booleans default to false until set.
             */
            public boolean probeStatus;
            /**
             * An int, unlike the long id of DataBeanX, so the two id ranges differ.
             */
            public int id;
            public boolean probeReadWriteStatus;

            public String getDeviceProbeName() {
                return deviceProbeName;
            }

            public int getProbeKey() {
                return probeKey;
            }

            public boolean isProbeStatus() {
                return probeStatus;
            }

            public int getId() {
                return id;
            }

            public boolean isProbeReadWriteStatus() {
                return probeReadWriteStatus;
            }

            public void setDeviceProbeName(String deviceProbeName) {
                this.deviceProbeName = deviceProbeName;
            }

            public void setProbeKey(int probeKey) {
                this.probeKey = probeKey;
            }

            public void setProbeStatus(boolean probeStatus) {
                this.probeStatus = probeStatus;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setProbeReadWriteStatus(boolean probeReadWriteStatus) {
                this.probeReadWriteStatus = probeReadWriteStatus;
            }
        }

        /**
         * Groups readings under probeName. paramIds and sortNo are untyped Object, so callers must
         * check their runtime type before casting or comparing them.
         */
        public static class DataBean implements Serializable {

            public String probeName;
            public Object paramIds;
            public Object sortNo;
            /**
             * Null when unset. Callers that iterate must tell null apart from an empty list,
             * because a for-each over null throws NullPointerException while an empty list just
             * yields no readings.
             */
            public List<DataDetailListBean> dataDetailList;

            public String getProbeName() {
                return probeName;
            }

            public Object getParamIds() {
                return paramIds;
            }

            public Object getSortNo() {
                return sortNo;
            }

            public List<DataDetailListBean> getDataDetailList() {
                return dataDetailList;
            }

            public void setProbeName(String probeName) {
                this.probeName = probeName;
            }

            public void setParamIds(Object paramIds) {
                this.paramIds = paramIds;
            }

            public void setSortNo(Object sortNo) {
                this.sortNo = sortNo;
            }

            public void setDataDetailList(List<DataDetailListBean> dataDetailList) {
                this.dataDetailList = dataDetailList;
            }

            /**
             * One reading: a String value paired with paramId, paramName and unit fields. Nothing
             * here links paramId to the enclosing DataBean's paramIds.
             */
            public static class DataDetailListBean implements Serializable {

                /**
                 * Kept as text, so numeric use needs parsing. For example,
                 * Double.parseDouble("21.5") gives 21.5, while an empty or non-numeric string
                 * throws NumberFormatException and null throws NullPointerException.
                 */
                public String value;
                /**
                 * Defaults to 0 when unset; this class gives no particular value a meaning.
                 */
                public int state;
                public String paramName;
                public String unitPic;
                public int paramId;
                public String alarmPic;
                /**
                 * Typed Object, so serializing a detail depends on what is stored here, as with
                 * the envelope's error field.
                 */
                public Object alarmInfo;
                public String unitName;
                public String unitCode;

                public String getValue() {
                    return value;
                }

                public int getState() {
                    return state;
                }

                public String getParamName() {
                    return paramName;
                }

                public String getUnitPic() {
                    return unitPic;
                }

                public int getParamId() {
                    return paramId;
                }

                public String getAlarmPic() {
                    return alarmPic;
                }

                public Object getAlarmInfo() {
                    return alarmInfo;
                }

                public String getUnitName() {
                    return unitName;
                }

                public String getUnitCode() {
                    return unitCode;
                }

                /**
                 * Stores the string without trimming or checking, so null or blank values are kept
                 * as they are.
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                public void setState(int state) {
                    this.state = state;
                }

                public void setParamName(String paramName) {
                    this.paramName = paramName;
                }

                public void setUnitPic(String unitPic) {
                    this.unitPic = unitPic;
                }

                public void setParamId(int paramId) {
                    this.paramId = paramId;
                }

                public void setAlarmPic(String alarmPic) {
                    this.alarmPic = alarmPic;
                }

                public void setAlarmInfo(Object alarmInfo) {
                    this.alarmInfo = alarmInfo;
                }

                public void setUnitName(String unitName) {
                    this.unitName = unitName;
                }

                public void setUnitCode(String unitCode) {
                    this.unitCode = unitCode;
                }
            }
        }
    }
}
