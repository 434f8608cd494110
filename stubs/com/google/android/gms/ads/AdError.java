/*
 * Lacks the SDK's error domain.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's AdError (not served here): a code and a message. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
