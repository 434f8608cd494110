/*
 * Holds fixed integer view ids for the rating layout's title, content, close and late buttons,
 * five stars and rating bar, used instead of generated R fields.
 */
package rate;

/**
 * Id of view elements...
 */

public final class RateViewIds {
    public static final int tv_title = 2131231283;
    public static final int tv_content = 2131231276;

    public static final int btn_close = 2131230820;
    public static final int btn_late = 2131230822;

    /**
     * Each of the five stars has its own view id.
     */
    public static final int star_1 = 2131231181;
    public static final int star_2 = 2131231182;
    public static final int star_3 = 2131231183;
    public static final int star_4 = 2131231184;
    public static final int star_5 = 2131231185;
    public static final int rate_bar = 2131231100;
}
