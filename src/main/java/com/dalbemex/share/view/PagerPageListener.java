package com.dalbemex.share.view;

import android.support.v4.view.ba;

import com.dalbemex.dankesharehotspot.R;

class PagerPageListener implements ba
{
	final WelcomeView owner;

	PagerPageListener(WelcomeView welcome) {
		super();
		owner = welcome;
	}

	@Override
	public void b(int state) {
	}

	@Override
	public void a(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void a(int position) {
		// Marks the dot at position as selected and every other dot as default; position must be a
		// valid index into owner.dots.
		for (int i = 0; i < owner.dots.length; i++) {
			owner.dots[position].setImageResource(R.drawable.img_wel_pager_inc_selected);
			if (position == i) {
				continue;
			}
			owner.dots[i].setImageResource(R.drawable.img_wel_pager_inc_default);
		}
	}
}
