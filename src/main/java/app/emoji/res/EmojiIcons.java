package app.emoji.res;

public final class EmojiIcons {
  
  /**
   * Compile-time constants; callers inline these values, so changes require recompiling them.
   */
  public static final int keyboardIcon = 2131558743;
  public static final int backspaceIcon = 2131558744;
  public static final int emojiIcon = 2131558745;

}
