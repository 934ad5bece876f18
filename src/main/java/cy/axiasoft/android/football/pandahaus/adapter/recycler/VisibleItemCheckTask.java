/*
 * Holds a snapshot of visible positions and the recycler. When the timer fires on its own thread,
 * it posts VisibleItemCheckRunnable to the main looper, so adapter and view reads happen on the UI
 * thread.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimerTask;

class VisibleItemCheckTask extends TimerTask {
    final HausPostsAdapter$ScrollListener scroll;
    /**
     * first/last are used unless either is negative; only then do startPos and endPos apply.
     */
    final int first, last, startPos, endPos;
    final RecyclerView recycler;

    VisibleItemCheckTask(HausPostsAdapter$ScrollListener scroll, int first, int last, RecyclerView recycler, int startPos, int endPos) {
        this.scroll = scroll;
        this.first = first;
        this.last = last;
        this.recycler = recycler;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new VisibleItemCheckRunnable(this));
    }
}
