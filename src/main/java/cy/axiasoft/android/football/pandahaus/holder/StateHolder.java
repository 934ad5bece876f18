/*
 * A BaseHolder that also carries an order, selected index, label, position and ListItemState, plus
 * a second Post-binding method.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;

 public interface StateHolder extends BaseHolder {
     void setOrder(int order);
     void bindItem(Post messageItem, int position);

     String getLabel();
     int getPosition();
     ListItemState getState();

     void setSelectedIndex(int index);
 }
