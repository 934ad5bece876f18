/*
 * Holds regex patterns for finding email addresses, URLs, @mentions and #hashtags; the email and
 * URL patterns come from Android's Patterns.
 */
package cy.axiasoft.android.r360.core.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public class LinkPatterns {

    public static final Pattern emailPattern;
    public static final Pattern hashtagPattern;
    public static final Pattern mentionPattern;
    public static final Pattern urlPattern;

    static {
        emailPattern = Patterns.EMAIL_ADDRESS;
        // Group 2 holds the tag with its leading symbol, and the lookahead requires whitespace,
        // the end of the text or a non-word character after it.
        mentionPattern = Pattern.compile("(\\s|^|\\B)(@[a-zA-Z0-9.\\-_]+)(?=\\s|$|\\W)");
        hashtagPattern = Pattern.compile("(\\s|^|\\B)(#[a-zA-Z0-9.\\-_]+)(?=\\s|$|\\W)");
        urlPattern = Patterns.WEB_URL;
    }

}
