/*
 * Picks one adapter position from a scroll snapshot on the main thread and marks its post once.
 * With a valid first/last range it takes the midpoint, or, when the range covers at most two rows,
 * the row whose top sits in the upper half. Otherwise it falls back through startPos, endPos, last
 * and first. A post not yet in likedItems is added there, and its item is refreshed with the
 * REQUEST_ID payload.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

class VisibleItemCheckRunnable implements Runnable {
    final VisibleItemCheckTask task;
    VisibleItemCheckRunnable(VisibleItemCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        int index = -1;
        if (task.first >= 0 && task.last >= 0) {
            // For example, first 3 and last 8 give (3 + 8) / 2 = 5.
            index = (task.first + task.last) / 2;
            if (task.last - task.first <= 1) {
                View v = task.scroll.layoutManager.findViewByPosition(task.last);
                if (v != null) {
                    // With first 4, last 5 and a recycler 1000 high, a top at 400 is at or above
                    // 500, so row 5 is chosen; a top at 600 picks row 4.
                    if (v.getTop() <= task.recycler.getHeight() / 2) {
                        index = task.last;
                    } else {
                        index = task.first;
                    }
                } else {
                    // Row last has no laid-out view, so first is used.
                    index = task.first;
                }
            }

            if (index >= 0) {
                Post post = task.scroll.adapter.getItem(index);
                if (post != null) {
                    // A post already present returns without notifying, so repeated checks on the
                    // same post cause no further refresh.
                    if (!task.scroll.adapter.likedItems.contains(post)) {
                        task.scroll.adapter.likedItems.add(post);
                    } else {
                        return;
                    }

                    task.scroll.adapter.notifyItemChanged(index, HausPostsAdapter.REQUEST_ID);
                }
            }
            return;
        }

        // Reached when first or last is negative: startPos wins, then endPos, then last, then
        // first; if all are negative nothing is marked.
        index = task.startPos >= 0 ? task.startPos : task.endPos;
        if (index < 0) {
            index = task.last;
        }

        if (index < 0) {
            index = task.first;
        }

        if (index >= 0) {
            if (index >= 0) {
                Post post = task.scroll.adapter.getItem(index);
                if (post != null) {
                    if (!task.scroll.adapter.likedItems.contains(post)) {
                        task.scroll.adapter.likedItems.add(post);
                    } else {
                        return;
                    }

                    task.scroll.adapter.notifyItemChanged(index, HausPostsAdapter.REQUEST_ID);
                }
            }
        }
    }
}
