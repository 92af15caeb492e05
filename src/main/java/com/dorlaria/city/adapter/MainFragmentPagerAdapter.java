/*
 * Supplies ViewPager pages from a list of MainTabBean, one page for each entry, where each page is
 * the fragment its bean returns. A null list gives no pages.
 */
package com.dorlaria.city.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlaria.city.bean.MainTabBean;

import java.util.List;

/**
 * vpadapter
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<MainTabBean> list;

    public MainFragmentPagerAdapter(FragmentManager fm, List<MainTabBean> listRes) {
        super(fm);
        this.list = listRes;
    }

    @Override
    public Fragment getItem(int pos) {
        return list != null ? list.get(pos).getFragment() : new Fragment();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

}
