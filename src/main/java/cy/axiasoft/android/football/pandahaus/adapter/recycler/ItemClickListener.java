/*
 * Row click handler that waits 100 ms before acting: onClick() posts a DelayedClickRunnable, which
 * later reads the action, bind-time position and adapter held here.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Handler;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.options.QuickAction;

class ItemClickListener implements View.OnClickListener {
    final QuickAction action;
    final int position;
    final QuickActionAdapter adapter;

    ItemClickListener(QuickActionAdapter adapter, QuickAction action, int position) {
        this.adapter = adapter;
        this.action = action;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when the adapter has no OnItemRangeListener at click time, and the
        // no-argument Handler posts to the clicking thread's Looper.
        if (adapter.listener != null) new Handler().postDelayed(new DelayedClickRunnable(this), 100);
    }
}
