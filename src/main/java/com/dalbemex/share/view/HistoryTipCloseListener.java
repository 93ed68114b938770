/*
 * Click handler that hides the history tip and removes it from the parent layout passed in at
 * construction. owner.tipView is set by showHistoryTip before this listener is attached.
 */
package com.dalbemex.share.view;

import android.view.View;
import android.widget.RelativeLayout;

class HistoryTipCloseListener implements View.OnClickListener {
	final HistoryListLayout owner;
	private final RelativeLayout rlayout_history_parent;

	HistoryTipCloseListener(HistoryListLayout historyListLayout, RelativeLayout layout) {
		owner = historyListLayout;
		rlayout_history_parent = layout;
	}

	@Override
	public void onClick(View v) {
		owner.tipView.setVisibility(View.GONE);
		rlayout_history_parent.removeView( owner.tipView);
	}
}
