/*
 * Carries a bitmap and caption to the end of the flying-image animation, then hides the image and
 * completes the share.
 */
package com.dalbemex.dankesharehotspot;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

class ShowBitmapAnimListener implements Animation.AnimationListener {
    final MainActivity activity;
    private final Bitmap bitmap;
    private final String caption;

    ShowBitmapAnimListener(MainActivity activity, Bitmap bitmap, String caption) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.caption = caption;
    }

    /**
     * Order: stop and hide flyingImage, pass bitmap and caption to localPanel's current tab
     * (caption arrives as senderName), show the history tip, then animate the share count.
     */
    public void onAnimationEnd(Animation animation) {
        activity.flyingImage.clearAnimation();
        activity.flyingImage.setVisibility(View.GONE);
        activity.localPanel.shareToCurrentFragment(bitmap, caption);
        activity.showHistoryTip();
        activity.animateShareCount();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
