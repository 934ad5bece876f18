/*
 * Long-click callback given the Post2, its item View and whether it is currently selected.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.view.View;

import cy.axiasoft.android.r360.core.model.Post2;

public interface OnItemLongClickListener {
    void onItemLongClick(Post2 post, View itemView, boolean isSelected);
}
