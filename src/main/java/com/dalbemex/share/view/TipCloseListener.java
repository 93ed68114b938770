/*
 * Closes AroundStrangeView's tip: a click hides the host's strangeInfoView and removes it from the
 * parent layout supplied at construction.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

class TipCloseListener implements OnClickListener {
	final AroundStrangeView host;

	private final RelativeLayout layout;

	TipCloseListener (AroundStrangeView host,RelativeLayout layout) {
		this.host = host;
		this.layout = layout;
	}
	@Override
	public void onClick(View v) {
		host.strangeInfoView.setVisibility(View.GONE);
		layout.removeView(host.strangeInfoView);
	}

}
