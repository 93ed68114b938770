/*
 * Keeps SharePanelView.currentPage in step with the page the pager shows.
 */
package com.dalbemex.share.view;

import android.support.v4.view.ViewPager;

class PagePositionListener implements ViewPager.OnPageChangeListener {
	final SharePanelView owner;

	PagePositionListener(SharePanelView sharePanelView) {
		owner = sharePanelView;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// The mapping is reversed: pager page 0 sets currentPage to 1, which getCurrentViewInfo
		// treats as the friend grid, and page 1 sets it to 0. Any other page leaves it unchanged.
		if (page == 0) {
			owner.currentPage = 1;
		} else if (page == 1) {
			owner.currentPage = 0;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
