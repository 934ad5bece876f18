/*
 * Shows one post followed by a pageable list of score sheets in a RecyclerView, with a single
 * status row that reports loading, load-more, empty or error state. Rows come from three lists
 * read in order: headItems (the expanded header post at 0 and the status placeholder at 1),
 * loadedItems (one Post per fetched ScoreSheet) and tailItems. setHeaderPost must run first,
 * because it creates the placeholder and sets currentPost, which loadPage hands to a BlogsTask
 * together with the page number. The task reports back through onBlogsLoaded, onBlogsFailed,
 * onLoaded or onResult; each sets state and posts a placeholder insert, rebind or removal. View
 * types pick a match, article, status or points layout, and clicks open contact screens, media
 * previews or match details, or go to the link and points listeners.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.shimmer.PostPredictionView;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.BlogsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.content.LinkTextView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteBlockView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteTextView;
import cy.axiasoft.android.football.pandahaus.view.content.YouTubeThumbnailView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the adapter and as the callback target of the BlogsTask it starts, so task results,
 * load errors and row binding all meet in this one object and share the state and page fields.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, BlogsTask.BlogsCallback {
    /**
     * Rows for fetched score sheets, shown after headItems; containsItem locks on this list while
     * scanning it for duplicates.
     */
    private final List<Post> loadedItems;
    private AbstractActivity activity;
    /**
     * The post the feed belongs to; it is passed to every BlogsTask and is read by the owner-name
     * click handlers.
     */
    private Post2 currentPost;

    /**
     * Decides which of the four status panels the placeholder row shows; it starts as
     * STATE_LOADING so the first placeholder bind shows the spinner.
     */
    private LoadState state = LoadState.STATE_LOADING;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any id that is
     * not match, article or loading falls through to the points layout there.
     */
    private static int TYPE_LOADING = 1;
    private static int TYPE_ARTICLE = 0;
    private static int TYPE_POINTS = 2;
    private final int TYPE_MATCH = 3;
    /**
     * Holds the expanded header post at index 0 and, while a status is shown, the placeholder at
     * index 1.
     */
    private final List<Post> headItems;
    private final List<Post> tailItems;
    private OnItemRangeListener pointsClickListener;
    /**
     * Marked as a placeholder in setHeaderPost so getItemViewType maps it to TYPE_LOADING; it
     * stays null until setHeaderPost has run.
     */
    Post placeholderItem;
    private UrlListener linkListener;
    /**
     * Kept so that a new loadPage call can cancel the previous fetch before starting another.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<ScoreSheet>>> loadTask;

    /**
     * Page number of the last requested page; load-more clicks raise it by one, retry clicks reuse
     * it, and refresh resets it to 1.
     */
    int page = 1;

    public FeedAdapter(AbstractActivity activity, RecyclerView recyclerView, SwipyRefreshLayout refreshLayout) {
        headItems = new ArrayList<>();
        loadedItems = new ArrayList<>();
        tailItems = new ArrayList<>();
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * Work is posted to a Handler rather than done at once, so the list change happens in a later
     * message, in the same order as other posted placeholder changes.
     */
    private void showPlaceholder() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With only the header present the placeholder is appended and announced as
                // position 1; when it is already there, notifyItemChanged(1) rebinds it so
                // bindLoadingViewHolder shows the current state.
                if(headItems.size() <= 1) {
                    headItems.add(placeholderItem);
                    notifyItemInserted(1);
                } else {
                    notifyItemChanged(1);
                }
            }
        });
    }

    /**
     * cancel(true) also lets the task's worker thread be interrupted if it is running.
     */
    private void cancelLoading() {
        if(loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * A null ID never matches, so items without an id are never counted as duplicates; the scan is
     * linear in the number of loaded items.
     */
    private boolean containsItem(Long ID) {
        synchronized (loadedItems) {
            for (Entity e : loadedItems) {
                if(ID != null && ID.equals(e.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBlogsLoaded(Pair<Boolean, List<ScoreSheet>> result, int number) {
        int added = 0;
        // Each sheet whose id is not yet present is wrapped in a Post and inserted at index 0, so
        // a batch A, B, C ends as C, B, A ahead of earlier rows; the inserted range starts at
        // headItems.size(), right after the header and placeholder rows.
        for(ScoreSheet article : result.second) {
            if(containsItem(article.getId())) {
                //will not be added
            } else {
                Post item = new Post();
                item.setSource(article);
                item.setId(article.getId());
                loadedItems.add(0, item);
                added++;
            }
        }
        if(added > 0) {
            notifyItemRangeInserted(headItems.size(), added);
        }
        // On the first page the list scrolls to its last row, getItemCount() - 1; posting to the
        // RecyclerView runs this after the inserts above have been applied.
        if(page == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    int index = getItemCount() - 1;
                    recyclerView.getLayoutManager().scrollToPosition(index);
                }
            });
        }
        // The pull-to-refresh spinner is stopped 100 ms later rather than at once; the same delay
        // is used by every other load callback.
        if(refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
        // More pages switch the status row to its load-more button; no more pages with nothing
        // loaded on page 1 shows the empty panel; any other case removes the status row.
        if(result.first) {
            state = LoadState.STATE_LOAD_MORE;
            showPlaceholder();
        } else {
            if (number == 1 && loadedItems.size() == 0) {
                state = LoadState.STATE_EMPTY;
                showPlaceholder();
            } else {
                removePlaceholder();
            }
        }
    }

    /**
     * All four panels are hidden first because holders are reused, so a panel left visible by a
     * previous state would otherwise stay on screen.
     */
    private void bindLoadingViewHolder(LoadingViewHolder2 holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        if(LoadState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.emptyText.setText(R.string.cloud_thread_no_likes);
        } else if(LoadState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raises page before calling loadPage, so a click while page is 1 asks for
                    // page 2.
                    loadPage(++page);
                }
            });
        } else if(LoadState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if(LoadState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the same page that failed.
                    loadPage(page);
                }
            });
        }
    }

    /**
     * Binds a post whose attachment is a football match: owner header, optional repost header,
     * team names and logos, and a score and status pair chosen from the match state.
     */
    private void bindMatchViewHolder(final MatchViewHolder holder, final Post item) {
        final Post2 post = (Post2)item.getSource();
        post.getTotalCount();
        final int index = (int) post.getSequence();
        final int posts = post.getTotalCount();
        final int position = posts - index - 1;
        final Contact contact = post.getOwner();
        final Contact reposter = post.getRepostOwner();

        // contact, reposter and match are captured as finals, so each listener acts on the post
        // bound at this moment.
        holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(activity, contact, null);
            }
        });

        // Reads currentPost, the header post, rather than the post bound to this row; the repost
        // owner's nickname is preferred over the owner's, and nothing happens if neither has one.
        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linkListener == null) {
                    return;
                }
                if (currentPost.getRepostOwner() != null && currentPost.getRepostOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(currentPost.getRepostOwner().getNickname2());
                } else if (currentPost.getOwner() != null && currentPost.getOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(currentPost.getOwner().getNickname2());
                }
            }
        });

        // The repost line shows only when a reposter exists with an id other than the owner's; the
        // string resource's {name} token is replaced by the reposter's display name.
        if (reposter != null && !reposter.getId().equals(contact.getId())) {
            holder.repostHeader.setVisibility(View.VISIBLE);
            String source = activity.getString(R.string.reposted_ago);
            String text = source.replace("{name}", "" + reposter.buildName(true));
            holder.repostReposter.setText(text);
            holder.repostHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            });
        } else {
            holder.repostHeader.setVisibility(View.GONE);
        }

        String dateDesc = DateText.formatTimeAgo(activity, post.getCreatedDate());
        // formatTimeAgo's result is parsed as HTML before display.
        holder.postDate.setText(Html.fromHtml(dateDesc));
        holder.ownerName.setText(contact.buildName(true));
        // The default resource comes from the owner id and is shown when the thumbnail url is
        // missing or fails to load.
        int defResId = EntityCache.getAvatarResId(activity, contact.getId());
        String url = contact.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage,
                url, defResId, new ImageOptions2());

        final FutbolMatch match = post.getAttachment(FutbolMatch.class);
        if(match != null) {
            FutbolTeam homeTeam = match.getHomeTeam();
            FutbolTeam awayTeam = match.getAwayTeam();
            holder.homeName.setText(homeTeam.getName());
            holder.awayName.setText(awayTeam.getName());
            AppUtils.loadFutbolTeamLogo(activity, homeTeam, holder.homeImage, true);
            AppUtils.loadFutbolTeamLogo(activity, awayTeam, holder.awayImage, true);

            // Played or running matches show the score; the status is HT at half time, Pen or FT
            // once played, and getStatusStr() otherwise.
            if(match.isPlayedOrOngoing()) {
                String score = match.getScoreText();
                holder.scoreText.setText(score);
                if(match.isHalfTime()) {
                    holder.statusText.setText("HT");
                } else {
                    if(match.isPlayed()) {
                        if(match.isFinishedInPenalties()) {
                            holder.statusText.setText("Pen");
                        } else {
                            holder.statusText.setText("FT");
                        }
                    } else if(match.isOngoing()) {
                        holder.statusText.setText(match.getStatusStr());
                    } else {
                        holder.statusText.setText(match.getStatusStr());
                    }
                }
            } else if(match.isScheduledForPlay()) {
                holder.scoreText.setText("---");
                holder.statusText.setText("---");
                if(match.getTime() != null) {
                    holder.scoreText.setText(DateText.formatTime(activity, match.getDate()));
                }
                if(match.getDate() != null) {
                    String toDisplay = DateText.formatRelativeDay(activity, match.getDate());
                    holder.statusText.setText(toDisplay);
                }
            } else if(match.isPostponed()) {
                if(match.getTime() != null) {
                    holder.scoreText.setText(DateText.formatTime(activity, match.getDate()));
                } else {
                    holder.scoreText.setText("---");
                }
                holder.statusText.setText(activity.getResources().getString(R.string.postponed_abbr));
            } else {
                holder.scoreText.setText("---");
                holder.statusText.setText("---");
            }
            holder.matchDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the full match first; the loaded data, or the attached match when the
                    // load returns null, is cached under "match_" plus the id before the details
                    // activity starts with request code 61.
                    new MatchTask(activity,
                            match.getId(), false, new MatchTask.MatchCallback() {
                        @Override
                        public void onMatchLoaded(FutbolMatch data) {
                            if (data != null) {
                                R360Application.putCached("match_" + match.getId(), data);
                            } else {
                                R360Application.putCached("match_" + match.getId(), match);
                            }
                            Intent matchIntent = new Intent(activity, MatchDetailsActivity.class);
                            matchIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                            activity.startActivityForResult(matchIntent, 61);
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Binds a score sheet row: text, point badge, singular or plural label and avatar; rows whose
     * source is not a ScoreSheet are left as bound before.
     */
    private void bindPointsViewHolder(final PointsViewHolder holder, final Post item) {
        Entity source = item.getSource();
        ScoreSheet points = null;
        if(source instanceof ScoreSheet) {
            points = (ScoreSheet)source;
        }
        if(points == null) {
            return;
        }
        holder.nameField.setText(points.getScoreText());
        Long pt = points.getTotal();
        // A missing total is shown as 0.
        if(pt == null) { pt = 0L; }
        String badgeString = pt + "";
        // Single digits are padded with a space each side, so 7 becomes " 7 " while 12 stays "12",
        // which keeps short badges wider.
        if(badgeString.length() == 1) {
            badgeString = " " + badgeString + " ";
        }
        holder.points.setText(badgeString);
        int pointsDrawable = PointsDisplayUtils.getBadgeDrawable(pt.intValue());
        holder.points.setBackgroundResource(pointsDrawable);
        // Only a total of exactly 1 uses the singular label; 0 and 2 both use the plural one.
        if(pt == 1) {
            holder.pointsText.setText(R.string.point);
        } else {
            holder.pointsText.setText(R.string.points);
        }
        int defResId = EntityCache.getAvatarResId(activity, points.getContactId());

        // The sheet's label is used as the avatar url, with the contact id's default avatar as
        // fallback.
        String url = points.getLabel();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.thumbnail,
                url, defResId, new ImageOptions2());
    }

    /**
     * Binds a post as an article card: optional prediction, owner and repost headers, collapsible
     * title and message, and one media thumbnail chosen from the body and attachments.
     */
    private void bindArticleViewHolder(final ArticleViewHolder holder, final Post item) {
        final Post2 post = (Post2)item.getSource();
        post.getTotalCount();
        final int index = (int) post.getSequence();
        final int posts = post.getTotalCount();
        final int position = posts - index - 1;
        final Contact contact = post.getOwner();
        final Contact reposter = post.getRepostOwner();

        // findViewById returns null when the layout has no view with that id, so the prediction
        // block is bound only when the view exists.
        if(holder.predictionView != null) {
            final ScorePredictionData prediction = post.getEntity(ScorePredictionData.class);
            if(prediction != null) {
                holder.predictionView.setScorePrediction(prediction);
                holder.predictionView.setVisibility(View.VISIBLE);
                holder.predictionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens match details for the predicted match, passing true to
                        // openMatchDetailsWithNew.
                        AppUtils.openMatchDetailsWithNew(activity, prediction.getMatch().getId(), true);
                    }
                });
            } else {
                holder.predictionView.setVisibility(View.GONE);
            }
        }

        holder.ownerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openContactDetails(activity, contact, null);
            }
        });

        holder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(linkListener == null) {
                    return;
                }
                if (currentPost.getRepostOwner() != null && currentPost.getRepostOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(currentPost.getRepostOwner().getNickname2());
                } else if (currentPost.getOwner() != null && currentPost.getOwner().getNickname2() != null) {
                    linkListener.onUrlOpened(currentPost.getOwner().getNickname2());
                }
            }
        });

        if (reposter != null && !reposter.getId().equals(contact.getId())) {
            holder.repostHeader.setVisibility(View.VISIBLE);
            String source = activity.getString(R.string.reposted_ago);
            String text = source.replace("{name}", "" + reposter.buildName(true));
            holder.repostReposter.setText(text);
            holder.repostHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(activity, reposter, null);
                }
            });
        } else {
            holder.repostHeader.setVisibility(View.GONE);
        }

        String dateDesc = DateText.formatTimeAgo(activity, post.getCreatedDate());
        holder.postDate.setText(Html.fromHtml(dateDesc));
        holder.ownerName.setText(contact.buildName(true));
        int defResId = EntityCache.getAvatarResId(activity, contact.getId());
        String url = contact.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringWithShapeSmall(holder.ownerImage,
                url, defResId, new ImageOptions2());
        // Sets the more button from the views' current ellipsis state; the listeners below also
        // show it when either text becomes ellipsized after layout.
        if(holder.titleText.isEllipsized() || holder.messageText.isEllipsized()) {
            holder.moreLessView.setVisibility(View.VISIBLE);
        } else {
            holder.moreLessView.setVisibility(View.INVISIBLE);
        }
        holder.titleText.setEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {
            @Override
            public void onEllipsizeChanged(boolean ellipsized) {
                if(ellipsized) {
                    holder.moreLessView.setVisibility(View.VISIBLE);
                    holder.moreLessView.showMore();
                }
            }
        });
        holder.messageText.setEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {
            @Override
            public void onEllipsizeChanged(boolean ellipsized) {
                if(ellipsized) {
                    holder.moreLessView.setVisibility(View.VISIBLE);
                    holder.moreLessView.showMore();
                }
            }
        });
        // Expanding lifts both texts to at most 20 lines and hides the more button; nothing in
        // this adapter collapses them again.
        holder.moreLessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.titleText.setMaxLines(20);
                holder.titleText.expand();
                holder.messageText.setMaxLines(20);
                holder.messageText.expand();
                holder.moreLessView.setVisibility(View.INVISIBLE);
            }
        });

        String titleText = post.getTitle();
        // A title that is null, empty or only whitespace hides the title view.
        if(titleText != null && titleText.trim().length() > 0) {
            holder.titleText.setVisibility(View.VISIBLE);
            // Link taps arrive as strings: "@name" opens name without the @, "#tag" is passed to
            // onUrlClosed without the #, and any other text opens the post owner's nickname; "
            // @fan " is trimmed first, so it opens "fan".
            AppUtils.setLinkText(activity, titleText, holder.titleText, new ValueListener() {
                @Override
                public void onValueChanged(Object value) {
                    if(linkListener == null) {
                        return;
                    }
                    if(value != null && value instanceof String) {
                        String text = ((String)value).trim();
                        if(text.startsWith("@")) {
                            String name = text.substring(1);
                            linkListener.onUrlOpened(name);
                        } else if(text.startsWith("#")) {
                            String name = text.substring(1);
                            linkListener.onUrlClosed(name);
                        } else if (post.getOwner() != null && post.getOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(post.getOwner().getNickname2());
                        }
                    }
                }
            });
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        // The body is parsed into views only to pull out text and a video token; the views are
        // never added to this row.
        BbcodeParser parser = new BbcodeParser(post.getBody(), post.getOwner() != null ? post.getOwner().getNickname2() : null, null, post.getAttachments(), 10, null);
        List<View> list = parser.parse(activity, null, null);
        String contentText = "";
        MediaFile videoMedia = null;
        MediaFile imageMedia = null;
        String youtubeId = null;
        // Quote text from QuoteTextView and QuoteBlockView is joined with "<br/>", so quotes "a"
        // and "b" give "a<br/>b"; blank quotes are skipped, and when several YouTube views appear
        // the last token wins.
        for(View v : list) {
            if(v instanceof QuoteTextView) {
                QuoteTextView flatQuote = (QuoteTextView)v;
                if(flatQuote.getQuote() != null && flatQuote.getQuote().trim().length() > 0) {
                    if (contentText.trim().length() > 0) {
                        contentText += "<br/>" + flatQuote.getQuote();
                    } else {
                        contentText = flatQuote.getQuote();
                    }
                }
            } else if(v instanceof QuoteBlockView) {
                QuoteBlockView flatQuote = (QuoteBlockView)v;
                if(flatQuote.getQuote() != null && flatQuote.getQuote().trim().length() > 0) {
                    if (contentText.trim().length() > 0) {
                        contentText += "<br/>" + flatQuote.getQuote();
                    } else {
                        contentText = flatQuote.getQuote();
                    }
                }
            } else if(v instanceof LinkTextView) {
                // links add nothing to the preview
            } else if(v instanceof YouTubeThumbnailView) {
                youtubeId = ((YouTubeThumbnailView)v).getToken();
            }
        }

        if(contentText != null && contentText.trim().length() > 0) {
            holder.messageText.setVisibility(View.VISIBLE);
            // Message links follow the same @, # and owner rules as the title links.
            AppUtils.setLinkText(activity, contentText, holder.messageText, new ValueListener() {
                @Override
                public void onValueChanged(Object value) {
                    if(linkListener == null) {
                        return;
                    }
                    if(value != null && value instanceof String) {
                        String text = ((String)value).trim();
                        if(text.startsWith("@")) {
                            String name = text.substring(1);
                            linkListener.onUrlOpened(name);
                        } else if(text.startsWith("#")) {
                            String name = text.substring(1);
                            linkListener.onUrlClosed(name);
                        } else if (post.getOwner() != null && post.getOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(post.getOwner().getNickname2());
                        }
                    }
                }
            });
        } else {
            holder.messageText.setVisibility(View.GONE);
        }

        // Only the first attachment of media type 2 and the first of media type 3 are kept, as
        // video and image candidates.
        if(post.getAttachments() != null) {
            for (MediaFile resource : post.getAttachments()) {
                if(resource.getMediaType() == 2) {
                    if(videoMedia == null) {
                        videoMedia = resource;
                    }
                } else if(resource.getMediaType() == 3) {
                    if(imageMedia == null) {
                        imageMedia = resource;
                    }
                }
            }
        }
        // Thumbnail priority is YouTube token, then video attachment, then image attachment, else
        // the thumbnail area is hidden; the play icon shows only for the two video cases.
        if(youtubeId != null) {
            holder.mediaThumbWrapper.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.drawable.playoverlay);
            String urlMed = "http://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg";
            String urlHigh = "http://img.youtube.com/vi/" + youtubeId + "/sddefault.jpg";
            if(urlMed != null) {
                // Loads the hqdefault frame and falls back to sddefault, then to the soccer-ball
                // placeholder.
                DraweeLoader.getInstance().loadUriWithFallbackListener(holder.mediaThumb,
                        200, Uri.parse(urlMed), Uri.parse(urlHigh),
                        R.drawable.placeholder_soccer_ball);
            }
        } else if(videoMedia != null) {
            MediaFile2 mediaInfo = videoMedia.getThumbnailSource();
            // A missing thumbnail source passes a null url, so the loader shows the placeholder
            // resource.
            String source = mediaInfo != null ? mediaInfo.getUrl() : null;
            holder.playIcon.setImageResource(R.drawable.videoplayoverlay);
            holder.mediaThumbWrapper.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.mediaThumb,
                    200, source, R.drawable.placeholder_soccer_ball);
        } else if(imageMedia != null) {
            MediaFile2 mediaInfo = imageMedia.getThumbnailSource();
            String source = mediaInfo != null ? mediaInfo.getUrl() : null;
            holder.mediaThumbWrapper.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.mediaThumb,
                    200, source, R.drawable.placeholder_generic);
        } else {
            holder.mediaThumbWrapper.setVisibility(View.GONE);
        }

        // Copies into finals so the click listener sees this bind's media choice.
        final String youtubeToken = youtubeId;
        final MediaFile videoFile = videoMedia;
        final MediaFile imageFile = imageMedia;
        // Clicks follow the same priority as the thumbnail: the YouTube player, then a file
        // preview of the video or image, else the reposter's or owner's nickname through
        // linkListener.
        holder.mediaThumbWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(youtubeToken != null) {
                    final String packageName = activity.getPackageName();
                    // The component name is the app package name plus the player class's simple
                    // name.
                    final String PREVIEW_PLAYER_ACTIVITY_PATH =
                            packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    Intent intent = new Intent();
                    intent.setPackage(packageName);
                    String extraName = "youtubeToken";
                    String extraValue = youtubeToken;
                    intent.putExtra(extraName, extraValue);
                    intent.setComponent(new ComponentName(packageName, PREVIEW_PLAYER_ACTIVITY_PATH));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if(videoFile != null) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", videoFile);
                    // REORDER_TO_FRONT brings an existing preview activity forward instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                } else if(imageFile != null) {
                    Intent intent = new Intent(activity, PreviewFileActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", imageFile);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                } else {
                    if (linkListener == null) {
                        return;
                    }
                    if (reposter != null && reposter.getNickname2() != null) {
                        linkListener.onUrlOpened(reposter.getNickname2());
                    } else if (post.getOwner() != null && post.getOwner().getNickname2() != null) {
                        linkListener.onUrlOpened(post.getOwner().getNickname2());
                    }
                }
            }
        });
    }

    @Override
    public void onLoaded() {
        state = LoadState.STATE_EMPTY;
        showPlaceholder();
        if(refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onResult(String error, String message) {
        state = LoadState.STATE_WARN;
        showPlaceholder();
        if(refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onItemFavouriteChanged(boolean fave, PostDraft item) {

    }

    @Override
    public void onItemSelected(PostDraft item) {

    }

    @Override
    public int getItemCount() {
        return headItems.size() + loadedItems.size() + tailItems.size();
    }

    /**
     * Each value selects exactly one panel in bindLoadingViewHolder.
     */
    private enum LoadState {
        STATE_LOADING, STATE_LOAD_MORE, STATE_EMPTY, STATE_WARN
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isExpanded()) {
            Post2 post = (Post2)item.getSource();
            FutbolMatch match = post.getAttachment(FutbolMatch.class);
            if(match != null) {
                return TYPE_MATCH;
            }
            return TYPE_ARTICLE;
        } else if(item.isPlaceholder()) {
            return TYPE_LOADING;
        }
        return TYPE_POINTS;
    }

    /**
     * With 2 head items and 3 loaded ones, positions 0 and 1 come from headItems, 2 to 4 from
     * loadedItems, and 5 onward from tailItems; a position past all three throws
     * IndexOutOfBoundsException.
     */
    public Post getItem(int position) {
        if(headItems.size() > 0 && position < headItems.size()) {
            return headItems.get(position);
        } else if(loadedItems.size() > 0 && position < (headItems.size() + loadedItems.size())) {
            return loadedItems.get(position - headItems.size());
        } else {
            return tailItems.get(position - headItems.size() - loadedItems.size());
        }
    }

    public Post2 getCurrentPost() {
        return currentPost;
    }

    /**
     * The placeholder is shown in its loading state before the old task is cancelled and a new one
     * started, so the row reflects the request at once.
     */
    private void loadPage(int page) {
        this.state = LoadState.STATE_LOADING;
        showPlaceholder();
        cancelLoading();
        loadTask = new BlogsTask(activity, currentPost, this);
        ((BaseTask) loadTask).setListener(FeedAdapter.this);
        // Runs on the thread pool executor so this fetch does not queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Removes index 1 only when headItems holds exactly the header and the placeholder; with one
     * item there is nothing to remove.
     */
    private void removePlaceholder() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(headItems.size() == 2) {
                    headItems.remove(1);
                    notifyItemRemoved(1);
                }
            }
        });
    }

    @Override
    public void onBlogsFailed() {
        state = LoadState.STATE_WARN;
        showPlaceholder();
        if(refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Caches the article layout's views once per holder; predictionView can be null when the
     * layout lacks it.
     */
    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        View repostHeader;
        TextView repostReposter;
        View ownerContainer;
        ImageView ownerImage;
        TextView ownerName;
        TextView postDate;
        EllipsizingTextView titleText;
        EllipsizingTextView messageText;
        View mediaThumbWrapper;
        ImageView mediaThumb;
        ImageView playIcon;
        MoreLessView moreLessView;
        PostPredictionView predictionView;

        public ArticleViewHolder(View view) {
            super(view);
            repostHeader = view.findViewById(R.id.repost_header);
            repostReposter = (TextView)view.findViewById(R.id.repost_header_reposter);
            ownerContainer = view.findViewById(R.id.id_article_owner_container);
            ownerImage = (ImageView) view.findViewById(R.id.id_article_owner_img);
            ownerName = view.findViewById(R.id.id_article_owner_name);
            postDate = view.findViewById(R.id.post_date);
            titleText = view.findViewById(R.id.id_title);
            messageText = view.findViewById(R.id.id_message);
            mediaThumbWrapper = view.findViewById(R.id.id_media_thumb_wrapper);
            mediaThumb = (ImageView) view.findViewById(R.id.id_media_thumb);
            playIcon = (ImageView) view.findViewById(R.id.play_icon);
            moreLessView = (MoreLessView) view.findViewById(R.id.moreLessView);
            predictionView = (PostPredictionView) view.findViewById(R.id.my_prediction);
        }
    }

    /**
     * Holds the four mutually exclusive status panels and the empty panel's text.
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {
        public View loadingView;
        public View loadMoreView;
        public View emptyView;
        public TextView emptyText;
        public View errorView;

        public LoadingViewHolder2(View v) {
            super(v);
            loadingView = v.findViewById(R.id.loading);
            loadMoreView = v.findViewById(R.id.load_more);
            emptyView = v.findViewById(R.id.empty);
            emptyText = (TextView)v.findViewById(R.id.empty_text);
            errorView = v.findViewById(R.id.error);
        }
    }

    /**
     * Caches the views of a score sheet row.
     */
    public class PointsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView points;
        TextView pointsText;
        TextView nameField;

        public PointsViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            points = (TextView)itemView.findViewById(R.id.points);
            pointsText = (TextView)itemView.findViewById(R.id.points_text);
            nameField = (TextView)itemView.findViewById(R.id.name_field);
        }
    }

    /**
     * Caches the views of a match card; matchWrapper is looked up but not bound in this adapter.
     */
    public class MatchViewHolder extends RecyclerView.ViewHolder {
        View repostHeader;
        TextView repostReposter;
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
        View matchDetails;

        public MatchViewHolder(View view) {
            super(view);
            repostHeader = view.findViewById(R.id.repost_header);
            repostReposter = (TextView)view.findViewById(R.id.repost_header_reposter);
            ownerContainer = view.findViewById(R.id.id_article_owner_container);
            ownerImage = (ImageView) view.findViewById(R.id.id_article_owner_img);
            ownerName = view.findViewById(R.id.id_article_owner_name);
            postDate = view.findViewById(R.id.post_date);
            homeImage = (ImageView) view.findViewById(R.id.home_team_image);
            homeName = (TextView) view.findViewById(R.id.home_team_name);
            awayImage = (ImageView) view.findViewById(R.id.away_team_image);
            awayName = (TextView) view.findViewById(R.id.away_team_name);
            matchWrapper = view.findViewById(R.id.match_wrapper);
            scoreText = (TextView) view.findViewById(R.id.match_score);
            statusText = (TextView) view.findViewById(R.id.match_status);
            matchDetails = view.findViewById(R.id.match_details);
        }
    }

    /**
     * The placeholder is created even when item is null, so showPlaceholder later adds a non-null
     * row; a null item leaves the header and currentPost unchanged.
     */
    public void setHeaderPost(Post2 item) {
        placeholderItem = new Post();

        placeholderItem.setPlaceholder(true);
        if(item == null) {
            return;
        }
        currentPost = item;
        // Clearing headItems also drops any placeholder, and notifyDataSetChanged rebinds every
        // row.
        headItems.clear();
        Post i = new Post();
        i.setSource(currentPost);
        i.setId(item.getId());
        i.setExpanded(true);
        headItems.add(0, i);
        notifyDataSetChanged();
    }

    /**
     * removePlaceholder and the showPlaceholder inside loadPage are both posted to the same
     * thread's queue, so the old placeholder is removed before a new one is added in the loading
     * state.
     */
    public void refresh() {
        page = 1;
        removePlaceholder();
        loadedItems.clear();
        notifyDataSetChanged();
        loadPage(page);
    }

    /**
     * Receives the tapped sheet and its bind-time position through onItemRangeChanged.
     */
    public void setPointsClickListener(OnItemRangeListener pointsClickListener) {
        this.pointsClickListener = pointsClickListener;
    }

    public void setLinkClickListener(UrlListener linkClickListener) {
        this.linkListener = linkClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchViewHolder) {
            final Post item = getItem(position);
            bindMatchViewHolder((MatchViewHolder) holder, item);
            // A tap on the card opens the bound post's repost owner nickname, or failing that its
            // owner's; without a listener or a nickname nothing happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(linkListener == null) {
                        return;
                    }
                    if (item.getSource() != null && item.getSource() instanceof Post2) {
                        BaseDiscussion p = (Post2) item.getSource();
                        if (p.getRepostOwner() != null && p.getRepostOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(p.getRepostOwner().getNickname2());
                        } else if (p.getOwner() != null && p.getOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(p.getOwner().getNickname2());
                        }
                    }
                }
            });
        } else if (holder instanceof ArticleViewHolder) {
            final Post item = getItem(position);
            bindArticleViewHolder((ArticleViewHolder) holder, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(linkListener == null) {
                        return;
                    }
                    if(item.getSource() != null && item.getSource() instanceof Post2) {
                        BaseDiscussion p = (Post2)item.getSource();
                        if (p.getRepostOwner() != null && p.getRepostOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(p.getRepostOwner().getNickname2());
                        } else if (p.getOwner() != null && p.getOwner().getNickname2() != null) {
                            linkListener.onUrlOpened(p.getOwner().getNickname2());
                        }
                    }
                }
            });
        } else if (holder instanceof LoadingViewHolder2) {
            bindLoadingViewHolder((LoadingViewHolder2) holder);
        } else if (holder instanceof PointsViewHolder) {
            final Post item = getItem(position);
            bindPointsViewHolder((PointsViewHolder)holder, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pointsClickListener == null) {
                        return;
                    }
                    if(item.getSource() != null && item.getSource() instanceof ScoreSheet) {
                        ScoreSheet points = (ScoreSheet)item.getSource();
                        // position is the one captured at bind time, so a row moved later without
                        // a rebind reports its old position.
                        pointsClickListener.onItemRangeChanged(points, position, 0);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_MATCH) {
            View v = LayoutInflater.from((parent.getContext()))
                    .inflate(R.layout.simple_article_match_item_layout_border, parent, false);
            return new MatchViewHolder(v);
        } else if (viewType == TYPE_ARTICLE) {
            View v = LayoutInflater.from((parent.getContext()))
                    .inflate(R.layout.simple_article_item_layout_border, parent, false);
            return new ArticleViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from((parent.getContext()))
                    .inflate(R.layout.recycler_loading_view, parent, false);
            return new LoadingViewHolder2(v);
        } else {
            View v = LayoutInflater.from((parent.getContext()))
                    .inflate(R.layout.contact_points_list_item, parent, false);
            return new PointsViewHolder(v);
        }
    }

    /**
     * currentPost is replaced even when there is no header row; in that case the
     * IndexOutOfBoundsException from get(0) is caught and no row is updated.
     */
    public void updateHeaderPost(Post2 post) {
        currentPost = post;
        try {
            Post item = headItems.get(0);
            item.setSource(post);
            item.setId(post.getId());
            notifyItemChanged(0);
        } catch (IndexOutOfBoundsException ioob) {

        }
    }
}
