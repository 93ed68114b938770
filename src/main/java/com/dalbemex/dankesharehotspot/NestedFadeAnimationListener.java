/*
 * Handles the second stage of opening the share layer: the topShareView fade-in that
 * ContentFadeInAnimationListener creates. When the fade starts, it makes topShareView visible,
 * placing it below connectionToolsLayout if that bar is visible and at the top otherwise. When the
 * fade ends, it clears the animation and sets animationEnabled back to true, which ends the block
 * set in the first stage.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class NestedFadeAnimationListener implements Animation.AnimationListener {
    final ContentFadeInAnimationListener parent;

    NestedFadeAnimationListener(ContentFadeInAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        parent.activity.topShareView.clearAnimation();
        parent.activity.animationEnabled = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        parent.activity.topShareView.setVisibility(View.VISIBLE);

        if (parent.activity.connectionToolsLayout.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            parent.activity.topShareView.setLayoutParams(params);
        }
        if (parent.activity.connectionToolsLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            // Uses the same top offset that historyIcon got in the first stage, so both views sit
            // directly under the bar.
            params.setMargins(0, parent.activity.connectionToolsLayout.getHeight(), 0, 0);
            parent.activity.topShareView.setLayoutParams(params);
        }
    }
};
