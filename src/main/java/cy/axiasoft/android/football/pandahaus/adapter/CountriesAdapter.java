/*
 * Shows every Profile from EntryRegistry as a selectable country row in a RecyclerView, wrapping
 * each one in a Post. populate and filter rebuild the shared items list and mark the rows whose
 * bio equals selectedCountry, ignoring case. onBindViewHolder passes each item to
 * ViewHolderNormal, which draws the flag, the text and the check state. Taps are reported through
 * OnCountryClickListener once one is set, and the adapter never changes the selection itself.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.Handler;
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
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.util.EntryRegistry;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. filter clears this list, but populate only appends to it.
     */
    private final List<Post> items = new ArrayList<>();

    private AbstractActivity context;

    OnCountryClickListener listener;
    String selectedCountry;

    /**
     * selectedCountry is assigned before populate because populate compares each bio with it. The
     * Handler created inside populate means this must run on a thread that has a Looper.
     */
    public CountriesAdapter(AbstractActivity context, String selectedCountry, RecyclerView.LayoutManager manager) {
        this.context = context;
        this.selectedCountry = selectedCountry;

        populate(manager);
    }

    /**
     * Returns null instead of throwing for a position outside 0..size-1.
     */
    public Post getItem(int position) {
        if (position >= 0 && position < items.size())
            return items.get(position);

        return null;
    }

    public void populate(final RecyclerView.LayoutManager layoutManager) {

        // If no bio matches, selectedIndex stays 0 and the scroll goes to the top. If several
        // match, the last one wins. Example: bios ab, cd and ef with selectedCountry CD give index
        // 1.
        int currentIndex = 0;
        int selectedIndex = 0;
        for (Profile source : EntryRegistry.getEntries()) {
            Post post = new Post(source);

            post.setId(new Long(source.getBio().hashCode()));

            if (source.getBio().equalsIgnoreCase(selectedCountry)) {
                post.setSelected(true);
                selectedIndex = currentIndex;
            }

            items.add(post);
            currentIndex++;
        }
        notifyDataSetChanged();

        // move to the selected country after a short delay
        final int theIndex = selectedIndex;
        // The no-argument Handler posts to the calling thread's Looper. theIndex is final so that
        // the anonymous Runnable can capture it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(theIndex);
            }
        }, 1000);
    }

    public void filter(String filter) {

        // Clearing and notifying first empties the visible list before the rebuild. Unlike
        // populate, no scroll to the selected row follows.
        items.clear();
        notifyDataSetChanged();

        for (Profile source : EntryRegistry.getEntries()) {

            // an empty filter keeps every entry
            boolean shouldAdd = ((filter == null || "".equals(filter.trim())) ||
                    (source.getLocation().toLowerCase().indexOf(filter.toLowerCase()) >= 0 || source.getBio().toLowerCase().indexOf(filter.toLowerCase()) >= 0 || source.getName().toLowerCase().indexOf(filter.toLowerCase()) >= 0));

            // A match is a case-insensitive substring of location, bio or name. Only the empty
            // check trims the filter, so a trailing space must match too. Example: the filter PAI
            // matches the name Spain because spain contains pai.
            if (shouldAdd) {
                Post post = new Post(source);

                post.setId(new Long(source.getBio().hashCode()));

                if (source.getBio().equalsIgnoreCase(selectedCountry)) {
                    post.setSelected(true);
                }
                items.add(post);
            }
        }
        notifyDataSetChanged();

    }

    public void setListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItem(position);

        ((MediaHolder)holder).bind(item, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new ViewHolderNormal(parent);
    }

    /**
     * The id is the position rather than the Post id, so an entry's id changes whenever filter
     * shifts it.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * This is an inner class so that onBind can reach the adapter's context and listener.
     */
    public class ViewHolderNormal extends MediaHolder<Post> {
        @BindView(R.id.selected_club_image)
        public ImageView selected_club_image;
        @BindView(R.id.selected_club_text)
        public TextView selected_club_text;
        @BindView(R.id.selected_club_check)
        public ImageView selected_club_check;
        @BindView(R.id.selected_club_wrapper)
        public View selected_club_wrapper;

        public ViewHolderNormal(ViewGroup parent) {
            super(parent, R.layout.team_notification_item);
        }

        /**
         * Both hooks are empty because taps are handled by the wrapper's listener set in onBind.
         */
        @Override
        protected void prepareBinding() {}

        @Override
        public void onItemClick(View v, Post item) {}

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {

            // The cast holds because populate and filter build every Post from a Profile.
            final Profile profile = (Profile) item.getSource();

            AppUtils.loadFlagImage(context, selected_club_image, profile.getBio(), null, true);

            // Example: location 1, bio ab and name Name show as "+1  ab  Name", with two spaces
            // between the parts.
            selected_club_text.setText("+" + profile.getLocation() + "  " + profile.getBio() + "  " + profile.getName());

            // mostra o check
            if (item.isSelected()) {
                selected_club_text.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.default_green_darker_color));
                selected_club_check.setImageResource(R.drawable.ic_check_grey600_18dp);
            } else {
                selected_club_text.setTextColor(0xffA8A8A8);
                selected_club_check.setImageResource(R.drawable.ic_check_box_grey600_18dp);
            }

            // anuncia selecao
            selected_club_wrapper.setEnabled(true);
            // The listener is replaced on every bind, so a recycled row reports its current
            // profile. listener is read at click time, so a later setListener still takes effect.
            selected_club_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null)
                        listener.onCountryClick(profile);
                }
            });
        }
    }

    /**
     * Receives the tapped row's Profile. The adapter does not mark that row as selected.
     */
    public interface OnCountryClickListener {
        public void onCountryClick(Profile profile);
    }
}
