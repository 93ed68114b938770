/*
 * Footer click handler for HistoryListLayout that only switches the footer to its refreshing look:
 * the refreshing label plus a visible progress indicator. No load is started here.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalbemex.dankesharehotspot.R;

class RefreshClickListener implements OnClickListener {
	final HistoryListLayout host;

	RefreshClickListener(HistoryListLayout host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {// 按键点击时，处于刷新状态
		host.moreText.setText(R.string.pull_to_refresh_refreshing_label);
		host.footer.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
	}
}
