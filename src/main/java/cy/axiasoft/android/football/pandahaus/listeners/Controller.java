package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.Post2;

/**
 * Callbacks a profile card screen (VCardFragment) takes from the list it controls: a linked
 * account was tapped, a thread was picked, or a load failed.
 */
public interface Controller {
    void onAccountLink(String account);
    void onItemClicked(Post2 thread, int itemIndex);
    void onError(int code, String message);
}
