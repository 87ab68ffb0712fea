/*
 * Hosts a device's detail screen as nine tabbed fragments in a pager, all built from the
 * DeviceBean passed in the "data" extra. onCreate first stores the device's VIP and authority
 * levels in the APP_DATA_KEY preferences, which the energy and settings tabs read when they build
 * their views. It then builds the tabs and applies the navigation-bar state for the requested
 * "select" index. Page changes call selected to swap the navigation bar's right button, onResume
 * jumps straight to some tabs, and results for request 1001 go to the first tab. A share icon
 * opens device assignment, and an optional prize icon fetches service packages before opening the
 * recharge screen.
 */
package com.bribetix.iot.unit.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIActionOld;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.bean.DeviceBean;
import com.bribetix.iot.bean.ServiceFeeVosBean;
import com.bribetix.iot.iot.device.fragment.DeviceAlarmListFragment;
import com.bribetix.iot.iot.device.fragment.DevicePushSetDetailFragmentOld;
import com.bribetix.iot.iot.main.LoginActivityNew;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.network.volley.BaseResponseModelOld;
import com.bribetix.iot.unit.device.recharge.activity.RechargeActivityOld;
import com.bribetix.iot.unit.location.AllLocationFragmentOld;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.bribetix.iot.view.coldstorage.AssignDeviceActivity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonHelper;
import unnamed.JsonOption;
import okhttp3.Request;
import okhttp3.Response;

public class DeviceDetailActivityOld extends BaseActivity {

    public DeviceBean deviceBean;

    public NavigationBar mNav;
    public XTabLayout tabLayout;//这是一个Tabpager控件
    public NoScrollViewPager mViewPager;//这是滑动分页的控件


    /**
     * Parallel to fragmentTitles: index i in one must match index i in the other, since the
     * adapter looks both up by position.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public List<String> fragmentTitles = new ArrayList<>();
    public NewTabFragmentPagerAdapter mAdapter;

    public ImageView iv_luck;
    public ImageView iv_close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);

        deviceBean = (DeviceBean) getIntent().getSerializableExtra("data");
        // Written with commit, which is synchronous, before initView creates the tabs, so tabs
        // that read these keys see this device's levels rather than values stored for an earlier
        // device.
        SharedPreferences.Editor editor = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).edit();
        editor.putBoolean("isVip", deviceBean.isVip());
        editor.putInt("vipLevel", deviceBean.getVipLevel());
        editor.putInt("authLevel", deviceBean.getAuthLevel());
        editor.commit();


        initView();

        // This only updates the navigation bar for the requested tab; the pager page itself is
        // moved in onResume.
        int selected = getIntent().getIntExtra("select", 0);
        selected(selected);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        int selected = getIntent().getIntExtra("select", 0);
        // Indexes 5, 7 and 8 are the recharge, energy and map tabs, in the order initView adds
        // them; other values leave the pager where it is. The intent is read on every resume, so
        // coming back to this activity jumps to that tab again.
        if (selected == 5 || selected == 7 || selected == 8) {
            mViewPager.setCurrentItem(selected);
        }
    }


    private void initView() {

        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(R.mipmap.ic_device_share);
        // Opens AssignDeviceActivity with the device id as a string and the device name.
        mNav.setImageShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Map<String, Object> intentMap = new HashMap<>();
                intentMap.put("deviceId", String.valueOf(deviceBean.getId()));
                intentMap.put("deviceName", deviceBean.getName());
                IntentUtil.startActivity(mContext,
                        AssignDeviceActivity.class, intentMap);
            }
        });

        iv_luck = findViewById(R.id.iv_luck);
        iv_close = findViewById(R.id.iv_close);
        iv_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceFeeList();
            }
        });
        // Hides both icons for this screen only; the status_prize preference is left unchanged, so
        // the icons return the next time the screen opens.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_luck.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        });
        // The prize icons are made visible only when status_prize is true; otherwise they keep the
        // visibility set by the layout.
        boolean statusPrize = PreferenceUtils.getPrefBoolean(mContext, "status_prize", false);
        if (statusPrize) {
            iv_luck.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }

        // Cleared so a repeat call does not append a second set and break the fragment/title
        // pairing.
        fragments.clear();
        fragmentTitles.clear();

        // Position 0: onActivityResult forwards request 1001 to whatever fragment sits here, so
        // reordering the tabs changes who receives it.
        fragments.add(DeviceDetailFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.tab_device));

        fragments.add(DataPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chartdata));

        fragments.add(ChartPageFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.chart));

        fragments.add(DeviceAlarmListFragment.getInstance(deviceBean.getId(), null));
        fragmentTitles.add(getString(R.string.alarm_list));

        fragments.add(DevicePushSetDetailFragmentOld.getInstance(deviceBean.getId(), null));
        fragmentTitles.add(getString(R.string.device_detail_push));

        fragments.add(DevServiceFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.btn_recharge));

        // Exactly one settings fragment is added whichever branch runs, which keeps the titles
        // aligned. Example: type code 0x8001 picks DevSetFragmentOld; 0x10 or a null code picks
        // DevSetFragmentHtml.
        if (deviceBean.getTypeCode()!=null){
            if (deviceBean.getTypeCode()>=0x8000) fragments.add(DevSetFragmentOld.getInstance(deviceBean));
            else fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
        }else fragments.add(DevSetFragmentHtml.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.device_set));


        fragments.add(DevEnergyFragment.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_energy));

        fragments.add(AllLocationFragmentOld.getInstance(deviceBean));
        fragmentTitles.add(getString(R.string.devicedetail_map));


        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);

        mAdapter = new NewTabFragmentPagerAdapter(
                getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        // Keeps the navigation bar in step with the visible tab on every page change, including
        // taps on the tab strip linked by setupWithViewPager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /** The device page starts the Wi-Fi screens from this activity (1001): their result reloads it there. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are not forwarded to any tab.
        if (requestCode == 1001) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Index 1 (the data tab) gets the print icon, but its click listener is not set here, so any
     * listener set earlier stays. Every other index passes -1 for the icon and clears the
     * listener.
     */
    public void selected(int index) {
        switch (index) {
            case 1:
                mNav.setBtnRight(R.drawable.ic_print);
                break;

            default:
                mNav.setBtnRight(-1);
                mNav.setRightClickListener(null);
        }
    }

    /**
     * Holds the same list objects passed in, not copies. getPageTitle needs a title for every
     * position, which the two-argument constructor does not provide.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> mFragmentList = new ArrayList<Fragment>();
        public List<String> mFragmentTitleList = new ArrayList<String>();

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            mFragmentList = list;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> mFragmentTitleList) {
            super(fm);
            mFragmentList = fragmentList;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    /**
     * 获取服务套餐列表
     */
    private void getServiceFeeList() {
        // paramsMap is an inherited map that is cleared first, so only this request's device guid
        // and sub-id are sent.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceBean.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(deviceBean.getSubuid()));
        // Transport failures and error responses reach empty callbacks, so in those cases the tap
        // has no visible effect.
        APIActionOld.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result,
                        BaseResponseModelOld.class);
                // A failed response is handled only when its result is a String. An empty message,
                // or any text other than "login", shows the server-error toast; "login" sends the
                // user to LoginActivityNew with CLEAR_TOP. A non-String result is ignored.
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {// 重新登录
                            Intent intent = new Intent(mContext,
                                    LoginActivityNew.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext,
                                    R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Type serviceFeeListType = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    // The untyped result is written back to JSON and parsed again with the
                    // TypeToken type to get typed ServiceFeeVosBean items.
                    String str = JsonHelper.toJson(responseModel.getResult());
                    List<ServiceFeeVosBean> serviceFeeVosBeans = (List<ServiceFeeVosBean>) JsonHelper.fromJson(str, serviceFeeListType, new JsonOption[0]);
                    // A null list means no recharge screen opens; an empty list still opens it.
                    if (serviceFeeVosBeans == null) return;
                    Intent intent = new Intent(mContext, RechargeActivityOld.class);
                    intent.putExtra("device", deviceBean);
                    intent.putExtra("chooseServiceType",deviceBean.getServiceType());
                    // Passed as a Serializable extra, so the parsed list's runtime class must
                    // implement Serializable for the cast to succeed.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }
}
