/*
 * Percent-encodes text with URLEncoder and holds two fixed lists of hex colour strings.
 */
package cy.axiasoft.android.core.cam.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class UrlUtil {

  private static final List<String> darkColors = Arrays.asList(
      "#A32929", "#B1365F", "#7A367A", "#5229A3", "#29527A",
      "#1B887A", "#28754E", "#0D7813", "#88880E", "#AB8B00",
      "#BE6D00", "#B1440E", "#865A5A", "#705770", "#4E5D6C",
      "#5A6986", "#4A716C", "#6E6E41"
  );
  private static final List<String> lightColors = Arrays.asList(
      "#D96666", "#E67399", "#B373B3", "#8C66D9", "#668CB3",
      "#59BFB3", "#65AD89", "#4CB052", "#BFBF4D", "#E0C240",
      "#F2A640", "#E6804D", "#BE9494", "#A992A9", "#8997A5",
      "#94A2BE", "#85AAA5", "#A7A77D"
  );

  /**
   * URLEncoder applies form encoding, so it suits a single component rather than a whole URL: "a
   * b/c" becomes "a+b%2Fc".
   */
  public static String encodeUrl(String url) {
    return encodeUrlWithCharset(url, "UTF-8");
  }

  public static String encodeUrlWithCharset(String url, String charset) {
    try {
      return URLEncoder.encode(url, charset);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return url;
  }
}
