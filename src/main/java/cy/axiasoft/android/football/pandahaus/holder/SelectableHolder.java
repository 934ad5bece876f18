/*
 * Extends ThreadActionHolder with an id-based selection check and the selected Post2.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.r360.core.model.Post2;

 public interface SelectableHolder extends ThreadActionHolder{
     boolean isSelected(Long id);
     Post2 getSelection();
 }
