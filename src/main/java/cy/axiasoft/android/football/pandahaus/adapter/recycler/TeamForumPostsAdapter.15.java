package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.PageTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.StatusTask;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
        StatusTask.StatusListener, PageTask.PageListener {

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    Post loadingItem;
    FutbolBaseTeam team;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private VisibilityListener listener;
    private FutbolBaseTeam currentTeam;

    /**
     * Synthetic row ids are negative and kept distinct from one another.
     */
    final Long headerId = -100L;
    final Long CachedThread = -300L;
    final Long FOOTER_ID = -900L;
    final Long ADS_ID = -1200L;

    final String forumKey;
    final List<Post2> loadedPosts;
    private final List<Post> items;

    int page;

    Room forum;
    Long forumId;
    FutbolBaseTeam selectedTeam;
    String externalKey;
    private ListItemState loadState;
    private LongSparseArray<CommentCounter> entries;
    private boolean onReceiver;
    /**
     * The activity is held weakly, so get() returns null once it has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    private final String source;

    public class ViewHolderLoading extends MediaHolder<Post> {

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @BindView
        public View error;
        @BindView
        public View load_more;
        @BindView
        public View empty;
        @BindView
        public TextView empty_text;

        @BindView
        public View loading;


        @Override
        protected void bind(Post listItem, int position, Contact creator, Room room) {
            // A recycled holder may still show the previous state, so all four views are hidden
            // first. At most one is then made visible.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                int sortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);

                // Only sort modes 2 and 3 choose a team-based message. Every other mode shows the
                // generic empty text.
                if (sortMode != 3 && sortMode != 2) {
                    empty_text.setText(R.string.empty_list);
                } else {
                    BaseTeam t = team;
                    // With no team on the adapter, the team is attached to the room first and then
                    // read back through getLastMessage. The read must stay after the attach.
                    if(t==null&&forum!=null) {
                        AppPreferences.attachTeamToRoom(activityRef.get(), forum);
                        t = (FutbolBaseTeam) forum.getLastMessage();
                    }
                    if (t != null) {
                        if (t.isFollows()) {
                            // Posted for the same reason as the removal below: showEndOfList must
                            // not run inside the bind.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showEndOfList();
                                }
                            });
                            empty_text.setText(R.string.there_are_no_official_news_yet);
                        } else {
                            empty_text.setText(R.string.empty_list);
                        }
                    } else {
                        empty_text.setText(R.string.empty_list);
                    }
                }

            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            } else if (ListItemState.STATE_REMOVE.equals(loadState)) {
                // The removal is posted so it runs after this bind returns. RecyclerView does not
                // allow notifying structural changes while it is binding or laying out rows.
                // getAdapterPosition is read only when the runnable runs.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        items.remove(loadingItem);
                        getAdapter().notifyItemRemoved(getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                // Load more moves on to the next page. The error view retries the same page,
                // without incrementing.
                loadPosts(++page);
            } else if (view.getId() == R.id.error) {
                loadPosts(page);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Gives this holder's callbacks access to the enclosing adapter.
         */
        final TeamForumPostsAdapter getAdapter() {
            return TeamForumPostsAdapter.this;
        }
    }

    public class ViewHolderInlineLoading extends MediaHolder<Post> {
        Post item;
        CommentCounter comments = null;
        @BindView
        public TextView comments_count;
        @BindView
        public View more_view_wrapper;
        @BindView
        public View open_thread;


        public ViewHolderInlineLoading(ViewGroup parent) {
            super(parent, R.layout.inline_loading_view_new);
        }

        @Override
        protected void prepareBinding() {
            // bind only assigns the counter when the post has an entry, so it is cleared here.
            // Otherwise a recycled row would keep the previous post's count.
            comments = null;
            item = null;
        }

        @Override
        protected void bind(Post listItem, int position, Contact creator, Room room) {

            more_view_wrapper.setVisibility(View.VISIBLE);
            open_thread.setOnClickListener(this);
            item = new Post();
            // The row's parent must be a Post2, or this cast throws.
            Entity initPost = (Post2) listItem.getParent();

            item.setSource(initPost);
            item.setId(initPost.getId());
            if (entries.indexOfKey(initPost.getId()) >= 0) {
                comments = entries.get(initPost.getId());
            }
            if (comments != null) {
                int comment_count = comments.getCount2();
                comments_count.setVisibility(View.VISIBLE);
                // A count of 1 uses its own string. Any other count is written into the "{count}"
                // placeholder, so 4 becomes "4".
                if (comment_count == 1) {
                    String text = activityRef.get().getResources().getString(R.string.one_more_comment);
                    comments_count.setText(text);
                }else{
                    String text = activityRef.get().getResources().getString(R.string.count_more_comments);
                    comments_count.setText(text.replace("{count}", comment_count+""));
                }
            } else {
                comments_count.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Clicks do nothing while the parent post has no counter entry.
            if (comments == null) {
                return;
            }
            if (view.getId() == R.id.open_thread) {
                IndexedCaption caption = new IndexedCaption();
                caption.model = this.item;
                if (team != null) {
                    caption.caption = source;
                }else{
                    caption.caption = source;
                }

                caption.extra = forum;
                ActivityStatus.tracker.post(caption);
            }

        }
    }

    /**
     * Tracks, per post, how many comments remain beyond those already shown, along with any
     * comments added locally.
     */
    private class CommentCounter {
        boolean expanded = false;
        boolean visible = true;
        int count = 0;
        private ArrayList<Draft> comments = null;
        private Location2 pager = null;
        private Post2 post;
        final int previewSize;

        public CommentCounter(Post2 entity) {
            setPost(entity);
            previewSize = 3;
        }


        public void addComment(Draft comment) {
            if (comments == null) {
                comments = new ArrayList<>();
            }
            // Each new comment is inserted at index 0, so the list runs newest first.
            comments.add(0, comment);
        }

        public Draft getNextComment() {
            if (comments == null) {
                return null;
            }
            Draft current = post.getLastComment();
            int nextIndex = comments.indexOf(current) + 1;

            // indexOf returns -1 when the post's last comment is not in the list, which makes
            // nextIndex 0. So both a missing comment and a final one give null.
            if (nextIndex <= 0 || nextIndex >= comments.size()) {
                return null;
            } else {
                return comments.get(nextIndex);
            }
        }

        public int getCount2() {
            return this.count;
        }

        public ArrayList<Draft> getComments() {
            return this.comments;
        }

        public Location2 getPager() {
            return this.pager;
        }

        /**
         * Unshown comments left on a post: replyCount - 1 - loadedCount, clamped at zero. For
         * example, 10 replies with 3 loaded gives 6, and 0 replies gives 0 rather than -1 or less.
         */
        public void setPost(Post2 post) {
            this.post = post;
            count = post.getReplyCount() - 1;
            count -= post.getLoadedCount();
            if (count < 0) {
                count = 0;
            }
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setComments(ArrayList<Draft> comments) {
            this.comments = comments;
        }

        public void setPager(Location2 pager) {
            this.pager = pager;
        }
}

    public class ViewHolderInlineTyping extends MediaHolder<Post> {


        public ViewHolderInlineTyping(ViewGroup parent) {
            super(parent, R.layout.inline_comment_post_area);
        }

        @BindView
        View postButtonWrapper;
        @BindView
        View postButton;
        @BindView
        View id_vertical_line;
        @BindView
        MultiAutoCompleteTextView addText;

        @Override
        protected void prepareBinding() {
            // Clears any text typed into a recycled row before it is reused for another post.
            if (addText != null) {
                addText.setText("");
            }
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        protected void bind(Post listItem, int position, Contact creator, Room room) {
            // the divider line spans the full row when the parent post has more comments
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) id_vertical_line.getLayoutParams();

            // Reset to the default on every bind, because a recycled holder may still carry the
            // full-width weight.
            params.weight = .5f;
            if (listItem.getParent() != null && listItem.getParent() instanceof Post2) {
                Entity parentEntity = (Post2) listItem.getParent();
                CommentCounter parentCounter = entries.get(parentEntity.getId());
                if (parentCounter != null) {
                    int moreCount = parentCounter.getCount2();
                    if (moreCount > 0) {
                        params.weight = 1.0f;
                    }
                }
            }
            id_vertical_line.setLayoutParams(params);

            addText.setText("");
            addText.setTokenizer(new SpaceTokenizer());
            // Suggestions start after a single typed character.
            addText.setThreshold(1);
            addText.setHint(Html.fromHtml(activityRef.get().getResources().getString(R.string.quick_reply)));
            // Sets the button state for the cleared text before the watcher is attached.
            updatePostButton();
            addText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                    updatePostButton();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            addText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        items.indexOf(listItem);
                    }
                }
            });
            addText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Send, done and go all submit, but only for non-blank text. Returning false
                    // otherwise leaves the key to the default editor handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        if (addText.getText().toString().trim().length() > 0) {
                            // This routes through the click handler, which acts only on the id
                            // R.id.id_conversation_add_wrapper. postButtonWrapper must keep that
                            // id or this does nothing.
                            onItemClick(postButtonWrapper, listItem);
                            return true;
                        }
                    }
                    return false;
                }
            });
            postButtonWrapper.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post listItem) {
            if (view.getId() == R.id.id_conversation_add_wrapper) {
                final String comment = addText.getText().toString();
                if (comment.trim().length() > 0) {
                    // The row's parent must be a Post2, or this cast throws.
                    Post2 post = (Post2) listItem.getParent();

                    PostTask task = new PostTask(activityRef.get(), null, comment, null, forum, post, null, false, false, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room newForum, PostDraft draft) {
                            // A null forum means the post failed. The typed text is then kept and
                            // a failure toast is shown.
                            if (newForum != null) {
                                addText.setText("");
                                Post newPost = new Post(post);
                                // The parent post's row is located by building an equivalent Post
                                // and matching it with indexOf.
                                int forumPosition = items.indexOf(newPost);
                                Post forumListItem = items.get(forumPosition);
                                Post2 newForumEntity = (Post2) forumListItem.getSource();
                                // The reply count is raised locally, so the row reflects the new
                                // comment without a reload.
                                newForumEntity.setReplyCount(newForumEntity.getReplyCount() + 1);
                                newForumEntity.setLoadedCount(newForumEntity.getLoadedCount());
                                if (draft.getMainLocation() != null) {
                                    newForumEntity.setLastComment(new Draft(draft.getMainLocation()));

                                    // The counter is only updated when one already exists for this
                                    // post.
                                    CommentCounter counter = entries.get(newForumEntity.getId());
                                    if (counter != null) {
                                        counter.addComment(new Draft(draft.getMainLocation()));
                                    }
                                }
                                updatePost2(newForumEntity);

                            } else {
                                ToastUtil.showShortResource(activityRef.get(), R.string.post_failure);
                            }
                        }
                    });
                    task.setSilent(false);
                    task.start();
                    // The keyboard is hidden as soon as the task starts, not when the result
                    // arrives.
                    activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());
                } else {
                    ToastUtil.showShortResource(activityRef.get(), R.string.please_type_something);
                }

            }
        }

        /**
         * Whitespace-only text counts as empty and leaves the button disabled with the grey tint.
         */
        private void updatePostButton() {
            if (addText.getText().toString().trim().length() > 0) {
                postButton.setEnabled(true);
                ColorUtils.tintDrawable(((ImageView) postButton).getDrawable(), 0xFF648596);
            } else {
                postButton.setEnabled(false);
                ColorUtils.tintDrawable(((ImageView) postButton).getDrawable(), 0xFFCECECE);
            }
        }
    }
}
