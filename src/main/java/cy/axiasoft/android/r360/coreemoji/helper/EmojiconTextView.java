package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that shows emojis. Emojis are drawn by the system font; the useSystemDefault flag
 * is kept for subclasses that set it.
 */
public class EmojiconTextView extends TextView {

    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
