/*
 * Drives a text view's fade-in, hold and fade-out, plus a steady upward drift, from an animator's
 * float value. Alpha rises over values 0 to 600, stays full below 1200, then falls. Translation
 * reaches -offset when the value is 1800.
 */
package app.anim;

import android.animation.ValueAnimator;

public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeFragment host;
    public final float offset;

    public FadeUpdateListener(HomeFragment host, float offset) {
        this.host = host;
        this.offset = offset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();

        if (value <= 600.0f) {
            this.host.animText.setAlpha(value / 600.0f);
        } else if (value < 1200.0f) {
            this.host.animText.setAlpha(1.0f);
        } else if (value >= 1200.0f) {
            // The fall is measured against 1800, not from 1200: a value of 1200 gives 1 -
            // 1200/1800 ≈ 0.33, and a value of 1800 gives 0.
            this.host.animText.setAlpha(1.0f - ((Float) animation.getAnimatedValue() / 1800.0f));
        }

        this.host.animText.setTranslationY((-((Float) animation.getAnimatedValue() / 1800.0f)) *
                offset);
    }
}
