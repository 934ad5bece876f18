/*
 * Splits a MultiAutoCompleteTextView's text into tokens at whitespace. findTokenStart and
 * findTokenEnd bound the word around the cursor, and terminateToken appends a space to the chosen
 * completion while keeping its spans.
 */
package cy.axiasoft.android.core.cam.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Tokenizer for mention and hashtag suggestions: a token is a run of non-whitespace characters,
 * and a chosen suggestion is followed by a space.
 */
public class WhitespaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // Walks back over non-whitespace characters. For "hi @bob" with the cursor at 7, this
        // stops at 3, just after the space.
        while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))) {
            i--;
        }
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            if (Character.isWhitespace(text.charAt(i))) {
                return i;
            }
            i++;
        }
        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        // Only plain spaces are skipped. If other whitespace, such as a newline, precedes them,
        // the text is returned unchanged, so "@bob\n" gets nothing appended.
        if (i > 0 && Character.isWhitespace(text.charAt(i - 1))) {
            return text;
        }
        if (text instanceof Spanned) {
            // Spans of the completion are copied onto the extended text, so a styled suggestion
            // stays styled.
            SpannableString sp = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
            return sp;
        }
        return text + " ";
    }
}
