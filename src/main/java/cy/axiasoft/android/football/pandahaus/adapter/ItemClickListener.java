/*
 * Handles taps on a member row. When the adapter has a range listener, it posts a
 * ClickDelayRunnable, which later reads this listener's adapter, post and position.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.Handler;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

class ItemClickListener implements View.OnClickListener {
    final LikeMindedAdapter adapter;
    final Post item;
    final int position;

    ItemClickListener(LikeMindedAdapter adapter, Post item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemRangeListener != null) {
            // Handler() uses the clicking thread's looper, so the report runs on that thread 100
            // ms later.
            new Handler().postDelayed(new ClickDelayRunnable(this), 100);
        }
    }
}
