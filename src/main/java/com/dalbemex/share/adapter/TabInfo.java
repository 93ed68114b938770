/*
 * Pairs a tab's fragment class with the fragment TabPagerAdapter creates and caches for it on
 * first use.
 */
package com.dalbemex.share.adapter;

import android.support.v4.app.Fragment;

final class TabInfo {

    final Class fragmentClass;
    Fragment fragment;
    private final int index;

    TabInfo(int i, Class class1) {
        index = i;
        fragmentClass = class1;
    }
}
