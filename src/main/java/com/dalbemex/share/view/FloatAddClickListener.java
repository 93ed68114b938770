package com.dalbemex.share.view;

import android.view.View;
import android.widget.Toast;

import com.dalbemex.dankesharehotspot.R;
import com.dalbemex.model.PeerProfile;

class FloatAddClickListener implements View.OnClickListener {
	final SharePanelView owner;

	FloatAddClickListener(SharePanelView sharePanelView) {
		owner = sharePanelView;
	}

	@Override
	public void onClick(View v) {
		owner.getCurrentViewInfo();
		if (owner.gridState < 0 && owner.currentGrid != null) {
			owner.currentGrid.clearAnimation();
		}
		Object object = v.getTag();
		if (object != null) {
			// The tag must be a PeerProfile or the cast throws. Only entries with sortOrder 0
			// are acted on and hide the overlay.
			PeerProfile file = (PeerProfile) object;
			if (file.friend == 0) {
				owner.socketService.requestFriend(file.sid);
				Toast.makeText(
						owner.context,
						R.string.add_friend_send, Toast.LENGTH_SHORT)
						.show();
				owner.floatParent.setVisibility(View.INVISIBLE);
			}
		}
	}
}
