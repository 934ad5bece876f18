/*
 * A BaseHolder that also accepts a MessageFeedTask.SortOrder via setOptionsListener.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;

 public interface OptionsHolder extends BaseHolder {
    void setOptionsListener(MessageFeedTask.SortOrder newestTo);
 }
