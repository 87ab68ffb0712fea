/*
 * Shows one device's service plan. The header holds the device name, its GUID in groups of four,
 * the service expiry, the SIM term and the SMS quota. Below it, four tabs (free, standard, VIP and
 * a top tier) each list their service features, and a subscribe control opens the recharge screen.
 * onCreate reads the device and opens preferences, and onCreateView inflates once and runs
 * initView, which wires views, builds the adapter and requests discount info. Each onStart
 * refetches the device, which drives initDataView, and the fee list, which fills the per-tier
 * lists. The fetched lists feed the shared items list through chooseServiceType.
 */
package com.bribetix.iot.unit.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ServiceDetail;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.bleLogger.common.CommonAdapter;
import com.bribetix.iot.bleLogger.common.ViewHolder;
import com.bribetix.iot.bleLogger.utils.DateUtils;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.network.volley.MoreYearDiscountResponse;
import com.bribetix.iot.unit.device.recharge.activity.RechargeActivityOld;
import com.bribetix.iot.util.DateUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import okhttp3.Request;
import unnamed.JsonHelper;
import okhttp3.Response;

public class DevServiceFragmentOld extends BaseFragment implements View.OnClickListener {
    public TextView txtV1;
    public TextView txtV2;
    public TextView txtSVIP;
    public TextView txtV0;
    public TextView txtStandardService;
    public TextView txtVipService;
    public TextView txtFree;
    public TextView txtZunXiang;
    public LinearLayout linStandardService;
    public LinearLayout linVipService;
    public LinearLayout linZunXiangService;
    public LinearLayout linFreeService;

    public View view;
    public TextView txtDeviceName;
    public TextView txtDeviceGuid;
    public ListView lstItems;

    /**
     * Backing list of the adapter built in initView. Tab switches and fee-list refreshes copy one
     * tier list into it and notify, rather than handing the adapter a different list, because the
     * adapter keeps this instance.
     */
    public List<ServiceDetail> items;
    /**
     * Per-tier feature lists filled by getServiceFeeList from fee entries whose service type is 3
     * (itemStandad), 4 (itemVip1), 8 (itemVip2) or 0 (itemFree).
     */
    public List<ServiceDetail> itemStandad;
    public List<ServiceDetail> itemVip1;
    public List<ServiceDetail> itemVip2;
    public List<ServiceDetail> itemFree;

    public CommonAdapter<ServiceDetail> itemAdapter;
    public DeviceBean device;
    public TextView tv_more;

    public TextView txtExpirationTime;
    public TextView tv_sms_total;
    public TextView tv_sim_time;
    public ImageView iv_sim_tip;

    public View v0;
    public View v1;
    public View v2;
    public View v3;

    public LinearLayout ll_service_bg;

    /**
     * Tier code of the tab currently shown: 0 free, 3 standard, 4 VIP, 8 top tier. It starts at 0,
     * so the first initFree call skips the fade. getServiceFeeList shows itemVip2 for any value
     * other than 0, 3 or 4, and the value is sent to the recharge screen.
     */
    public int chooseServiceType = 0;
    /**
     * Raw fee entries from the last successful fee-list response. The list is refilled in place
     * and passed whole to the recharge screen.
     */
    public List<ServiceFeeVosBean> serviceFeeVosBeans;
    public Button btn_subscribe;
    public ImageView iv_v2_gsp;
    public ImageView iv_svip_fda;

    public SharedPreferences mSharedPreferences;
    /**
     * Read once from the "servicetype" preference when the view is first created, defaulting to an
     * empty string.
     */
    public String uServiceType;
    public ImageView iv_discount_subscribe;
    /**
     * True only when the discount response's first entry has its flag set. It picks which of the
     * two subscribe controls is visible and is forwarded to the recharge screen.
     */
    public boolean discountStatus = false;

    /**
     * Stores the device under the "device" argument key, which onCreate reads back. Going through
     * arguments lets the framework restore the device when it recreates the fragment.
     */
    public static DevServiceFragmentOld getInstance(DeviceBean device) {
        DevServiceFragmentOld instance = new DevServiceFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        instance.setArguments(bundle);

        return instance;
    }

    /**
     * Default fade-in of 200 ms from transparent to opaque. The view is re-enabled even when the
     * overload returns early because the view was already visible.
     */
    public static void fadeIn(View view) {
        fadeIn(view, 0.0f, 1.0f, 200);
        view.setEnabled(true);
    }

    /**
     * Acts only on a view that is not visible. The view becomes visible at once, and the animation
     * then runs over it from fromAlpha to toAlpha.
     */
    public static void fadeIn(View view, float fromAlpha, float toAlpha, long durationMillis) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(durationMillis);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Acts only on a visible view. It disables the view, starts a 200 ms fade to transparent and
     * sets it GONE right away. The tab methods call fadeIn just after: that call finds the view
     * GONE, makes it visible, fades it 0→1 and re-enables it, so the list flashes in.
     */
    public static void fadeOut(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        view.setEnabled(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);

        view.setVisibility(View.GONE);
    }

    /**
     * Refreshes the device from the server by id and type. The shared paramsMap is cleared first
     * because getServiceFeeList fills the same map with other keys.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                String str = "onSuccess,result->" + result;
                BaseResponseModelOld responseModel = JsonUtils.fromJson(
                        result, BaseResponseModelOld.class);
                // A failed response is handled only when its result is a String. An empty or
                // unknown string shows the server-error toast, and "login" triggers relogin. Any
                // other failure result is dropped without feedback.
                if (!responseModel.isSuccess()) {
                    Object result1 = responseModel.getResult();
                    if (result1 instanceof String) {
                        String tips = (String) result1;
                        if (TextUtils.isEmpty(tips)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(tips)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Converts the generic result object back to JSON and parses it as a
                    // DeviceBean. A null parse leaves the old device and the UI untouched.
                    String jsonString = JsonHelper.toJson(responseModel.getResult());
                    DeviceBean device = JsonHelper.<DeviceBean>fromJson(jsonString, DeviceBean.class);
                    if (device == null)
                        return;
                    // Replaces the fragment's device so initDataView and the recharge intent both
                    // use the fresh data.
                    DevServiceFragmentOld.this.device = device;

                    //应用本地数据与设备数据核对
                    SharedPreferences.Editor e = mSharedPreferences.edit();
                    //是否是vip
                    e.putBoolean("isVip", DevServiceFragmentOld.this.device.isVip());
                    e.putInt("vipLevel", DevServiceFragmentOld.this.device.getVipLevel());
                    e.putInt("authLevel", DevServiceFragmentOld.this.device.getAuthLevel());
                    // commit writes the preferences synchronously before the view is refreshed.
                    e.commit();

                    // The response can arrive after the fragment is detached, when getResources
                    // inside initDataView would throw. The view is therefore refreshed only while
                    // the fragment is added.
                    if (isAdded()) initDataView();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * 获取多年折扣信息
     */
    private void getMoreYearDiscount() {
        // Called once per inflated view from initView, not on every onStart, so discountStatus
        // keeps the value from the first response.
        APIActionOld.getMoreYearDiscount(mContext, mOkHttpHelper,new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                String str = "onSuccess,result->" + result;
                MoreYearDiscountResponse discountResponseModel = JsonUtils.fromJson(
                        result, MoreYearDiscountResponse.class);
                if (!discountResponseModel.isSuccess()) {
                    Toast.makeText(mContext, "折扣信息获取失败！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first entry counts. For example, an empty result gives false, and
                    // [{discountStatus:true},{discountStatus:false}] gives true.
                    discountStatus = !discountResponseModel.getResult().isEmpty()
                            && discountResponseModel.getResult().get(0).isDiscountStatus();
                    // Exactly one of the two subscribe controls is visible. Both go to the same
                    // onClick branch.
                    if(discountStatus){
                        iv_discount_subscribe.setVisibility(View.VISIBLE);
                        btn_subscribe.setVisibility(View.GONE);
                    }else{
                        iv_discount_subscribe.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });

    }

    /**
     * Requests the fee entries for this device by GUID and sub-id, reusing the shared paramsMap
     * after clearing it.
     */
    private void getServiceFeeList() {
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                String str = "onSuccess,result->" + result;
                BaseResponseModelOld responseModel = JsonUtils.fromJson(
                        result, BaseResponseModelOld.class);
                if (!responseModel.isSuccess()) {
                    Object result1 = responseModel.getResult();
                    if (result1 instanceof String) {
                        String tips = (String) result1;
                        if (TextUtils.isEmpty(tips)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(tips)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    String jsonString = JsonHelper.toJson(responseModel.getResult());
                    java.lang.reflect.Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> list = JsonHelper.<List<ServiceFeeVosBean>>fromJson(jsonString, type);
                    // A null parse keeps the previous fee entries and tier lists.
                    if (list == null) return;

                    // Refilled in place, so the same list object stays the one sent to the
                    // recharge screen.
                    serviceFeeVosBeans.clear();
                    serviceFeeVosBeans.addAll(list);

                    // Each entry's serviceContent is itself a JSON array string of ServiceDetail,
                    // so it is parsed a second time with a fresh Gson.
                    Type listType = new com.google.gson.reflect.TypeToken<List<ServiceDetail>>() {
                    }.getType();
                    final Gson gson = new Gson();
                    for (int i = 0; i < serviceFeeVosBeans.size(); i++) {
                        List<ServiceDetail> serviceDetails = gson.fromJson(serviceFeeVosBeans.get(i).getServiceContent(), listType);
                        // Gson returns null for null content. Treating that as an empty list
                        // clears the matching tier instead of keeping stale rows.
                        if (serviceDetails == null) serviceDetails = new ArrayList<>();
                        // Entries with a service type other than 3, 4, 8 or 0 are ignored. A tier
                        // absent from the response keeps its earlier contents. If two entries
                        // share a type, the later one wins, because each match clears its list
                        // first.
                        if (serviceFeeVosBeans.get(i).getServiceType() == 3) {
                            itemStandad.clear();
                            itemStandad.addAll(serviceDetails);
                        } else if (serviceFeeVosBeans.get(i).getServiceType() == 4) {
                            itemVip1.clear();
                            itemVip1.addAll(serviceDetails);
                        } else if (serviceFeeVosBeans.get(i).getServiceType() == 8) {
                            itemVip2.clear();
                            itemVip2.addAll(serviceDetails);
                        } else if (serviceFeeVosBeans.get(i).getServiceType() == 0) {
                            itemFree.clear();
                            itemFree.addAll(serviceDetails);
                        }
                    }

                    // Rebuilds the visible rows for the current tab without changing the tab
                    // styling. The final branch covers code 8 and any unexpected value.
                    items.clear();
                    if (chooseServiceType == 4) {
                        items.addAll(itemVip1);
                    } else if (chooseServiceType == 3) {
                        items.addAll(itemStandad);
                    } else if (chooseServiceType == 0) {
                        items.addAll(itemFree);
                    } else {
                        items.addAll(itemVip2);
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Fills the header from the current device and then selects the tab that matches the device's
     * service type. It is called from getDevice after every successful refresh.
     */
    private void initDataView() {
        txtDeviceName.setText(device.getName());
        String deviceGuidText = "";
        String guid = device.getGuid();
        // Inserts a space before every fourth character after the first. For example, "ABCDEFGHIJ"
        // becomes "ABCD EFGH IJ".
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                deviceGuidText += " ";
            }
            deviceGuidText += guid.charAt(i);
        }
        txtDeviceGuid.setText(deviceGuidText);

        // The color is reset to white first because the same views are refilled on each refresh.
        // Without the reset, a past warning color would stay.
        txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
        if (device.getServiceExpiredTime() != null) {

            String deadLineStr = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss");
            // Formats the expiry with seconds for the comparison but shows only the date. Any
            // compare_date result other than 1 switches the text to the txt_vip color.
            int compare_date = DateUtil.compare_date(deadLineStr);
            String timeStr = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            txtExpirationTime.setText(timeStr);
            if (compare_date != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            txtExpirationTime.setText("无");
        }

        /*物联卡期限*/
        tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        iv_sim_tip.setVisibility(View.GONE);
        if (device.isWifi()) {
            tv_sim_time.setText("无");
        } else {
            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText("未绑定示例云SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int monthTotal = device.getSimPayMonth();
                    tv_sim_time.setText("剩余" + monthTotal + "个月");
                } else {
                    if (device.getSimExpiredTime() != null) {
                        String deadLineStr = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss");
                        int compare_date = DateUtil.compare_date(deadLineStr);
                        String timeStr = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");
                        if (compare_date != 1) {
                            tv_sim_time.setText(timeStr);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        } else {
                            tv_sim_time.setText(timeStr);
                        }
                    }
                }
            }
        }

        /*短信*/
        tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        // Null counts are treated as 0. For example, a limit of 100 with a count of 30 shows
        // "剩余70条/共100条" in white. When both are null, the count equals the limit (0 ≥ 0), so
        // "剩余0条/共0条" is shown in the warning color.
        int smsPushLimit = 0;
        int smsPushCount = 0;
        if (device.getSmsPushLimit() != null) smsPushLimit = device.getSmsPushLimit();
        if (device.getSmsPushCount() != null) smsPushCount = device.getSmsPushCount();
        if (smsPushCount >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int smsLimit = smsPushLimit - smsPushCount;
        tv_sms_total.setText("剩余" + (smsLimit) + "条/共" + smsPushLimit + "条");

        // Hides all four tier badges so that at most the one matched below is shown.
        txtV0.setVisibility(View.GONE);
        txtV1.setVisibility(View.GONE);
        txtV2.setVisibility(View.GONE);
        txtSVIP.setVisibility(View.GONE);

        // Service types map to tabs this way: 0 is free; 1, 3 and 5 are standard; 4, 6 and 7 are
        // VIP; 8, 9 and 10 are the top tier. Any other value leaves every badge hidden and keeps
        // the previous background and tab.
        if (device.getServiceType() == 0) {
            txtV0.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v0_bg));
            initFree();
        } else if (device.getServiceType() == 1 || device.getServiceType() == 3 || device.getServiceType() == 5) {
            txtV1.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v1_bg));
            initStandard();
        } else if (device.getServiceType() == 4 || device.getServiceType() == 6 || device.getServiceType() == 7) {
            txtV2.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v2_bg));
            initVip();
        } else if (device.getServiceType() == 8 || device.getServiceType() == 9 || device.getServiceType() == 10) {
            txtSVIP.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_svip_bg));
            initZunXiang();
        }
    }

    /**
     * Selects the free tab: it moves the indicator, styles the tab headers and fills items from
     * itemFree. It is called from initDataView and from a tap on the free tab.
     */
    private void initFree() {

        // The fade runs only when the tab actually changes. Reselecting the current tab just
        // restyles it and refreshes the rows.
        if (chooseServiceType != 0) {
            chooseServiceType = 0;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        // Only the selected tab's indicator is visible. INVISIBLE rather than GONE keeps the
        // indicators' layout space, so the tabs do not shift.
        v0.setVisibility(View.VISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);

        // The selected tab gets the rounded-top background at full opacity, and the other three
        // become transparent at 0.6 alpha.
        linFreeService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linFreeService.setAlpha(1f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);

        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));

        txtFree.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV0.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // Copies the tier list into the adapter's list and notifies, so the rows change without
        // replacing the adapter.
        items.clear();
        items.addAll(itemFree);
        itemAdapter.notifyDataSetChanged();
        // Smooth-scrolls to the top, then jumps to the first row 300 ms later so the list ends at
        // the top wherever the smooth scroll stopped.
        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
            public void run() {
                lstItems.setSelection(0);
            }
        }, 300);
    }

    /**
     * Same steps as initFree for the standard tier: code 3, indicator v1, itemStandad rows. Both
     * feature icons stay unselected.
     */
    private void initStandard() {
        if (chooseServiceType != 3) {
            chooseServiceType = 3;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v1.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);

        linStandardService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linStandardService.setAlpha(1f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);

        txtStandardService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        items.clear();
        items.addAll(itemStandad);
        itemAdapter.notifyDataSetChanged();
        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
                                 public void run() {
                                     lstItems.setSelection(0);
                                 }
                             }
                , 300);
    }

    /**
     * Same steps as initFree for the VIP tier: code 4, indicator v2, itemVip1 rows. It is the only
     * tab that shows iv_v2_gsp as selected.
     */
    private void initVip() {

        if (chooseServiceType != 4) {
            chooseServiceType = 4;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v2.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_selected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);

        linVipService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linVipService.setAlpha(1f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);

        txtVipService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        items.clear();
        items.addAll(itemVip1);
        itemAdapter.notifyDataSetChanged();
        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
                                 public void run() {
                                     lstItems.setSelection(0);
                                 }
                             }
                , 300);
    }

    /**
     * Same steps as initFree for the top tier: code 8, indicator v3, itemVip2 rows. It is the only
     * tab that shows iv_svip_fda as selected.
     */
    private void initZunXiang() {

        if (chooseServiceType != 8) {
            chooseServiceType = 8;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v3.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_selected);

        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linZunXiangService.setAlpha(1f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);

        txtZunXiang.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtSVIP.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        items.clear();
        items.addAll(itemVip2);
        itemAdapter.notifyDataSetChanged();
        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
                                 public void run() {
                                     lstItems.setSelection(0);
                                 }
                             }
                , 300);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds and wires every view once per inflated layout; onCreateView calls it only when the
     * layout is first created. It ends by requesting the discount info.
     */
    private void initView(View view) {
        tv_more = view.findViewById(R.id.tv_more);
        ((AnimationDrawable) tv_more.getBackground()).start();
        tv_more.setOnClickListener(this);

        txtV1 = view.findViewById(R.id.txtV1);
        txtV2 = view.findViewById(R.id.txtV2);
        txtSVIP = view.findViewById(R.id.txtSVIP);
        txtV0 = view.findViewById(R.id.txtV0);
        txtStandardService = view.findViewById(R.id.txtStandardService);
        txtVipService = view.findViewById(R.id.txtVipService);
        txtZunXiang = view.findViewById(R.id.txtZunXiang);
        txtFree = view.findViewById(R.id.txtFree);
        ll_service_bg = view.findViewById(R.id.ll_service_bg);
        linStandardService = view.findViewById(R.id.linStandardService);
        linVipService = view.findViewById(R.id.linVipService);
        linZunXiangService = view.findViewById(R.id.linZunXiangService);
        linFreeService = view.findViewById(R.id.linFreeService);
        linStandardService.setOnClickListener(this);
        linVipService.setOnClickListener(this);
        linZunXiangService.setOnClickListener(this);
        linFreeService.setOnClickListener(this);

        lstItems = view.findViewById(R.id.lstItems);
        // Keeps the "more" hint in step with the list. It is hidden when the list rests at its
        // bottom edge, or while scrolling when the visible count equals the number of rows (all
        // rows fit). Otherwise it is shown.
        lstItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    if (isListViewReachBottomEdge(absListView)) {
                        tv_more.setVisibility(View.GONE);
                    } else {
                        tv_more.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The second count argument is the number of visible items. For example, 5 rows
                // all on screen give 5 == items.size(), so the hint hides.
                if (i1 == items.size()) tv_more.setVisibility(View.GONE);
                else tv_more.setVisibility(View.VISIBLE);
            }
        });
        txtDeviceName = view.findViewById(R.id.txtDeviceName);
        txtDeviceGuid = view.findViewById(R.id.txtDeviceGuid);
        txtDeviceGuid.setTextIsSelectable(true);
        txtExpirationTime = view.findViewById(R.id.txtExpirationTime);
        tv_sms_total = view.findViewById(R.id.tv_sms_total);
        tv_sim_time = view.findViewById(R.id.tv_sim_time);
        iv_sim_tip = view.findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);

        btn_subscribe = view.findViewById(R.id.btn_subscribe);
        btn_subscribe.setOnClickListener(this);
        iv_discount_subscribe = view.findViewById(R.id.iv_discount_subscribe);
        iv_discount_subscribe.setOnClickListener(this);

        v0 = view.findViewById(R.id.v0);
        v1 = view.findViewById(R.id.v1);
        v2 = view.findViewById(R.id.v2);
        v3 = view.findViewById(R.id.v3);

        iv_v2_gsp = view.findViewById(R.id.iv_v2_gsp);
        iv_svip_fda = view.findViewById(R.id.iv_svip_fda);

        // Renders one ServiceDetail per row. Each icon file name is mapped to a bundled mipmap,
        // and a name not listed falls back to m_default.
        itemAdapter = new CommonAdapter<ServiceDetail>(getActivity(), R.layout.device_detail_vip_item, items) {
            @Override
            public void convert(ViewHolder holder, final ServiceDetail img) {
                holder.setText(R.id.tv_comment, img.getComment());
                switch (img.getIcon()) {
                    case "m1.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m1);
                        break;
                    case "m2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m2);
                        break;
                    case "m3_1.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_1);
                        break;
                    case "m3_2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_2);
                        break;
                    case "m3_3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_3);
                        break;
                    case "m4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m4);
                        break;
                    case "m5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m5);
                        break;
                    case "m6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m6);
                        break;
                    case "m7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m7);
                        break;
                    case "m8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m8);
                        break;
                    case "m9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m9);
                        break;
                    case "m10.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m10);
                        break;
                    case "m11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m11);
                        break;
                    case "m12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m12);
                        break;
                    case "m13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m13);
                        break;
                    case "m14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m14);
                        break;

                    case "u3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u3);
                        break;
                    case "u4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u4);
                        break;
                    case "u5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u5);
                        break;
                    case "u6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u6);
                        break;
                    case "u7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u7);
                        break;
                    case "u8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u8);
                        break;
                    case "u9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u9);
                        break;
                    case "u10.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u10);
                        break;
                    case "u11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u11);
                        break;
                    case "u12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u12);
                        break;
                    case "u13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u13);
                        break;
                    case "u14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u14);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m_default);
                        break;
                }

                // Supplement and label rows collapse when their text is empty, so recycled rows do
                // not keep earlier text.
                String supplement = img.getSupplement();
                if (TextUtils.isEmpty(supplement)) {
                    holder.setVisibility(R.id.tv_supplement, View.GONE);

                } else {
                    holder.setVisibility(R.id.tv_supplement, View.VISIBLE);
                    holder.setText(R.id.tv_supplement, supplement);
                }

                String label = img.getLabel();
                if (TextUtils.isEmpty(label)) {
                    holder.setVisibility(R.id.tv_label, View.GONE);

                } else {
                    holder.setVisibility(R.id.tv_label, View.VISIBLE);
                    holder.setText(R.id.tv_label, label);
                }

                // An enabled feature shows the check icon and a primary-colored label. A disabled
                // one hides the icon and grays the label.
                boolean enabled = img.isEnabled();
                if (enabled) {
                    holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.color_gray));
                }

                // When a time is present, it replaces the check icon, so a row never shows both.
                // When the time is empty, the icon again follows the enabled flag and the time
                // view is hidden.
                String time = img.getTime();
                if (TextUtils.isEmpty(time)) {
                    if (enabled) {
                        holder.setVisibility(R.id.iv_enable, View.VISIBLE);

                    } else {
                        holder.setVisibility(R.id.iv_enable, View.GONE);
                    }
                    holder.setVisibility(R.id.tv_time, View.GONE);

                } else {
                    holder.setText(R.id.tv_time, time);
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setVisibility(R.id.tv_time, View.VISIBLE);
                }

            }
        };
        lstItems.setAdapter(itemAdapter);

        // Requested here rather than in onStart, so discount info is fetched once per inflated
        // view.
        getMoreYearDiscount();
    }

    /**
     * True only when the last item is the last visible one and its bottom lies within the list's
     * height. For example, with 10 items, first visible 6 and last visible 9, child index 3 is
     * checked.
     */
    public boolean isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field and returned on later calls. The lists, adapter
        // and listeners are therefore built only once and survive the fragment's view being
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_service_old, null);

            serviceFeeVosBeans = new ArrayList<>();
            items = new ArrayList<>();
            itemStandad = new ArrayList<>();
            itemVip1 = new ArrayList<>();
            itemVip2 = new ArrayList<>();
            itemFree = new ArrayList<>();
            // Relies on mSharedPreferences having been set in onCreate, which runs before
            // onCreateView.
            uServiceType = mSharedPreferences.getString("servicetype", "");

            initView(view);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_more:
                // Scrolls to the last row of the current tier.
                lstItems.smoothScrollToPosition(itemAdapter.getCount() - 1);
                break;
            case R.id.linFreeService:
                initFree();
                break;
            case R.id.linStandardService:
                initStandard();
                break;
            case R.id.linVipService:
                initVip();
                break;
            case R.id.linZunXiangService:
                initZunXiang();
                break;
            // Explains the SIM tip in a centered-title dialog whose single button dismisses it.
            case R.id.iv_sim_tip:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title("温馨提示");
                builder.titleGravity(GravityEnum.CENTER);
                builder.content("检测您的设备未使用示例云专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用示例云SIM卡，详情咨询 0000-00000000。");
                builder.positiveText(R.string.probe_closed);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                break;
            // Both subscribe controls first check the WeChat client's support level. The recharge
            // screen then receives the device, the chosen tier, the fee entries and the discount
            // flag.
            case R.id.btn_subscribe:
            case R.id.iv_discount_subscribe:
                //判断设备是否安装微信客户端
                boolean isInstall = isWXAppInstalledAndSupported();
                if (!isInstall) {
                    Toast.makeText(getActivity(), "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", chooseServiceType);
                    // serviceFeeVosBeans is the ArrayList created in onCreateView, so the cast to
                    // Serializable holds for the list itself.
                    intent.putExtra("serviceFeeVosBeans", (Serializable)serviceFeeVosBeans);
                    intent.putExtra("discountStatus", discountStatus);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Refetches the device and fee list each time the fragment starts, for example on return from
     * the recharge screen, so changes made there appear. Both requests run concurrently.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDevice();
        getServiceFeeList();
    }

    /**
     * Creates a WeChat API handle and registers the app id. The result is true only when the
     * reported supported API level is at least the fixed threshold.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = api.getWXAppSupportAPI() >= 570425345;

        return sIsWXAppInstalledAndSupported;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to be built through getInstance so that the arguments hold the
        // device.
        device = (DeviceBean) getArguments().getSerializable("device");

        // Private preferences file that getDevice writes the VIP flags into and onCreateView reads
        // the service type from.
        mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started. Both use the same page name, so start and
        // end pair up.
        MobclickAgent.onPageEnd("Vip服务");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Vip服务");
    }

    /**
     * Only delegates; hiding or showing the fragment does not refresh its data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
