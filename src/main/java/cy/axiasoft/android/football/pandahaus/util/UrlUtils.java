/*
 * String helpers for links: wrapping a URL in an HTML anchor, converting a URL to its ASCII URI
 * form, and pulling out its host. toAsciiUrl falls back to fixHtmlEntities when its first parse
 * fails.
 */
package cy.axiasoft.android.football.pandahaus.util;

import java.net.URI;
import java.net.URL;

public class UrlUtils {
    /**
     * An HTML anchor whose text is the URL itself, for Html.fromHtml.
     */
    public static String toLinkHtml(String url) {
        // Null gives an empty string rather than an anchor.
        if (url == null) {
            return "";
        }
        return "<a href=\"" + url + "\">" + url + "</a>";
    }

    /**
     * Only the four-digit, zero-padded forms with uppercase hex digits are matched; &#x006a; or
     * &#x61; stay as they are.
     */
    public static String fixHtmlEntities(String url) {
        // Replaces the hex entities of the lowercase letters a-z with the letters
        url = url.replace("&#x0061;", "a");
        url = url.replace("&#x0062;", "b");
        url = url.replace("&#x0063;", "c");
        url = url.replace("&#x0064;", "d");
        url = url.replace("&#x0065;", "e");
        url = url.replace("&#x0066;", "f");
        url = url.replace("&#x0067;", "g");
        url = url.replace("&#x0068;", "h");
        url = url.replace("&#x0069;", "i");
        url = url.replace("&#x006A;", "j");
        url = url.replace("&#x006B;", "k");
        url = url.replace("&#x006C;", "l");
        url = url.replace("&#x006D;", "m");
        url = url.replace("&#x006E;", "n");
        url = url.replace("&#x006F;", "o");
        url = url.replace("&#x0070;", "p");
        url = url.replace("&#x0071;", "q");
        url = url.replace("&#x0072;", "r");
        url = url.replace("&#x0073;", "s");
        url = url.replace("&#x0074;", "t");
        url = url.replace("&#x0075;", "u");
        url = url.replace("&#x0076;", "v");
        url = url.replace("&#x0077;", "w");
        url = url.replace("&#x0078;", "x");
        url = url.replace("&#x0079;", "y");
        url = url.replace("&#x007A;", "z");
        return url;
    }

    /**
     * Returns "" for null input but null when the string cannot be parsed even after decoding
     * entities; toASCIIString percent-encodes any non-ASCII characters.
     */
    public static String toAsciiUrl(String spec) {
        if (spec == null)
            return "";
        try {
            URI uri = new URI(spec);
            return uri.toASCIIString();
        } catch (Exception ex) {
            try {
                // retry after decoding letter entities
                spec = fixHtmlEntities(spec);

                URI uri = new URI(spec);
                return uri.toASCIIString();
            } catch (Exception ex2) {
                // give up
            }
        }
        return null;
    }

    public static String getHost(String url) {
        if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }

        try {
            URL netUrl = new URL(url);
            String host = netUrl.getHost();
            if(host.startsWith("www")) {
                host = host.substring(4);
            }

            return host;
        } catch (Exception e) {
            // On a malformed URL the input string, possibly with the added prefix, is returned
            // rather than null; a null url throws earlier, at startsWith.
            return url;
        }
    }
}
