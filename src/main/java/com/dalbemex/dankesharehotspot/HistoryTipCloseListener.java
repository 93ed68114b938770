/*
 * Click handler that hides the history tip and detaches it from mainContent; unlike
 * AroundTipCloseListener, it shows no follow-up tip.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;

class HistoryTipCloseListener implements View.OnClickListener {
    final MainActivity activity;

    HistoryTipCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.historyTipView.setVisibility(View.GONE);
        activity.mainContent.removeView(activity.historyTipView);
    }
}
