/*
 * A clickable text span that stores its text with an optional prefix, colours it without an
 * underline, and fires onClick only when the whole text matches a given regular expression.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternClickableSpan extends ClickableSpan {
    int textColor;
    private Pattern pattern;
    String prefix;
    String text;

    public PatternClickableSpan(String text, String prefix, int textColor, Pattern pattern) {
        this.textColor = textColor;
        this.pattern = pattern;
        this.prefix = prefix;

        // The prefix is added unless the trimmed text already starts with it; e.g. "goal" with "#"
        // becomes "#goal", while " #goal" is kept as given.
        if (prefix != null && !text.trim().startsWith(prefix)) {
            this.text = prefix + text;
        } else {
            this.text = text;
        }
    }

    public String getText() {
        return this.text == null ? "" : this.text.trim();
    }

    public boolean matchAndClick(View widget) {
        // matches() needs the whole stored text, prefix and any spaces included, to match.
        Matcher matcher = pattern.matcher(text);
        boolean matched = matcher.matches();
        if (matched) {
            onClick(widget);
        }
        return matched;
    }

    @Override
    public void onClick(View widget) {
        // Do nothing.
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
