/*
 * Builds a tabbed settings screen for one device, with tabs supplied by the server. The device id
 * and permission list travel in the arguments bundle from getInstance to onCreate. onCreateView
 * inflates the layout once, and initView connects the tab strip to the pager and starts the
 * dictionary query. When the reply arrives, each dictionary entry the user may view becomes a
 * child fragment plus a title. These are appended to the two lists the pager adapter holds by
 * reference, and the adapter is then told to refresh. The pager and adapter are set up before the
 * query starts, and the callback depends on that order.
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
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DevicePermissionResponse;
import com.bribetix.iot.network.newModel.DictListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.NoScrollViewPager;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class DeviceParamSetFragment extends BaseFragment {
    public View view;
    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    public TabFragmentPagerAdapter mAdapter;
    public long deviceId;
    /**
     * Both lists are shared by reference with mAdapter, so clearing and refilling them in
     * onSuccess is what changes the pages; index i of fragmentTitles is the title for index i of
     * fragments.
     */
    public List<String> fragmentTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Permissions passed in; a dictionary entry becomes a tab only when one of these has a
     * matching permission code and a view status of 1.
     */
    public List<DevicePermissionResponse.DataBean> permissionList;

    /**
     * The list is cast to Serializable to fit in the bundle, so the caller must pass a
     * serializable List such as ArrayList; onCreate reads both values back under the same keys.
     */
    public static DeviceParamSetFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList) {
        DeviceParamSetFragment fragment = new DeviceParamSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        tabLayout = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewpager);
        //设置viewPager缓存
        mViewPager.setOffscreenPageLimit(0);
        // The adapter receives the same list objects as the fields, not copies, which is how later
        // changes to them reach the pager.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        // Tab labels come from the adapter's getPageTitle, so they follow fragmentTitles.
        tabLayout.setupWithViewPager(mViewPager);
        //view与fragment绑定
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
        // Started last, once mAdapter exists, because the success callback calls
        // notifyDataSetChanged on it.
        queryParamClassifyDict();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView reuses it and initView,
        // with its query, runs only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_setting, null);
            initView();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing, paired with onPageStart in onResume under the same page name so
        // each visible period is recorded.
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置");
    }

    public void queryParamClassifyDict() {
        // paramsMap is request state shared through the base class, so it is cleared before this
        // request's only key is added.
        paramsMap.clear();
        paramsMap.put("dataType", "param_classify");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 whose error body carries the access-token message leads to relogin;
                // other errors and network failures in onFailure leave the tabs empty and show
                // nothing.
                if (response.code() == 401) {
                    try {
                        String string = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(string, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // Code 0 marks success; the same body is then parsed a second time as the typed
                // dictionary list.
                if (baseResponse.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    // The lists are cleared first, so a repeated reply replaces the tabs instead
                    // of appending to them.
                    fragments.clear();
                    fragmentTitles.clear();
                    for (DictListResponse.DataBean data : dictListResponse.getData()) {//遍历字典
                        String key = data.getDataCode();
                        // Tab order follows the dictionary, not the permission list. Example:
                        // dictionary [A, B] with permissions B (view 1) and A (view 0) yields a
                        // single tab, B. A matching code listed twice with view 1 adds two tabs.
                        for (DevicePermissionResponse.DataBean dataBean : permissionList) {
                            if (dataBean.getPermissionCode().equals(key) && dataBean.getViewStatus() == 1) {//拥有参数权限按钮代码并可查看
                                // Only the probe-parameter code gets DeviceProbeSetFragment, and
                                // every other visible code gets DeviceOtherSetFragment; both
                                // receive the device id and the entry's data value.
                                if (key.equals("DEVICE_PROBE_PARAM_SETTING")) {//参数设置
                                    DeviceProbeSetFragment deviceProbeSetFragment = DeviceProbeSetFragment.getInstance(deviceId, data.getDataValue());
                                    fragments.add(deviceProbeSetFragment);
                                    fragmentTitles.add(data.getLabel());
                                } else {
                                    DeviceOtherSetFragment deviceOtherSetFragment = DeviceOtherSetFragment.getInstance(deviceId, data.getDataValue());
                                    fragments.add(deviceOtherSetFragment);
                                    fragmentTitles.add(data.getLabel());
                                }

                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        public List<String> mFragmentTitleList = new ArrayList<>();

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments == null || fragments.size() == 0) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by the same index as fragments, so the title list must be at least
            // as long as the fragment list.
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Moves the pager to the given page; onPageSelected calls this with the page that was just
     * selected.
     */
    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }
}
