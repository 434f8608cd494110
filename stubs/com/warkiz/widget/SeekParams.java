package com.warkiz.widget;

/**
 * Stand-in for the IndicatorSeekBar widget's seek state (the library is not served here).
 * Plain holder with public, mutable fields and no checks on their values.
 */
public class SeekParams {
    public String label;
    public int progress;
    public float offset;
    public int color;
    public boolean enabled;

    /**
     * Drops seekBar, which the library stores.
     */
    public SeekParams(IndicatorSeekBar seekBar) {}

}
