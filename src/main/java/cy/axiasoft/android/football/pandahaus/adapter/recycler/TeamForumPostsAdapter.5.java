package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {


    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    /**
     * Held weakly, so the adapter does not keep the activity alive.
     */
    final WeakReference<AbstractActivity> activityRef;
    // Ids of the synthetic (non-post) rows of the list
    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long CachedThread = -300L;
    final Long BANNER_ID = -400L;
    final Long ERROR_ID = -500L;
    final Long TEAM_HEADER_ID = -600L;
    final Long ERROR_ID2 = -800L;
    FutbolBaseTeam team;
    Long forumId;
    MemberRole userRole;
    MemberRole featuredMatch;
    private int headerStyle;
    Room forum;
    String sortKey;
    int accentColor;
    /**
     * Like the ids above, each synthetic row is found through indexOf on a probe Post with this
     * id.
     */
    final Long FOOTER_ID = -900L;
    private final RecyclerView.u viewPool;
    private final List<Post> items;
    int bottomPosition;
    private FutbolBaseTeam forumTeam;
    private ListItemState loadState;
    private boolean hasMore;
    private boolean loading;
    private boolean darkTheme;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private boolean firstPageLoaded;
    private BaseLoadTask adapterHelper;
    private boolean groupHeader;
    private VisibilityListener listener2;
    private PositionListener postListener;

    private c.e.d_2<CommentCounter> entries;
    private RecyclerHost layoutHost;


    @d.g.a.h_2
    public void moreOptionsThread(final LinkedHeader event) {

        if (event.url == TAG) {

            if (forum != null) {

                final boolean manager = forum.isManageable();

                final boolean repostable = forum.isManager() && (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId()) || AppPreferences.isTeamForum(activityRef.get(), forum.getId()));

                final Entity header = event.header;

                final Post2 post = event.source;

                boolean author = false;

                boolean postOwner = false;

                boolean adminHost = false;

                if (header != null) {

                    final Entity o = post.getAuthor();

                    if (post.getPostOwner() != null && post.getPostOwner().getId().equals(header.getId())) {
                        postOwner = true;
                    }

                    if (o != null && o.getId().equals(header.getId())) {
                        author = true;
                    }

                    adminHost = header.getId().equals(o.getId());

                    // When the post has an owner, the owner match replaces the author match, so
                    // adminHost then reflects only the owner.
                    if (post.getPostOwner() != null) {
                        adminHost = header.getId().equals(post.getPostOwner().getId());
                    }

                }

                final BottomSheet p = new BottomSheet.Builder(activityRef.get()).sheet(R.menu.forum_post_options).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handleMenuAction(which, post, event.model);

                    }
                }).build();

                // Posts hidden for the banner keys in this forum get no pin or plain repost
                // option.
                if (!post.isHiddenFor(BannerFlags.bannerKeys, forumId)) {

                    if (manager) {

                        if (post.isPinned()) {
                            p.getMenu().findItem(R.id.unpin).setVisible(true);
                            p.getMenu().findItem(R.id.pin).setVisible(false);

                        } else {
                            p.getMenu().findItem(R.id.unpin).setVisible(false);
                            p.getMenu().findItem(R.id.pin).setVisible(true);

                        }

                    } else {
                        p.getMenu().findItem(R.id.unpin).setVisible(false);
                        p.getMenu().findItem(R.id.pin).setVisible(false);
                    }

                    // Repost options appear only when the forum is managed as a newsroom or team
                    // forum, and not for the post's own host.
                    if (repostable && !adminHost) {

                        // A newsroom offers social and team-chat reposts but not the plain repost.
                        // A team forum offers the plain repost and team chat but not social.
                        if (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId())) {

                            p.getMenu().findItem(R.id.repost).setVisible(false);
                            p.getMenu().findItem(R.id.repost_social).setVisible(true);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);


                        } else if (AppPreferences.isTeamForum(activityRef.get(), forum.getId())) {

                            p.getMenu().findItem(R.id.repost).setVisible(true);
                            p.getMenu().findItem(R.id.repost_social).setVisible(false);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);

                        } else {

                            p.getMenu().findItem(R.id.repost).setVisible(true);

                            p.getMenu().findItem(R.id.repost_social).setVisible(true);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);

                        }


                    } else {
                        p.getMenu().findItem(R.id.repost).setVisible(false);
                        p.getMenu().findItem(R.id.repost_social).setVisible(false);
                        p.getMenu().findItem(R.id.repost_team_chat).setVisible(false);

                    }

                } else {
                    p.getMenu().findItem(R.id.repost).setVisible(false);
                    p.getMenu().findItem(R.id.unpin).setVisible(false);
                    p.getMenu().findItem(R.id.pin).setVisible(false);
                }

                // Someone who is neither author nor owner cannot delete or edit. Authors and
                // owners cannot report their own post.
                if (!author && !postOwner) {

                    p.getMenu().findItem(R.id.delete_post).setVisible(false);

                    p.getMenu().findItem(R.id.edit).setVisible(false);

                } else {

                    p.getMenu().findItem(R.id.report).setVisible(false);

                    // For an owner, the delete item is retitled so it removes the repost instead
                    // of deleting the post.
                    if (postOwner) {
                        p.getMenu().findItem(R.id.delete_post).setTitle(R.string.remove_repost);
                    } else {
                        p.getMenu().findItem(R.id.delete_post).setTitle(R.string.delete_post);
                    }

                }


                p.show();

            }

        }

    }


    public void setListener(final VisibilityListener listener) {
        this.listener2 = listener;
    }


    public void cancelTasks2() {

        // Each task is cancelled and then cleared, so calling this again does nothing.
        if (adapterHelper != null) {
            adapterHelper.cancel(true);
            adapterHelper = null;
        }

        if (loadTask2 != null) {
            loadTask2.cancel(true);
            loadTask2 = null;
        }
    }

    /**
     * @param showHeader When true, header rows use the group header layout.
     */
    public void setGroupHeader(boolean showHeader) {
        this.groupHeader = showHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Post item = getItem(position);

        // Every holder created below extends MediaHolder, so the cast assumes no other holder type
        // is ever created.
        final MediaHolder<Post> postMediaHolder = (MediaHolder<Post>) holder;
        final Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());

        postMediaHolder.bindWithPayload(item, position, currentUser, forum);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 4 and 5 share one holder type, and any type not listed falls back to the grid
        // item.
        if (viewType == 8) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 21) {
            return new ViewHolderTranslate(parent);
        } else if (viewType == 20) {
            return new SeparatorHolder(parent);
        } else if (viewType == 1) {
            return new ViewHolderDismissable(parent, R.layout.penthaus_orientation);
        } else if (viewType == 2) {
            return new ViewHolderDismissable(parent, R.layout.slide_orientation);
        } else if (viewType == 13) {
            return new ViewHolderForumPostDismissable(parent, R.layout.team_forum_post_dismissable);
        } else if (viewType == 14) {
            return new ViewHolderBackToMainForum(parent, R.layout.simple_note_list_item);
        } else if (viewType == 16) {
            return new ViewHolderGoToTransfersForum(parent, R.layout.simple_note_list_item);
        } else if (viewType == 17) {
            return new ViewHolderPostInNews(parent);
        } else if (viewType == 15) {
            return new ViewHolderSuggestSources(parent, R.layout.big_note_list_item);
        } else if (viewType == 0) {

            // A group header takes precedence over headerStyle.
            if (groupHeader) {
                return new ViewHolderHeaderSimpleGroup(parent);
            }

            if (headerStyle == 12) {
                return new ViewHolderHeaderSimple3(parent);
            } else {
                return new ViewHolderHeaderSimple2(parent);
            }
        } else if (viewType == 18) {
            return new ViewHolderLeagueNews(parent);
        } else if (viewType == 9) {
            return new ViewHolderSlidingImagesHeader(parent);
        } else if (viewType == 3) {
            return new VHForumItemPending(parent);
        } else if (viewType == 11) {
            return new ViewHolderInlineTyping(parent);
        } else if (viewType == 12) {
            return new ViewHolderInlineLoading(parent);
        } else if (viewType == 19) {
            return new VHFutbolMatchItemNeat(parent);
        } else if (viewType == 10) {
            return new VHForumReplyItem(parent);
        } else if (viewType == 5) {
            return new VHForumItemNew(parent);
        } else if (viewType == 4) {
            return new VHForumItemNew(parent);
        } else if (viewType == 22) {
            return new VHForumItemAd(parent);
        } else {
            return new VHForumGridItem(parent);
        }
    }

    public void setTopMatch(MemberRole members) {

        // A repeat call with the same level does nothing. Passing null, or replacing null, always
        // redraws the whole list.
        if (userRole != null && members != null && userRole.getLevel() == members.getLevel()) {
            return;
        }

        this.userRole = members;
        notifyDataSetChanged();
    }

    @d.g.a.h_2
    public void pinUnpinThread(final SourceHolder event) {

        // The action toggles the post's current pin state.
        final boolean pin = !event.source.isPinned();

        final int title = pin ? R.string.pin_title : R.string.unpin_title;

        int verb = pin ? R.string.pin_button_title : R.string.unpin_button_title;

        final List<BaseDiscussion> postsToUnpin = new ArrayList<>();

        // Pinned posts are collected only when pinning. They are handed to the dialog listener
        // together with the post being pinned.
        if (pin && items != null && items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {

                final Post item = items.get(i);

                if (item != null) {

                    if (item.getSource() != null) {

                        if (item.getSource() instanceof Post2) {
                            final BaseDiscussion source = (Post2) item.getSource();
                            // A pin labelled TOP_MATCH_DISCUSSION is never collected, so it stays
                            // pinned when another post is pinned.
                            if (source.isPinned() && !"TOP_MATCH_DISCUSSION".equals(item.getLabel())) {
                                postsToUnpin.add(source);
                            }
                        }

                    }
                }

                // The check runs after index i is processed, so indexes 0 through 10 are scanned:
                // at most 11 rows.
                if (i >= 10) {
                    break;
                }

            }
        }

        // The dialog's message slot is filled with an empty-text string resource; the title and
        // confirm button alone describe the action.
        final ConfirmDeleteDialogFragment diag = ConfirmDeleteDialogFragment.newInstance(title, R.string.button_empty, verb, R.string.button_cancel);

        diag.setListener(new PinPostListener(this, event, pin, postsToUnpin));


        diag.showDialog(activityRef.get().getSupportFragmentManager());
    }


    @Override
    public void onResult(String stage, String str) {
        // Any result reported here ends paging and shows the warning footer instead of the loading
        // row.
        hasMore = false;
        loading = false;

        loadState = ListItemState.STATE_WARN;

        showFooter();

        if (layoutHost != null) {
            // The host is told the page changed in the same way as after a successful page load.
            layoutHost.onPageChanged(false, 100);
        }
    }

    public void setPostListener(PositionListener listener) {
        this.postListener = listener;
    }

    public void setFeaturedMatch(MemberRole currentMatch) {
        // Works like setTopMatch: an equal level is ignored, and any null on either side forces a
        // full redraw.
        if (featuredMatch != null && currentMatch != null && featuredMatch.getLevel() == currentMatch.getLevel()) {
            return;
        }
        this.featuredMatch = currentMatch;
        notifyDataSetChanged();
    }

    @d.g.a.h_2
    public void removePendingData(final ModelHolder event) {

        synchronized (items) {
            // Replies are removed before the model's index is looked up, so the index matches the
            // list after those removals.
            removeRepliesFor(event.model, null);

            final int position = items.indexOf(event.model);

            if (position >= 0) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }

    }

    public void setShowHeader(boolean showHeader) {
        this.firstPageLoaded = showHeader;
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setHeaderOffset(int topOffset) {

        // A negative offset is clamped to 0.
        this.bottomPosition = topOffset < 0 ? 0 : topOffset;

        final Post wrapper = new Post();
        wrapper.setId(headerId);

        // The probe Post carries only the id. The header row is found only if Post equality
        // compares ids, and the same holds for every synthetic-row lookup below.
        final int i = items.indexOf(wrapper);
        if (i >= 0) {
            notifyItemChanged(i);
        }

    }

    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int currentPage) {

        synchronized (items) {

            loading = false;

            int i = 0;

            // Only sources whose id is not already listed are wrapped and appended, so a page that
            // overlaps rows already shown adds nothing twice.
            for (Post2 source : result.second) {

                if (isMissingId(source.getId())) {
                    final Post wrapper = new Post();
                    wrapper.setSource(source);
                    wrapper.setId(source.getId());
                    items.add(wrapper);
                    i++;

                    cacheThread(source);

                }
            }

            if (i > 0) {
                // New rows are always appended at the end. For example, with 20 rows before and 5
                // new, the range starts at 20 and has length 5.
                notifyItemRangeInserted(items.size() - i, i);
            }

            if (layoutHost != null) {
                layoutHost.onPageChanged(false, 100);
            }

            if (result.first) {
                hasMore = true;
                hideFooter();
            } else {
                hasMore = false;

                // The empty state appears only when the first page ends the list and it holds no
                // real posts. A short later page just hides the footer.
                if (currentPage == 1 && countRealPosts() <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    showFooter();
                } else {
                    hideFooter();
                }
            }
        }

    }

    public void removeLoadingItems() {

        synchronized (items) {

            final Post lt = new Post();
            lt.setId(loadingId);

            final int tr = items.indexOf(lt);

            if (tr >= 0) {
                items.remove(tr);
                notifyItemRemoved(tr);
            }

            final Post error = new Post();
            error.setId(ERROR_ID);

            final int tr3 = items.indexOf(error);
            if (tr3 >= 0) {
                items.remove(tr3);
                notifyItemRemoved(tr3);
            }

            // Runs after the loading and error rows are gone, so the prompt is placed against the
            // list without them.
            insertForumPrompt();

        }
    }

    public void updateItemStates() {

        // In dark theme the accent comes from the selected team, otherwise from the forum team.
        int updated = darkTheme ? AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get()) : AppPreferences.getUnsetColor(forumTeam, 0, activityRef.get());

        // If the colour is unchanged, nothing is redrawn.
        if (updated == accentColor) {
            return;
        }

        this.accentColor = updated;

        // A colour of 0 is stored, but no rows are refreshed for it.
        if (accentColor != 0) {

            final Post post = new Post();
            post.setId(loadingId);

            final int a = items.indexOf(post);
            if (a >= 0) {
                notifyItemChanged(a);
            }

            final Post post2 = new Post();
            post2.setId(ERROR_ID);

            final int b = items.indexOf(post2);
            if (b >= 0) {
                notifyItemChanged(b);
            }

            final Post post3 = new Post();
            post3.setId(TEAM_HEADER_ID);

            final int c = items.indexOf(post3);
            if (c >= 0) {
                notifyItemChanged(c);
            }

            final Post post4 = new Post();
            post4.setId(FOOTER_ID);

            final int d = items.indexOf(post4);
            if (d >= 0) {
                notifyItemChanged(d);
            }

            final Post post5 = new Post();
            post5.setId(ERROR_ID2);

            final int e = items.indexOf(post5);
            if (e >= 0) {
                notifyItemChanged(e);
            }

            final Post post6 = new Post();
            post6.setId(headerId);

            final int f = items.indexOf(post6);
            if (f >= 0) {
                notifyItemChanged(f);
            }

        }

    }

    public void setTeam(FutbolBaseTeam team) {
        this.forumTeam = team;

        final Post f = new Post();
        f.setId(headerId);

        final int n = items.indexOf(f);
        if (n >= 0) {
            notifyItemChanged(n);
        }
    }

    public void refreshPending() {

        removeLoadingItems();
    }

    public void updatePost2(final Post2 post) {
        synchronized (items) {

            final Post wrapper = new Post();
            wrapper.setSource(post);
            wrapper.setId(post.getId());

            final int index = items.indexOf(wrapper);
            if (index >= 0) {

                final Post postHolder = items.get(index);

                // keep the local state of the replaced post
                if(postHolder.getSource() instanceof Post2) {
                    // The archived flag and display state of the row being replaced are copied
                    // onto the incoming post, so a refresh from the server does not reset them.
                    final BaseDiscussion source = (Post2) postHolder.getSource();
                    post.setArchived(source.isArchived());
                    post.setDisplayState(source.getDisplayState());
                }

                items.set(index, wrapper);

                cacheThread(post);

                notifyItemChanged(index);

                insertPostItem(post);

                updatePost(post);

                // Marks this post's comment counter visible, if one is tracked.
                CommentCounter counter = entries.e(post.getId());
                if (counter != null) {
                    counter.visible = true;
                }

            }

        }
    }

    private void clearCallbacks() {

    }

    public class SeparatorHolder extends MediaHolder<Post> {

        public SeparatorHolder(ViewGroup parent) {
            super(parent, R.layout.forum_post_separator);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bind(Post item, int position, Contact currentUser, Room forum) {

        }

        @Override
        protected void bindFooter(View footer, Post item) {

        }
    }

}
