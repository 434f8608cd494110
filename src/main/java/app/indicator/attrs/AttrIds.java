/*
 * Holds a fixed table of integer attribute identifiers and a named position for each entry in it.
 * A caller reads an entry by indexing the array with one of the index constants. The array and the
 * index constants depend on each other only through ordering, so they must be edited together.
 */
package app.indicator.attrs;

public final class AttrIds {
    /**
     * The 38 identifiers are listed in strictly ascending order, one per attribute. Each index
     * constant below is a position into this array, not an identifier itself. Inserting, removing
     * or reordering an entry shifts every later position and silently points constants at the
     * wrong identifier.
     */
    public static final int[] IndicatorSeekBar = new int[]{
        0x7F030106, 0x7F030107, 0x7F030108, 0x7F030109, 0x7F03010A, 0x7F03010B, 0x7F03010C, 0x7F03010D, 0x7F03010E,
        0x7F03010F, 0x7F030110, 0x7F030111, 0x7F030112, 0x7F030113, 0x7F030114, 0x7F030115, 0x7F030116, 0x7F030117,
        0x7F030118, 0x7F030119, 0x7F03011A, 0x7F03011B, 0x7F03011C, 0x7F03011D, 0x7F03011E, 0x7F03011F, 0x7F030120,
        0x7F030121, 0x7F030122, 0x7F030123, 0x7F030124, 0x7F030125, 0x7F030126, 0x7F030127, 0x7F030128, 0x7F030129,
        0x7F03012A, 0x7F03012B
    };
    /**
     * The index constants run from 0 with no gaps or duplicates, matching the array slots in
     * order. For example, IndicatorSeekBar[IndicatorSeekBar_isb_max] reads slot 6.
     */
    public static final int IndicatorSeekBar_isb_clear_default_padding = 0;
    public static final int IndicatorSeekBar_isb_indicator_color = 1;
    public static final int IndicatorSeekBar_isb_indicator_content_layout = 2;
    public static final int IndicatorSeekBar_isb_indicator_text_color = 3;
    public static final int IndicatorSeekBar_isb_indicator_text_size = 4;
    public static final int IndicatorSeekBar_isb_indicator_top_content_layout = 5;
    public static final int IndicatorSeekBar_isb_max = 6;
    public static final int IndicatorSeekBar_isb_min = 7;
    public static final int IndicatorSeekBar_isb_only_thumb_draggable = 8;
    public static final int IndicatorSeekBar_isb_progress = 9;
    /**
     * Position 10 lies between the progress and r2l entries, so the order here is not strictly
     * alphabetical by name.
     */
    public static final int IndicatorSeekBar_isb_progress_value_float = 10;
    public static final int IndicatorSeekBar_isb_r2l = 11;
    public static final int IndicatorSeekBar_isb_seek_smoothly = 12;
    public static final int IndicatorSeekBar_isb_show_indicator = 13;
    public static final int IndicatorSeekBar_isb_show_thumb_text = 14;
    public static final int IndicatorSeekBar_isb_show_tick_marks_type = 15;
    public static final int IndicatorSeekBar_isb_show_tick_texts = 16;
    public static final int IndicatorSeekBar_isb_thumb_adjust_auto = 17;
    public static final int IndicatorSeekBar_isb_thumb_color = 18;
    public static final int IndicatorSeekBar_isb_thumb_drawable = 19;
    public static final int IndicatorSeekBar_isb_thumb_size = 20;
    public static final int IndicatorSeekBar_isb_thumb_text_color = 21;
    public static final int IndicatorSeekBar_isb_tick_marks_color = 22;
    public static final int IndicatorSeekBar_isb_tick_marks_drawable = 23;
    public static final int IndicatorSeekBar_isb_tick_marks_ends_hide = 24;
    public static final int IndicatorSeekBar_isb_tick_marks_size = 25;
    public static final int IndicatorSeekBar_isb_tick_marks_swept_hide = 26;
    public static final int IndicatorSeekBar_isb_tick_texts_array = 27;
    public static final int IndicatorSeekBar_isb_tick_texts_color = 28;
    public static final int IndicatorSeekBar_isb_tick_texts_size = 29;
    public static final int IndicatorSeekBar_isb_tick_texts_typeface = 30;
    public static final int IndicatorSeekBar_isb_ticks_count = 31;
    public static final int IndicatorSeekBar_isb_track_background_color = 32;
    public static final int IndicatorSeekBar_isb_track_background_size = 33;
    public static final int IndicatorSeekBar_isb_track_progress_color = 34;
    public static final int IndicatorSeekBar_isb_track_progress_size = 35;
    public static final int IndicatorSeekBar_isb_track_rounded_corners = 36;
    /**
     * This is the final slot, 37, which is the array length minus one. A larger index would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int IndicatorSeekBar_isb_user_seekable = 37;
}
