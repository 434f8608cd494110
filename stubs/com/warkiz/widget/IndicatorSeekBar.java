/*
 * Built on SeekBar, not View like the library, so it moves in whole steps; a set fraction lasts
 * only while it rounds to the current step.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the IndicatorSeekBar widget (not served here): a plain SeekBar whose progress may
 * also be set as a fraction, telling its listener of every move.
 */
public class IndicatorSeekBar extends SeekBar {
    private float progressFloat;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        progressFloat = progress;
        setProgress(Math.round(progress));
    }

    /** The fraction last set, while the bar still stands on its whole step. */
    public float getProgressFloat() {
        return Math.round(progressFloat) == getProgress() ? progressFloat : getProgress();
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progressFloat = progress;
                }
                SeekParams seekParams = new SeekParams(IndicatorSeekBar.this);
                seekParams.progress = progress;
                listener.onSeeking(seekParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }
}
