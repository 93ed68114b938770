/*
 * Click handler that hides the share tip and removes it from mainContent, with no follow-up
 * action.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class ShareTipCloseListener implements View.OnClickListener {
    final MainActivity activity;

    ShareTipCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.shareTipView.setVisibility(View.GONE);
        activity.mainContent.removeView(activity.shareTipView);
    }
}
