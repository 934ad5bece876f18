/*
 * Drives a RecyclerView that shows one conversation thread: the opening post at the top, its
 * replies below it, and drafts still being sent at the bottom. Rows come from three lists that
 * getItem reads in order. The header list holds the opening post plus an optional status row
 * (loading, empty, retry or load more), then come the loaded replies, then the pending drafts.
 * getItemViewType picks one of four layouts from flags on each row. Pages of replies arrive
 * through ThreadMessagesTask2 callbacks and go in front of the replies already shown, so older
 * pages stack above newer ones. Draft callbacks move rows from the footer into the replies, or
 * mark replies as re-sending through hiddenIds.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.shimmer.PostPredictionView;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteBlockView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteTextView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The overridden callbacks further down are its entry points from the page-load task, from draft
 * events, and from taps inside each reply's nested attachment list.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, ThreadMessagesTask2.ThreadMessagesListener, OnItemActionListener, OnItemRangeListener {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Code 3, for
     * an opening post that carries a match, is written as a literal in both places.
     */
    private static int typeLoading = 1;
    private static int typeArticle = 0;
    private static int typeReply = 2;
    private final int maxRows = 3;
    /**
     * headerItems holds the opening post at index 0 and, while a status row is shown, the
     * placeholder at index 1. footerItems holds rows whose source is a PostDraft, added by
     * onItemSelected.
     */
    private final List<Post> headerItems, footerItems;
    /**
     * Loaded replies in display order, placed between the header and footer rows. Lookups by id
     * scan it under its own lock.
     */
    final List<Post> items;
    /**
     * Last page requested. The load-more row increments it before loading, and when it is 1,
     * onMessagesLoaded scrolls to the bottom.
     */
    int page = 1;
    /**
     * Selects which of the status row's four views bindLoadingView shows. Every change is followed
     * by refreshHeader so the row is rebound.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * Placeholder row that sits at header index 1 and hosts the status view. Each setArticle call
     * creates a fresh one.
     */
    Post headerItem;
    /**
     * The opening post. It is passed to every load task and read by the owner-name taps of the
     * header layouts.
     */
    private Post2 article;
    AbstractActivity activity;
    /**
     * Ids of replies that bindReplyView draws with a spinner instead of date and options.
     * onItemSelected fills it, onItemFavouriteChanged releases ids draft by draft, and reload
     * replaces it with an empty list.
     */
    List<Long> hiddenIds = new ArrayList<>();
    /**
     * Page load in flight, kept so the next request can cancel it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private UrlListener linkListener;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Receives the edit_post menu action with a Draft built from the tapped reply and that row's
     * bound position.
     */
    ItemSelectionListener editListener;

    /**
     * refreshLayout may be null; every use checks it. The RecyclerView is kept for the posted
     * scroll-to-position calls after inserts.
     */
    public ConversationAdapter(AbstractActivity activity, RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
        this.headerItems = new ArrayList<>();
        this.items = new ArrayList<>();
        this.footerItems = new ArrayList<>();
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Shows or rebinds the status row at header index 1. When only the opening post is present it
     * inserts the placeholder; otherwise it asks for a rebind so bindLoadingView reads the current
     * loadState. Posting to a Handler defers the change until the current message finishes,
     * keeping it out of any layout pass in progress. Because removeLoadingHeader also posts, the
     * two run in call order.
     */
    private void refreshHeader() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (headerItems.size() <= 1) {
                    headerItems.add(headerItem);
                    notifyItemInserted(1);
                } else {
                    notifyItemChanged(1);
                }
            }
        });
    }


    /**
     * cancel(true) allows the worker thread to be interrupted. Before the first load the task is
     * null and nothing is cancelled.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Used to skip replies already listed when a page arrives. A null id never matches, so replies
     * without an id are always added.
     */
    private boolean containsItem(Long id) {
        synchronized (this.items) {
            for (Entity entity : this.items) {
                if (id != null && id.equals(entity.getId())) {
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * All four views are hidden first because the holder may be recycled from another state; then
     * at most one is shown. Load more requests the next page and retry reloads the current one.
     * The loading state shows the spinner, and any other state leaves the row blank.
     */
    private void bindLoadingView(final LoadingViewHolder2 holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        if (ListItemState.STATE_EMPTY.equals(this.loadState)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyText.setText(R.string.cloud_thread_no_replies);
        } else if (ListItemState.STATE_LOAD_MORE.equals(this.loadState)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pre-increment stores the new page before the request, so a later retry from
                    // the warn view asks for this same page. For example, page 1 becomes 2 and
                    // page 2 is loaded; if it fails, retry loads page 2 again.
                    loadPage(++page);
                }
            });
        } else if (ListItemState.STATE_LOADING.equals(this.loadState)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (ListItemState.STATE_WARN.equals(this.loadState)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Binds an opening post whose entity is a FutbolMatch: owner, optional repost banner and post
     * age, then team names, logos and a score/status pair chosen from the match state. Without a
     * match entity only the owner part is filled.
     */
    private void bindMatchView(MatchViewHolder holder, final Post item) {
        final Post2 f = (Post2) item.getSource();
        final Contact userInfo = f.getAuthor();
        final Contact reposter = f.getRepostOwner();
        holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openContactDetails(activity, userInfo, null);
            }
        });
        // Name taps resolve the nickname from the adapter's article field, not from the bound
        // post, preferring the repost owner over the author. Nothing happens while no link
        // listener is set.
        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkListener == null) {
                    return;
                }
                if (article.getRepostOwner() != null && article.getRepostOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(article.getRepostOwner().getNickname2());
                } else {
                    if (article.getAuthor() != null && article.getAuthor().getNickname2() != null) {
                        linkListener.onUrlOpened(article.getAuthor().getNickname2());
                    }
                }
            }
        });
        // The repost banner appears only when someone other than the author reposted. The {name}
        // token in the string resource is replaced by the reposter's display name.
        if (reposter != null && !reposter.getId().equals(userInfo.getId())) {
            holder.repostHeader.setVisibility(View.VISIBLE);
            String repostText = this.activity.getString(R.string.reposted_ago);
            repostText = repostText.replace("{name}", "" + reposter.buildName(true));
            holder.reposterText.setText(repostText);
            holder.repostHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            });
        } else {
            holder.repostHeader.setVisibility(View.GONE);
        }
        // The relative-time text is HTML, so it is rendered through Html.fromHtml.
        String dateText = DateText.formatTimeAgo(this.activity, f.getCreatedDate());
        holder.postDate.setText(Html.fromHtml(dateText));

        holder.ownerName.setText(userInfo.buildName(true));
        int resId = EntityCache.getAvatarResId(this.activity, userInfo.getId());
        String avatarUrl = userInfo.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage, avatarUrl, resId, new ImageOptions2());
        final FutbolMatch match = f.getEntity(FutbolMatch.class);
        if (match != null) {
            FutbolTeam h = match.getHomeTeam();
            FutbolTeam a = match.getAwayTeam();
            holder.homeName.setText(h.getName());
            holder.awayName.setText(a.getName());

            AppUtils.loadFutbolTeamLogo(activity, h, holder.homeImage, true);
            AppUtils.loadFutbolTeamLogo(activity, a, holder.awayImage, true);

            // For a match that has started or finished, the score is shown. The status reads HT at
            // half time, and FT or Pen once played, depending on whether penalties decided it.
            // Otherwise it shows the match's own status string.
            if (match.isPlayedOrOngoing()) {

                String score = match.getScoreText();
                holder.scoreText.setText(score);
                if (match.isHalfTime()) {
                    holder.statusText.setText("HT");
                } else if (match.isPlayed()) {
                    if (!match.isFinishedInPenalties()) {
                        holder.statusText.setText("FT");
                    } else {
                        holder.statusText.setText("Pen");
                    }
                } else if (match.isOngoing()) {
                    holder.statusText.setText(match.getStatusStr());
                } else {
                    holder.statusText.setText(match.getStatusStr());
                }

            } else if (match.isScheduledForPlay()) {
                // Upcoming match: both slots start as dashes. When a time is set, the score slot
                // shows the kick-off time, formatted from the date value. When a date is set, the
                // status slot shows the relative day.
                holder.scoreText.setText("---");
                holder.statusText.setText("---");
                if (match.getTime() != null) {
                    holder.scoreText.setText(DateText.formatTime(activity, match.getDate()));
                }
                if (match.getDate() != null) {
                    String statusText = DateText.formatRelativeDay(activity, match.getDate());
                    holder.statusText.setText(statusText);
                }
            } else {
                // Neither played nor scheduled: a postponed match shows its time, or dashes, plus
                // the postponed abbreviation; any other state shows dashes in both slots.
                if (match.isPostponed()) {
                    if (match.getTime() != null) {
                        holder.scoreText.setText(DateText.formatTime(activity, match.getDate()));
                    } else {
                        holder.scoreText.setText("---");
                    }
                    holder.statusText.setText(activity.getResources().getString(R.string.postponed_abbr));
                } else {
                    holder.scoreText.setText("---");
                    holder.statusText.setText("---");
                }
            }

            // The details tap fetches a fresh copy of the match and caches it under match_<id>,
            // falling back to the bound match when the fetch returns null. Only then does it start
            // MatchDetailsActivity with request code 61. The intent carries only the id; the match
            // object itself goes through the cache.
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FutbolMatch match1 = match;
                    new MatchTask(activity, match1.getId(), false, new MatchTask.MatchCallback() {
                        @Override
                        public void onMatchLoaded(FutbolMatch match2) {
                            if (match2 != null) {
                                R360Application.putCached("match_" + match1.getId(), match2);
                            } else {
                                R360Application.putCached("match_" + match1.getId(), match1);
                            }
                            Intent intent = new Intent(activity, MatchDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match1.getId());
                            activity.startActivityForResult(intent, 61);
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Binds one reply row. A PostDraft source is drawn through its payload and always shows a
     * spinner; so do replies whose id is in hiddenIds. The visible text is reduced to the quoted
     * text of the parsed BBCode, or a liked line. Attachments are split into a main item, extra
     * media and plain files for a nested adapter.
     */
    private void bindReplyView(final ReplyViewHolder holder, final Post item,
                               final int position) {
        holder.attachedFilesList.setVisibility(View.GONE);
        Entity entity = item.getSource();
        Post2 post = null;
        boolean playable = false;
        // Precondition: the source is a Post2, or a PostDraft whose payload is a Post2. Footer
        // rows carry the latter, replies the former.
        if (entity instanceof Post2) {
            post = (Post2) entity;
        } else if (entity instanceof PostDraft) {
            post = (Post2) ((PostDraft) entity).getPayload();
            playable = true;
        }

        final Contact userInfo = post.getAuthor();
        final Contact currUser = AppPreferences.getCurrentUserFromContext(this.activity);
        // Options are offered only on the current user's own replies. A null current user or a
        // null author counts as not own.
        boolean ownPost = currUser != null && (userInfo != null && userInfo.getId().equals(currUser.getId()));
        holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openContactDetails(activity, userInfo, null);
            }
        });
        String dateText = DateText.formatTimeAgo(this.activity, post.getCreatedDate());
        if (playable) {
            holder.postDate.setVisibility(View.GONE);
            holder.optionsButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            Long draftId = post.getId();
            // if has this id and in hidden list, then our post is still submitting, so show progress bar
            if (draftId != null && hiddenIds.contains(draftId)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.postDate.setVisibility(View.GONE);
                holder.optionsButton.setVisibility(View.GONE);
            } else {
                holder.postDate.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.postDate.setText(Html.fromHtml(dateText));
                if (ownPost) {
                    holder.optionsButton.setVisibility(View.VISIBLE);
                } else {
                    holder.optionsButton.setVisibility(View.GONE);
                }
            }
        }
        final Post2 post1 = post;
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the delete_post and edit_post keys are handled; other keys, empty keys and
                // null keys do nothing.
                ActionMenus.postSpamMenu(activity, currUser, post1, new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction action) {
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            if (action.getKey().equals("delete_post")) {
                                ConfirmDeleteDialogFragment fragment = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                fragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The row is removed from items right after the delete
                                        // task starts, without waiting for its callback, which is
                                        // empty. The row is looked up in items at that moment.
                                        Draft draft = new Draft(post1);
                                        draft.setId(post1.getId());
                                        DeleteThreadTask task = new DeleteThreadTask(activity, null, null, draft, new DeleteThreadTask.DeleteListener() {
                                            @Override
                                            public void onDeleted(Room room, Post2 delPost, Draft delDraft) {

                                            }
                                        });
                                        task.setSilent(true);
                                        task.start();
                                        // Adding the header count turns the list index into an
                                        // adapter position. For example, index 3 with two header
                                        // rows is position 5.
                                        int index = items.indexOf(item);
                                        if (index >= 0) {
                                            items.remove(index);
                                            notifyItemRemoved(headerItems.size() + index);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onSecondaryConfirm() {

                                    }
                                });
                                fragment.showDialog(activity.getSupportFragmentManager());
                            } else if (action.getKey().equals("edit_post")) {
                                if (editListener != null) {
                                    Draft draft = new Draft(post1);
                                    draft.setId(post1.getId());
                                    // position is the adapter position passed at bind time, so it
                                    // counts header rows and is not an index into items.
                                    editListener.onItemUpdated(draft, position);
                                }
                            }
                        }
                    }
                }).showDialog(activity.getSupportFragmentManager());

            }
        });

        String body = null;
        boolean hasBody = false;

        // A body of only whitespace counts as empty.
        if (post.getBody() != null && post.getBody().trim().length() > 0) {
            hasBody = true;
        }

        if (hasBody) {
            // Parses the BBCode into views only to pull out quoted text; every view that is not a
            // QuoteTextView or QuoteBlockView is dropped. The width passed is the title view's
            // current width, which is 0 before it has been laid out.
            cy.axiasoft.android.football.pandahaus.model.BbcodeParser p = new cy.axiasoft.android.football.pandahaus.model.BbcodeParser(post.getBody(), post.getAuthor() != null ? post.getAuthor().getNickname2() : null, null, post.getAttachments(), holder.titleText.getWidth(), null);
            body = "";
            List<View> views = p.parse(activity, null, null);
            for (View v : views) {
                if (v instanceof QuoteTextView) {
                    QuoteTextView tV = (QuoteTextView) v;
                    if (tV.getQuote() != null && tV.getQuote().trim().length() > 0) {
                        // Non-blank quotes are joined with <br/>. For example, quotes a and b give
                        // a<br/>b. While the running text is blank, the next quote replaces it
                        // instead of being appended.
                        if (body.trim().length() <= 0) {
                            body = tV.getQuote();
                        } else {
                            body += "<br/>" + tV.getQuote();
                        }

                    }

                } else if (v instanceof QuoteBlockView) {
                    QuoteBlockView tV = (QuoteBlockView) v;
                    if (tV.getQuote() != null && tV.getQuote().trim().length() > 0) {
                        if (body.trim().length() <= 0) {
                            body = tV.getQuote();
                        } else {
                            body += "<br/>" + tV.getQuote();
                        }

                    }

                }
            }

        } else if (post.isLiked()) {
            // With no body, a liked reply reads as the author's name followed by the liked_this
            // string. Otherwise body stays null and the text view is hidden.
            body = "" + post.getAuthor().buildName(true) + " " + this.activity.getResources().getString(R.string.liked_this);
        }

        if (body != null && body.trim().length() > 0) {
            holder.titleText.setVisibility(View.VISIBLE);
            final Post2 finalPost1 = post;
            // Tapped spans report a string. @name opens that nickname, #tag is passed without its
            // hash to onUrlClosed, and anything else opens the reply author's nickname. The prefix
            // is stripped after trimming, so " @bob" yields bob.
            AppUtils.setLinkText(activity, body, holder.titleText, new ValueListener() {
                @Override
                public void onValueChanged(Object changed) {
                    if (linkListener == null) {
                        return;
                    }
                    if (changed != null) {
                        if (changed instanceof String) {
                            String nickname = ((String) changed).trim();
                            if (nickname.startsWith("@")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlOpened(nickname);
                            } else if (nickname.startsWith("#")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlClosed(nickname);
                            } else {
                                if (finalPost1.getAuthor() != null && finalPost1.getAuthor().getNickname2() != null) {
                                    linkListener.onUrlOpened(finalPost1.getAuthor().getNickname2());
                                }
                            }
                        }
                    }
                }
            });
        } else {
            holder.titleText.setVisibility(View.GONE);
        }


        holder.ownerName.setText(userInfo.buildName(true));
        final Post2 finalPost = post;
        // Name taps go through the link listener with this reply author's nickname.
        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkListener == null) {
                    return;
                }
                if (article.getAuthor() != null && finalPost.getAuthor().getNickname2() != null) {
                    linkListener.onUrlOpened(finalPost.getAuthor().getNickname2());
                }
            }
        });
        int resId = EntityCache.getAvatarResId(this.activity, userInfo.getId());
        String avatarUrl = userInfo.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage, avatarUrl, resId, new ImageOptions2());


        // A second parse, with the block-building parser, yields typed blocks for the attachments.
        // The local list named items hides the adapter field of the same name for the rest of this
        // method.
        BbcodeParser parser = new BbcodeParser(post.getBody(), "", post.getAttachments(), true);
        List<Post> items = parser.buildBlocks();
        if (items == null) {
            items = new ArrayList<>();
        }

        List<Post> iterable = items;
        List<Post> imageBlocks = new ArrayList<>();
        List<Post> fileBlocks = new ArrayList<>();
        Post mainItem = null;

        // The first YouTube block, image block, or attachment of media type 3 or 2 becomes the
        // main item; later ones go to imageBlocks. Attachments of other types go to fileBlocks,
        // and other block kinds are ignored. For example, [Image, YouTube, Attachment of type 1]
        // gives main Image, imageBlocks [YouTube] and fileBlocks [that attachment].
        for (Post block : iterable) {

            if (block instanceof YouTubeItem) {
                if (mainItem == null) {
                    mainItem = block;
                } else {
                    imageBlocks.add(block);
                }
            } else if (block instanceof ImageBlock) {
                if (mainItem == null) {
                    mainItem = block;
                } else {
                    imageBlocks.add(block);
                }
            } else if (block instanceof AttachmentBlock) {
                MediaFile mediaFile = ((MediaFile) ((AttachmentBlock) block).getSource());
                boolean imageSource = (3 == mediaFile.getMediaType() || 2 == mediaFile.getMediaType());
                if (imageSource) {
                    if (mainItem == null) {
                        mainItem = block;
                    } else {
                        imageBlocks.add(block);
                    }
                } else {
                    fileBlocks.add(block);
                }
            }
        }

        boolean supportsAttachedBlocks = mainItem != null || imageBlocks.size() > 0 || fileBlocks.size() > 0;

        // A new nested adapter is built on every bind. Its taps come back to onItemRangeChanged
        // through setListener(this).
        if (supportsAttachedBlocks) {
            RecyclerFilesAdapterHybrid adapter;
            adapter = new RecyclerFilesAdapterHybrid(this.activity, holder.attachedFilesList, mainItem, fileBlocks, imageBlocks, 2);
            adapter.setNameHidden(true);
            holder.attachedFilesList.setAdapter(adapter);
            adapter.setListener(this);
            adapter.notifyDataSetChanged();
            holder.attachedFilesList.setVisibility(View.VISIBLE);
        } else {
            holder.attachedFilesList.setVisibility(View.GONE);
        }

    }

    /**
     * Binds an opening post without a match: optional score prediction, owner and repost banner,
     * and collapsible title and message texts. It also shows one media preview, taken from the
     * parsed blocks or, failing that, from the first link preview. The media tap opens a link, a
     * file preview, the YouTube player or a nickname, depending on what was chosen.
     */
    private void bindArticleView(final ArticleViewHolder holder, final Post item) {
        final Post2 post = (Post2) item.getSource();
        final Contact userInfo = post.getAuthor();
        final Contact reposter = post.getRepostOwner();

        // predictionView is null when the inflated layout has no my_prediction view.
        if (holder.predictionView != null) {
            final ScorePredictionData predictionData = post.getEntity(ScorePredictionData.class);
            if (predictionData != null) {
                holder.predictionView.setScorePrediction(predictionData);
                holder.predictionView.setVisibility(View.VISIBLE);
                holder.predictionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the predicted match's details by the match id held in the
                        // prediction data.
                        AppUtils.openMatchDetailsWithNew(activity, predictionData.getMatch().getId(), true);
                    }
                });
            } else {
                holder.predictionView.setVisibility(View.GONE);
            }
        }
        holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openContactDetails(activity, userInfo, null);
            }
        });
        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkListener == null) {
                    return;
                }
                if (article.getRepostOwner() != null && article.getRepostOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(article.getRepostOwner().getNickname2());
                } else {
                    if (article.getAuthor() != null && article.getAuthor().getNickname2() != null) {
                        linkListener.onUrlOpened(article.getAuthor().getNickname2());
                    }
                }
            }
        });
        // Same repost rule as the match header: the banner shows only for a reposter other than
        // the author.
        if (reposter != null && !reposter.getId().equals(userInfo.getId())) {
            holder.repostHeader.setVisibility(View.VISIBLE);
            String repostText = this.activity.getString(R.string.reposted_ago);
            repostText = repostText.replace("{name}", "" + reposter.buildName(true));
            holder.reposterText.setText(repostText);
            holder.repostHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            });
        } else {
            holder.repostHeader.setVisibility(View.GONE);
        }


        String dateText = DateText.formatTimeAgo(this.activity, post.getCreatedDate());
        holder.postDate.setText(Html.fromHtml(dateText));

        holder.ownerName.setText(userInfo.buildName(true));
        int resId = EntityCache.getAvatarResId(this.activity, userInfo.getId());
        String avatarUrl = userInfo.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage, avatarUrl, resId, new ImageOptions2());

        // This check runs before the new text is set, so it reflects the text the recycled views
        // held. The ellipsize listeners below show the more/less control once the new text is cut.
        if (!holder.titleText.isEllipsized() && !holder.messageText.isEllipsized()) {
            holder.moreLessView.setVisibility(View.INVISIBLE);
        } else {
            holder.moreLessView.setVisibility(View.VISIBLE);
        }

        holder.titleText.setEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {
            @Override
            public void onEllipsizeChanged(boolean ellipsized) {
                if (ellipsized) {
                    holder.moreLessView.setVisibility(View.VISIBLE);
                    holder.moreLessView.showMore();
                }
            }
        });

        holder.messageText.setEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {

            @Override
            public void onEllipsizeChanged(boolean ellipsized) {
                if (ellipsized) {
                    holder.moreLessView.setVisibility(View.VISIBLE);
                    holder.moreLessView.showMore();
                }
            }
        });
        holder.moreLessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap raises both texts to at most 20 lines, expands them and hides the control.
                holder.titleText.setMaxLines(20);
                holder.titleText.expand();

                holder.messageText.setMaxLines(20);
                holder.messageText.expand();

                holder.moreLessView.setVisibility(View.INVISIBLE);
            }
        });

        List<LinkPreview> links = post.getLinks();

        LinkPreview itemLink = null;

        // Only the first link preview is considered for the media slot.
        if (links != null && links.size() > 0) {
            itemLink = links.get(0);
        }

        // The plain text of the post goes to the title; a blank text hides it.
        String titleText = post.getText();
        if (titleText != null && titleText.trim().length() > 0) {
            holder.titleText.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(activity, titleText, holder.titleText, new ValueListener() {
                @Override
                public void onValueChanged(Object changed) {
                    if (linkListener == null) {
                        return;
                    }
                    if (changed != null) {
                        if (changed instanceof String) {
                            String nickname = ((String) changed).trim();
                            if (nickname.startsWith("@")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlOpened(nickname);
                            } else if (nickname.startsWith("#")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlClosed(nickname);
                            } else {
                                if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                                    linkListener.onUrlOpened(post.getAuthor().getNickname2());
                                }
                            }
                        }
                    }
                }
            });
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        // Blocks are built from the body together with the plain text and the attachments.
        BbcodeParser parser = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
        List<Post> items = parser.buildBlocks();
        List<HtmlBlock> textItems = new ArrayList<>();
        Post mainItem = null;

        if (items != null) {
            // A YouTube block always takes the main slot, so the last one wins over any earlier
            // media. Other media kinds take the slot only while it is empty, and HTML blocks are
            // kept for the message text. For example, [Image, YouTube] and [YouTube, Image] both
            // give main YouTube, and [Image, LocalFile] gives Image.
            for (Post block : items) {
                if (block instanceof YouTubeItem) {
                    mainItem = block;
                } else if (block instanceof AttachmentBlock) {
                    if (mainItem == null) {
                        mainItem = block;
                    }
                } else if (block instanceof ImageBlock) {
                    if (mainItem == null) {
                        mainItem = block;
                    }
                } else if (block instanceof LocalFileBlock) {
                    if (mainItem == null) {
                        mainItem = block;
                    }
                } else if (block instanceof HtmlBlock) {
                    textItems.add((HtmlBlock) block);
                }
            }
        }

        if (items != null) {
            // The parser's list is emptied once the blocks are picked; mainItem and textItems hold
            // their own references.
            items.clear();
        }

        String htmlItems = "";

        if (textItems.size() > 0) {

            // Non-blank blocks are joined with <br/>. The first is kept as is; later ones are
            // trimmed before being appended.
            for (int j = 0; j < textItems.size(); j++) {
                HtmlBlock block = textItems.get(j);
                if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                    if (htmlItems.trim().length() <= 0) {
                        htmlItems = block.getHtml();
                    } else {
                        htmlItems += "<br/>" + block.getHtml().trim();
                    }
                }
            }
        }

        if (htmlItems != null && htmlItems.trim().length() > 0) {
            holder.messageText.setVisibility(View.VISIBLE);

            AppUtils.setLinkText(activity, htmlItems, holder.messageText, new ValueListener() {
                @Override
                public void onValueChanged(Object changed) {
                    if (linkListener == null) {
                        return;
                    }
                    if (changed != null) {
                        if (changed instanceof String) {
                            String nickname = ((String) changed).trim();
                            if (nickname.startsWith("@")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlOpened(nickname);
                            } else if (nickname.startsWith("#")) {
                                nickname = nickname.substring(1);
                                linkListener.onUrlClosed(nickname);
                            } else {
                                if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                                    linkListener.onUrlOpened(post.getAuthor().getNickname2());
                                }
                            }
                        }
                    }
                }
            });
        } else {
            holder.messageText.setVisibility(View.GONE);
        }
        // Defaults set before a preview is chosen: the wrapper and the play icon are visible, with
        // the link icon. The branches below override them; an attachment whose media type is
        // neither 2 nor 3 keeps these defaults.
        holder.mediaWrapper.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
        holder.playIcon.setImageResource(R.drawable.ic_play_link);

        boolean linkItem;
        if (mainItem != null) {
            if (mainItem instanceof YouTubeItem) {
                YouTubeItem item1 = (YouTubeItem) mainItem;
                String imageUrl = null;
                // Two thumbnail URLs are built from the video id. The first is loaded, with the
                // second as fallback and a drawable if both fail.
                imageUrl = "http://img.youtube.com/vi/" + item1.getVideoId() + "/hqdefault.jpg";
                String imageUrl1 = "http://img.youtube.com/vi/" + item1.getVideoId() + "/sddefault.jpg";

                if (imageUrl != null) {
                    holder.mediaWrapper.setVisibility(View.VISIBLE);
                    holder.mediaThumb.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(holder.playIcon, R.drawable.ic_play_link);
                    DraweeLoader.getInstance().loadUriWithFallbackListener(holder.mediaThumb, 100, Uri.parse(imageUrl), Uri.parse(imageUrl1), R.drawable.media_image_fallback);
                }

            } else if (mainItem instanceof AttachmentBlock) {
                MediaFile item1 = (MediaFile) mainItem.getSource();

                // Type 2 shows its image source as the thumbnail with the video play icon. Type 3
                // shows the image with no icon.
                if (item1.getMediaType() == 2) {
                    MediaFile2 mediaFile = item1.getImageSource();
                    String videoUrl = mediaFile != null ? mediaFile.getUrl() : null;
                    DraweeLoader.getInstance().loadResource(holder.playIcon, R.drawable.ic_play_video);
                    holder.mediaWrapper.setVisibility(View.VISIBLE);
                    holder.mediaThumb.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceFocused(holder.mediaThumb, 100, videoUrl, R.drawable.media_image_fallback);
                } else if (item1.getMediaType() == 3) {
                    MediaFile2 mediaFile = item1.getImageSource();
                    String imageUrl = mediaFile != null ? mediaFile.getUrl() : null;
                    holder.mediaWrapper.setVisibility(View.VISIBLE);
                    holder.mediaThumb.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadStringOrResourceFocused(holder.mediaThumb, 100, imageUrl, R.drawable.media_thumbnail_default);
                }
            } else if (mainItem instanceof LocalFileBlock) {
                AttachedFile attachedFile = (AttachedFile) mainItem.getSource();
                holder.mediaWrapper.setVisibility(View.VISIBLE);
                holder.mediaThumb.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                String ext = FileUtils.getExtension(attachedFile.getTitle());
                int fileType = FileTypes.getIconForExtension(ext);
                // The local URI is loaded with an icon picked from the extension of the file's
                // title.
                DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), holder.mediaThumb, 200, fileType);

            } else if (mainItem instanceof ImageBlock) {
                String imageUrl = ((ImageBlock) mainItem).getUrl();
                holder.mediaWrapper.setVisibility(View.VISIBLE);
                holder.mediaThumb.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadUriSmall(holder.mediaThumb, Uri.parse(imageUrl), R.drawable.media_thumbnail_default);
            }
            // linkItem decides what the media tap does. It is assigned exactly once on every path,
            // which lets the click listener capture it.
            linkItem = false;
        } else {
            holder.playIcon.setVisibility(View.GONE);
            // With no media block, the first link preview supplies an image: its description is
            // used as the image address. When the description is null, a URL ending in a common
            // image extension is used instead. For example, a null description with URL pic.PNG
            // lowercases to pic.png and is loaded, while page.html shows no image but still counts
            // as a link item.
            if (itemLink != null) {
                String link = itemLink.getDescription();
                boolean linkImage = false;
                if (link == null) {
                    String st = "";
                    if (itemLink.getUrl() != null && itemLink.getUrl().trim().length() > 0) {
                        st = itemLink.getUrl().toLowerCase();
                    }
                    linkImage = st.endsWith(".jpg") || st.endsWith(".jpeg") || st.endsWith(".png") || st.endsWith(".gif") || st.endsWith(".webp");
                    if (linkImage) {
                        link = itemLink.getUrl();
                    }
                }
                if (link != null && link.trim().length() > 0) {
                    holder.mediaWrapper.setVisibility(View.VISIBLE);
                    holder.mediaThumb.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadUriWithFallbackCentered(holder.mediaThumb, 200, Uri.parse(link), R.drawable.slider_image_fallback);
                } else {
                    holder.mediaWrapper.setVisibility(View.GONE);
                }
                // A YouTube link gets the play icon even when no image was found and the wrapper
                // is hidden.
                if (AppUtils.isYoutubeUrl(itemLink.getUrl())) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(holder.playIcon, R.drawable.ic_play_link);
                }
                linkItem = true;
            } else {
                holder.mediaWrapper.setVisibility(View.GONE);
                linkItem = false;
            }
        }
        final Post blockItem = mainItem;
        // Tap order: a link item opens the first link's URL. Otherwise a MediaFile source opens
        // PreviewFileActivity and a YouTube block opens the player, while an ImageBlock or
        // LocalFileBlock without a MediaFile source does nothing. With no main item, the repost
        // owner's nickname is tried before the author's.
        holder.mediaWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkItem) {
                    // The links are read again at tap time rather than reusing the preview chosen
                    // at bind time.
                    List<LinkPreview> links = post.getLinks();
                    if (links != null && links.size() > 0) {
                        LinkPreview itemlT = links.get(0);
                        String source = itemlT.getUrl();
                        if (source != null) {
                            openLink(source);
                        }
                    }
                } else {
                    if (blockItem != null) {
                        if (blockItem.getSource() != null && blockItem.getSource() instanceof MediaFile) {
                            MediaFile file = (MediaFile) blockItem.getSource();
                            Intent viewer = new Intent(activity,
                                    PreviewFileActivity.class);
                            // Media types 1 and 2 open in PreviewFileActivity; all other types
                            // open in PreviewFileActivity.
                            if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                                viewer = new Intent(activity,
                                        PreviewFileActivity.class);
                            }
                            viewer.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",
                                    file);
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the
                            // preview activity forward instead of stacking a new one.
                            viewer.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            activity.startActivity(viewer);
                        } else if (blockItem instanceof YouTubeItem) {
                            String packageName = activity.getPackageName();
                            // The player is addressed by an explicit component built from the
                            // application package and the class's simple name. It resolves only if
                            // YouTubePlayerActivity lives in a Java package with that same name.
                            String activityName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                            String token = ((YouTubeItem) blockItem).getVideoId();
                            Intent intent = new Intent();
                            intent.setPackage(packageName);
                            intent.putExtra("youtubeToken", token);
                            intent.setComponent(new ComponentName(packageName, activityName));
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                        }
                    } else {
                        if (linkListener != null) {
                            if (reposter != null && reposter.getNickname2() != null) {
                                linkListener.onUrlOpened(reposter.getNickname2());
                            } else {
                                if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                                    linkListener.onUrlOpened(post.getAuthor().getNickname2());
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Same scan as containsItem, but returns the row. Returns null when the id is null or no row
     * matches.
     */
    private Post findItemById(Long id) {
        synchronized (this.items) {
            for (Post entity : this.items) {
                if (id != null && id.equals(entity.getId())) {
                    return entity;
                }
            }
            return null;
        }
    }

    /**
     * YouTube URLs with a non-empty extracted id open the in-app player and return. Anything else
     * that is non-empty, including a YouTube URL whose id cannot be extracted, opens in a custom
     * tab. An empty string does nothing.
     */
    private void openLink(String link) {
        if (link != null) {
            if (AppUtils.isYoutubeUrl(link)) {
                String token = AppUtils.extractVideoId(link);
                if (token != null && token.trim().length() > 0) {
                    String packageName = activity.getPackageName();
                    String activityName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    intent.putExtra("youtubeToken", token);
                    intent.setComponent(new ComponentName(packageName, activityName));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    return;
                }
            }
            if (link.length() > 0) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("link", link);
                AppUtils.openUrlInCustomTab(activity, link);
            }

        }
    }


    /**
     * Removes the status row only when the header holds exactly the opening post and the
     * placeholder. It is posted like refreshHeader, so reload's removal followed by loadPage's
     * refresh runs in that order: the row is dropped, then inserted again.
     */
    private void removeLoadingHeader() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (headerItems.size() == 2) {
                    headerItems.remove(1);
                    notifyItemRemoved(1);
                }
            }
        });
    }


    /**
     * Marks the status row as loading, cancels any running task and starts a new one for the
     * article, with the page number as its only parameter. The adapter is registered as the task's
     * messages listener and, through the BaseTask cast, as its load listener too. It can therefore
     * receive onMessagesLoaded, onMessagesFailed, onLoaded and onResult.
     */
    private void loadPage(int page) {
        this.loadState = ListItemState.STATE_LOADING;
        refreshHeader();
        cancelLoad();
        this.loadTask = new ThreadMessagesTask2(this.activity, this.article, Boolean.FALSE, this);
        ((BaseTask) this.loadTask).setListener(this);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Switches the status row to the retry view. The refresh spinner is stopped 100 ms later on
     * the calling thread's looper.
     */
    @Override
    public void onMessagesFailed() {
        this.loadState = ListItemState.STATE_WARN;
        refreshHeader();
        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Handles a draft reported back to the adapter. For a non-anonymous draft, its footer row is
     * removed and the post from getMainLocation is appended to the replies. For an anonymous
     * draft, the ids marked in hiddenIds are released. If isAdded, the matching reply is also
     * patched with the payload's body, attachments and text.
     */
    @Override
    public void onItemFavouriteChanged(boolean isAdded, PostDraft mDraft) {
        if (!mDraft.isAnonymous()) {
            // check footer items for selected entity
            int pos = -1;
            int index = 0;
            // Footer rows always carry PostDraft sources, since onItemSelected is the only method
            // that adds them, so this cast holds. The match is by draft id.
            for (Post entity : this.footerItems) {
                PostDraft draft = (PostDraft) entity.getSource();
                if (mDraft.getId().equals(draft.getId())) {
                    pos = index;
                    break;
                }
                index++;
            }
            if (pos >= 0) {
                this.footerItems.remove(pos);
                notifyDataSetChanged();
            }
            if(mDraft.getMainLocation()!=null) {
                // addArticle puts the posted reply at the end of the replies, just above any
                // remaining drafts.
                addArticle(mDraft.getMainLocation());
            }
        } else {
            // mainId ends as the last id assigned: the visibility id if present, else the
            // alternate location's id if non-null, else that location's parent id. For example,
            // location id 7 with parent 5 and no visibility goes 7, then 5, then 7 again, ending
            // at 7. With a null id and parent 5 it ends at 5.
            Long mainId = null;
            synchronized (hiddenIds) {
                if (mDraft.getAlternateLocation() != null) {
                    mainId = mDraft.getAlternateLocation().getId();
                    hiddenIds.remove(mDraft.getAlternateLocation().getId());
                    if (mDraft.getAlternateLocation().getParentId() != null) {
                        hiddenIds.remove(mDraft.getAlternateLocation().getParentId());
                        mainId = mDraft.getAlternateLocation().getParentId();
                    }
                    if (mDraft.getAlternateLocation().getId() != null) {
                        hiddenIds.remove(mDraft.getAlternateLocation().getId());
                        mainId = mDraft.getAlternateLocation().getId();
                    }
                }
                if (mDraft.getVisibility() != null) {
                    hiddenIds.remove(mDraft.getVisibility().getId());
                    mainId = mDraft.getVisibility().getId();
                }
            }
            if (isAdded && mainId != null) {
                Post item = findItemById(mainId);
                // Only a reply backed by a Post2 is patched. Its fields are overwritten in place
                // before updateItem redraws it.
                if (item != null && item.getSource() != null && item.getSource() instanceof Post2) {
                    Post2 post = (Post2) item.getSource();
                    Object payload = mDraft.getPayload();
                    if (payload != null && payload instanceof Post2) {
                        Post2 nPost = (Post2) payload;
                        post.setBody(nPost.getBody());
                        post.setAttachments(nPost.getAttachments());
                        post.setText(nPost.getText());
                        updateItem(post);
                    }
                }
            }
            // Redraws every row so the released ids lose their spinner even when nothing was
            // patched.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaded() {
        // The status row switches to the empty view with the no-replies text.
        this.loadState = ListItemState.STATE_EMPTY;
        refreshHeader();
        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Appends a posted reply after the loaded replies and scrolls to it. If the status row shows
     * the empty state, it is removed first. That removal is posted, so the position computed here
     * still counts the status row. For example, two header rows and three replies before the call
     * give position 2 + 4 - 1 = 5.
     */
    public void addArticle(Post2 article) {
        synchronized (this.items) {
            if (ListItemState.STATE_EMPTY.equals(this.loadState)) {
                removeLoadingHeader();
            }
            Post item = new Post();
            item.setSource(article);
            item.setId(article.getId());
            this.items.add(item);
            int pos = headerItems.size() + this.items.size() - 1;
            notifyItemInserted(pos);
            final int position = pos;
            // Scrolling is posted to the RecyclerView so it runs after the current message, once
            // the insert has been handed over.
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Header, replies and footer, in the same order as getItem's index ranges.
        return this.headerItems.size() + this.items.size() + this.footerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Expanded rows are the opening post, set by setArticle; placeholder rows are the status
        // row. Every other row, footer drafts included, gets the reply layout.
        Post item = this.getItem(position);
        if (item.isExpanded()) {
            // An expanded row's source is taken to be a Post2.
            Post2 post = (Post2) item.getSource();
            FutbolMatch match = post.getEntity(FutbolMatch.class);
            // 3: header article carrying a match
            return match != null ? 3 : typeArticle;
        }
        if (item.isPlaceholder()) {
            return typeLoading;
        }
        return typeReply;
    }

    /**
     * Adds each reply not already listed to the front, one at a time, so a page delivered as A, B,
     * C lands as C, B, A above the rows already there. messages.first tells whether more pages
     * remain; if so, the status row offers load more. If not, the row becomes the empty view when
     * currPage is 1 and no replies are listed, and is removed otherwise.
     */
    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> messages, int currPage, int perPage, int totalPages) {
        List<Post2> parts = messages.second;
        int offset = 0;
        for (Post2 entity : parts) {
            if (!this.containsItem(entity.getId())) {
                Post item = new Post();
                item.setSource(entity);
                item.setId(entity.getId());
                this.items.add(0, item);
                offset++;
            }
        }
        if (offset > 0) {
            // The new rows form one block right after the header rows. For example, 4 new rows
            // with 2 header rows occupy positions 2 to 5.
            notifyItemRangeInserted(this.headerItems.size(), offset);
        }
        // The adapter's page field, not currPage, decides on the scroll to the last row.
        if (this.page == 1) {
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int pos = getItemCount() - 1;
                    recyclerView.getLayoutManager().scrollToPosition(pos);
                }
            });
        }

        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
        // While more pages remain, the status row stays and offers load more.
        if (messages.first.booleanValue()) {
            this.loadState = ListItemState.STATE_LOAD_MORE;
            refreshHeader();
        } else {
            if (currPage == 1 && this.items.size() == 0) {
                this.loadState = ListItemState.STATE_EMPTY;
                refreshHeader();
            } else {
                removeLoadingHeader();
            }
        }
    }

    public Post2 getArticle() {
        return article;
    }

    public Post getItem(int position) {
        // Maps an adapter position onto the three lists. With 2 header rows and 5 replies,
        // position 1 is the status row, position 4 is items[2] and position 8 is footer[1].
        // Positions past the end throw from the footer lookup.
        if (this.headerItems.size() > 0 && position < this.headerItems.size()) {
            return this.headerItems.get(position);
        } else if (this.items.size() > 0 && position < this.items.size() + this.headerItems.size()) {
            return this.items.get(position - this.headerItems.size());
        } else {
            return this.footerItems.get(position - this.headerItems.size() - this.items.size());
        }
    }

    /**
     * Resets the header to only the opening post, marked expanded so it gets the article or match
     * layout, and creates a fresh status placeholder. A null article still replaces the
     * placeholder but leaves the header list and the article field untouched.
     */
    public void setArticle(Post2 article) {
        this.headerItem = new Post();
        this.headerItem.setPlaceholder(true);
        if (article == null) {
            return;
        }
        this.article = article;
        this.headerItems.clear();
        Post headerItem = new Post();
        headerItem.setSource(this.article);
        headerItem.setId(article.getId());
        headerItem.setExpanded(true);
        this.headerItems.add(0, headerItem);
        notifyDataSetChanged();
    }

    /**
     * Dispatches on the holder class that onCreateViewHolder made for the row's view type, then
     * sets a whole-row tap. Header rows open the repost owner's nickname before the author's, and
     * reply rows open only the author's. Draft rows do nothing on tap because their source is not
     * a Post2, and the status row gets no row tap.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchViewHolder) {
            final Post item = this.getItem(position);
            this.bindMatchView((MatchViewHolder) holder, item);
            ((MatchViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linkListener == null) {
                        return;
                    }
                    if (item.getSource() != null && item.getSource() instanceof Post2) {
                        Post2 post = (Post2) item.getSource();
                        if (post.getRepostOwner() != null && post.getRepostOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(post.getRepostOwner().getNickname2());
                        } else {
                            if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                                linkListener.onUrlOpened(post.getAuthor().getNickname2());
                            }
                        }
                    }
                }
            });
        } else if (holder instanceof ArticleViewHolder) {
            final Post item = this.getItem(position);
            this.bindArticleView((ArticleViewHolder) holder, item);
            ((ArticleViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linkListener == null) {
                        return;
                    }
                    if (item.getSource() != null && item.getSource() instanceof Post2) {
                        Post2 post = (Post2) item.getSource();
                        if (post.getRepostOwner() != null && post.getRepostOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(post.getRepostOwner().getNickname2());
                        } else {
                            if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                                linkListener.onUrlOpened(post.getAuthor().getNickname2());
                            }
                        }
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder2) {
            bindLoadingView((LoadingViewHolder2) holder);
        } else if (holder instanceof ReplyViewHolder) {
            final Post item = this.getItem(position);
            this.bindReplyView((ReplyViewHolder) holder, item, position);
            ((ReplyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linkListener == null) {
                        return;
                    }
                    if (item.getSource() != null && item.getSource() instanceof Post2) {
                        Post2 post = (Post2) item.getSource();
                        if (post.getAuthor() != null && post.getAuthor().getNickname2() != null) {
                            linkListener.onUrlOpened(post.getAuthor().getNickname2());
                        }
                    }
                }
            });
        }


    }

    /**
     * Inflates one layout per view type; any other type falls through to the reply layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_article_match_item_layout_border, parent, false);
            holder = new ConversationAdapter.MatchViewHolder(view);

        } else if (viewType == typeArticle) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_article_item_layout_border, parent, false);
            holder = new ConversationAdapter.ArticleViewHolder(view);
        } else if (viewType == typeLoading) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_loading_view, parent, false);
            holder = new ConversationAdapter.LoadingViewHolder2(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_article_reply_item_layout, parent, false);
            holder = new ConversationAdapter.ReplyViewHolder(view);
        }
        return holder;
    }

    /**
     * Treated as a failure whatever tag and result are passed: the status row switches to retry
     * and the spinner stops.
     */
    @Override
    public void onResult(String tag, String result) {
        this.loadState = ListItemState.STATE_WARN;
        refreshHeader();
        if (this.refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /**
     * Wraps the entity in a fresh row and replaces the stored row equal to it. indexOf finds the
     * row only if Post's equals treats the fresh wrapper as equal to the stored one. With no
     * match, nothing changes and nothing is redrawn.
     */
    public void updateItem(Entity entity) {
        Post item = new Post();
        item.setSource(entity);
        item.setId(entity.getId());
        int index = this.items.indexOf(item);
        if (index >= 0) {
            this.items.set(index, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Starts over at page 1: drops the status row, clears the replies and the hidden ids, and
     * loads again. Footer drafts and the opening post are kept.
     */
    public void reload() {
        this.page = 1;
        this.removeLoadingHeader();
        this.hiddenIds = new ArrayList<>();
        this.items.clear();
        notifyDataSetChanged();
        this.loadPage(page);
    }

    public void setEditListener(ItemSelectionListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Anonymous drafts add their location id, parent id and visibility id to hiddenIds, and a full
     * redraw turns those replies into spinners. Other drafts are appended as footer rows and
     * scrolled into view.
     */
    @Override
    public void onItemSelected(PostDraft mDraft) {
        if (mDraft.isAnonymous()) {
            if (mDraft.getAlternateLocation() != null) {
                hiddenIds.add(mDraft.getAlternateLocation().getId());
                if (mDraft.getAlternateLocation().getParentId() != null) {
                    hiddenIds.add(mDraft.getAlternateLocation().getParentId());
                }
            }
            if (mDraft.getVisibility() != null) {
                hiddenIds.add(mDraft.getVisibility().getId());
            }
            notifyDataSetChanged();
        } else {
            synchronized (this.items) {
                Post item = new Post();
                item.setSource(mDraft);
                this.footerItems.add(item);

                // The new footer row is the last row, so its position is the count minus one.
                notifyItemInserted(this.getItemCount() - 1);
                this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int position = getItemCount() - 1;
                        recyclerView.getLayoutManager().scrollToPosition(position);
                    }
                });
            }
        }
    }

    public void setLinkListener(UrlListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * Changes the article used by later loads and header taps without touching the header row or
     * redrawing.
     */
    public void setArticleSilently(Post2 article) {
        this.article = article;
    }

    /**
     * Swaps the source and id of the first header row and redraws it. If no header row exists,
     * get(0) throws and only the field update remains.
     */
    public void updateHeaderArticle(Post2 article) {
        this.article = article;
        try{
            Post p = this.headerItems.get(0);
            p.setSource(article);
            p.setId(article.getId());
            notifyItemChanged(0);
        }catch (IndexOutOfBoundsException e){

        }

    }

    /**
     * Receives taps from a reply's nested attachment adapter. A YouTube item opens the in-app
     * player, and an attachment opens PreviewFileActivity with its MediaFile and a slide
     * transition. Other entities are ignored.
     */
    @Override
    public void onItemRangeChanged(Object entity, int position, int count) {
        if (entity instanceof YouTubeItem) {
            String packageName = activity.getPackageName();
            String activityName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
            String token = ((YouTubeItem) entity).getVideoId();
            Intent intent = new Intent();
            intent.setPackage(packageName);
            intent.putExtra("youtubeToken", token);
            intent.setComponent(new ComponentName(packageName, activityName));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (entity instanceof AttachmentBlock) {
            MediaFile file = (MediaFile) ((AttachmentBlock) entity).getSource();
            Intent viewer = new Intent(activity,
                    PreviewFileActivity.class);
            if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                viewer = new Intent(activity,
                        PreviewFileActivity.class);
            }
            viewer.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
            viewer.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(viewer);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
    }

    /**
     * Holder for the status row; bindLoadingView shows at most one of its four views, chosen by
     * loadState.
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {


        public TextView emptyText;
        public View emptyView;
        public View loadingView;
        public View loadMoreView;
        public View errorView;

        public LoadingViewHolder2(View itemView) {
            super(itemView);

            this.loadingView = itemView.findViewById(R.id.loading);
            this.loadMoreView = itemView.findViewById(R.id.load_more);
            this.emptyView = itemView.findViewById(R.id.empty);
            this.emptyText = itemView.findViewById(R.id.empty_text);
            this.errorView = itemView.findViewById(R.id.error);
        }
    }

    /**
     * Holder for an opening post without a match. predictionView can be null, as bindArticleView
     * checks.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        View repostHeader;
        TextView reposterText;
        View ownerContainer;
        ImageView ownerImage;
        TextView ownerName;
        TextView postDate;
        EllipsizingTextView titleText;
        EllipsizingTextView messageText;
        View mediaWrapper;
        ImageView mediaThumb, playIcon;
        MoreLessView moreLessView;
        PostPredictionView predictionView;

        public ArticleViewHolder(View itemView) {
            super(itemView);

            this.repostHeader = itemView.findViewById(R.id.repost_header);
            this.reposterText = itemView.findViewById(R.id.repost_header_reposter);
            this.ownerContainer = itemView.findViewById(R.id.id_article_owner_container);
            this.ownerImage = itemView.findViewById(R.id.id_article_owner_img);
            this.ownerName = itemView.findViewById(R.id.id_article_owner_name);
            this.postDate = itemView.findViewById(R.id.post_date);
            this.titleText = itemView.findViewById(R.id.id_title);
            this.messageText = itemView.findViewById(R.id.id_message);
            this.mediaWrapper = itemView.findViewById(R.id.id_media_thumb_wrapper);
            this.mediaThumb = itemView.findViewById(R.id.id_media_thumb);
            this.playIcon = itemView.findViewById(R.id.play_icon);
            this.moreLessView = itemView.findViewById(R.id.moreLessView);
            this.predictionView = itemView.findViewById(R.id.my_prediction);

        }
    }

    /**
     * Holder for a reply row, including its nested attachment list.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        View repostHeader;
        TextView reposterText;
        View ownerContainer;
        ImageView ownerImage;
        TextView ownerName;
        TextView postDate;
        TextView titleText;
        ProgressBar progressBar;
        View optionsButton;
        RecyclerView attachedFilesList;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            this.repostHeader = itemView.findViewById(R.id.repost_header);
            this.reposterText = itemView.findViewById(R.id.repost_header_reposter);
            this.ownerContainer = itemView.findViewById(R.id.id_article_owner_container);
            this.ownerImage = itemView.findViewById(R.id.id_article_owner_img);
            this.ownerName = itemView.findViewById(R.id.id_article_owner_name);
            this.postDate = itemView.findViewById(R.id.post_date);
            this.titleText = itemView.findViewById(R.id.id_title);
            this.progressBar = itemView.findViewById(R.id.progress);
            this.optionsButton = itemView.findViewById(R.id.id_btn_options);
            this.attachedFilesList = itemView.findViewById(R.id.conversation_reply_attached_files);
            // A new adapter is set on this list at every bind. With change animations off and zero
            // add and remove durations, its rows appear at once.
            QuickActionItemAnimator animator1 = new QuickActionItemAnimator();
            animator1.setSupportsChangeAnimations(false);
            animator1.setAddDuration(0L);
            animator1.setRemoveDuration(0L);
            attachedFilesList.setItemAnimator(animator1);

        }
    }

    /**
     * Holder for an opening post that carries a match: owner, repost banner, both teams, score,
     * status and a details tap target.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {
        View repostHeader;
        TextView reposterText;
        View ownerContainer;
        ImageView ownerImage;
        TextView ownerName;
        TextView postDate;
        ImageView homeImage;
        TextView homeName;
        ImageView awayImage;
        TextView awayName;
        View matchWrapper;
        TextView scoreText;
        TextView statusText;
        View detailsView;

        public MatchViewHolder(View itemView) {
            super(itemView);

            this.repostHeader = itemView.findViewById(R.id.repost_header);
            this.reposterText = itemView.findViewById(R.id.repost_header_reposter);
            this.ownerContainer = itemView.findViewById(R.id.id_article_owner_container);
            this.ownerImage = itemView.findViewById(R.id.id_article_owner_img);
            this.ownerName = itemView.findViewById(R.id.id_article_owner_name);
            this.postDate = itemView.findViewById(R.id.post_date);
            this.homeImage = itemView.findViewById(R.id.home_team_image);
            this.homeName = itemView.findViewById(R.id.home_team_name);
            this.awayImage = itemView.findViewById(R.id.away_team_image);
            this.awayName = itemView.findViewById(R.id.away_team_name);
            this.matchWrapper = itemView.findViewById(R.id.match_wrapper);
            this.scoreText = itemView.findViewById(R.id.match_score);
            this.statusText = itemView.findViewById(R.id.match_status);
            this.detailsView = itemView.findViewById(R.id.match_details);

        }
    }
}
