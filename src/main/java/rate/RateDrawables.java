/*
 * Holds fixed integer drawable resource ids for the rating screen's backgrounds and star icons,
 * used in place of generated R references. They must stay equal to the ids in the app's built
 * resource table, or the wrong drawables load.
 */
package rate;

/**
 * Drawable Ids
 */

public final class RateDrawables {
    public static final int bg_act_rate = 2131165289;
    public static final int bg_rate = 2131165298;
    public static final int bg_star_empty = 2131165301;
    public static final int bg_star_filled = 2131165302;

    // rate stars
    public static final int ic_star_1 = 2131165401;
    public static final int ic_star_2 = 2131165402;
    public static final int ic_star_3 = 2131165403;
    public static final int ic_star_4 = 2131165404;
    public static final int ic_star_5 = 2131165405;

    /**
     * The selected star icons form a second set numbered 1 to 5, parallel to the plain ones.
     */
    public static final int ic_star_sel_1 = 2131165406;
    public static final int ic_star_sel_2 = 2131165407;
    public static final int ic_star_sel_3 = 2131165408;
    public static final int ic_star_sel_4 = 2131165409;
    public static final int ic_star_sel_5 = 2131165410;
}
