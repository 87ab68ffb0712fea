/*
 * Shows a device's service status in a header and the buyable service levels as icon tabs over a
 * pager, and opens the recharge screens for SMS and voice packs or for the chosen level. The first
 * view creation starts two request chains that are not ordered against each other. One chain
 * fetches the service info and fills the header. The other fetches the service items, then a reply
 * parsed as the level list, and builds one page per level. Both chains share deviceServiceInfo,
 * serviceLevelList and the pager, so whichever finishes last decides which tab is current;
 * selectLevel follows the current page and is what the subscribe button sends.
 */
package com.bribetix.iot.iot.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.iot.device.activity.RechargeSMSVoiceActivity;
import com.bribetix.iot.iot.device.activity.RechargeServiceActivity;
import com.bribetix.iot.iot.device.adapter.ServiceTabFragmentPagerAdapter;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DeviceServiceInfoResponse;
import com.bribetix.iot.network.newModel.DeviceServiceItemListResponse;
import com.bribetix.iot.network.newModel.DeviceServiceLevelListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import com.bumptech.glide.Glide;

public class DeviceServiceFragment extends BaseFragment
{
    /**
     * The view fields are assigned by the binding class when ButterKnife.bind runs in
     * onCreateView, and are null before that.
     */
    @BindView(R.id.tv_device_name)
    public TextView tv_device_name;

    @BindView(R.id.tv_device_guid)
    public TextView tv_device_guid;

    @BindView(R.id.tv_device_service_name)
    public TextView tv_device_service_name;

    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;

    @BindView(R.id.ll_sim)
    public LinearLayout ll_sim;

    @BindView(R.id.tv_sim_expire)
    public TextView tv_sim_expire;

    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;

    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;

    @BindView(R.id.tv_buy_sms_voice)
    public TextView tv_buy_sms_voice;

    @BindView(R.id.btn_subscribe)
    public Button btn_subscribe;

    @BindView(R.id.tv_gateway)
    public TextView tv_gateway;

    @BindView(R.id.ll_service_item_detail)
    public LinearLayout ll_service_item_detail;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.view_pager)
    public ViewPager view_pager;

    /**
     * Root view kept after the first inflation. onCreateView returns it again instead of inflating
     * anew, so binding, listener setup and both requests happen once per fragment instance.
     */
    public View view;

    /**
     * 设备Id
     */
    public long deviceId;

    /**
     * 设备权限
     */
    public List<DevicePermissionResponse.DataBean> permissionList;

    /**
     * Latest service info for the device. It is null until the info request succeeds and is passed
     * as it is to both recharge screens, so a click before then sends null.
     */
    public DeviceServiceInfoResponse.DataBean deviceServiceInfo;

    /**
     * 服务项目列表
     */
    public List<DeviceServiceItemListResponse.DataBean> serviceItemList = new ArrayList<>();

    /**
     * 服务等级列表
     */
    public List<DeviceServiceLevelListResponse.DataBean> serviceLevelList = new ArrayList<>();

    /**
     * Level of the page currently shown. It is set when the tabs are built and on each page
     * change; while it is null the subscribe button does nothing.
     */
    public DeviceServiceLevelListResponse.DataBean selectLevel;

    /**
     * Puts the arguments in a Bundle so they survive fragment recreation. permissionList is cast
     * to Serializable, so it must be a serializable List such as ArrayList, or the cast throws
     * ClassCastException.
     */
    public static DeviceServiceFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList)
    {
        DeviceServiceFragment fragment = new DeviceServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by getInstance; a fragment built without getInstance has
        // null arguments and fails here.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_device_service, null);
            ButterKnife.bind(this, view);
            // initView must follow bind because it attaches listeners to bound views. The two
            // requests then start together, and either may complete first.
            initView();
            queryDeviceServiceInfo();
            selectAllServiceItemByDevice();
        }
        return view;

    }

    /**
     * Both click handlers read the fields at click time, so they send whatever deviceServiceInfo
     * and selectLevel hold at that moment.
     */
    private void initView()
    {
        //购买短信语音
        tv_buy_sms_voice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceServiceInfo", deviceServiceInfo);
                IntentUtil.startActivity(mContext, RechargeSMSVoiceActivity.class, map);
            }
        });

        //购买服务
        btn_subscribe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (selectLevel == null)
                {
                    return;
                }
                // The extras are the selected level's id, package id and name, plus the whole
                // service info object.
                Map<String, Object> map = new HashMap<>();
                map.put("levelId", selectLevel.getLevelId());
                map.put("packageId", selectLevel.getPackageId());
                map.put("levelName", selectLevel.getLevelName());
                map.put("deviceServiceInfo", deviceServiceInfo);
                IntentUtil.startActivity(mContext, RechargeServiceActivity.class, map);
            }
        });
    }

    /**
     * Fetches the device's service info. On success it refreshes the header and, if the level
     * pages already exist, moves to the device's current level. Network failures are ignored here,
     * and no loading indicator is shown.
     */
    private void queryDeviceServiceInfo()
    {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("deviceId", deviceId);
        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, mapParam, new BaseCallback<String>()
        {
            @Override
            public void onRequestBefore()
            {

            }

            @Override
            public void onFailure(Request request, Exception e)
            {

            }

            @Override
            public void onError(Response httpResponse, int code, Exception e)
            {
                // Only a 401 whose body parses to an ErrorResponse with exactly the message
                // "access_token不正确" leads to relogin; other errors are dropped. string() consumes
                // the response body.
                if (httpResponse.code() == 401)
                {
                    try
                    {
                        String message = httpResponse.body().string();
                        ErrorResponse baseResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (baseResponse.getMessage().equals("access_token不正确"))
                        {
                            relogin();
                        }
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(Response httpResponse, String obj)
            {
                //解析返回的结果
                BaseResponse baseResponse = JsonUtils.fromJson(obj, BaseResponse.class);
                // A non-zero code in the body is an application error even though the HTTP call
                // succeeded. The server message is toasted and no state changes.
                if (baseResponse.getCode() != 0)
                {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                } else
                {
                    DeviceServiceInfoResponse result = JsonUtils.fromJson(obj, DeviceServiceInfoResponse.class);
                    deviceServiceInfo = result.getData();
                    //更新顶部布局
                    updateTopView();
                    // The level tabs may already be built, so move to the device's current level.
                    if (view_pager.getAdapter() != null)
                    {
                        for (int i = 0; i < serviceLevelList.size(); i++)
                        {
                            // Level ids are compared as primitives, and the first match wins. For
                            // example, with level ids 1, 2, 3 and a device level of 2, the pager
                            // moves to position 1; with no match it stays where it is.
                            if (serviceLevelList.get(i).getLevelId() == deviceServiceInfo.getLevelId())
                            {
                                view_pager.setCurrentItem(i);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the chain that builds the level tabs: the device's service items first, then the
     * level list. The loading indicator added here is removed exactly once on every outcome,
     * either in this callback or in the chained one.
     */
    private void selectAllServiceItemByDevice()
    {
        // paramsMap is inherited and reused, so it is cleared before the device id is put in; here
        // the id goes in as a String.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectAllServiceItemByDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>()
        {
            @Override
            public void onRequestBefore()
            {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e)
            {
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e)
            {
                removeLoad();
                if (httpResponse.code() == 401)
                {
                    try
                    {
                        String message = httpResponse.body().string();
                        ErrorResponse baseResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (baseResponse.getMessage().equals("access_token不正确"))
                        {
                            relogin();
                        }
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(Response httpResponse, String obj)
            {
                //解析返回的结果
                BaseResponse baseResponse = JsonUtils.fromJson(obj, BaseResponse.class);
                if (baseResponse.getCode() != 0)
                {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    removeLoad();
                } else
                {
                    DeviceServiceItemListResponse result = JsonUtils.fromJson(obj, DeviceServiceItemListResponse.class);
                    // A null or empty item list hides the item detail, the subscribe button and
                    // the gateway text, and ends the chain. Otherwise the items replace the stored
                    // list and the level request follows, leaving the loading indicator in place
                    // for that request to remove.
                    if (result.getData() != null && result.getData().size() > 0)
                    {
                        serviceItemList.clear();
                        serviceItemList.addAll(result.getData());
                        selectDeviceDepositInfo();
                    } else
                    {
                        removeLoad();
                        ll_service_item_detail.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.GONE);
                    }


                }
            }
        });
    }

    /**
     * Requests the level list for the device. onRequestBefore adds no indicator because the one
     * from selectAllServiceItemByDevice is still showing.
     */
    private void selectDeviceDepositInfo()
    {
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("deviceId", deviceId);
        APIAction.selectDeviceDepositInfo(mContext, mOkHttpHelper, mapParam, new BaseCallback<String>()
        {
            @Override
            public void onRequestBefore()
            {

            }

            @Override
            public void onFailure(Request request, Exception e)
            {
                removeLoad();
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e)
            {
                removeLoad();
                if (httpResponse.code() == 401)
                {
                    try
                    {
                        String message = httpResponse.body().string();
                        ErrorResponse baseResponse = JsonUtils.fromJson(message, ErrorResponse.class);
                        if (baseResponse.getMessage().equals("access_token不正确"))
                        {
                            relogin();
                        }
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }

            @Override
            public void onSuccess(Response httpResponse, String obj)
            {
                //解析返回的结果
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(obj, BaseResponse.class);
                if (baseResponse.getCode() != 0)
                {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // Code 2307 switches the screen to a message-only state: the purchase controls
                    // are hidden and the gateway text shows the server message. Other non-zero
                    // codes only toast and leave visibility unchanged.
                    if (baseResponse.getCode() == 2307)
                    {
                        ll_service_item_detail.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.GONE);
                        tv_buy_sms_voice.setVisibility(View.GONE);
                        tv_gateway.setVisibility(View.VISIBLE);
                        tv_gateway.setText(baseResponse.getMessage());
                    }
                } else
                {
                    // Success restores the controls that the 2307 branch or the empty item list
                    // may have hidden, then replaces the level list and rebuilds the tabs.
                    tv_gateway.setVisibility(View.GONE);
                    ll_service_item_detail.setVisibility(View.VISIBLE);
                    btn_subscribe.setVisibility(View.VISIBLE);
                    tv_buy_sms_voice.setVisibility(View.VISIBLE);
                    DeviceServiceLevelListResponse result = JsonUtils.fromJson(obj, DeviceServiceLevelListResponse.class);
                    serviceLevelList.clear();
                    serviceLevelList.addAll(result.getData());
                    updateServiceView();
                }
            }
        });
    }

    /**
     * 更新服务布局
     */
    private void updateServiceView()
    {
        // Builds one DeviceServiceItemFragment per level, each given the same serviceItemList, and
        // records the position of the device's current level. levelId stays 0 while the service
        // info is missing, so position 0 is used unless some level has id 0. If several levels
        // match, the last one wins because the loop does not stop.
        List<String> titles = new ArrayList<>();
        List<String> icons = new ArrayList<>();
        List<Fragment> list_fragment = new ArrayList<>();
        int levelId = 0;
        if (deviceServiceInfo != null)
        {
            levelId = deviceServiceInfo.getLevelId();
        }
        int defPosition = 0;
        for (int i = 0; i < serviceLevelList.size(); i++)
        {
            DeviceServiceLevelListResponse.DataBean serviceLevel = serviceLevelList.get(i);
            titles.add(serviceLevel.getLevelName());
            icons.add(serviceLevel.getLevelIcon());
            list_fragment.add(DeviceServiceItemFragment.getInstance(serviceLevel, serviceItemList));
            if (serviceLevel.getLevelId() == levelId)
            {
                defPosition = i;
            }
        }
        // Uses the child fragment manager because the pages are nested in this fragment.
        // setupWithViewPager creates the tabs from the adapter, so custom tab views can only be
        // set after it.
        ServiceTabFragmentPagerAdapter fragmentAdapter = new ServiceTabFragmentPagerAdapter(this.getChildFragmentManager(), list_fragment);
        view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        view_pager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(view_pager);


        // Each tab gets a custom view holding a Glide-loaded icon and its title. Only tab 0 is
        // styled as selected and sets selectLevel here, since page 0 is current right after
        // setAdapter.
        for (int i = 0; i < list_fragment.size(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
            {
                tab.setCustomView(R.layout.item_tab_device_service);
                TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
                ImageView iv_type = tab.getCustomView().findViewById(R.id.iv_type);
                Glide.with(mContext).load(icons.get(i)).into(iv_type);
                tv.setText(titles.get(i));
                if (i == 0)
                {
                    tab.getCustomView().findViewById(R.id.ll_tab).setSelected(true);
                    tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    iv_type.setAlpha(1.0f);
                    selectLevel = serviceLevelList.get(i);
                    int serviceFee = selectLevel.getServiceFee();
                    int dataFee = selectLevel.getDataFee();
                    // The price is the fee sum divided by 100 with integer division. For example,
                    // serviceFee 9900 and dataFee 2050 give 11950 / 100 = 119, with the fraction
                    // dropped, followed by the year suffix and the order label.
                    btn_subscribe.setText((serviceFee + dataFee) / 100 + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
                }
            }
        }
        // A selected tab gets the primary colour, an underline and a full-opacity icon. An
        // unselected tab gets the dark or light text colour depending on dark mode, a transparent
        // underline and a half-opacity icon; that branch reads colours from the application
        // instance rather than the fragment.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                tab.getCustomView().findViewById(R.id.ll_tab).setSelected(true);
                TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tv.setTextColor(getResources().getColor(R.color.colorPrimary));
                tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ImageView iv_type = tab.getCustomView().findViewById(R.id.iv_type);
                iv_type.setAlpha(1.0f);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                tab.getCustomView().findViewById(R.id.ll_tab).setSelected(false);
                TextView tv = tab.getCustomView().findViewById(R.id.tv_tab_title);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance()))
                {
                    tv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));

                } else
                {
                    tv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                }
                tab.getCustomView().findViewById(R.id.v_line).setBackgroundColor(Color.TRANSPARENT);
                ImageView iv_type = tab.getCustomView().findViewById(R.id.iv_type);
                iv_type.setAlpha(0.5f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        // Keeps selectLevel and the button price in step with the shown page. Positions index
        // serviceLevelList directly because the pages were built from it in the same order.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                view_pager.setCurrentItem(position);
                selectLevel = serviceLevelList.get(position);
                int serviceFee = selectLevel.getServiceFee();
                int dataFee = selectLevel.getDataFee();
                btn_subscribe.setText((serviceFee + dataFee) / 100 + getString(R.string.money_year) + "  " + getString(R.string.btn_order_standard_service));
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // This runs after the listeners are attached. When defPosition is not 0, the page change
        // fires onPageSelected, which sets selectLevel and the price for that level, and the tab
        // listener restyles the tabs. When it is 0, the manual styling of tab 0 stands.
        view_pager.setCurrentItem(defPosition);
    }

    /**
     * 更新顶部布局
     */
    private void updateTopView()
    {
        // Needs a non-null deviceServiceInfo; it is called only after the info request succeeds.
        // An empty expiry date is shown as "--".
        tv_device_name.setText(deviceServiceInfo.getDeviceName());
        tv_device_guid.setText(deviceServiceInfo.getDeviceGuid());
        tv_device_service_name.setText(deviceServiceInfo.getLevelName());
        if (TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate()))
        {
            tv_service_expire.setText("--");
        } else
        {
            tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
        }
        //如果流量卡号为空
        if (TextUtils.isEmpty(deviceServiceInfo.getSimIccid()))
        {
            tv_sim_expire.setText(R.string.sim_unbound);
        } else
        {
            // When an ICCID is present, the data expiry is shown only if isJcIccidStatus() is
            // true. Otherwise the SIM is shown as unbound, the same as having no ICCID.
            if (deviceServiceInfo.isJcIccidStatus())
            {
                if (TextUtils.isEmpty(deviceServiceInfo.getDataExpiredDate()))
                {
                    tv_sim_expire.setText("--");
                } else
                {
                    tv_sim_expire.setText(deviceServiceInfo.getDataExpiredDate());
                }
            } else
            {
                tv_sim_expire.setText(R.string.sim_unbound);
            }
        }
        // Fills the remain_count format string with the remaining voice and SMS counts.
        tv_voice_count.setText(String.format(getString(R.string.remain_count), deviceServiceInfo.getVoiceCount()));
        tv_sms_count.setText(String.format(getString(R.string.remain_count), deviceServiceInfo.getSmsCount()));
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Page start and end are reported to MobclickAgent under the same page name, paired across
        // onResume and onPause.
        MobclickAgent.onPageEnd("Vip服务");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("Vip服务");
    }

}
