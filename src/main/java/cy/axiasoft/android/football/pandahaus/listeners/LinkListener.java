/*
 * Host callbacks for subtitle text, messages, and a clicked Post2 with its unseen count.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.Post2;

public interface LinkListener {
    void setSubtitle(String subtitle);
    void onItemClicked(Post2 linkSource, int unseenCount);
    void showMessage(String message);
}
