/*
 * PagerAdapter over a list of ready-made View objects. Each page is the View itself: it is added
 * to the ViewPager when instantiated and removed when destroyed, so isViewFromObject is a plain
 * identity check.
 */
package com.dalbemex.share.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class ListPagerAdapter extends PagerAdapter {

	private List pages = new ArrayList();

	public ListPagerAdapter() {
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		 // The container must be a ViewPager, and position must be inside the list, or the cast or
		 // get throws.
		 View v = (View)  pages.get(position);
		    ((ViewPager) container).addView(v);
		    return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Remove the page from the container
	    View v = (View)  object;
	    ((ViewPager) container).removeView(v);
	}

	public void setPages(List pages) {
		this.pages = new ArrayList();
		// A null list leaves the adapter holding a new empty list, so getCount returns 0.
		if (pages != null) {
			// The caller's list is kept as is, not copied, so later changes to it appear after the
			// next notifyDataSetChanged.
			this.pages = pages;
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
