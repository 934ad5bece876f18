/*
 * Shows a list of posts whose source is a member, as rows with avatar, name, follower count,
 * follow button and close button. setItems merges posts into items and reloads the current user,
 * which onBindViewHolder hands to each holder's bind. Follow taps go through FollowClickListener,
 * which reads the package-visible listener; close taps remove the row, store the member as ignored
 * and report code 100. Every row uses the single ViewHolderTeam type.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;

import java.util.ArrayList;
import java.util.List;

public class SquareContactsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list in display order; setItems never adds a post already present by equals, while
     * close taps remove rows from it directly.
     */
    private final List<Post> items = new ArrayList<>();
    private AbstractActivity activity;
    private Contact currentUser;
    /**
     * Package-visible so FollowClickListener and FollowDelayedTask can reach it; while null,
     * follow and close taps send no callbacks.
     */
    OnItemRangeListener listener;

    public SquareContactsAdapter(AbstractActivity activity) {
        this.activity = activity;
        refresh();
    }

    /**
     * Returns null for any position outside 0 to size minus one instead of throwing.
     */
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
     * With clear false, new posts are appended and ones already present are skipped: items [A, B]
     * plus [B, C] gives [A, B, C]. A null or empty list empties items whatever clear is.
     */
    public void setItems(List<Post> items, boolean clear) {
        if (clear) {
            this.items.clear();
        }

        // Rows bound before the first setItems call receive a null currentUser, since this is the only
        // place currentUser is set.
        currentUser = AppPreferences.getCurrentUserFromContext(activity);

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

        // A full reload, since the merge can both add and remove rows.
        notifyDataSetChanged();
    }

    public void setListener(OnItemRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder only makes ViewHolderTeam; post is null
        // only if position is out of range.
        final Post post = getItem(position);
        ((MediaHolder) holder).bind(post, position, currentUser);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderTeam(parent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolderTeam extends MediaHolder<Post> {
        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.id_followers_count)
        TextView id_followers_count;

        @BindView(R.id.follow_unfollow)
        Button follow_unfollow;

        @BindView(R.id.close)
        View close;

        public ViewHolderTeam(ViewGroup parent) {
            super(parent, R.layout.contact_square_item);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Verified members get a grey outlined Following button with black text, others a green
         * Follow button with white text; FollowClickListener calls this again after a tap.
         */
        final void updateFollowButton(final Member member) {
            if (member.isVerified()) {
                follow_unfollow.setText(R.string.button_following);
                follow_unfollow.setBackgroundResource(R.drawable.btn_grey_stroke);
                follow_unfollow.setTextColor(Color.BLACK);
            } else {
                follow_unfollow.setBackgroundResource(R.drawable.btn_green);
                follow_unfollow.setTextColor(Color.WHITE);
                follow_unfollow.setText(R.string.button_follow);
            }
        }

        @Override
        protected void onBind(
                final Post post,
                final int position,
                Contact prefs,
                Room activeRoom) {
            // Every post here must carry a Member source, or this cast throws ClassCastException.
            final Member member = (Member) post.getSource();
            name.setText(member.getDisplayName());
            final int resId = EntityCache.getAvatarResId(activity, member.getId());
            final String imageUrl = member.getThumbnailUrl();

            DraweeLoader.getInstance().loadStringWithShapeSmall(image, imageUrl, resId, new ImageOptions2());

            updateFollowButton(member);

            // Follower count is the last item's rank minus one: rank 5 shows 4 followers, rank 2
            // shows 1 follower, and rank 1, a rank of 0 or less, or no last item leave the count
            // at 0 or -1, so the text is hidden.
            long count = 0;
            if (member.getLastItem() != null && member.getLastItem().getRank() > 0) {
                count = member.getLastItem().getRank();
            }

            count--;

            if (count > 0) {
                // Only a count of exactly 1 takes the singular word, lower-cased after the
                // abbreviated number.
                if (count == 1) {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " +
                            itemView.getResources().getString(R.string.button_follower).toLowerCase());
                } else {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " +
                            itemView.getResources().getString(R.string.button_followers).toLowerCase());
                }
                id_followers_count.setVisibility(View.VISIBLE);
            } else {
                id_followers_count.setVisibility(View.GONE);
            }

            // A new listener per bind keeps the member, post and bound position of this row.
            follow_unfollow.setOnClickListener(new FollowClickListener(this, member, post, position, SquareContactsAdapter.this));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at tap time because earlier removals shift rows
                    // after bind; NO_POSITION means the holder is no longer tied to a row, so the
                    // tap is ignored.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The list entry goes first so getItemCount already matches when
                    // notifyItemRemoved runs.
                    items.remove(adapterPosition);
                    notifyItemRemoved(adapterPosition);
                    AppPreferences.addIgnoredContact(member, AppPreferences.getCurrentUserFromContext(itemView.getContext()), itemView.getContext());

                    if (listener != null) {
                        // The listener gets the position from bind time, which can differ from
                        // adapterPosition after earlier removals.
                        listener.onItemRangeChanged(post, position, 100);
                    }
                }
            });

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, member, null);
                }
            });
        }

        /**
         * Left empty; row taps are handled by the click listener set in onBind.
         */
        @Override
        public void onItemClick(View view, Post data) {

        }
    }
}
