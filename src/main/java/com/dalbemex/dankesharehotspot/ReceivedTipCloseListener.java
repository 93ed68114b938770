/*
 * Click handler that hides the received tip and removes it from mainContent, with no follow-up
 * action.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class ReceivedTipCloseListener implements View.OnClickListener {
    final MainActivity activity;

    ReceivedTipCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.receivedTipView.setVisibility(View.GONE);
        activity.mainContent.removeView(activity.receivedTipView);
    }
}
