/*
 * Drives the first stage of opening the share layer. When the content fade starts, it blocks other
 * animations and, if connectionToolsLayout is visible, places historyIcon below it. When the fade
 * ends, it swaps shareView into topShareContent, hides historyIcon and mainContent, and starts a
 * 0-to-1 fade of topShareView that NestedFadeAnimationListener handles. animationEnabled stays
 * false across both stages and is set back to true only by that nested listener.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

// 历史记录图标点击后，内容区域的Fade动画结束后，让图标消失，并触发Share图层的Fade-In动画
class ContentFadeInAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ContentFadeInAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 停掉当前的动画
        activity.historyIcon.clearAnimation();

        // 动画播放结束后，加入内容到topShareContent
        if (activity.shareView != null) {
            // When shareView is null, topShareContent keeps its previous children.
            activity.topShareContent.removeAllViews();
            activity.topShareContent.addView(activity.shareView);
        }
        activity.historyIcon.setVisibility(View.GONE);
        activity.mainContent.setVisibility(View.GONE);

        // In the second stage topShareView fades from 0 to 1 over animationDuration.
        AlphaAnimation animation2 = new AlphaAnimation(0f, 1f);
        animation2.setDuration(activity.animationDuration);
        animation2.setAnimationListener(new NestedFadeAnimationListener(this));
        activity.topShareView.startAnimation(animation2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 禁止其它动画
        activity.animationEnabled = false;

        // 设置historyIcon的位置
        if (activity.connectionToolsLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            // The top margin equals the bar's current height in pixels, so a bar 96 px tall pushes
            // the icon down 96 px. A bar that is INVISIBLE matches neither branch and keeps the
            // old params.
            params.setMargins(0, activity.connectionToolsLayout.getHeight(), 0, 0);
            activity.historyIcon.setLayoutParams(params);
        }
        if (activity.connectionToolsLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            activity.historyIcon.setLayoutParams(params);
        }
    }
};
