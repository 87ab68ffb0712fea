package com.bribetix.iot.iot.device.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the device service screen: one fragment per service level, in the order of the tabs.
 */
public class ServiceTabFragmentPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> list_fragment;

    public ServiceTabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list_fragment) {
        super(fm);
        this.list_fragment = list_fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }
}
