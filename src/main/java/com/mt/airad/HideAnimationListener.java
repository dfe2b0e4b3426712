/*
 * Finishes hiding the container when its animation ends. The container goes GONE, then an empty
 * message goes to backListener, which in AirAD leads to onAdContentClose.
 */
package com.mt.airad;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    private final WebContainer container;
    private final Handler backListener;

    HideAnimationListener(WebContainer container, Handler backListener) {
        this.container = container;
        this.backListener = backListener;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        container.setVisibility(View.GONE);
        backListener.sendEmptyMessage(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
