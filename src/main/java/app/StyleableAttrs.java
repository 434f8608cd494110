package app;

import com.jaldavik.remindrink.water.R;

/** The attributes of the app's own views, as R.styleable holds them (indices by attribute name). */
public final class StyleableAttrs {
    /** 0 android:textSize, 1 toggle_button, 2 toggle_left_text, 3 toggle_right_text, 4 toggle_track. */
    public static final int[] SlidingToggleSwitch = R.styleable.SlidingToggleSwitch;
}
