/*
 * Gives a ViewPager its tabs: a fixed count, a title for each position from the Titles array, and
 * a new GlobePrivilageActivity fragment for every page.
 */
package com.Talribex.globetoyota.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.Talribex.globetoyota.GlobePrivilageActivity;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;


    public MainPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;


    }

    @Override
    public Fragment getItem(int position) {
        // Both branches build a new GlobePrivilageActivity, so every tab shows the same fragment
        // type.
        if (position == 0) {
            return new GlobePrivilageActivity();
        } else {
            return new GlobePrivilageActivity();
        }


    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles must have at least NumbOfTabs entries, or this index runs past the end of the
        // array.
        return Titles[position];
    }


    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
