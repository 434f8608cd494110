package app.indicator.attrs;

import com.warkiz.widget.IndicatorSeekBar;

/** Hears an IndicatorSeekBar: every change of its progress, and the start and end of a drag. */
public interface SeekTrackingListener {
    void onSeeking(SeekBarState state);

    void onStartTracking(IndicatorSeekBar seekBar);

    void onStopTracking(IndicatorSeekBar seekBar);
}
