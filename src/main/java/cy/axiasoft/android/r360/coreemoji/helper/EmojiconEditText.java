package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that takes emojis from the emoji popup (primary target of EmojiPopup).
 */
public class EmojiconEditText extends EditText implements EmojiconInput {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
