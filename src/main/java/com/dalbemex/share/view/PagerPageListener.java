/*
 * Keeps WelcomeView's row of page dots in step with the pager. On each selected page, the dot at
 * that position gets the selected image and every other dot the default one; scroll callbacks do
 * nothing.
 */
package com.dalbemex.share.view;

import android.support.v4.view.ViewPager;

import com.dalbemex.dankesharehotspot.R;

class PagerPageListener implements ViewPager.OnPageChangeListener
{
	final WelcomeView owner;

	PagerPageListener(WelcomeView welcome) {
		super();
		owner = welcome;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < owner.dots.length; i++) {
			// position must be below dots.length, since it indexes the array directly.
			owner.dots[position].setImageResource(R.drawable.img_wel_pager_inc_selected);
			if (position == i) {
				continue;
			}
			owner.dots[i].setImageResource(R.drawable.img_wel_pager_inc_default);
		}
	}
}
