/*
 * Contract for list-row holders: bind a Post at a position, show subtitle or message, expose an
 * AbstractActivity and typed cast.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.items.Post;

 public interface BaseHolder {
     void setSubtitle(String pinned);
     void showMessage(String message);
     void bindData(Post messageItem, int position);
     <E> E castTo(Class<E> type);
     AbstractActivity get();
 }
