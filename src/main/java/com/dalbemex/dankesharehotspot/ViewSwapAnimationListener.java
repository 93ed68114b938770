/*
 * Swaps the home page and another view with a slide, where the tab value picks the direction. On
 * slideBack the start resets layout_main_operation below main_head_userinfo, and on slideForward
 * the end hides mainHome and shows the given view. Other animations are blocked from start to end.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

// 主页面切换效果监听
class ViewSwapAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    private final int tab;
    private final View view;

    ViewSwapAnimationListener(MainActivity activity, int tab, View view) {
        this.activity = activity;
        this.tab = tab;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // On open, mainHome is swapped for the given view only once the animation has finished.
        if (tab == activity.slideForward) {
            activity.mainHome.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
        // mainHome is cleared in both the open and the close case.
        activity.mainHome.clearAnimation();

        // 动画完成后，再允许其它动画
        activity.animationEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 动画开始后，不能再请求其它动画
        activity.animationEnabled = false;

        if (tab == activity.slideBack) {
            // 重置布局位置
            RelativeLayout.LayoutParams operatorLayoutParam =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
            // New WRAP_CONTENT params replace any margins left from an earlier position, so the
            // operation bar returns below the user info header before the slide back plays.
            operatorLayoutParam.addRule(RelativeLayout.BELOW, R.id.main_head_userinfo);
            activity.findViewById(R.id.layout_main_operation)
                    .setLayoutParams(operatorLayoutParam);
        }
    }
};
