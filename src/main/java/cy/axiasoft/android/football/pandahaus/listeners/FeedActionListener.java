/*
 * Callbacks a feed host implements: item views with timestamps, shares, tag filtering and tagging,
 * and an enabled flag. It also supplies a comment source and gets notices when a comment is added
 * or removed, with that comment and its list position.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Post2;

public interface FeedActionListener {
    void onItemViewed(Post2 item, long timeStamp);
    void onItemShared(Message2 share);
    void filterByTag(String text);
    void onItemTagged(Long itemid, String message);
    boolean isEnabled();
    BaseDiscussion getCommentSource();
    void onCommentAdded(BaseDiscussion comment, int position);
    void onCommentRemoved(BaseDiscussion comment, int position);
}
