/*
 * Shows two tabs for one device, a push-settings page and an alarm-classification page, inside a
 * pager with a tab strip. getInstance stores the device id and permission list in the arguments,
 * onCreate reads them back, and onCreateView inflates the layout once and builds the tabs. Both
 * child fragments get the same id and list. The fragment and title lists are index-aligned and
 * handed to TabFragmentPagerAdapter, which reads them by position.
 */
package com.bribetix.iot.iot.device.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.unit.device.NoScrollViewPager;
import com.bribetix.iot.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 推送设置与报警分类两个标签页
 */
public class DevicePushSetFragment extends BaseFragment {

    /**
     * Cached root view; kept across onCreateView calls so the tabs and adapter are built only on
     * the first one.
     */
    public View view;

    public long deviceId;

    /**
     * tabs
     */
    public List<String> fragmentTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public List<DevicePermissionResponse.DataBean> permissionList;

    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    public TabFragmentPagerAdapter mAdapter;

    public DevicePushSetFragment() {
        // Required empty public constructor
    }

    /**
     * Create the fragment through this factory; the cast to Serializable fails at runtime if the
     * list's class is not Serializable.
     */
    public static DevicePushSetFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DevicePushSetFragment devicePushSetFragment = new DevicePushSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        devicePushSetFragment.setArguments(bundle);
        return devicePushSetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by getInstance; without them getArguments() returns null and
        // this line throws.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and wires the tabs only the first time; later calls return the same view with
        // its existing adapter and pages.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    private void initView() {
        // Clearing keeps exactly two entries even if initView ran before, and fragments and titles
        // must be added in pairs so index 0 is push settings and index 1 is alarm classification.
        fragments.clear();
        fragmentTitles.clear();
        fragments.add(DevicePushSetDetailFragment.getInstance(deviceId, permissionList));
        fragmentTitles.add(getString(R.string.title_push_setting));
        fragments.add(DevicePushAlarmClassifyFragment.getInstance(deviceId, permissionList));
        fragmentTitles.add(getString(R.string.title_push_alarm_setting));

        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);

        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // Links the tab strip to the pager so a tab tap and a page change select the same index,
        // using the adapter's titles.
        tabLayout.setupWithViewPager(mViewPager);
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

    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }


    /**
     * Tab适配器
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> mFragmentTitleList = new ArrayList<String>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        /**
         * With this constructor the title list stays empty, so getPageTitle throws
         * IndexOutOfBoundsException for any position.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a null or empty list; for a non-empty list a position at or beyond
            // its size throws.
            return fragments == null || fragments.size() == 0 ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes only from the fragment list, so the title list needs at least
            // as many entries or getPageTitle fails.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
