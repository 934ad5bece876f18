/*
 * Extends BaseHolder with thread operations: reading its Room, id and pinned count, checking
 * whether a Post can be pinned, pinning via a SourceHolder, sorting, clearing, refreshing and
 * opening.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Room;

 public interface ThreadActionHolder extends BaseHolder {
     Room getThreadInfo();
     int getPinnedCount();
     boolean canPin(Post messageItem);
     void pinUnpinThread(SourceHolder holder);
     void setSortOrder(int i);

     Long getThreadId();
     void clearThread();
     void refreshThread();

     void openThread();

 }
