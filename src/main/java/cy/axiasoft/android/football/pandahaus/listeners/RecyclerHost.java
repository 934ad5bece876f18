/*
 * Exposes a RecyclerView and its LayoutManager, and receives page changes with a direction flag
 * and a margin.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerHost {
    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView getRecyclerView();

    void onPageChanged(boolean isForward, int margin);
}
