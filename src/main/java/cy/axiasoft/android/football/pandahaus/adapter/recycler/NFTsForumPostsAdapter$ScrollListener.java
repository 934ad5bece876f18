/*
 * Drives paging and promoted-post view reporting for the forum list from scroll events. Starting a
 * drag cancels the adapter's refresh timer and calls refreshThread. Settling to idle calls
 * openThread, reports an ad view for each promoted post on screen, and schedules a
 * DelayedVisibleCheckTask one second later with the visible range. Each scroll step asks for the
 * next page near the end, unless a load is pending or no next page exists. The adapter's
 * refreshTimer is shared state that this listener replaces on every idle.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.Timer;

class NFTsForumPostsAdapter$ScrollListener extends RecyclerView.OnScrollListener {

    final LinearLayoutManager layoutManager;
    final NFTsForumPostsAdapter adapter;

    /**
     * Number of items from the end at which a next-page request starts. For example, with 20
     * items, 5 children on screen and the first at position 12, 5 + 12 = 17 reaches 20 - 3, so
     * onScrolled requests a load.
     */
    private int preloadThreshold = 3;

    NFTsForumPostsAdapter$ScrollListener(NFTsForumPostsAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        final boolean scrollStarted = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        final boolean scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;

        if (scrollStarted) {
            // A cancelled java.util.Timer takes no new tasks, which is why the idle branch builds
            // a fresh Timer before scheduling.
            adapter.refreshTimer.cancel();
            adapter.refreshThread();
        }

        if (scrollIdle) {
            adapter.openThread();
            int visibleItemCount = 0;
            int firstVisibleItem = 0;
            int firstCompleteVisibleItem = 0, lastCompleteVisibleItem = 0;
            int lastVisibleItem = 0;

            // With no layout manager all positions stay 0 and the loop runs zero times, but the
            // delayed check is still scheduled.
            if (layoutManager != null) {
                visibleItemCount = layoutManager.getChildCount();

                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    firstCompleteVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastCompleteVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    firstCompleteVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    lastCompleteVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                }

                // Report a view for every visible promoted post
                for (int i = 0; i < visibleItemCount; i++) {
                    // The loop index counts on-screen children, so adding the first visible
                    // position turns it into an adapter position. A null item ends the loop early.
                    Post post1 = adapter.getItem(i + firstVisibleItem);
                    if (post1 != null) {
                        if (post1.getSource() != null && post1.getSource() instanceof Post2) {
                            Post2 post = (Post2) post1.getSource();

                            // A post counts as promoted when it carries one of the banner bookmark
                            // keys for the adapter's ads room.
                            if (post.hasBookmark(BannerFlags.bannerKeys, adapter.adsRoomId)) {
                                final Context appCtx = R360Application.getAppContext();
                                if (appCtx != null) {
                                    AdReport report = new AdReport(appCtx);
                                    report.setItemId(post.getId());
                                    report.setRequestId("haus_promoted");
                                    report.setType(AdEventType.VIEW);
                                    report.setPlacement(AdPlacement.HAUS_ARTICLE);

                                    // Without a team, the report is sent with no team or league
                                    // values.
                                    if (adapter.team != null){
                                        report.addTimestamp(adapter.team.getExternalId());
                                        report.setDuration(adapter.team.getExternalLeagueId());

                                        // When the team has any external league ids, the first one
                                        // overwrites the single league id set just above.
                                        if (adapter.team.getExternalLeagueIds() != null && adapter.team.getExternalLeagueIds().size() > 0) {
                                            report.setDuration(adapter.team.getExternalLeagueIds().get(0));
                                        }
                                    }
                                    AdReporter.report(report);
                                } else {
                                    // Without an application context the whole method returns, so
                                    // no further posts are reported and no delayed check is
                                    // scheduled for this idle.
                                    return;
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }

                final int finalLastVisibleItem = lastVisibleItem;
                final int finalFirstVisibleItem = firstVisibleItem;
                final int finalFirstCompleteVisibleItem = firstCompleteVisibleItem;
                final int finalLastCompleteVisibleItem = lastCompleteVisibleItem;
                // Cancelling before replacing keeps at most one delayed check pending at a time.
                adapter.refreshTimer.cancel();

                // Check the visible items again once scrolling has settled for a second
                adapter.refreshTimer = new Timer();
                adapter.refreshTimer.schedule(new DelayedVisibleCheckTask(this, finalFirstVisibleItem, finalLastVisibleItem, recyclerView, finalFirstCompleteVisibleItem, finalLastCompleteVisibleItem), 1000);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // These counts come from the adapter's own layout manager reference, not from the field
        // passed to the constructor.
        final int visibleItemCount = adapter.layoutManagerRef.get().getChildCount();
        final int totalItemCount = adapter.getItemCount();
        final int firstVisibleItem = adapter.layoutManagerRef.get().findFirstVisibleItemPosition();

        if (!adapter.isPendingLoad && adapter.hasNextPage
                && (visibleItemCount + firstVisibleItem) >= totalItemCount - preloadThreshold) {
            // Posting to a Handler on the current thread's looper runs NotifyRunnable after this
            // scroll callback returns, not inside it.
            new Handler().post(new NotifyRunnable(this));
        }
    }
}
