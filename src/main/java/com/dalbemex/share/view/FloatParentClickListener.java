/*
 * Tapping the overlay background refreshes the owner's grid info, clears that grid's animation
 * when gridState is negative, and hides the overlay.
 */
package com.dalbemex.share.view;

import android.view.View;

class FloatParentClickListener implements View.OnClickListener {
	final SharePanelView owner;

	FloatParentClickListener(SharePanelView sharePanelView) {
		owner = sharePanelView;
	}

	@Override
	public void onClick(View v) {
		owner.getCurrentViewInfo();
		if (owner.gridState < 0 && owner.currentGrid != null) {
			owner.currentGrid.clearAnimation();
		}
		owner.floatParent.setVisibility(View.INVISIBLE);
	}
}
