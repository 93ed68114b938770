package com.dalbemex.dankesharehotspot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class OperationPanelAnimListener implements Animation.AnimationListener {
    final MainActivity mainActivity;
    private final int targetPanel;

    OperationPanelAnimListener(final MainActivity mainActivity, final int targetPanel) {
        this.mainActivity = mainActivity;
        this.targetPanel = targetPanel;
    }

    public void onAnimationEnd(final Animation animation) {
        if (this.targetPanel == this.mainActivity.stateDown) {
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = -200;
            layoutParams.addRule(3, R.id.layout_main_userin_edit);
            this.mainActivity.findViewById(R.id.layout_main_operation).setLayoutParams(layoutParams);
        }
        if (this.targetPanel == this.mainActivity.stateUp) {
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams2.addRule(3, R.id.main_head_userinfo);
            this.mainActivity.findViewById(R.id.layout_main_operation).setLayoutParams(layoutParams2);
            this.mainActivity.animateFade(this.mainActivity.stateFadeIn, this.mainActivity.bottomToolsLayout);
        }
        this.mainActivity.findViewById(R.id.layout_main_operation).clearAnimation();
        this.mainActivity.animationsEnabled = true;
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
        this.mainActivity.animationsEnabled = false;
        if (this.targetPanel == this.mainActivity.stateDown) {
            this.mainActivity.animateFade(this.mainActivity.stateFadeOut, this.mainActivity.bottomToolsLayout);
        }
    }
}
