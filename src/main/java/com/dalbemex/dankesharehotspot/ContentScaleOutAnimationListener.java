/*
 * Handles the first stage of closing the share layer. When the topShareView animation starts, it
 * blocks other animations. When it ends, it empties topShareContent, hides topShareView and starts
 * a scale-down of historyIcon. That scale-down's listener, ContentScaleInAnimationListener,
 * receives this object so it can reach activity and restore the main screen.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

// 切换history按钮的显示
class ContentScaleOutAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ContentScaleOutAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topShareView.clearAnimation();
        activity.topShareContent.removeAllViews();

        activity.topShareView.setVisibility(View.GONE);
        // Scales from 1 to 0 on both axes, pivoting on the top-right corner of historyIcon.
        // animationEnabled stays false until ContentScaleInAnimationListener ends.
        ScaleAnimation animation2 = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
        animation2.setDuration(activity.animationDuration);
        animation2.setAnimationListener(new ContentScaleInAnimationListener(this));
        activity.historyIcon.startAnimation(animation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 禁止其它动画
        activity.animationEnabled = false;
    }
};
