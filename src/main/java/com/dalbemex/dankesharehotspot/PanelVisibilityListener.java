/*
 * Ties a view's visibility to a fade animation. A fade-in makes the view visible as it starts, a
 * fade-out sets it GONE when it ends, and the animation is cleared at the end in both cases.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;

class PanelVisibilityListener implements Animation.AnimationListener {
    private final View targetView;
    /**
     * Compared with the activity's fadeIn and fadeOut values. A value matching neither only clears
     * the animation when it ends.
     */
    private final int panelState;
    final MainActivity mainActivity;

    PanelVisibilityListener(final MainActivity mainAct, final int panelState, final View view) {
        this.mainActivity = mainAct;
        this.panelState = panelState;
        this.targetView = view;
    }

    public void onAnimationEnd(final Animation animation) {
        if (this.panelState == this.mainActivity.fadeOut) {
            this.targetView.setVisibility(View.GONE);
        }
        this.targetView.clearAnimation();
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
        if (this.panelState == this.mainActivity.fadeIn) {
            this.targetView.setVisibility(View.VISIBLE);
        }
    }
}
