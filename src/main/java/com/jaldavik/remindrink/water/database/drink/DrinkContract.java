/*
 * Holds the one content URI for drink record changes; observers and notifiers must use this same
 * value to meet.
 */
package com.jaldavik.remindrink.water.database.drink;

import android.net.Uri;

/** The uri that drink record observers listen on. */
public final class DrinkContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.jaldavik.remindrink.water.database.drink");
}
