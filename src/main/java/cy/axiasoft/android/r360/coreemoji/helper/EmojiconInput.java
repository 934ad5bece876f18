package cy.axiasoft.android.r360.coreemoji.helper;

import android.view.View;

/**
 * An input field the emoji popup can write into (EmojiconEditText, EmojiconInputField). The popup
 * registers itself as focus listener to learn which field is the target.
 */
public interface EmojiconInput {

    void setOnFocusChangeListener(View.OnFocusChangeListener listener);
}
