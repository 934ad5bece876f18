/*
 * Drives paging and promoted-post view reporting for the posts list as it scrolls. onScrolled
 * posts a load-more runnable when no load is running, more pages exist and the last visible row is
 * within the threshold of the end. On a drag, onScrollStateChanged cancels the adapter's pending
 * visibility timer and calls refreshThread. On reaching idle it calls openThread, reports a view
 * for each promoted post on screen and schedules a one-second visibility check. The listener
 * shares loadingMore, hasMore, refreshTimer and the layout manager reference with the adapter.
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
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.Timer;

class HausPostsAdapter$ScrollListener extends RecyclerView.OnScrollListener {
	
    final HausPostsAdapter adapter;
    final LinearLayoutManager layoutManager;
    /**
     * Rows left before the end at which the next page is requested.
     */
    private int threshold = 3;

    HausPostsAdapter$ScrollListener(HausPostsAdapter adapter, LinearLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = adapter.layoutManagerRef.get().getChildCount();
        int totalItemCount = adapter.getItemCount();
        int firstVisibleItem = adapter.layoutManagerRef.get().findFirstVisibleItemPosition();

        // Example: with 20 items, 5 children shown and first visible 12, 17 >= 20 - 3, so a load
        // is posted; with first visible 11 it is not.
        if(!adapter.loadingMore && adapter.hasMore && (visibleItemCount + firstVisibleItem) >= totalItemCount - threshold) {
            // new Handler() binds to the calling thread's looper, so the reload runs on the UI
            // thread after this scroll callback returns.
            Handler handler = new Handler();
            handler.post(new ReloadRunnable(this));
        }
    }

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// RecyclerView reports 1 for dragging and 0 for idle.
		boolean draggingState =  newState == 1;
		boolean settlingState = newState == 0;
		if(draggingState) {
			adapter.refreshTimer.cancel();
			adapter.refreshThread();
		}

		if(settlingState) {
			adapter.openThread();
			int firstVisible = 0;
			int lastVisible = 0;
			int firstCompletelyVisible = 0;
			int lastCompletelyVisible = 0;
			if(layoutManager != null) {
				int visibleCount = layoutManager.getChildCount();
				if(this.layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager lm = layoutManager;
					firstVisible = lm.findFirstVisibleItemPosition();
					lastVisible = layoutManager.findLastVisibleItemPosition();
					firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
					lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
				}
				else if(this.layoutManager instanceof GridLayoutManager) {
					GridLayoutManager lm = (GridLayoutManager)layoutManager;
					firstVisible = lm.findFirstVisibleItemPosition();
					lastVisible = layoutManager.findLastVisibleItemPosition();
					firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
					lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
				}

				// report a view for every promoted post now on screen
				for(int i = 0; i < visibleCount; i++) {
					Post post = adapter.getItem(i + firstVisible);
					if(post == null) break;
					if(post.getSource() == null || !(post.getSource() instanceof Post2)) continue;
					Post2 thread = (Post2)post.getSource();
					if(thread.hasBookmark(BannerFlags.bannerKeys, adapter.adsRoomId)) {
						Context context = R360Application.getAppContext();
						// Returning here also skips the timer reset below, so no visibility check
						// is scheduled for this scroll.
						if(context == null) return;
						AdReport report = new AdReport(context);
						report.setItemId(thread.getId());
						report.setRequestId("haus_promoted");
						report.setType(AdEventType.VIEW);
						report.setPlacement(AdPlacement.HAUS_ARTICLE);


						FutbolBaseTeam team = AppPreferences.getSelectedTeam(adapter.contextRef.get());
						if(team != null) {
							report.addTimestamp(team.getExternalId());
							// The team's external league id is stored as the duration, and is
							// replaced by the first entry of its league id list when that list is
							// non-empty.
							report.setDuration(team.getExternalLeagueId());
							if(team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
								report.setDuration(team.getExternalLeagueIds().get(0));
							}
						}
						AdReporter.report(report);
					}

				}
				// A cancelled java.util.Timer cannot schedule again, so a new one is created
				// before queuing the check 1000 ms later with the visible and completely visible
				// ranges.
				adapter.refreshTimer.cancel();
				adapter.refreshTimer = new Timer();
				adapter.refreshTimer.schedule(new VisibleItemCheckTask(this, firstVisible, lastVisible, recyclerView, firstCompletelyVisible, lastCompletelyVisible), 1000);
			}



		}
	}
}
