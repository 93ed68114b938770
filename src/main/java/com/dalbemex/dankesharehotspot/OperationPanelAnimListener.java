/*
 * Tracks the show or hide animation of the operation panel. While the animation runs, the
 * activity's animationEnabled flag is false; at the end the panel gets its final layout params and
 * the flag goes back to true. Showing fades the bottom tools out at the start, and hiding fades
 * them back in at the end.
 */
package com.dalbemex.dankesharehotspot;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class OperationPanelAnimListener implements Animation.AnimationListener {
    final MainActivity mainActivity;
    /**
     * Compared with the activity's panelShow and panelHide values to choose the layout applied at
     * the end. A value matching neither still clears the animation and restores the flag.
     */
    private final int targetPanel;

    OperationPanelAnimListener(final MainActivity mainActivity, final int targetPanel) {
        this.mainActivity = mainActivity;
        this.targetPanel = targetPanel;
    }

    public void onAnimationEnd(final Animation animation) {
        if (this.targetPanel == this.mainActivity.panelShow) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and rule 3 is RelativeLayout.BELOW. The
            // shown panel therefore sits under the user-info edit area with a -200 bottom margin.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
            layoutParams.bottomMargin = -200;
            layoutParams.addRule(3, R.id.layout_main_userin_edit);
            this.mainActivity.findViewById(R.id.layout_main_operation).setLayoutParams(layoutParams);
        }
        if (this.targetPanel == this.mainActivity.panelHide) {
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
            // When hidden, the panel goes back under the header user info with no margin, and the
            // bottom tools fade in.
            layoutParams2.addRule(3, R.id.main_head_userinfo);
            this.mainActivity.findViewById(R.id.layout_main_operation).setLayoutParams(layoutParams2);
            this.mainActivity.animateFade(this.mainActivity.fadeIn, this.mainActivity.bottomToolsView);
        }
        // The animation is removed only after the new layout params are set, and then
        // animationEnabled is set to true.
        this.mainActivity.findViewById(R.id.layout_main_operation).clearAnimation();
        this.mainActivity.animationEnabled = true;
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
        this.mainActivity.animationEnabled = false;
        if (this.targetPanel == this.mainActivity.panelShow) {
            this.mainActivity.animateFade(this.mainActivity.fadeOut, this.mainActivity.bottomToolsView);
        }
    }
}
