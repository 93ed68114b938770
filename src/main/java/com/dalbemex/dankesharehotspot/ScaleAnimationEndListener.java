/*
 * Final stage of the share-count pulse: when the shrink animation finishes, clears the animation
 * on shareCountLayout, reaching the activity through its parent ScaleAnimationListener.
 */
package com.dalbemex.dankesharehotspot;

import android.view.animation.Animation;

class ScaleAnimationEndListener implements Animation.AnimationListener {
    final ScaleAnimationListener parent;

    ScaleAnimationEndListener(ScaleAnimationListener parent) {
        this.parent = parent;
    }

    public void onAnimationEnd(Animation animation) {
        parent.activity.shareCountLayout.clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
