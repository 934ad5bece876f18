/*
 * Splits text into tokens separated by spaces or newlines for a MultiAutoCompleteTextView, which
 * uses these methods to find the word being completed and to close off the chosen suggestion.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        while (i > 0 && text.charAt(i - 1) != ' ' && text.charAt(i - 1) != '\n') {
            i--;
        }
        while (i < cursor && (text.charAt(i) == ' ' || text.charAt(i) == '\n')) {
            i++;
        }

        return i;
    }

    /**
     * Returns the first separator at or after the cursor, or the text length if none follows.
     */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ' ' || text.charAt(i) == '\n') {
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && (text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')) {
            i--;
        }

        if (i > 0 && (text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')) {
            return text;
        } else {
            // Spans of the suggestion are copied onto the new text with its trailing space, so
            // span data survives the replacement.
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + " ";
            }
        }
    }
}
