/*
 * Final step of the fade chain started by FadeInListener: once the fade-out ends, the view is made
 * invisible and the activity's operatorHintShown flag is set back to false.
 */
package com.dalbemex.dankesharehotspot;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    private final View targetView;
    final FadeInListener fadeInListener;

    FadeOutListener(final FadeInListener fadeInListener, final View view) {
        this.fadeInListener = fadeInListener;
        this.targetView = view;
    }

    public void onAnimationEnd(final Animation animation) {
        this.targetView.clearAnimation();
        this.targetView.setVisibility(View.INVISIBLE);
        // The activity is reached through the fade-in listener, which is this class's only link to
        // it.
        this.fadeInListener.mainActivity.operatorHintShown = false;
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
    }
}
