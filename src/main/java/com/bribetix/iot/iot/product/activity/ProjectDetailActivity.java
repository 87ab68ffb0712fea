/*
 * Shows one project's details, with the project read from the launching intent's "data" extra and
 * a single device-list fragment for its id shown in a pager that cannot be swiped. onCreate sets
 * the layout, reads the project, then calls initView, and finally selects page 0. initView fills
 * the fragment and title lists and hands those same list objects to TabFragmentPagerAdapter. It
 * then links the tab strip, which stays hidden, and adds a page listener that routes every
 * selection through selected().
 */
package com.bribetix.iot.iot.product.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.bribetix.iot.R;
import com.bribetix.iot.base.widget.NavigationBar;
import com.bribetix.iot.iot.product.fragment.ProjectDeviceListFragment;
import com.bribetix.iot.network.newModel.ProjectListResponse;
import com.bribetix.iot.unit.device.NoScrollViewPager;
import com.bribetix.iot.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectDetailActivity extends BaseActivity {

    public NavigationBar mNav;

    public List<String> fragmentTitles = new ArrayList<>();

    public List<Fragment> fragments = new ArrayList<>();

    public TabFragmentPagerAdapter mAdapter;

    public NoScrollViewPager mViewPager;

    public ProjectListResponse.DataBean projectBean;
    public XTabLayout tabLayout;

    public ProjectDetailActivity() {
    }


    private void initView() {

        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.pj_info));
        // The lists are cleared before filling so a repeated call does not add duplicate pages.
        // The adapter keeps these same list objects, so any later change to them changes what it
        // reports.
        fragments.clear();
        fragmentTitles.clear();
        // projectBean must already be set, which onCreate does from the intent just before. If the
        // "data" extra is missing, projectBean is null and this line throws.
        fragments.add(ProjectDeviceListFragment.getInstance(projectBean.getProjectId() ));
        fragmentTitles.add(getString(R.string.tab_device_1));
        tabLayout = findViewById(R.id.tabs);
        // The tab strip is still wired to the pager below but stays hidden, because only one page
        // is ever added.
        tabLayout.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments,  fragmentTitles);
        mViewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(XTabLayout.MODE_FIXED);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change goes through selected(), which sets the current item to the page
                // that was just selected.
                selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public TabFragmentPagerAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_new);
        projectBean = (ProjectListResponse.DataBean) getIntent().getSerializableExtra("data");
        initView();
        // This must run after initView, because selected() uses mViewPager, which initView
        // assigns.
        selected(0);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void selected(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Pages come from the fragment list the caller passes in, and titles come from the title list
     * when one is given. A null fragment list gives zero pages.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public List<String> mFragmentTitleList = new ArrayList<>();
        public List<Fragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> fragmentTitles) {
            super(fm);
            this.fragments=fragments;
            this.mFragmentTitleList = fragmentTitles;
        }

        /**
         * This constructor leaves mFragmentTitleList as its initial empty list, so getPageTitle
         * throws for every position.
         */
        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount() {
            return  fragments == null? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list gives null. Otherwise a position outside the list throws.
            return fragments==null||fragments.size()==0?null:fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Positions outside the title list are ignored. For example, with one title, position 1
         * returns with nothing changed. notifyDataSetChanged lets a tab strip linked to the pager
         * pick up the new label.
         */
        public void setPageTitle(int position ,String title) {
            if (position<0||position>=mFragmentTitleList.size()) {
                return;
            }

            mFragmentTitleList.set(position, title);
            notifyDataSetChanged();
        }
    }

}
