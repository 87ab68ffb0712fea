/*
 * Builds the message screen: a header with a menu button that opens a side drawer and two version
 * labels, and below it a tab strip over a pager of message lists. onCreateView sets up the header,
 * then initView connects the pager, its adapter and the tabs, and sends the dictionary request.
 * The adapter holds the same fragment and title lists as this fragment, so the pager starts empty
 * and gets its two pages only when the request returns code 0 and queryTimeZoneDict refills those
 * lists. Page timing is reported to the analytics agent between onResume and onPause.
 */
package com.bribetix.iot.iot.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.ApplicationEx;
import com.bribetix.iot.R;
import com.bribetix.iot.app.APIAction;
import com.bribetix.iot.network.newModel.BaseResponse;
import com.bribetix.iot.network.newModel.DictListResponse;
import com.bribetix.iot.network.newModel.ErrorResponse;
import com.bribetix.iot.network.okhttp.BaseCallback;
import com.bribetix.iot.unit.device.NoScrollViewPager;
import com.bribetix.iot.util.IntentUtil;
import com.bribetix.iot.util.JsonUtils;
import com.bribetix.iot.view.activity.MainActivityOld;
import com.bribetix.iot.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class NewsFragment extends BaseFragment {

    public XTabLayout tabLayout;
    public NoScrollViewPager mViewPager;
    public TabFragmentPagerAdapter mAdapter;

    /**
     * Both lists are shared by reference with mAdapter and are filled together, so the title at
     * index i labels the fragment at index i.
     */
    public List<String> fragmentTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();

    public ImageView iv_menu;

    public TextView tv_new_version;
    public View v_new_version;
    public View v_old_version;
    public TextView tv_old_version;

    public static NewsFragment getInstance(){
        return new NewsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tips_new, null);

        ImageView iv_add = v.findViewById(R.id.iv_add);
        iv_add.setVisibility(View.INVISIBLE);

        iv_menu = v.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//打开侧滑栏
                // The drawer is looked up from the window's root view, not from this fragment's
                // view; if no view with that id is found, the click does nothing.
                DrawerLayout dl = v.getRootView().findViewById(R.id.drawer_layout);
                if (dl!=null) {
                    dl.openDrawer(Gravity.START);
                }

            }
        });

        // The new-version label is white with its indicator shown, and the old-version label is
        // gray with its indicator hidden, which marks this screen as the active version.
        tv_new_version = v.findViewById(R.id.tv_new_version);
        tv_new_version.setTextColor(getResources().getColor(R.color.white));
        v_new_version = v.findViewById(R.id.v_new_version);
        v_new_version.setVisibility(View.VISIBLE);

        v_old_version = v.findViewById(R.id.v_old_version);
        v_old_version.setVisibility(View.INVISIBLE);

        tv_old_version = v.findViewById(R.id.tv_old_version);
        tv_old_version.setTextColor(getResources().getColor(R.color.lightgray));
        tv_old_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application-wide current index is reset to 0 before switching to the old
                // main activity.
                ApplicationEx.getInstance().setCurrentIndex(0);
                IntentUtil.startActivityAndFinish(getActivity(), MainActivityOld.class);

            }
        });

        initView(v);

        return v;

    }

    private void initView(View v) {
        tabLayout = v.findViewById(R.id.tabs);
        mViewPager = v.findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(0);
        // Child fragment manager, because the pages are nested inside this fragment. The adapter
        // keeps these exact list objects, so a later clear and add shows up after
        // notifyDataSetChanged.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, fragmentTitles);
        mViewPager.setAdapter(mAdapter);

        // Tabs take their labels from the adapter's page titles. Both lists are still empty here,
        // so the tabs are filled in only after the request succeeds.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {
                selected(position);
            }
        });

        // Runs on every view creation, so a recreated view fetches again and rebuilds both lists.
        queryTimeZoneDict();
    }


    /**
     * Lists must be aligned: a title is needed for each fragment position, otherwise getPageTitle
     * throws IndexOutOfBoundsException. The two-argument constructor leaves the titles empty.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;
        public List<String> mFragmentTitleList = new ArrayList<>();


        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> mFragmentTitleList) {
            super(fm);
            this.fragments = fragments;
            this.mFragmentTitleList = mFragmentTitleList;
        }


        @Override
        public int getCount() {
            // A null list counts as zero pages instead of failing.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && fragments.size() != 0) {
                // The position must be below size; the pager asks only for positions under
                // getCount.
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }



    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警设备列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause so the analytics start and end calls pair up.
        MobclickAgent.onPageStart("告警设备列表");
    }



    // Loads the system message types, then builds the alarm and system message tabs
    public void queryTimeZoneDict() {
        // paramsMap is shared by requests from this fragment, so it is cleared to keep earlier
        // keys out of this query.
        paramsMap.clear();
        paramsMap.put("dataType", "SYS_MSG_TYPE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String resultMsg) {
                // The body is parsed twice: first to check the code, then as DictListResponse. A
                // non-zero code shows the server message and leaves the tabs as they are.
                BaseResponse baseResponse = JsonUtils.fromJson(resultMsg, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    DictListResponse dictListResponse = JsonUtils.fromJson(resultMsg, DictListResponse.class);
                    // Clearing first keeps a repeated success from adding duplicates; two
                    // successful responses still leave exactly 2 tabs, alarms at 0 and system at
                    // 1.
                    fragments.clear();
                    fragmentTitles.clear();
                    fragments.add(new AllAlarmListFragment());
                    fragmentTitles.add("告警消息");

                    fragments.add(SystemNewsListFragment.getInstance(dictListResponse.getData()));
                    fragmentTitles.add("系统消息");
                    // Needed because the adapter reads the shared lists directly and does not know
                    // they changed.
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Only a 401 whose message matches exactly triggers relogin; every other error
                // code or message is dropped. An OkHttp body can be read only once, so this string
                // read consumes it.
                if (response.code() == 401) {
                    try {

                        String msg = response.body().string();
                        ErrorResponse errorResponse = JsonUtils.fromJson(msg, ErrorResponse.class);
                        if (errorResponse.getMessage().equals("access_token不正确")) {
                            relogin();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        });
    }




    /**
     * Called from onPageSelected with the page that is already selected, so it passes the same
     * position back to the pager.
     */
    public void selected(int position) {
        mViewPager.setCurrentItem(position);
    }

}
