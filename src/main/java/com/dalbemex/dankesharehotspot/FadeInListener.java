/*
 * Listener for a fade-in that shows the target view as the animation starts. When the fade-in
 * ends, it chains a one-second fade-out that begins after a one-second pause, and FadeOutListener
 * then hides the view again.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeInListener implements Animation.AnimationListener {
    private final View targetView;
    final MainActivity mainActivity;

    FadeInListener(final MainActivity mainAct, final View view) {
        this.mainActivity = mainAct;
        this.targetView = view;
    }

    public void onAnimationEnd(final Animation animation) {
        // The finished fade-in is cleared, so the new fade-out becomes the view's only animation.
        this.targetView.clearAnimation();
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setStartOffset(1000L);
        fadeOut.setDuration(1000L);
        fadeOut.setAnimationListener(new FadeOutListener(this, this.targetView));
        this.targetView.startAnimation(fadeOut);
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
        // 0 is View.VISIBLE, so the view is shown before the fade-in runs.
        this.targetView.setVisibility(0);
    }
}
