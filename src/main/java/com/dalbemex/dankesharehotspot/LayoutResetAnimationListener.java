package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

// 布局重置动画
class LayoutResetAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    LayoutResetAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.connectionView.clearAnimation();
        // connectionView fills the space above the bottom operator tools, with zero margins.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.inc_main_view_bottom_operator_tools);
        params.setMargins(0, 0, 0, 0);
        activity.connectionView.setLayoutParams(params);
        // connectionToolsLayout is hidden only after connectionView has been reset.
        activity.connectionToolsLayout.setVisibility(View.GONE);

        // In mode 7 the same params instance is also set on topShareView and historyIcon, so all
        // three share one LayoutParams object.
        if (activity.viewState == 7) {
            activity.topShareView.setLayoutParams(params);
            activity.historyIcon.setLayoutParams(params);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
};
