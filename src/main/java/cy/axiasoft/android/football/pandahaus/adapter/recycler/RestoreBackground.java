/*
 * Ends HighlightTask's flash: puts back the background saved before it turned green, then sets the
 * task's text.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.drawable.Drawable;

class RestoreBackground implements Runnable {
  final HighlightTask task;
  final Drawable drawable;

  RestoreBackground(HighlightTask task, Drawable d) {
    this.task = task;
    this.drawable = d;
  }

  @Override
  public void run() {
    task.view.setBackground(drawable);
    task.textView.setText(task.text);
  }
}
