/*
 * Handles a tap on a league row: if the adapter has a listener at tap time, it schedules
 * LeagueDelayedTask to report the row 100 ms later on the tapping thread's looper; with no
 * listener the tap does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.Handler;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

class LeagueClickListener implements View.OnClickListener {
    final SquareLeaguesAdapter.ViewHolderLeague holder;
    final Post post;
    final int position;
    final SquareLeaguesAdapter adapter;

    LeagueClickListener(
            final SquareLeaguesAdapter.ViewHolderLeague holder,
            final Post post,
            final int position,
            final SquareLeaguesAdapter adapter
    ) {
        this.holder = holder;
        this.post = post;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            Handler handler = new Handler();
            handler.postDelayed(new LeagueDelayedTask(this), 100);
        }
    }
}
