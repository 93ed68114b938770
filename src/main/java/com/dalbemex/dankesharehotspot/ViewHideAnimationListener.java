/*
 * Guards a mode view animation by blocking other animations while it runs. At the end it clears
 * the animation on layout_main_mode_content_view, re-enables animations and hides modeView when
 * the viewId it was built with equals activity.fadeOut.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;

// 动画结束后按状态隐藏模式视图
class ViewHideAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    private final int viewId;

    ViewHideAnimationListener(MainActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.findViewById(R.id.layout_main_mode_content_view).clearAnimation();
        activity.animationEnabled = true;

        // modeView is hidden only when viewId equals fadeOut. Any other id just re-enables
        // animations.
        if (viewId == activity.fadeOut) {
            activity.modeView.setVisibility(View.GONE);
        }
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
