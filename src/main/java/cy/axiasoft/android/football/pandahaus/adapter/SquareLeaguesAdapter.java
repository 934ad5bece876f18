/*
 * Shows a list of posts whose source is a league, with flag, name and a selected marker. setItems
 * merges posts and reloads the current user, which each holder receives on bind. A row tap goes to
 * LeagueClickListener, which, when the listener given at construction is set, reports the row with
 * code 0 after 100 ms.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;
import java.util.List;

public class SquareLeaguesAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Post> items = new ArrayList<>();
    private AbstractActivity activity;
    private Contact prefs;
    /**
     * Package-visible so LeagueClickListener and LeagueDelayedTask read it; null makes row taps do
     * nothing.
     */
    OnItemRangeListener listener;

    public SquareLeaguesAdapter(AbstractActivity activity, OnItemRangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        refresh();
    }

    public Post getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Merges as in the contacts adapter: clear false appends only posts not already present by
     * equals, so [A] plus [A, B] gives [A, B]; a null or empty list empties items.
     */
    public void setItems(List<Post> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }

        // prefs stays null until the first setItems call, so rows bound before it receive null.
        prefs = AppPreferences.getCurrentUserFromContext(activity);

        activity.invalidateOptionsMenu();

        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                Post item = items.get(i);
                int index = this.items.indexOf(item);
                if (index < 0) {
                    this.items.add(item);
                }
            }
        } else {
            this.items.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ViewHolderLeague rows are created, so the MediaHolder cast holds; post is null for
        // an out-of-range position.
        final Post post = getItem(position);
        ((MediaHolder) holder).bind(post, position, prefs);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderLeague(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolderLeague extends MediaHolder<Post> {
        @BindView(R.id.image)
        public ImageView image;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.selected)
        public View selected;

        public ViewHolderLeague(ViewGroup parent) {
            super(parent, R.layout.team_square_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(
                final Post item,
                final int position,
                Contact prefs,
                Room activeRoom) {
            // Selected rows show the marker and dark green name text, others hide it and use
            // black.
            if (item.isSelected()) {
                selected.setVisibility(View.VISIBLE);
                name.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.default_green_darker_color));
            } else {
                selected.setVisibility(View.GONE);
                name.setTextColor(Color.BLACK);
            }
            // Every post here must carry a FutbolLeague source, or this cast throws
            // ClassCastException.
            final FutbolLeague league = (FutbolLeague) item.getSource();
            name.setText(league.getName());
            AppUtils.loadFlagImage(activity, image, league.getImageCode(), null, true);

            // The listener captures position at bind time, and that value is what gets reported.
            itemView.setOnClickListener(new LeagueClickListener(this, item, position, SquareLeaguesAdapter.this));
        }

        /**
         * Empty; taps go through the listener set on itemView in onBind.
         */
        @Override
        public void onItemClick(View view, Post data) {

        }
    }
}
