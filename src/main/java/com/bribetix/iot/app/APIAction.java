/*
 * Maps each client action to one HTTP call against a single shared base address. Every static
 * method joins that base with one of the path constants and hands the request to the caller's
 * OkHttpHelper, and the caller's BaseCallback receives the outcome. Most request bodies come from
 * serializing the caller's map with JsonHelper.toJson, while a few actions pass a raw string, a
 * raw map or a literal empty JSON object instead. The class keeps no state: the helper and the
 * callback are supplied on each call. The login, registration and code-sending methods use helper
 * overloads without a Context, and all later methods use the Context-taking overloads.
 */
package com.bribetix.iot.app;

import android.content.Context;

import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.okhttp.OkHttpHelper;

import java.util.Map;

import unnamed.JsonHelper;

/**
 * Holds only constants and static methods, so callers never create an instance. Each method
 * returns void and reports its outcome only through the callback it is given, or not at all when a
 * guard rejects the parameters.
 */
public class APIAction {
    public static final String TAG = "APIAction";

    /**
     * Account and login paths. Each path ends in a question mark so a query string can follow
     * directly, as in downLoadSysFile and deleteBill, which append name=value pairs; the methods
     * join each path after the shared base address.
     */
    public static final String LOGIN_URL = "/base/BaseAccount/login?";
    public static final String LOGIN_TO_OLD_PLATFORM_URL = "/base/BaseAccount/login/toOldPaltform?";
    public static final String LOGIN_BY_QQ_APP_URL = "/base/BaseAccount/login/qq/app?";
    public static final String LOGIN_BY_WECHAT_APP_URL = "/base/BaseAccount/login/wechat/app?";
    public static final String FORGOT_PASSWORD_URL = "/base/BaseAccount/forgot?";
    public static final String REGISTER_URL = "/base/BaseAccount/register?";
    public static final String GET_PHONE_CODE_URL = "/base/BaseAccount/code/phone?";
    public static final String ACCOUNT_INFO_URL = "/base/BaseAccount/accountInfo?";
    public static final String ACCOUNT_BY_PHONE_URL = "/base/BaseAccount/getAccountInfoByPhone?";
    public static final String MODIFY_ACCOUNT_INFO_URL = "/base/BaseAccount/modifyAccountInfo?";
    public static final String BINDING_PHONE_URL = "/base/BaseAccount/binding?";
    public static final String DICT_LIST_URL = "/base/BaseDict/queryDictByType?";
    public static final String DICT_UNIT_LIST_URL = "/base/BaseUnit/queryUnitByDataCode?";
    public static final String MODIFY_USER_PROFILE_URL = "/base/BaseUserProfile/update?";
    public static final String REPORT_MESSAGE_CHANNEL_URL = "/message/MessageAppChannel/reportAppChannel?";

    /**
     * Device management paths, used by the Context-taking device methods further down.
     */
    public static final String DEVICE_LIST_URL = "/device/DeviceApp/app/deviceList?";
    public static final String PROJECT_LIST_URL = "/device/DeviceApp/app/queryDeviceProjectInfo?";
    /**
     * Unlike its neighbours, this path ends in a slash instead of a question mark;
     * queryDeviceDetailInfo passes it to the helper's get together with the bare device id as a
     * separate argument.
     */
    public static final String DEVICE_DETAIL_URL = "/device/DeviceApp/app/queryDeviceDetailInfo/";
    public static final String DEVICE_DELETE_URL = "/device/Device/app/deleteDevice?";
    public static final String DEVICE_START_STOP_USE_URL = "/device/Device/app/startAndStoUseDevice?";
    public static final String DEVICE_DEPRECATE_URL = "/device/Device/app/deprecateDevice?";
    public static final String DEVICE_TRACK_URL = "/data/app/position/list?";
    public static final String EXPORT_PDF_URL = "/data/app/device/report/export/pdf?";
    public static final String EXPORT_EXCEL_URL = "/data/app/device/data/export/excel?";
    public static final String DEVICE_MODIFY_URL = "/device/DeviceApp/app/modifyDevice?";
    public static final String DEVICE_ADD_URL = "/device/DeviceApp/app/addDevice?";
    public static final String DEVICE_SUBSCRIBE_URL = "/device/DeviceApp/app/subscribeDevice?";

    /**
     * Download path; downLoadSysFile appends "fileId=" plus the id directly after the trailing
     * question mark.
     */
    public static final String DOWNLOAD_FILE_URL = "/device/app/FileDownload/downLoadSysFile?";
    public static final String FILE_DOWNLOAD_LIST_URL = "/device/app/FileDownload/getPageInfoByCondition?";

    /**
     * Parameter paths: the two select paths are read through post, while saveParam and
     * saveProbeParam send the two save paths through put.
     */
    public static final String DEVICE_OTHER_PARAM_URL = "/device/app/DeviceParam/selectDeviceParamByClassify?";
    public static final String DEVICE_OTHER_PARAM_SAVE_URL = "/device/app/DeviceParam/saveParam?";
    public static final String DEVICE_PROBE_PARAM_URL = "/device/app/DeviceParam/selectDeviceProbeParam?";
    public static final String DEVICE_PROBE_PARAM_SAVE_URL = "/device/app/DeviceParam/saveProbeParam?";
    public static final String DEVICE_PERMISSION_SAVE_URL = "/device/app/DevicePermission/savePermission?";

    /**
     * System-message, alarm-export, permission, sharing and transfer paths, all sent with post and
     * a JSON body built from the caller's map.
     */
    public static final String SYSTEM_MESSAGE_URL = "/data/sysMsg/page/record?";
    public static final String SYSTEM_MESSAGE_HANDLE_URL = "/data/sysMsg/updateDeviceTransferState?";
    public static final String EXPORT_ALARM_EXCEL_URL = "/device/app/export/excel?";
    public static final String DEVICE_PERMISSION_URL = "/device/app/DevicePermission/selectDevicePermission?";
    public static final String DEVICE_SHARE_MEMBER_LIST_URL = "/device/DeviceApp/app/queryShareMember?";
    public static final String DEVICE_SHARE_URL = "/device/DeviceApp/app/shareDevice?";
    public static final String DEVICE_TRANSFER_MEMBER_LIST_URL = "/device/DeviceApp/app/queryTransferMember?";
    public static final String DEVICE_TRANSFER_URL = "/device/DeviceApp/app/transferDevice?";

    /**
     * Alarm pages: DEVICE_ALARM_URL backs getAlarmList and ALARM_ALL_URL backs getAlarmAllList,
     * and both receive the same string-valued map shape.
     */
    public static final String DEVICE_ALARM_URL = "/device/app/alarm/page?";
    public static final String ALARM_ALL_URL = "/device/app/alarm/pageByUser?";

    public static final String DEVICE_ALARM_HANDLE_URL = "/device/app/alarm/handle?";

    public static final String DEVICE_PERMISSION_MODEL_URL = "/device/app/DevicePermission/selectModelList?";

    /**
     * Chart and data paths, served by getDeviceChartDataList and getDeviceDataList respectively.
     */
    public static final String DEVICE_CHART_DATA_URL = "/data/app/probe/realtimeData?";
    public static final String DEVICE_DATA_URL = "/data/app/device/chartData?";

    /**
     * Push-setting paths: the select, insert and apply-all paths go out as post, while the three
     * update paths go out as put.
     */
    public static final String DEVICE_PUSH_SETTING_URL = "/device/app/DevicePush/selectDeviceSetting?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_URL = "/device/app/DevicePush/update?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_WARN_URL = "/device/app/DevicePush/updateWarn?";
    public static final String DEVICE_PUSH_SETTING_UPDATE_RULER_URL = "/device/app/DevicePush/updateRule?";
    public static final String DEVICE_PUSH_SETTING_INSERT_RULER_URL = "/device/app/DevicePush/insertRuleList?";
    public static final String DEVICE_PUSH_SETTING_INSERT_USER_URL = "/device/app/DevicePush/insertMessageList?";
    public static final String DEVICE_PUSH_SETTING_APPLY_ALL_URL = "/device/app/DevicePush/applyAllDevice?";

    public static final String DEVICE_SERVICE_ALL_LEVEL_URL = "/payment/app/PayService/selectDeviceDepositInfo?";
    public static final String DEVICE_SERVICE_INFO_URL = "/device/app/DeviceService/selectDeviceServiceInfo?";
    public static final String DEVICE_SERVICE_ALL_ITEM_URL = "/payment/app/PayService/selectAllServiceItemByDevice?";
    public static final String DEVICE_SERVICE_CREATE_DEPOSIT_URL = "/payment/app/PayService/createDeviceDeposit?";
    public static final String DEVICE_SERVICE_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectDepositView?";
    public static final String MY_ORDER_LIST_URL = "/payment/app/PayService/selectMyOrderList?";
    public static final String DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL = "/payment/app/PayService/createSmsDeposit?";
    public static final String DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectSmsDepositView?";

    public static final String CONFIRM_INTERNATIONAL_PAY_URL = "/payment/app/PayService/internationalPay?";

    /**
     * Billing paths: update goes out as put, delete goes out as delete with the key in the query
     * string, the default bill is read with get, and the rest use post.
     */
    public static final String PAY_BILL_SELECT_DEFAULT_URL = "/payment/app/PayBillService/selectDefaultBill?";
    public static final String PAY_BILL_SELECT_LIST_URL = "/payment/app/PayBillService/selectBillList?";
    public static final String PAY_BILL_UPDATE_URL = "/payment/app/PayBillService/update?";
    public static final String PAY_BILL_INSERT_URL = "/payment/app/PayBillService/insert?";
    public static final String PAY_BILL_DELETE_URL = "/payment/app/PayBillService/delete?";
    public static final String PAY_BILL_APPLY_INVOICE_URL = "/payment/app/PayService/applyBatchInvoice?";

    /**
     * Sends the login request without a Context and serializes the whole map to JSON. The only
     * check is that a "loginType" key exists, and its value is not inspected, so a key mapped to
     * null still passes. A null map, or one lacking the key, sends nothing and never invokes cb,
     * so the caller gets no callback in that case.
     */
    public static void userActionLogin(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("loginType")) {
            helper.post("http://iot-cloud.example/api" + LOGIN_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * Unlike the other login methods, this one has no guard: the map is serialized and posted with
     * no null or key check beforehand.
     */
    public static void toOldPlatform(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post("http://iot-cloud.example/api" + LOGIN_TO_OLD_PLATFORM_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Posts a WeChat login only when the map holds a "code" key; otherwise nothing is sent and cb
     * is not called.
     */
    public static void loginByWechat(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("code")) {
            helper.post("http://iot-cloud.example/api" + LOGIN_BY_WECHAT_APP_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * Same pattern as loginByWechat, but the required key is "qqUnionid".
     */
    public static void loginByQQ(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("qqUnionid")) {
            helper.post("http://iot-cloud.example/api" + LOGIN_BY_QQ_APP_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * Requires all four keys: type, userName, verCode and accountPassword. If any one is missing,
     * for example in a map holding only type and userName, the request is skipped. Only presence
     * is checked, not emptiness, so an empty verCode string is still sent.
     */
    public static void userActionFindPassword(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("type") && params.containsKey("userName") && params.containsKey("verCode") && params.containsKey("accountPassword")) {
            helper.post("http://iot-cloud.example/api" + FORGOT_PASSWORD_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * Posts only when both phone and verCode are present; any other keys in the map are forwarded
     * unchanged in the JSON body.
     */
    public static void bindingPhone(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("phone") && params.containsKey("verCode")) {
            helper.post("http://iot-cloud.example/api" + BINDING_PHONE_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * Registration requires phoneOrEmail, verCode and accountPassword. The short-circuit && stops
     * at the first missing key, and nothing is sent in that case.
     */
    public static void userActionRegister(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("phoneOrEmail") && params.containsKey("verCode") && params.containsKey("accountPassword")) {
            helper.post("http://iot-cloud.example/api" + REGISTER_URL, JsonHelper.toJson(params), cb);
        }
    }

    /**
     * The only guarded method that uses get: the map itself, not a JSON string, goes to the
     * helper, carrying type and phone together with any other entries.
     */
    public static void userActionSendCodeByPhone(OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("type") && params.containsKey("phone")) {
            helper.get("http://iot-cloud.example/api" + GET_PHONE_CODE_URL, params, cb);
        }
    }

    /**
     * Every method from here on takes a Context and uses the matching helper overload, and among
     * them only addDeviceNew checks its map before sending. This one passes an empty string as the
     * parameter argument of get, so no caller-supplied values are sent.
     */
    public static void getAccountInfo(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + ACCOUNT_INFO_URL, "", cb);
    }

    /**
     * Unguarded: the map goes to get as is, with no check for a phone key.
     */
    public static void getAccountInfoByPhone(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + ACCOUNT_BY_PHONE_URL, params, cb);
    }

    public static void modifyAccountInfo(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + MODIFY_ACCOUNT_INFO_URL, JsonHelper.toJson(params), cb);
    }

    public static void updateProfile(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + MODIFY_USER_PROFILE_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Dictionary lookups go through get with the map as parameters; the unit lookup and the type
     * lookup differ only in path.
     */
    public static void queryUnitByDataCode(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + DICT_UNIT_LIST_URL, params, cb);
    }

    public static void queryDictByType(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + DICT_LIST_URL, params, cb);
    }

    /**
     * Takes Map<String, Object>, so values that are not strings, such as numbers or nested
     * collections, can be handed to JsonHelper.toJson for the body.
     */
    public static void reportAppChannel(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + REPORT_MESSAGE_CHANNEL_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Although it reads a list, this is sent as post, with the filter map as a JSON body.
     */
    public static void getDeviceListNew(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_LIST_URL, JsonHelper.toJson(params), cb);
    }

    public static void selectAllServiceItemByDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_ALL_ITEM_URL, params, cb);
    }

    public static void selectDepositView(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_DEPOSIT_VIEW_URL,JsonHelper.toJson(params),  cb);
    }

    public static void createSmsDeposit(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Takes no parameters and posts the literal body {}, so the request still carries an empty
     * JSON object.
     */
    public static void selectSmsDepositView(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL,"{}",  cb);
    }

    public static void selectMyOrderList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + MY_ORDER_LIST_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Guarded like the login methods: both deviceGuid and deviceName must be keys of the map,
     * otherwise no request is sent and cb is never reached.
     */
    public static void addDeviceNew(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceName")) {
            helper.post(context, "http://iot-cloud.example/api" + DEVICE_ADD_URL, JsonHelper.toJson(params), cb);

        }

    }

    public static void selectDeviceDepositInfo(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_ALL_LEVEL_URL, JsonHelper.toJson(params), cb);
    }

    public static void createDeviceDeposit(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_CREATE_DEPOSIT_URL, JsonHelper.toJson(params), cb);
    }

    public static void selectDeviceServiceInfo(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SERVICE_INFO_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Chart data and raw data use separate paths but the same request shape: a string map
     * serialized to JSON.
     */
    public static void getDeviceChartDataList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_CHART_DATA_URL, JsonHelper.toJson(params), cb);
    }

    public static void getDeviceDataList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_DATA_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * The only post here that hands the raw map to the helper instead of a JSON string, so it
     * relies on a different post overload, and the helper decides how the map is encoded.
     */
    public static void subscribeDevice(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SUBSCRIBE_URL, params, cb);
    }

    /**
     * The device id goes to get as its own argument, paired with the path that ends in a slash.
     */
    public static void queryDeviceDetailInfo(Context context, OkHttpHelper helper, String deviceId, BaseCallback<String> cb) {
        helper.get(context,"http://iot-cloud.example/api" + DEVICE_DETAIL_URL, deviceId, cb);
    }

    public static void modifyDevice(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_MODIFY_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * No filters: the empty string is passed as the parameter argument.
     */
    public static void queryDeviceProjectInfo(Context context, OkHttpHelper helper, BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + PROJECT_LIST_URL, "", cb);
    }

    /**
     * Uses the helper's delete with the id as a separate argument rather than building it into the
     * path.
     */
    public static void deleteDevice(Context context, OkHttpHelper helper, String deviceId, BaseCallback<String> cb) {
        helper.delete(context, "http://iot-cloud.example/api" + DEVICE_DELETE_URL, deviceId, cb);
    }

    /**
     * Posts the bare device id string as the body with no JSON wrapping, so the caller controls
     * its exact format.
     */
    public static void deprecateDevice(Context context, OkHttpHelper helper, String deviceId, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_DEPRECATE_URL, deviceId, cb);
    }

    /**
     * The caller builds the body string itself, and it is posted untouched, unlike in the
     * map-based methods.
     */
    public static void startAndStoUseDevice(Context context, OkHttpHelper helper, String params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_START_STOP_USE_URL, params, cb);
    }

    public static void getDeviceTrack(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_TRACK_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Both export methods only post the request; what the response contains is handled by the
     * callback.
     */
    public static void exportPdf(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + EXPORT_PDF_URL, JsonHelper.toJson(params), cb);
    }

    public static void exportExcel(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + EXPORT_EXCEL_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * File list paging posts its conditions as a JSON body; downLoadSysFile fetches a single file
     * by id.
     */
    public static void getPageInfoByCondition(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + FILE_DOWNLOAD_LIST_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Fetches through getResource rather than get, with a null third argument. The id is
     * concatenated straight after the question mark without encoding, so fileId "42" gives a path
     * ending in downLoadSysFile?fileId=42, and a null fileId becomes the text fileId=null.
     */
    public static void downLoadSysFile(Context context, OkHttpHelper helper, String fileId, BaseCallback<String> cb) {
        helper.getResource(context, "http://iot-cloud.example/api" + DOWNLOAD_FILE_URL + "fileId=" + fileId, null, cb);
    }

    public static void selectDeviceParamByClassify(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_OTHER_PARAM_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Accepts any Object rather than a map, so a list or bean can be serialized. It is sent with
     * put, like saveProbeParam.
     */
    public static void saveParam(Context context, OkHttpHelper helper, Object params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + DEVICE_OTHER_PARAM_SAVE_URL, JsonHelper.toJson(params), cb);
    }


    public static void selectDeviceProbeParam(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PROBE_PARAM_URL, JsonHelper.toJson(params), cb);
    }

    public static void saveProbeParam(Context context, OkHttpHelper helper, Object params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + DEVICE_PROBE_PARAM_SAVE_URL, JsonHelper.toJson(params), cb);
    }


    public static void getSystemMsgList(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + SYSTEM_MESSAGE_URL,JsonHelper.toJson(params),  cb);
    }

    public static void handleSystemMsg(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + SYSTEM_MESSAGE_HANDLE_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Alarm handling posts a string-valued map to the handle path, separate from the two alarm
     * page reads.
     */
    public static void handleAlarm(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_ALARM_HANDLE_URL,JsonHelper.toJson(params),  cb);
    }


    /**
     * Alarm export uses a path under the device service, not the data service path that
     * exportExcel uses.
     */
    public static void exportAlarmExcel(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + EXPORT_ALARM_EXCEL_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Permission reads post the map; selectModelList uses a separate path under the same
     * permission service.
     */
    public static void selectDevicePermission(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PERMISSION_URL,JsonHelper.toJson(params),  cb);
    }

    public static void selectModelList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PERMISSION_MODEL_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Saves permissions through post, while saveParam and saveProbeParam use put.
     */
    public static void savePermission(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PERMISSION_SAVE_URL,JsonHelper.toJson(params),  cb);
    }

    public static void queryShareMember(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SHARE_MEMBER_LIST_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Share and transfer writes take Map<String, Object>, while the member queries before each
     * take string maps.
     */
    public static void shareDevice(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_SHARE_URL,JsonHelper.toJson(params),  cb);
    }

    public static void queryTransferMember(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_TRANSFER_MEMBER_LIST_URL,JsonHelper.toJson(params),  cb);
    }

    public static void transferDevice(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_TRANSFER_URL,JsonHelper.toJson(params),  cb);
    }



    public static void getAlarmList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_ALARM_URL,JsonHelper.toJson(params),  cb);
    }

    public static void getAlarmAllList(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + ALARM_ALL_URL,JsonHelper.toJson(params),  cb);
    }

    public static void insertBill(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + PAY_BILL_INSERT_URL,JsonHelper.toJson(params),  cb);
    }

    public static void updateBill(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + PAY_BILL_UPDATE_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Appends the key as pk=<value> to the query string and passes an empty string as the delete
     * payload. With pk 7 the path ends in delete?pk=7, and a null pk becomes pk=null.
     */
    public static void deleteBill(Context context, OkHttpHelper helper, String pk, BaseCallback<String> cb) {
        helper.delete(context, "http://iot-cloud.example/api" + PAY_BILL_DELETE_URL + "pk=" + pk,"",  cb);
    }

    /**
     * Posts the literal {} body, so no filters are sent for the bill list.
     */
    public static void selectBillList(Context context, OkHttpHelper helper,  BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + PAY_BILL_SELECT_LIST_URL,"{}",  cb);
    }

    /**
     * Reads the default bill through get with an empty parameter string.
     */
    public static void selectDefaultBill(Context context, OkHttpHelper helper,  BaseCallback<String> cb) {
        helper.get(context, "http://iot-cloud.example/api" + PAY_BILL_SELECT_DEFAULT_URL,"",  cb);
    }

    public static void applyBatchInvoice(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + PAY_BILL_APPLY_INVOICE_URL,JsonHelper.toJson(params),  cb);
    }

    public static void internationalPay(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + CONFIRM_INTERNATIONAL_PAY_URL,JsonHelper.toJson(params),  cb);
    }

    /**
     * Reads push settings with post. The three updates that follow write through put, and
     * insertRuleList, insertListUser and applyAllDevice create through post.
     */
    public static void selectDevicePushSetting(Context context, OkHttpHelper helper, Map<String, String> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_URL,JsonHelper.toJson(params),  cb);
    }

    public static void updateDevicePushSetting(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_UPDATE_URL, JsonHelper.toJson(params), cb);
    }

    public static void updateRule(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_UPDATE_RULER_URL, JsonHelper.toJson(params), cb);
    }

    public static void updateWarn(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.put(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_UPDATE_WARN_URL, JsonHelper.toJson(params), cb);
    }

    public static void insertRuleList(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_INSERT_RULER_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Takes a plain Object so that a list of entries, not only a map, can be serialized as the
     * body.
     */
    public static void insertListUser(Context context, OkHttpHelper helper, Object params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_INSERT_USER_URL, JsonHelper.toJson(params), cb);
    }

    /**
     * Posts the map as is to the apply-all path, with no local checks on its keys.
     */
    public static void applyAllDevice(Context context, OkHttpHelper helper, Map<String, Object> params, BaseCallback<String> cb) {
        helper.post(context, "http://iot-cloud.example/api" + DEVICE_PUSH_SETTING_APPLY_ALL_URL, JsonHelper.toJson(params), cb);
    }
}
