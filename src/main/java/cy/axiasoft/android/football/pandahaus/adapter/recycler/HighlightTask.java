/*
 * Briefly highlights a row: run() saves the view's background, posts SetGreenBackground, sleeps
 * 300 ms on its own thread, then posts RestoreBackground with the saved drawable to undo the
 * colour and set the text.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

class HighlightTask implements Runnable {
  final TeamForumPostsAdapter adapter;
  final View view;
  final Handler handler;
  final TextView textView;
  final String text;

  HighlightTask(
      TeamForumPostsAdapter adapter,
      View view,
      Handler handler,
      TextView textView,
      String text) {
    this.adapter = adapter;
    this.view = view;
    this.handler = handler;
    this.textView = textView;
    this.text = text;
  }

  @Override
  public void run() {
    // Flash the view green briefly, then restore its background and set the text.
    Drawable drawable = view.getBackground();
    handler.post(new SetGreenBackground(this));

    try {
      // On the handler's own thread this sleep would hold back both posts, so they would run back
      // to back.
      Thread.sleep(300);
    } catch (Exception ex) {
    }

    handler.post(new RestoreBackground(this, drawable));
  }
}
