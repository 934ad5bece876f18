/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: a plain
 * replacement with only the members the app calls. No ad is ever loaded or shown. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
