package com.warkiz.widget;

/**
 * Stand-in for the IndicatorSeekBar widget's listener (not served here): it hears every change of
 * the progress, and the start and end of a drag.
 */
public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
