package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Second kind of field that takes emojis from the emoji popup (used when no EmojiconEditText is
 * the target).
 */
public class EmojiconInputField extends EditText implements EmojiconInput {

    public EmojiconInputField(Context context) {
        super(context);
    }

    public EmojiconInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconInputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
