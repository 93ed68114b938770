/*
 * Handles the second stage of closing the share layer, which ContentScaleOutAnimationListener
 * starts on historyIcon. At the start, it shows historyIcon, mainContent and connectionView,
 * resets the top title and reopens the panel that matches previousState. At the end, it hides
 * historyIcon and topShareView, re-enables animations and shows the received tip when receivedView
 * holds items.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

// 缩放动画结束后恢复主界面
class ContentScaleInAnimationListener implements Animation.AnimationListener {
    final ContentScaleOutAnimationListener parent;

    ContentScaleInAnimationListener(ContentScaleOutAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.historyIcon.clearAnimation();

        parent.activity.mainContent.setVisibility(View.VISIBLE);
        parent.activity.historyIcon.setVisibility(View.GONE);
        parent.activity.topShareView.setVisibility(View.GONE);

        // 停掉当前的动画
        parent.activity.historyIcon.clearAnimation();

        // 动画结束
        parent.activity.animationEnabled = true;

        // The null check covers a receivedView that has never been created.
        if (parent.activity.receivedView != null
                && parent.activity.receivedView.items.size() > 0) {
            parent.activity.showReceivedTip();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.historyIcon.setVisibility(View.VISIBLE);
        parent.activity.mainContent.setVisibility(View.VISIBLE);
        ((TextView) parent.activity.findViewById(R.id.txt_main_top_title)).setText(
                parent.activity.getResources().getString(R.string.my_phone));

        // 显示主要内容区域
        parent.activity.connectionView.setVisibility(View.VISIBLE);

        // 切换内容
        if (parent.activity.previousState == 8) {
            parent.activity.showLocalPanel();
        }
        if (parent.activity.previousState == 5) {
            parent.activity.showAroundMode();
        }
        if (parent.activity.previousState == 9) {
            parent.activity.showReceivedMode();
        }
    }
};
