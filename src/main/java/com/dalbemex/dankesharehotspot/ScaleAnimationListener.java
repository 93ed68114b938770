/*
 * Second stage of a share-count pulse: when the first animation ends, clears it from
 * shareCountLayout and starts a shrink back to normal size.
 */
package com.dalbemex.dankesharehotspot;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ScaleAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.shareCountLayout.clearAnimation();
        // Scales from 1.2 to 1.0 on both axes around the view's center (0.5 of its own width and
        // height) over 100 ms; ScaleAnimationEndListener clears it when done.
        ScaleAnimation localAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        localAnim.setDuration(100);
        activity.shareCountLayout.startAnimation(localAnim);
        localAnim.setAnimationListener(new ScaleAnimationEndListener(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
