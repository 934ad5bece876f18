package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Multi auto-complete text view that shows emojis. Emojis are drawn by the system font; the
 * useSystemDefault flag is kept for subclasses that set it.
 */
public class EmojiconMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements EmojiconInput {

    private boolean useSystemDefault = false;

    public EmojiconMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public EmojiconMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
