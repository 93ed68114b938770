/*
 * Pages through a fixed list of ready-made views. Each page's object is the view itself, which is
 * added to the ViewPager when instantiated and removed when destroyed. No state is saved or
 * restored.
 */
package com.dalbemex.share.adapter;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter{
	private List views;
	
	public ViewListPagerAdapter(List views){
		this.views = views;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) views.get(position),0);
		return views.get(position);
	}

	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View) views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
		
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the view itself as the page object.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader) {
		
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views != null ? views.size() : 0;
	}
	


}
