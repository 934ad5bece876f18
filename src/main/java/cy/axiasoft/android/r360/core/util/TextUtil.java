package cy.axiasoft.android.r360.core.util;

/**
 * Text helpers for values that come from the server.
 */
public class TextUtil {

    /**
     * Trims the text and turns Windows and old Mac line breaks into "\n". Null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }

    /**
     * Plain text of a (possibly HTML) value: tags are dropped, line breaks and paragraphs become
     * "\n", the common entities are decoded and runs of spaces are collapsed. Null stays null.
     */
    public static String clean(String text) {
        if (text == null) {
            return null;
        }
        String s = text.replaceAll("(?i)<br\\s*/?>|</p>", "\n");
        s = s.replaceAll("<[^>]*>", "");
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'")
                .replace("&amp;", "&");
        s = s.replaceAll("[ \\t\\x0B\\f]+", " ");
        return normalize(s);
    }
}
