/*
 * Encodes text in the form-URL format of URLEncoder, using UTF-8 unless a charset is given. If the
 * charset is not supported, the stack trace is printed and the input comes back unencoded.
 */
package cy.axiasoft.android.r360.core.util.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    public static String encode(String source) {
        return encodeWithCharset(source, "UTF-8");
    }

    public static String encodeWithCharset(String source, String charset) {

        try {
            return URLEncoder.encode(source, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return source;
    }
}
