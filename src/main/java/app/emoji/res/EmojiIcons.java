/*
 * Exposes the app's layout resource ids for the emoji keyboard, backspace and emoji icons as
 * constants.
 */
package app.emoji.res;

import cy.axiasoft.android.football.pandahaus.R;

public final class EmojiIcons {
  
  public static final int keyboardIcon = R.layout.emoji_keyboard_icon;
  public static final int backspaceIcon = R.layout.emoji_backspace_icon;
  public static final int emojiIcon = R.layout.emoji_icon;

}
