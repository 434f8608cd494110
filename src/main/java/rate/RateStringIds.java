/*
 * Holds fixed integer string resource ids for the rating dialog's text, which must match the app's
 * resource table.
 */
package rate;

/**
 * String ids
 */

public final class RateStringIds {
    public static final int rate_close = 2131624157;
    public static final int rate_content = 2131624158;
    public static final int rate_late = 2131624159;

    public static final int rate_thanks = 2131624160;
}
