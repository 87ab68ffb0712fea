/*
 * Builds a tabbed device-detail screen from the device fields and permission list passed in the
 * launching Intent. onCreate copies the extras into fields, then initView turns each enabled
 * permission into one or two fragments. These are appended in a fixed order to the paired
 * fragments and fragmentTitles lists, which the pager adapter reads by index, so a tab's position
 * depends on which permissions are enabled. selected sets the navigation bar's right button for a
 * position: it runs once with the "select" extra at startup and again on every page change.
 * onResume may close the screen or move the pager to that same extra.
 */
package com.bribetix.iot.iot.device.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.iot.device.fragment.DeviceAlarmListFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDataChartFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDataListFragment;
import com.bribetix.iot.iot.device.fragment.DeviceDetailFragment;
import com.bribetix.iot.iot.device.fragment.DeviceParamSetFragment;
import com.bribetix.iot.iot.device.fragment.DevicePushSetFragment;
import com.bribetix.iot.iot.device.fragment.DeviceServiceFragment;
import com.bribetix.iot.iot.device.fragment.DeviceTrackFragment;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.unit.device.NoScrollViewPager;
import com.bribetix.iot.util.PreferenceUtils;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceDetailActivity extends BaseActivity {
    public NavigationBar mNav;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    /**
     * Shared by reference with mAdapter, which reads entry n of this list together with entry n of
     * fragmentTitles, so the two lists must always grow together.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> fragmentTitles = new ArrayList<>();
    public NewTabFragmentPagerAdapter mAdapter;

    public int typeId;
    public String deviceName;
    public String deviceTypeName;
    public String gmtRealTimeData;
    public String deviceGuid;
    public long deviceId;
    public List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail_new);
        deviceId = getIntent().getLongExtra("deviceId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        gmtRealTimeData = getIntent().getStringExtra("gmtRealTimeData");
        deviceGuid = getIntent().getStringExtra("deviceGuid");
        // Unchecked cast of the serialized extra, which replaces the empty list the field started
        // with; initView iterates this list, so it has to be set before initView runs.
        permissionList = (List<DevicePermissionResponse.DataBean>) getIntent()
                .getSerializableExtra("permission");

        initView();
        // Only sets the navigation button for the requested tab, before the page-change listener
        // exists; this call does not move the pager, and onResume does that for some values.
        selected(getIntent().getIntExtra("select", 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // a device was just added: leave this page
        if (PreferenceUtils.getPrefBoolean(mContext, "addDevice", false)) {
            finish();
        } else {
            // Only positions 5, 7 and 8 from the launch Intent are applied to the pager, and any
            // other value keeps the current page. Tabs are appended only for enabled permissions,
            // so the same number can land on different tabs for different permission sets.
            int select = getIntent().getIntExtra("select", 0);
            if (select == 5 || select == 7 || select == 8) {
                mViewPager.setCurrentItem(select);
            }
        }
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_info));
        mNav.setImageShare(-1);

        // Clearing stops a repeated call from appending a second set of tabs to the shared lists.
        fragments.clear();
        fragmentTitles.clear();
        // Each block below finds the first entry with one permission code and stops there through
        // break, so a later duplicate entry is ignored. A status of 1 adds the tab, while any
        // other status or a missing code adds nothing. The order of these blocks fixes the tab
        // order.
        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_DETAIL_PAGE")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceDetailFragment.getInstance(deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.tab_device));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_DATA_GRAPH")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    // The data-graph permission adds two tabs, list then chart: with the detail
                    // tab also enabled they sit at positions 1 and 2, and with all seven
                    // permissions enabled there are eight tabs in total.
                    fragments.add(DeviceDataListFragment.getInstance(deviceId, typeId, deviceName,
                            deviceTypeName, gmtRealTimeData, deviceGuid));
                    fragmentTitles.add(getString(R.string.chartdata));
                    fragments.add(DeviceDataChartFragment.getInstance(deviceId, typeId, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.chart));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_ALARM_RECORD")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceAlarmListFragment.getInstance(deviceId, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.alarm_list));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_ALARM_SETTING")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DevicePushSetFragment.getInstance(deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.device_detail_push));
                }
                break;
            }
        }
        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_PARAM_SETTING")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceParamSetFragment.getInstance(deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.device_set));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_MAP")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceTrackFragment.getInstance(deviceId, permissionList, gmtRealTimeData));
                    fragmentTitles.add(getString(R.string.device_map));
                }
                break;
            }
        }

        for (int i = 0; i < permissionList.size(); i++) {
            if (permissionList.get(i).getPermissionCode().equals("DEVICE_TOP_UP")) {
                if (permissionList.get(i).getSetStatus() == 1) {
                    fragments.add(DeviceServiceFragment.getInstance(deviceId, permissionList));
                    fragmentTitles.add(getString(R.string.btn_recharge));
                }
                break;
            }
        }

        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new NewTabFragmentPagerAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setNoScroll(false);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        // Up to eight tabs (detail, list, chart, alarm list, push, parameters, map, top-up) can be
        // present, so the tabs scroll instead of being squeezed to fit the width.
        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the navigation button in step with the page after swipes and tab taps.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only position 1 gets the print icon; every other position hides the right button and drops
     * its click listener. Position 1 is whichever tab was appended second, for example the data
     * list when the detail tab is enabled, or the chart when the detail tab is off but the data
     * graph is on.
     */
    public void selected(int position) {
        switch (position) {
            case 1:
                mNav.setBtnRight(R.drawable.ic_print);
                break;
            default:
                mNav.setBtnRight(-1);
                mNav.setRightClickListener(null);
                break;
        }
    }

    /**
     * Pager adapter that serves fragments and titles from two lists by position. getCount follows
     * the fragment list only, so the title list needs at least as many entries.
     */
    public static class NewTabFragmentPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> mFragmentList = new ArrayList<Fragment>();
        public List<String> mFragmentTitleList = new ArrayList<String>();

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            // Keeps the caller's list object itself rather than a copy.
            mFragmentList = fragmentList;
        }

        public NewTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
                                          List<String> fragmentTitleList) {
            super(fm);
            mFragmentList = fragmentList;
            mFragmentTitleList = fragmentTitleList;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
