/*
 * When the bottom-bar animation ends, clears the animation on connectionView and gives it fresh
 * full-size layout params, so its final place comes from layout rules.
 */
package com.dalbemex.dankesharehotspot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class BottomBarAnimListener implements Animation.AnimationListener {
    final MainActivity activity;

    BottomBarAnimListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.connectionView.clearAnimation();
        RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,

        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Top margin equals the tools layout's current height, and the ABOVE rule keeps the view
        // over the bottom operator tools; MainDialogShowListener resets this margin to zero.
        displayParams.setMargins(0, activity.connectionToolsLayout.getHeight(), 0, 0);
        displayParams.addRule(RelativeLayout.ABOVE, R.id.inc_main_view_bottom_operator_tools);
        activity.connectionView.setLayoutParams(displayParams);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
