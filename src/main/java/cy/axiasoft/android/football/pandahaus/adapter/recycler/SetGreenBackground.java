/*
 * First step of HighlightTask's flash: swaps the view's background for the green rounded drawable
 * until RestoreBackground puts the saved one back.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;

class SetGreenBackground implements Runnable {
  final HighlightTask task;

  SetGreenBackground(HighlightTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.view.setBackgroundResource(R.drawable.rounded_edittext_green);
  }
}
