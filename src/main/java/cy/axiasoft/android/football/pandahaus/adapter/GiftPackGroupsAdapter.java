/*
 * Shows a list of Post rows in a RecyclerView, drawn either as a group card for a Room source or
 * as a "no results" placeholder. setItems removes duplicates and queues the list. enqueue starts a
 * diff only when the queue was empty, and dispatchDiff computes a DiffUtil result on a background
 * thread, then swaps items and sends the updates on the main thread. After each diff the queue
 * head is removed and processPending keeps only the newest waiting list, so a new diff starts only
 * after the previous one has been applied. Tapping a group stores it as selectedTeam, rebinds all
 * rows to move the badge and reports the Room to the listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ProfileImageOptions;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftPackGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Lists waiting to be shown; the head is the list being diffed and any entries behind it wait
     * for that diff to be applied.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * Rows currently displayed; replaced only on the main thread right before updates are
     * dispatched, so getItemCount matches what the RecyclerView was told.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Last tapped Room; a row whose Room id equals its id shows the badge, and null shows no badge
     * anywhere.
     */
    private Room selectedTeam = null;
    private AbstractActivity activity;
    /**
     * Current user, reloaded on each setItems and passed to every holder bind.
     */
    private Contact settings;
    private ValueListener listener;

    /**
     * Initialize the adapter
     *
     * @param activity the calling activity
     */
    public GiftPackGroupsAdapter(AbstractActivity activity) {
        this.activity = activity;
        // Items is still empty here, so this only tells the RecyclerView there are zero rows.
        refresh();
    }

    /**
     * Move detection is on, and a null list counts as size 0.
     */
    private DiffUtil.DiffResult computeDiff(List<Post> oldItems, List<Post> newItems) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems != null ? oldItems.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newItems != null ? newItems.size() : 0;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Post o = getItemAt(oldItems, oldItemPosition);
                Post n = getItemAt(newItems, newItemPosition);
                if (o == null && n == null) {
                    return true;
                }
                if (o == null || n == null) {
                    return false;
                }
                // An old row that has an id must keep the same id, e.g. old id 5 and new id 6 is a
                // change.
                if (o.getId() != null && !o.getId().equals(n.getId())) {
                    return false;
                }
                // A refresh request on either side always reports a change, so the row is rebound
                // even if nothing else differs.
                if (o.isRefreshRequested()) {
                    return false;
                }
                if (n.isRefreshRequested()) {
                    return false;
                }
                // When both rows carry a source, that source's own comparison decides.
                if (o.getSource() != null && n.getSource() != null) {
                    return o.getSource().areContentsTheSame(n.getSource());
                }
                // Without sources, only equal non-negative ids count as unchanged; two rows both
                // with id -1 fall through to false.
                if (o.getId() != null && n.getId() != null && o.getId() >= 0 && n.getId() >= 0) {
                    return o.getId().equals(n.getId());
                }
                return false;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Post o = getItemAt(oldItems, oldItemPosition);
                Post n = getItemAt(newItems, newItemPosition);
                if (o == null || n == null) {
                    if (o == null && n == null) {
                        return true;
                    }

                    return false;
                }
                // Identity rests on Post.equals, which decides whether DiffUtil sees a kept or
                // moved row or a removal plus an insert.
                boolean same = o.equals(n);

                return same;
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // The default payload is null, so a changed row is rebound in full.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            // Out-of-range positions give null, which both comparisons treat as a missing row.
            public Post getItemAt(List<Post> items, int position) {
                if (position >= 0 && position < items.size()) {
                    return items.get(position);
                }
                return null;
            }
        }, true);
    }

    private void dispatchDiff(final List<Post> newItems) {
        // This is a read-only copy of items, taken on the calling thread.
        final List<Post> oldItems = Collections.unmodifiableList(new ArrayList<>(items));
        // The diff runs off the main thread and reads only the snapshot, never items while it
        // changes.
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                final DiffUtil.DiffResult diff = computeDiff(oldItems, newItems);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The head of the queue is the list just diffed. If the queue is empty,
                        // ArrayDeque.remove throws; that case is swallowed.
                        try {
                            pendingLists.remove();
                        } catch (Exception ex) {
                            // ignore
                        }
                        // Items must hold the new list before the updates are dispatched, because
                        // the RecyclerView queries the adapter as it handles them.
                        items.clear();
                        items.addAll(newItems);
                        diff.dispatchUpdatesTo(GiftPackGroupsAdapter.this);
                        // The next waiting list is started only now, so it is diffed against the
                        // rows actually shown.
                        processPending();
                    }
                });
            }
        });
    }

    /**
     * With several lists waiting only the newest survives: queue [B, C, D] becomes [D], D is
     * diffed and B and C are never shown.
     */
    private void processPending() {
        try {
            if (!pendingLists.isEmpty()) {
                if (pendingLists.size() > 1) {
                    List<Post> last = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(last);
                }
                List<Post> newItems = pendingLists.peek();
                dispatchDiff(newItems);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Get an item in the list
     *
     * @param position the item's position
     * @return the item, or null
     */
    @Nullable
    public Post getItem(int position) {
        // Out of range, including on an empty list, returns null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Refresh
     */
    public void refresh() {
        // Rebinds every row without a diff and leaves the queue untouched.
        notifyDataSetChanged();
    }

    /**
     * A new list replaces any list still waiting, while the head stays because its diff may be in
     * progress.
     */
    public void setItems(List<Post> list) {
        // keep the head, which may be in flight, and drop the waiting lists
        while (pendingLists.size() > 1) {
            pendingLists.removeLast();
        }
        // drop duplicates
        final List<Post> uniqueList = new ArrayList<>();

        // The user is reloaded before queueing, so holders bound after this diff see the current
        // user; the activity's options menu is also rebuilt.
        settings = AppPreferences.getCurrentUserFromContext(activity);
        activity.invalidateOptionsMenu();

        // A null or empty list queues an empty list, which removes all rows through the diff.
        if (list != null && list.size() > 0) {
            final int size = list.size();
            Post p;
            for (int i = 0; i < size; i++) {
                p = list.get(i);
                // Duplicates are found with Post.equals and the first occurrence keeps its place:
                // [A, B, A] becomes [A, B].
                if (uniqueList.indexOf(p) < 0) {
                    uniqueList.add(p);
                }
            }
        } else {
            // clear
            uniqueList.clear();
        }
        enqueue(uniqueList);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts the displayed rows, not the lists still queued.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a group card for a Room source; type 1 is the placeholder for a missing source
        // or any other source type.
        Post item = getItem(position);

        // no source, show the empty view
        if (item.getSource() == null) {
            return 1;
        }
        if (item.getSource() instanceof Room) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post post = getItem(position);
        ((MediaHolder) holder).bind(post, position, settings);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same type numbers as getItemViewType: 0 for a group card, anything else for the
        // placeholder.
        if (viewType == 0) {
            return new ViewHolderGroup(parent);
        } else {
            return new ViewHolderEmpty(parent);
        }
    }

    /**
     * If a diff is already running the list only waits, and processPending later keeps just the
     * newest waiting list.
     */
    public void enqueue(List<Post> list) {
        pendingLists.add(list);
        int size = pendingLists.size();
        if (size == 1) {
            // nothing in flight, dispatch now
            dispatchDiff(list);
        }
    }


    /**
     * Placeholder row that ignores its Post and always shows the "no results" text on a light grey
     * background.
     */
    public class ViewHolderEmpty extends MediaHolder<Post> {
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;

        public ViewHolderEmpty(ViewGroup parent) {
            super(parent, R.layout.team_square_item_hor);
        }

        @Override
        public void onItemClick(View v, Post item) {
            // no event
        }

        @Override
        protected void onBind(Post item, int position, Contact settings, Room currentTeam) {
            int color = ContextCompat.getColor(itemView.getContext(), R.color.lighter_grey);
            ColorUtils.tintDrawable(image_wrapper.getBackground(), color);
            name.setText(R.string.filter_no_results);
            // The count line is hidden because the placeholder has no reach to show.
            id_followers_count.setVisibility(View.GONE);
        }

        @Override
        protected void prepareBinding() {
            // no prepare
        }
    }

    /**
     * Card for a Room, showing its logo or avatar, its name, its rank as reach and a badge when it
     * is the selected room.
     */
    public class ViewHolderGroup extends MediaHolder<Post> {
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;

        @BindView(R.id.newMessagesBadge)
        ImageView newMessagesBadge;

        public ViewHolderGroup(ViewGroup parent) {
            super(parent, R.layout.ad_group_square);
        }

        @Override
        public void onItemClick(View v, Post item) {
            // update selected
            Room team = (Room) item.getSource();
            // A row without a source cannot be selected and fires no event.
            if (team == null) {
                return;
            }
            selectedTeam = team;
            // Rebinding every row hides the badge on the previous selection and shows it on the
            // new one.
            notifyDataSetChanged();
            // fire event
            if (listener != null) {
                listener.onValueChanged(team);
            }
        }

        @Override
        protected void onBind(Post item, int position, Contact settings, Room currentTeam) {
            itemView.setOnClickListener(this);

            Room team = (Room) item.getSource();

            String imageUri = team.getImageUrl();

            // With a last message, the logo and name come from it, read as a FutbolBaseTeam;
            // otherwise the display name is used and the image is picked in order: special room id
            // gives the empty avatar, a profile gives its thumbnail with a cached avatar fallback,
            // no image with an owner gives the generic profile icon, and anything else loads the
            // room image with the person icon as fallback.
            if (team.getLastMessage() != null) {
                AppUtils.loadTeamLogo(itemView.getContext(), (FutbolBaseTeam) team.getLastMessage(), image, true);
                name.setText(team.getLastMessage().getName());
            } else {
                name.setText(team.getDisplayName());

                // bind image
                if (RoomPermissions.isSpecialRoomId(team.getId())) {
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, null,
                            R.drawable.ic_empty_avatar,
                            new ImageOptions());
                } else if (team.getProfile() != null) {
                    String url = team.getProfile().getThumbnailUrl();
                    int resId = EntityCache.getAvatarResId(
                            itemView.getContext(),
                            team.getProfile().getId());

                    DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, url, resId, new ProfileImageOptions());
                } else if (imageUri == null && team.getOwnerId() != null) {
                    DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(image, 200,
                                    imageUri,
                                    R.drawable.ic_profile_generic,
                                    new ProfileImageOptions());
                } else {
                    DraweeLoader.getInstance()
                            .loadStringOrResourceWithShape(image,
                                    200, imageUri,
                                    R.drawable.ic_person_24dp, new ImageOptions());
                }
            }

            if (!AppPreferences.isMyTeamExternalId(itemView.getContext(), team.getId()) &&
                    !team.getId().equals(AppPreferences.getCurrentUserFromContext(itemView.getContext()).getId())) {
            }

            // Reset first because holders are reused; otherwise a badge from a previously bound
            // selected row would stay visible.
            newMessagesBadge.setVisibility(View.GONE);
            if (selectedTeam != null &&
                    selectedTeam.getId().equals(team.getId())) {
                newMessagesBadge.setVisibility(View.VISIBLE);
            }

            // The rank is shown as text, e.g. rank 42 gives "Reach: 42".
            String shares = String.valueOf(team.getRank());
            id_followers_count.setVisibility(View.VISIBLE);
            id_followers_count.setText("Reach: " + shares);
        }

        @Override
        protected void prepareBinding() {
            // no-op
        }
    }
}
