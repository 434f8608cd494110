/*
 * When the animation ends, hides the host's text and puts it back at the host's titleBaseY, so a
 * later run starts from that position.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class HideEndListener extends AnimatorListenerAdapter {
    public final HomeFragment host;

    public HideEndListener(HomeFragment host) {
        super();
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.host.animText.setAlpha(0.0f);
        this.host.animText.setTranslationY(this.host.titleBaseY);
    }
}
