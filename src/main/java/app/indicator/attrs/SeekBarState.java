package app.indicator.attrs;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Plain holder with public, mutable fields and no checks on their values.
 */
public class SeekBarState {
    public String label;
    public int position;
    public float offset;
    public int color;
    public boolean enabled;

    public SeekBarState(IndicatorSeekBar seekBar) {}

}
