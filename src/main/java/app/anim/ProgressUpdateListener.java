/*
 * Feeds each animated float into one cup holder's progress after scaling it by 0.7. An animated
 * value of 1.0 therefore shows progress 0.7, and 0.5 shows 0.35.
 */
package app.anim;

import android.animation.ValueAnimator;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeFragment.ChangeCupDialog.CupAdapter.CupViewHolder holder;

    public ProgressUpdateListener(HomeFragment.ChangeCupDialog.CupAdapter cupAdapter,
            HomeFragment.ChangeCupDialog.CupAdapter.CupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()) * 0.7f;

        this.holder.cupView.setProgress(progress);
    }
}
