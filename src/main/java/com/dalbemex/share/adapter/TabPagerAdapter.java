/*
 * Supplies fragments to a ViewPager from a list of fragment classes. Each fragment is created the
 * first time its page is requested and cached in its TabInfo, so later requests return the same
 * instance. getLabel maps a tab index to a category title.
 */
package com.dalbemex.share.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.share.constant.StringLookup;

import java.util.ArrayList;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements StringLookup {

    private final Context context;
    private final ViewPager pager;
    private final ArrayList pages;
    
    @Override
    public Fragment getItem(int position) {
        TabInfo tabinfo = (TabInfo) pages.get(position);
        Fragment fragment;
        // Reusing the cached fragment means getCurrentFragment returns the same instance the pager
        // was given.
        if (tabinfo.fragment != null) {
            fragment = tabinfo.fragment;
        } else {
        	fragment = Fragment.instantiate(context, tabinfo.fragmentClass.getName());
        	tabinfo.fragment = fragment;
        }
        return fragment;
    }
    
    public TabPagerAdapter(FragmentActivity fragmentActivity, ViewPager viewPager) {
        super(fragmentActivity.getSupportFragmentManager());
        pages = new ArrayList();
        context = fragmentActivity;
        pager = viewPager;
    }

    public void setFragmentClasses(Class aclass[]) {
        // Classes are appended, so a second call adds a second set of pages; a null array adds
        // nothing.
        if (aclass != null) {
            for (int i = 0; i < aclass.length; i++) {
                TabInfo tabinfo = new TabInfo(i, aclass[i]);
                pages.add(tabinfo);
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public Fragment getCurrentFragment() {
        return getItem(pager.getCurrentItem());
    }

    @Override
    public String getLabel(int i) {
        switch (i) {
        // Indexes 0 to 4 map to app, picture, music, video and file titles; any other index,
        // including a negative one, gets the contact title.
        default:
            return context.getString(R.string.contact);

        case 0:
            return context.getString(R.string.app);

        case 1:
            return context.getString(R.string.picture);

        case 2:
            return context.getString(R.string.music);

        case 3:
            return context.getString(R.string.video);

        case 4:
            return context.getString(R.string.file);
        }
    }

}
