package app.common.ui.widgets.emoji;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Icons of the emoji toggle button: shown while the emoji popup is open / closed.
 */
public final class EmojiDrawables {
    public static final int ic_emoji_open = R.drawable.ic_emoji_open;
    public static final int ic_emoji_close = R.drawable.ic_emoji_close;
}
