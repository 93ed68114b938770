package com.dalbemex.dankesharehotspot;

import android.view.View;

class AroundTipCloseListener implements View.OnClickListener {
    final MainActivity activity;

    AroundTipCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides and detaches the tip, then runs showShareTip; the other tip listeners skip that step.
     */
    public void onClick(View v) {
        activity.aroundTipView.setVisibility(View.GONE);
        activity.mainContent.removeView(activity.aroundTipView);
        activity.showShareTip();
    }
}
