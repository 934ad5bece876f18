/*
 * Builds and renders the overview rows of one football match in a RecyclerView. setMatch fills a
 * shared list of Post wrappers with an optional fast-score control row, the match events separated
 * by divider rows, and a header; two background loads then add the latest discussion comment below
 * the header and a random banner ad at the end. getItemViewType derives an integer type from
 * sentinel ids, a separator URL or the wrapped object's class, and onCreateViewHolder turns that
 * type into one of the inner holder classes. Holders read the adapter's match and activity to
 * choose the home or away side, decide edit rights and open dialogs. Ad rows are reported as
 * viewed from a scroll listener and after loading, and as clicked from the ad holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SelectTeamPlayerActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.MatchFilter;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.QuoteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.SendNotificationTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BaseDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.GoalEventDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.MatchStartDialog;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolGoal;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchCardEvent;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchEvent;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchSubstitution;
import cy.axiasoft.android.r360.core.model.futbol.NextScorerPrediction;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Each row is a Post whose id, URL or source object decides its view type; synthetic rows such as
 * the fast-score controls, separators and the banner ad carry nothing beyond these markers.
 */
public class MatchDetailsOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Negative sentinel ids tag rows not backed by a match event: getItemViewType maps
	 * FAST_SCORE_ID to 6, WHO_WILL_SCORE_ID to 10 and AD_ID to 11, and code that adds or removes
	 * these rows builds a throwaway Post with the same id to find them.
	 */
	public static Long FAST_SCORE_ID = -100L;
	public static Long WHO_WILL_SCORE_ID = -200L;
	public static Long AD_ID = -300L;

	/**
	 * The match most recently passed to setMatch or updateMatch; the substitution, goal, card and
	 * fast-score holders read it at bind time to pick the home or away side and to build dialogs,
	 * so it must be set before those rows bind.
	 */
	FutbolMatch match;
	/**
	 * Kept so a new banner load can cancel the previous one before starting.
	 */
	LoadAdsTask adsTask;

	/**
	 * Loads the match's discussion thread; the previous task is cancelled before a new one starts
	 * on each setMatch.
	 */
	private ThreadLoadTask2 commentsTask;

	/**
	 * Backing rows for the RecyclerView; getItemCount reads its size and getItem reads it with
	 * bounds checks, so each change here is followed by a notify call.
	 */
	List<Object> items = new ArrayList<>();

	// opens tapped links, skipping mentions, hashtags and invite links
	ValueListener linkListener = new ValueListener() {
		@Override
		public void onValueChanged(Object value) {
			if (value != null && value instanceof String) {
				// Trimming first means a link with leading spaces is still recognised as a mention
				// or hashtag by its first character.
				String link = ((String) value).trim();
				if (!link.startsWith("@") && !link.startsWith("#") && !InviteSharer.isInviteLink(link)) {
					AppUtils.openUrlInCustomTab(activity, link);
				}
			}
		}
	};

	/**
	 * Host activity; used as context for dialogs, resources and tasks, and probed with instanceof
	 * for MatchFilter and SwipeRefreshLayout.OnRefreshListener to decide edit rights and to
	 * refresh after changes.
	 */
	AbstractActivity activity;

	/**
	 * Stores the activity and, when a RecyclerView is given, attaches a scroll listener that
	 * reports ad impressions each time the scroll state changes; with a null view, impressions are
	 * reported only from loadBannerAd.
	 */
	public MatchDetailsOverviewAdapter(AbstractActivity act, RecyclerView recyclerView) {
		super();
		this.activity = act;

		if (recyclerView != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// With no layout manager attached there are no visible positions to inspect,
					// so the event is ignored.
					final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
					if (manager == null) {
						return;
					}

					// getChildCount counts the views currently attached, which serves as the
					// number of rows to scan starting from the first visible position.
					int last = manager.getChildCount();
					int first = 0;

					// GridLayoutManager extends LinearLayoutManager, so grids are handled by this
					// first branch; any other manager leaves first at 0 and scanning starts from
					// the top of the list.
					if (manager instanceof LinearLayoutManager) {
						first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
					} else if (manager instanceof GridLayoutManager) {
						first = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
					}

					trackVisibleAds(last, first);

				}
			});
		}

		notifyDataSetChanged();
	}

	/**
	 * Scans last rows beginning at position first and files a VIEW ad report for each banner-ad
	 * row found. For example, with first 4 and last 6 it checks positions 4 through 9, stopping
	 * early at the first position past the end of the list because getItem then returns null.
	 */
	private void trackVisibleAds(int last, int first) {
		for (int i = 0; i < last; i++) {
			final Object item = getItem(i + first);
			if (item == null) break;

			if (item instanceof Post) {
				final Post info = (Post) item;

				if (info.getSource() != null && AD_ID.equals(info.getId())) {
					final Post2 ad = (Post2) info.getSource();

					// Without an application context no report can be built, so the whole scan
					// ends here rather than skipping just this row.
					final Context cxt = R360Application.getAppContext();
					if (cxt == null) return;

					// The report carries the ad's id, the same request id used when loading and
					// clicking banners, and the match-details placement.
					final AdReport report = new AdReport(cxt);
					report.setItemId(ad.getId());
					report.setRequestId("banner_active_150");
					report.setType(AdEventType.VIEW);
					report.setPlacement(AdPlacement.MATCH_DETAILS);

					// With a match loaded, the home team id goes to addTimestamp and the league id
					// to setDuration, both only when the home team exists; without a match, the
					// user's selected team supplies both values instead.
					if (match != null) {
						if (match.getHomeTeam() != null) {
							report.addTimestamp(match.getHomeTeam().getId());
							if (match.getLeague() != null) {
								report.setDuration(match.getLeague().getId());
							}
						}
					} else {
						final FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
						if (team != null) {
							report.addTimestamp(team.getExternalId());
							report.setDuration(team.getExternalLeagueId());
							// When the team lists several external league ids, the first one
							// replaces the single external league id set just above.
							if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
								report.setDuration(team.getExternalLeagueIds().get(0));
							}
						}
					}

					AdReporter.report(report);
				}
			}
		}
	}


	/**
	 * Loads banner ads for the ads room of the user's selected team in the current app language
	 * and appends one of them as the final row; nothing is requested when there is no selected
	 * team or that team has no ads room for the language.
	 */
	private void loadBannerAd() {
		final BaseTeam team = AppPreferences.getSelectedTeam(activity);

		Long id = null;
		if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
			id = team.getAdsRoom(R360Application.getLanguage()).getId();
		}
		if (id != null) {

			// Only one ads load is kept: a pending one from an earlier setMatch is cancelled
			// first.
			if (adsTask != null) {
				adsTask.cancel(true);
			}

			adsTask = new LoadAdsTask(activity, id, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
				@Override
				public void onAdsLoaded(List<Post2> adList) {
					if (adList != null && adList.size() > 0) {
						// One ad is chosen at random per load; with 4 ads nextInt(4) yields an
						// index from 0 to 3.
						final Post2 ad = adList.get(new Random().nextInt(adList.size()));

						final Post info = new Post(ad);
						info.setId(AD_ID);
						// Any existing row equal to this one under Post.equals is removed before
						// the new ad is appended, so the ad ends up as the last row.
						items.remove(info);
						items.add(info);

						notifyDataSetChanged();
						// An impression check over positions 0 to 11 runs right after insertion,
						// since no scroll may follow; the ad, being last, is reported here only
						// when the list has at most 12 rows, e.g. with 9 earlier rows it sits at
						// position 9.
						trackVisibleAds(12, 0);
					} else {
						// An empty result clears a previously shown ad by removing the row that
						// matches a bare Post carrying AD_ID, refreshing only if something was
						// removed.
						final Post info = new Post();
						info.setId(AD_ID);
						if (items.remove(info)) {
							notifyDataSetChanged();
						}
					}
				}
			}
			);

			adsTask.start();
		}
	}

	/**
	 * Adds the fast-score control row at the top when the activity's MatchFilter accepts this
	 * match and removes it otherwise; an activity that is not a MatchFilter never gets the row.
	 * The row wraps the match and carries FAST_SCORE_ID so this lookup and getItemViewType can
	 * find it.
	 */
	public void updateMatchFavorite(FutbolMatch match) {

		if (activity == null) return;

		boolean isFav = false;
		if (activity instanceof MatchFilter) {
			isFav = ((MatchFilter) activity).matches(match);
		}
		Post info = new Post(match);
		info.setId(FAST_SCORE_ID);
		if (isFav) {

			synchronized (items) {
				// indexOf guards against adding the control row twice when this is called
				// repeatedly for the same match.
				if (items.indexOf(info) < 0) {
					items.add(0, info);
					notifyDataSetChanged();
				}
			}

		} else {

			synchronized (items) {
				if (items.indexOf(info) >= 0) {
					items.remove(info);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns the row at position, or null for any position outside 0 to size minus one;
	 * trackVisibleAds relies on that null to stop scanning.
	 */
	public Object getItem(int position) {
		synchronized (items) {
			if (position >= 0 && position < items.size()) return items.get(position);
		}

		return null;
	}

	/**
	 * Rebuilds the rows for a new match and starts the two background loads. Resulting order:
	 * optional fast-score row, then events each preceded by a separator plus one closing
	 * separator, then the match header; the latest comment is later inserted after the header and
	 * a banner ad appended at the end. A null match leaves the current rows untouched.
	 */
	public void setMatch(FutbolMatch newMatch, Long currentUserId) {
		if (newMatch == null) return;

		this.match = newMatch;

		// The list is cleared and the view notified before rebuilding, so no row from the previous
		// match survives.
		items.clear();
		notifyDataSetChanged();

		// Called after the clear so the fast-score row, if any, becomes position 0 ahead of all
		// events.
		updateMatchFavorite(match);

		if (match.getEvents() != null) {
			// Events are reversed in place on the match's list before being added. With 3 events
			// the loop adds 6 rows, a separator then an event each time, and the trailing
			// separator makes 7.
			Collections.reverse(match.getEvents());
			for (FutbolMatchEvent e : match.getEvents()) {
				Post separator = new Post();
				separator.setUrl("TYPE_SEPARATOR");
				items.add(separator);

				Post info = new Post(e);
				items.add(info);
			}

			// The closing separator is added only when there was at least one event, so a match
			// without events starts directly with its header.
			if (match.getEvents().size() > 0) {
				Post separator = new Post();
				separator.setUrl("TYPE_SEPARATOR");
				items.add(separator);

			}
		}

		// Kept in a local so the comment callback can locate the header after other rows have been
		// inserted.
		Post matchInfo = new Post(match);
		items.add(matchInfo);

		if (commentsTask != null) {
			commentsTask.cancel(true);
		}

		// Silently loads the match's discussion thread for the current user; only its most recent
		// comment is shown, wrapped first in a new Post2 and then in a Post.
		commentsTask = new ThreadLoadTask2(activity, match.getId(), currentUserId, true, new ThreadLoadTask2.ThreadListener() {
			@Override
			public void onThreadLoaded(Post2 post) {

				if (post != null && post.getMostRecentComment() != null) {
					// Inserted right below the header via indexOf(matchInfo) + 1; should the
					// header no longer be in the list, indexOf returns -1 and the comment lands at
					// position 0.
					items.add(items.indexOf(matchInfo) + 1, new Post(new Post2(post.getMostRecentComment())));
					notifyDataSetChanged();
				}
			}
		});
		commentsTask.setSilent(true);
		commentsTask.start();

		notifyDataSetChanged();
		onDataChanged();

		// Started last, after the header row exists, so an arriving ad is appended below it; a
		// comment that arrives afterwards is still inserted by index directly under the header.
		loadBannerAd();

	}

	/**
	 * Swaps in fresh match data without rebuilding the rows; holders that read the adapter's match
	 * pick it up on their next bind. A null argument is ignored.
	 */
	public void updateMatch(FutbolMatch newMatch) {
		if (newMatch != null) {
			this.match = newMatch;
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * The ad id is checked first and the fast-score id before the source class, because the
	 * fast-score row also wraps a FutbolMatch and would otherwise be typed 0 like the header. A
	 * row with a URL other than the separator marker, or with an unknown source, yields -1.
	 */
	@Override
	public int getItemViewType(final int position) {

		final Object item = getItem(position);
		if (item instanceof Post) {
			final Post info = (Post) item;

			if (info.getId() != null && info.getId().equals(AD_ID)) {
				return 11;
			}

			// Separator rows are plain Posts whose only content is the TYPE_SEPARATOR URL set in
			// setMatch.
			if (info.hasUrl()) {
				if (info.getItemUrl().equals("TYPE_SEPARATOR")) {
					return 12;
				}
			} else {
				if (info.getId() == WHO_WILL_SCORE_ID) {
					return 10;
				}

				if (info.getId() == FAST_SCORE_ID) {
					return 6;
				}

				if (info.getSource() instanceof FutbolMatch) {
					return 0;
				} else if (info.getSource() instanceof FutbolGoal) {
					return 1;
				} else if (info.getSource() instanceof FutbolMatchCardEvent) {
					return 3;
				} else if (info.getSource() instanceof FutbolMatchSubstitution) {
					return 2;
				} else if (info.getSource() instanceof BaseDiscussion) {
					return 5;
				}
			}
		}

		return -1;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// Each row is a Post and each holder from onCreateViewHolder is a MediaHolder, so both
		// casts hold; no contact or room is passed to the holder.
		Post item = (Post) getItem(position);
		((MediaHolder) holder).bindWithPayload(item, position, null, null);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

		// Each view type maps to one holder class; type 4 maps to ViewHolderThreadReply, and any
		// type not listed, including 2 for substitutions and -1, gets ViewHolderMatchSub.
		if (viewType == 0) {
			return new ViewHolderMatchDetails(parent);
		} else if (viewType == 10) {
			return new ViewHolderWhoWillScoreNext(parent);
		} else if (viewType == 12) {
			return new ViewHolderDivider(parent);
		} else if (viewType == 1) {
			return new ViewHolderMatchGoal(parent);
		} else if (viewType == 3) {
			return new ViewHolderMatchCard(parent);
		} else if (viewType == 4) {
			return new ViewHolderThreadReply(parent);
		} else if (viewType == 5) {
			return new ViewHolderThreadReplySimple(parent);
		} else if (viewType == 6) {
			return new ViewHolderFastScoreNotification(parent);
		} else if (viewType == 11) {
			return new ViewHolderSystemAd(parent);
		} else {
			return new ViewHolderMatchSub(parent);
		}
	}

	private void onDataChanged() {
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * Renders the next-scorer prediction card: either the two team buttons to place a prediction,
	 * or a pending or previous prediction with its status, tinted with the selected team's colour.
	 */
	public class ViewHolderWhoWillScoreNext extends MediaHolder<Post> {

		/**
		 * Match taken from the bound row; onItemClick reads it for the team ids it passes on.
		 */
		FutbolMatch match;

		@BindView(R.id.line)
		View line;
		@BindView(R.id.score_next_home)
		TextView score_next_home;
		@BindView(R.id.score_next_away)
		TextView score_next_away;
		@BindView(R.id.who_will_score_next_wrapper)
		View who_will_score_next_wrapper;
		@BindView(R.id.prev_scorer_prediction_title)
		TextView prev_scorer_prediction_title;
		@BindView(R.id.prev_scorer_prediction_text)
		TextView prev_scorer_prediction_text;
		@BindView(R.id.prev_scorer_prediction_date_result)
		TextView prev_scorer_prediction_date_result;
		@BindView(R.id.prev_scorer_prediction_wrapper)
		View prev_scorer_prediction_wrapper;
		@BindView(R.id.who_will_score_next_text)
		TextView who_will_score_next_text;
		@BindView(R.id.who_will_score_next_subtext)
		TextView who_will_score_next_subtext;
		@BindView(R.id.view_all)
		TextView view_all;

		public ViewHolderWhoWillScoreNext(ViewGroup parent) {
			super(parent, R.layout.who_will_score_next_item);
		}

		@Override
		protected void prepareBinding() {
			// Cleared before each bind so a recycled holder never acts on the previous row's
			// match.
			match = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {

			// This row's source must be a FutbolMatch; the cast throws otherwise.
			match = (FutbolMatch) item.getSource();

			// The pattern contains {name} and {teamName} placeholders; the variable is reused and
			// overwritten in the pending-prediction branch.
			String pattern = itemView.getResources().getString(R.string.scorer_prediction_text);

			// A match that is neither scheduled nor ongoing only shows the last entry of
			// getNextScorerPredictions with its result, and the buttons are hidden; that list must
			// be non-null and non-empty here.
			if (!match.isScheduledForPlay() && !match.isOngoing()) {
				prev_scorer_prediction_wrapper.setVisibility(View.VISIBLE);
				who_will_score_next_wrapper.setVisibility(View.GONE);

				NextScorerPrediction prev = (NextScorerPrediction) match.getNextScorerPredictions().get(match.getNextScorerPredictions().size() - 1);

				prev_scorer_prediction_wrapper.setVisibility(View.VISIBLE);
				String str = itemView.getResources().getString(R.string.your_previous_scorer_prediction);
				prev_scorer_prediction_title.setText(Html.fromHtml(str));

				// The team label defaults to a single space and becomes the team name in
				// parentheses when the prediction's team id matches the home or away team, e.g. a
				// home team named Lions gives (Lions).
				String team = " ";
				if (prev.getTeamExteranlId() != null) {
					if (prev.getTeamExteranlId().equals(match.getHomeTeam().getId())) {
						team = "(" + match.getHomeTeam().getName() + ")";
					} else if (prev.getTeamExteranlId().equals(match.getAwayTeam().getId())) {
						team = "(" + match.getAwayTeam().getName() + ")";
					}
				}

				pattern = pattern.replace("{name}", prev.getPlayerName()).replace("{teamName}", team);
				prev_scorer_prediction_text.setText(Html.fromHtml(pattern));
				// A result not covered by the first three checks, including null, falls back to
				// the wrong-prediction text.
				if (NextScorerPrediction.ScorerPredictionResult.PredictedScorer.equals(prev.getPredictionResult())) {
					str = itemView.getResources().getString(R.string.scorer_prediction_correct);
					prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
				} else if (NextScorerPrediction.ScorerPredictionResult.PredictedWrong.equals(prev.getPredictionResult())) {
					str = itemView.getResources().getString(R.string.scorer_prediction_wrong);
					prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
				} else if (NextScorerPrediction.ScorerPredictionResult.UnknownScorer.equals(prev.getPredictionResult())) {
					str = itemView.getResources().getString(R.string.scorer_prediction_insufficient);
					prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
				} else {
					str = itemView.getResources().getString(R.string.scorer_prediction_wrong);
					prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
				}

			} else {

				// score next is open
				if (match.isOngoing()) {
					// While live, the heading asks who scores first until either side has scored,
					// e.g. 0-0 gives first and 1-0 gives next; before kick-off it always asks who
					// scores first.
					if (match.getHomeTeamScore() <= 0 && match.getAwayTeamScore() <= 0) {
						who_will_score_next_text.setText(R.string.who_will_score_first);
					} else {
						who_will_score_next_text.setText(R.string.who_will_score_next);
					}
				} else {
					who_will_score_next_text.setText(R.string.who_will_score_first);
				}

				// any pending predictions / waiting for next goal? show it instead
				if (match.getPendingNextScorerPrediction() != null) {
					// show prediction
					prev_scorer_prediction_wrapper.setVisibility(View.VISIBLE);
					who_will_score_next_wrapper.setVisibility(View.GONE);

					// A pending prediction takes the place of the buttons, and its third line
					// shows the date it was placed instead of a result.
					NextScorerPrediction prediction = match.getPendingNextScorerPrediction();

					final String str = itemView.getResources().getString(R.string.your_next_scorer_prediction);
					prev_scorer_prediction_title.setText(Html.fromHtml(str));

					String team = " ";
					if (prediction.getTeamExteranlId() != null) {
						if (prediction.getTeamExteranlId().equals(match.getHomeTeam().getId())) {
							team = "(" + match.getHomeTeam().getName() + ")";
						} else if (prediction.getTeamExteranlId().equals(match.getAwayTeam().getId())) {
							team = "(" + match.getAwayTeam().getName() + ")";
						}
					}

					pattern = pattern.replace("{name}", prediction.getPlayerName()).replace("{teamName}", team);
					prev_scorer_prediction_text.setText(Html.fromHtml(pattern));

					// The same pattern variable now holds the placed-on text with {date} replaced
					// by the formatted prediction date.
					pattern = activity.getResources().getString(R.string.placed_on_date).replace("{date}", DateText.formatDate(activity, prediction.getPredictionDate(), false));
					prev_scorer_prediction_date_result.setText(pattern);

				} else {
					// Without a pending prediction the buttons are shown, optionally together with
					// the last finished prediction.
					who_will_score_next_wrapper.setVisibility(View.VISIBLE);

					// is the latest scorer prediction already checked? show that one instead
					if (match.getLastFinishedScorerPrediction() != null) {

						NextScorerPrediction prev = match.getLastFinishedScorerPrediction();

						prev_scorer_prediction_wrapper.setVisibility(View.VISIBLE);
						String str = itemView.getResources().getString(R.string.your_previous_scorer_prediction);
						prev_scorer_prediction_title.setText(Html.fromHtml(str));

						String team = " ";
						if (prev.getTeamExteranlId() != null) {
							if (prev.getTeamExteranlId().equals(match.getHomeTeam().getId())) {
								team = "(" + match.getHomeTeam().getName() + ")";
							} else if (prev.getTeamExteranlId().equals(match.getAwayTeam().getId())) {
								team = "(" + match.getAwayTeam().getName() + ")";
							}
						}

						pattern = pattern.replace("{name}", prev.getPlayerName()).replace("{teamName}", team);
						prev_scorer_prediction_text.setText(Html.fromHtml(pattern));
						// Here an unmatched result falls back to the insufficient text rather than
						// the wrong one used in the finished-match branch.
						if (NextScorerPrediction.ScorerPredictionResult.PredictedScorer.equals(prev.getPredictionResult())) {
							str = itemView.getResources().getString(R.string.scorer_prediction_correct);
							prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
						} else if (NextScorerPrediction.ScorerPredictionResult.PredictedWrong.equals(prev.getPredictionResult())) {
							str = itemView.getResources().getString(R.string.scorer_prediction_wrong);
							prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
						} else {
							str = itemView.getResources().getString(R.string.scorer_prediction_insufficient);
							prev_scorer_prediction_date_result.setText(Html.fromHtml(str));
						}
					} else {
						prev_scorer_prediction_wrapper.setVisibility(View.GONE);
					}

					score_next_home.setText(match.getHomeTeam().getName());
					score_next_away.setText(match.getAwayTeam().getName());

					// Both team buttons route to this holder's onItemClick, which tells them apart
					// by view id.
					score_next_home.setOnClickListener(this);
					score_next_away.setOnClickListener(this);
				}
			}

			// The view-all button appears only when there are at least two predictions.
			if (match.getNextScorerPredictions() != null && match.getNextScorerPredictions().size() > 1) {
				view_all.setVisibility(View.VISIBLE);
				view_all.setOnClickListener(this);
			} else {
				view_all.setVisibility(View.GONE);
			}

			// Colours are applied only when the user has a selected team.
			final FutbolBaseTeam team = AppPreferences.getSelectedTeam(itemView.getContext());
			if (team != null) {
				int teamColor = AppPreferences.getUnsetColor(team, 0, itemView.getContext());
				// A result of 0, the default passed in, is replaced by a fixed fallback colour.
				if (teamColor == 0) {
					teamColor = 0xff779eb3;
				}

				itemView.setBackgroundColor(teamColor);

				// On a dark background text turns white and buttons use the white oval with black
				// text; on a light one the scheme is inverted.
				if (ColorUtils.isDarkColor(teamColor)) {
					who_will_score_next_text.setTextColor(0xffffffff);
					who_will_score_next_subtext.setTextColor(0xffffffff);
					line.setBackgroundColor(0x55ffffff);
					score_next_home.setBackgroundResource(R.drawable.btn_oval_white);
					score_next_home.setTextColor(0xff000000);
					score_next_away.setBackgroundResource(R.drawable.btn_oval_white);
					score_next_away.setTextColor(0xff000000);
					view_all.setBackgroundResource(R.drawable.btn_oval_white);
					view_all.setTextColor(0xff000000);
					prev_scorer_prediction_title.setTextColor(0xffffffff);
					prev_scorer_prediction_text.setTextColor(0xffffffff);
					prev_scorer_prediction_date_result.setTextColor(0xffffffff);
				} else {
					who_will_score_next_text.setTextColor(0xff000000);
					who_will_score_next_subtext.setTextColor(0xff000000);
					line.setBackgroundColor(0x55000000);
					score_next_home.setBackgroundResource(R.drawable.btn_oval_black);
					score_next_home.setTextColor(0xffffffff);
					score_next_away.setBackgroundResource(R.drawable.btn_oval_black);
					score_next_away.setTextColor(0xffffffff);
					view_all.setBackgroundResource(R.drawable.btn_oval_black);
					view_all.setTextColor(0xffffffff);
					prev_scorer_prediction_title.setTextColor(0xff000000);
					prev_scorer_prediction_text.setTextColor(0xff000000);
					prev_scorer_prediction_date_result.setTextColor(0xff000000);
				}
			}
		}

		@Override
		protected void onItemClick(View view, Post item) {
			// Both team buttons open the player picker for the tapped team's id with request code
			// 68, which the activity receives in onActivityResult.
			if (view.getId() == R.id.score_next_home) {
				Intent intent = new Intent(activity, SelectTeamPlayerActivity.class);
				intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", match.getHomeTeam().getId());
				activity.startActivityForResult(intent, 68);
			} else if (view.getId() == R.id.score_next_away) {
				Intent intent = new Intent(activity, SelectTeamPlayerActivity.class);
				intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", match.getAwayTeam().getId());
				activity.startActivityForResult(intent, 68);
			} else if (view.getId() == R.id.view_all) {
				// nextScorerMenu may return null, in which case nothing is shown.
				final BaseDialogFragment dialog = ActionMenus.nextScorerMenu(activity, match, null);
				if (dialog != null) dialog.showDialog(activity.getSupportFragmentManager());
			}
		}
	}

	/**
	 * Header row showing date, tournament and venue, each line hidden when its value is missing.
	 */
	public class ViewHolderMatchDetails extends MediaHolder<Post> {

		@BindView(R.id.date)
		TextView date;
		@BindView(R.id.location)
		TextView location;
		@BindView(R.id.tournament)
		TextView tournament;
		@BindView(R.id.match_date_wrapper)
		View match_date_wrapper;
		@BindView(R.id.match_location_wrapper)
		View match_location_wrapper;
		@BindView(R.id.match_tournament_wrapper)
		View match_tournament_wrapper;

		public ViewHolderMatchDetails(ViewGroup parent) {
			super(parent, R.layout.match_overview_header);
		}

		@Override
		protected void prepareBinding() {

		}

		@Override
		protected void onBind(final Post item, int position, Contact user, Room room) {
			final FutbolMatch match = (FutbolMatch) item.getSource();

			// When other rows exist, the header gets a 10dp top margin; the cast requires the
			// RecyclerView to use a GridLayoutManager, whose LayoutParams type this is.
			if (getItemCount() > 1) {
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
				params.setMargins(0, AppUtils.dpToPx(activity.getResources(), 10),0,0);
				itemView.setLayoutParams(params);
			}

			if (match.getDate() != null) {
				match_date_wrapper.setVisibility(View.VISIBLE);
				// The day is formatted relative to today and the time is appended after two spaces
				// only when the match has a time; both are formatted from getDate.
				String datetime = DateText.formatRelativeDay(activity, match.getDate());
				if (match.getTime() != null) {
					datetime += "  " + DateText.formatTime(activity, match.getDate());
				}
				date.setText(datetime);
			} else {
				match_date_wrapper.setVisibility(View.GONE);
			}

			if (match.getLeague() != null) {
				match_tournament_wrapper.setVisibility(View.VISIBLE);
				tournament.setText(match.getLeague().getDisplayText());
			} else {
				match_tournament_wrapper.setVisibility(View.GONE);
			}

			if (match.getVenue() != null) {
				match_location_wrapper.setVisibility(View.VISIBLE);
				location.setText(match.getVenue());
			} else {
				match_location_wrapper.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onItemClick(final View view, final Post item) {
		}
	}

	/**
	 * Substitution row drawn on the left for the home team and on the right for the away team.
	 */
	public class ViewHolderMatchSub extends MediaHolder<Post> {

		@BindView(R.id.left_wrapper)
		View left_wrapper;
		@BindView(R.id.right_wrapper)
		View right_wrapper;
		@BindView(R.id.minute_left)
		TextView minute_left;
		@BindView(R.id.player_in_left)
		TextView player_in_left;
		@BindView(R.id.player_out_left)
		TextView player_out_left;
		@BindView(R.id.minute_right)
		TextView minute_right;
		@BindView(R.id.player_in_right)
		TextView player_in_right;
		@BindView(R.id.player_out_right)
		TextView player_out_right;
		@BindView(R.id.click_wrapper)
		View click_wrapper;

		public ViewHolderMatchSub(ViewGroup parent) {
			super(parent, R.layout.match_substitution_item_lines);
		}

		@Override
		protected void prepareBinding() {

		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {

			final FutbolMatchSubstitution data = (FutbolMatchSubstitution) item.getSource();

			// The adapter's match must be set and the substitution must carry a team; any team
			// that isHomeTeam rejects is shown on the away side.
			if (match.isHomeTeam(data.getTeam().getId())) {
				left_wrapper.setVisibility(View.VISIBLE);
				right_wrapper.setVisibility(View.GONE);

				minute_left.setText(data.getMinute());
				player_in_left.setText(data.getPlayerInName());
				player_out_left.setText(data.getPlayerOutName());

			} else {
				right_wrapper.setVisibility(View.VISIBLE);
				left_wrapper.setVisibility(View.GONE);

				minute_right.setText(data.getMinute());
				player_in_right.setText(data.getPlayerInName());
				player_out_right.setText(data.getPlayerOutName());
			}

			click_wrapper.setOnClickListener(this);
		}

		@Override
		protected void onItemClick(View view, Post item) {

		}
	}

	/**
	 * Goal row with scorer, optional assist and running score, plus edit and delete buttons for
	 * users the activity's MatchFilter accepts.
	 */
	public class ViewHolderMatchGoal extends MediaHolder<Post> {
		/** The adapter this holder belongs to (the outer instance), used by the extracted listeners. */
		final MatchDetailsOverviewAdapter adapter = MatchDetailsOverviewAdapter.this;

		@BindView(R.id.left_wrapper)
		View left_wrapper;
		@BindView(R.id.right_wrapper)
		View right_wrapper;
		@BindView(R.id.edit_left)
		View edit_left;
		@BindView(R.id.delete_left)
		View delete_left;
		@BindView(R.id.edit_right)
		View edit_right;
		@BindView(R.id.delete_right)
		View delete_right;
		@BindView(R.id.minute_left)
		TextView minute_left;
		@BindView(R.id.player_left)
		TextView player_left;
		@BindView(R.id.player_assist_left)
		TextView player_assist_left;
		@BindView(R.id.goals_left)
		TextView goals_left;
		@BindView(R.id.minute_right)
		TextView minute_right;
		@BindView(R.id.player_right)
		TextView player_right;
		@BindView(R.id.player_assist_right)
		TextView player_assist_right;
		@BindView(R.id.goals_right)
		TextView goals_right;
		@BindView(R.id.click_wrapper)
		View click_wrapper;

		public ViewHolderMatchGoal(ViewGroup parent) {
			super(parent, R.layout.match_goal_item_lines);
		}

		@Override
		protected void prepareBinding() {

		}

		@Override
		protected void onBind(final Post item, final int position, Contact user, Room room) {

			final FutbolGoal goal = (FutbolGoal) item.getSource();

			// Editing is allowed only when the activity is a MatchFilter that accepts the match,
			// the same test that decides whether the fast-score row is shown.
			boolean canEdit = false;
			if (activity != null && activity instanceof MatchFilter) {
				canEdit = ((MatchFilter) activity).matches(match);
			}

			if (match.isHomeTeam(goal.getTeam().getId())) {
				left_wrapper.setVisibility(View.VISIBLE);
				right_wrapper.setVisibility(View.GONE);

				minute_left.setText(goal.getMinute());
				player_left.setText(goal.getPlayerName(activity.getResources().getString(R.string.goal_exl)));
				if (goal.hasAssist()) {
					// The assist line is built with a fixed English prefix rather than a string
					// resource.
					player_assist_left.setText("assist by " + goal.getAssist());
					player_assist_left.setVisibility(View.VISIBLE);
				} else {
					player_assist_left.setVisibility(View.GONE);
				}

				// The score pattern has {home} and {away} placeholders; home goals use goal_home
				// and away goals use goal_away.
				if (goal.hasScores()) {
					String pattern = activity.getResources().getString(R.string.goal_home);
					pattern = pattern.replace("{home}", goal.getScoreHome()).replace("{away}", goal.getScoreAway());
					goals_left.setText(Html.fromHtml(pattern));
				} else {
					goals_left.setVisibility(View.INVISIBLE);
				}

				// Edit and delete need a positive event id, so goals without one stay read-only
				// even for users who may edit.
				if (goal.getEventId() != null && goal.getEventId() > 0 && canEdit) {
					delete_left.setVisibility(View.VISIBLE);
					edit_left.setVisibility(View.VISIBLE);

					edit_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View arg0) {
							// Opens the edit dialog for this goal; after a successful save the
							// activity is refreshed if it implements
							// SwipeRefreshLayout.OnRefreshListener.
							final GoalEventDialogFragment dialog = GoalEventDialogFragment.newEditInstance(match, goal);
							dialog.setListener(new GoalEventDialogFragment.GoalEventListener() {
								@Override
								public void onEventResult(final boolean success) {
									if (success && activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
										((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
									}
								}
							});
							dialog.showDialog(activity.getSupportFragmentManager());
						}
					});

					// Deletion is handed to a listener given this holder, the goal and the bound
					// adapter position.
					delete_left.setOnClickListener(new HomeGoalDeleteClickListener(this, goal, position));
				} else {
					delete_left.setVisibility(View.GONE);
					edit_left.setVisibility(View.GONE);
				}

			} else {
				// Mirror of the home branch for away goals, using the right-hand views and the
				// goal_away pattern.
				right_wrapper.setVisibility(View.VISIBLE);
				left_wrapper.setVisibility(View.GONE);

				minute_right.setText(goal.getMinute());
				player_right.setText(goal.getPlayerName(activity.getResources().getString(R.string.goal_exl)));
				if (goal.hasAssist()) {
					player_assist_right.setText("assist by " + goal.getAssist());
					player_assist_right.setVisibility(View.VISIBLE);
				} else {
					player_assist_right.setVisibility(View.GONE);
				}

				if (goal.hasScores()) {
					String pattern = activity.getResources().getString(R.string.goal_away);
					pattern = pattern.replace("{home}", goal.getScoreHome()).replace("{away}", goal.getScoreAway());
					goals_right.setText(Html.fromHtml(pattern));
				} else {
					goals_right.setVisibility(View.INVISIBLE);
				}

				if (goal.getEventId() != null && goal.getEventId() > 0 && canEdit) {
					delete_right.setVisibility(View.VISIBLE);
					edit_right.setVisibility(View.VISIBLE);
					edit_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View arg0) {
							final GoalEventDialogFragment dialog = GoalEventDialogFragment.newEditInstance(match, goal);
							dialog.setListener(new GoalEventDialogFragment.GoalEventListener() {
								@Override
								public void onEventResult(final boolean success) {
									if (success && activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
										((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
									}
								}
							});
							dialog.showDialog(activity.getSupportFragmentManager());
						}
					});
					delete_right.setOnClickListener(new AwayGoalDeleteClickListener(this, goal, position));
				} else {
					delete_right.setVisibility(View.GONE);
					edit_right.setVisibility(View.GONE);
				}
			}

			click_wrapper.setOnClickListener(this);
		}

		@Override
		protected void onItemClick(View view, Post item) {

		}
	}

	/**
	 * Card row reusing the goal row layout: the score views are hidden and the icon shows a
	 * yellow, red or second-yellow card.
	 */
	public class ViewHolderMatchCard extends MediaHolder<Post> {

		@BindView(R.id.left_wrapper)
		View left_wrapper;
		@BindView(R.id.right_wrapper)
		View right_wrapper;
		@BindView(R.id.image_left)
		ImageView image_left;
		@BindView(R.id.image_right)
		ImageView image_right;
		@BindView(R.id.minute_left)
		TextView minute_left;
		@BindView(R.id.player_left)
		TextView player_left;
		@BindView(R.id.player_assist_left)
		TextView player_assist_left;
		@BindView(R.id.goals_left)
		TextView goals_left;
		@BindView(R.id.minute_right)
		TextView minute_right;
		@BindView(R.id.player_right)
		TextView player_right;
		@BindView(R.id.player_assist_right)
		TextView player_assist_right;
		@BindView(R.id.goals_right)
		TextView goals_right;
		@BindView(R.id.click_wrapper)
		View click_wrapper;

		public ViewHolderMatchCard(ViewGroup parent) {
			super(parent, R.layout.match_goal_item_lines);
		}

		@Override
		protected void prepareBinding() {

		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {

			final FutbolMatchCardEvent data = (FutbolMatchCardEvent) item.getSource();

			// hide scores
			goals_left.setVisibility(View.GONE);
			goals_right.setVisibility(View.GONE);

			if (match.isHomeTeam(data.getTeam().getId())) {
				left_wrapper.setVisibility(View.VISIBLE);
				right_wrapper.setVisibility(View.GONE);

				minute_left.setText(data.getMinute());
				player_left.setText(data.getPlayerName());
				// Card types other than the three known ones leave the icon INVISIBLE, which keeps
				// its space in the layout.
				if (FutbolMatchCardEvent.FutbolCardType.yellowcard.equals(data.getCardType())) {
					image_left.setVisibility(View.VISIBLE);
					image_left.setImageResource(R.drawable.card_yellow_1_24);
				} else if (FutbolMatchCardEvent.FutbolCardType.redcard.equals(data.getCardType())) {
					image_left.setVisibility(View.VISIBLE);
					image_left.setImageResource(R.drawable.card_red_1_24);
				} else if (FutbolMatchCardEvent.FutbolCardType.yellowred.equals(data.getCardType())) {
					image_left.setVisibility(View.VISIBLE);
					image_left.setImageResource(R.drawable.card_yellow_2_24);
				} else {
					image_left.setVisibility(View.INVISIBLE);
				}

			} else {
				right_wrapper.setVisibility(View.VISIBLE);
				left_wrapper.setVisibility(View.GONE);

				minute_right.setText(data.getMinute());
				player_right.setText(data.getPlayerName());

				if (FutbolMatchCardEvent.FutbolCardType.yellowcard.equals(data.getCardType())) {
					image_right.setVisibility(View.VISIBLE);
					image_right.setImageResource(R.drawable.card_yellow_1_24);
				} else if (FutbolMatchCardEvent.FutbolCardType.redcard.equals(data.getCardType())) {
					image_right.setVisibility(View.VISIBLE);
					image_right.setImageResource(R.drawable.card_red_1_24);
				} else if (FutbolMatchCardEvent.FutbolCardType.yellowred.equals(data.getCardType())) {
					image_right.setVisibility(View.VISIBLE);
					image_right.setImageResource(R.drawable.card_yellow_2_24);
				} else {
					image_right.setVisibility(View.INVISIBLE);
				}
			}

			click_wrapper.setOnClickListener(this);
		}

		@Override
		protected void onItemClick(View view, Post item) {

		}
	}

	/**
	 * Control row for users allowed to edit the match: two team buttons add a goal, and three
	 * buttons post the half-time stop, second-half start and match end.
	 */
	public class ViewHolderFastScoreNotification extends MediaHolder<Post> {

		FutbolMatch match = null;

		@BindView(R.id.left_text)
		TextView left_text;
		@BindView(R.id.right_text)
		TextView right_text;
		@BindView(R.id.left_action)
		View left_action;
		@BindView(R.id.right_action)
		View right_action;
		@BindView(R.id.match_ht_stop)
		View match_ht_stop;
		@BindView(R.id.match_ht_start)
		View match_ht_start;
		@BindView(R.id.match_end)
		View match_end;

		public ViewHolderFastScoreNotification(ViewGroup parent) {
			super(parent, R.layout.fast_score_item);
		}

		@Override
		protected void prepareBinding() {
			match = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {

			// The adapter's match is preferred, and the row's own FutbolMatch source is used only
			// when the adapter has none; with neither, the row binds nothing.
			match = MatchDetailsOverviewAdapter.this.match;
			if (match == null) {
				match = match;
			}

			if (match == null && item.getSource() != null && item.getSource() instanceof FutbolMatch) {
				match = (FutbolMatch) item.getSource();
			}

			if (match == null) return;

			left_text.setText(match.getHomeTeam().getName());
			right_text.setText(match.getAwayTeam().getName());

			left_action.setOnClickListener(this);
			right_action.setOnClickListener(this);
			match_ht_stop.setOnClickListener(this);
			match_ht_start.setOnClickListener(this);
			match_end.setOnClickListener(this);

			// Buttons are hidden with INVISIBLE as match phases pass. For example, after a
			// first-half stop but before the second-half start, end and half-time start show while
			// half-time stop is hidden; once the second half starts both half-time buttons hide,
			// and once the match ends all three do.
			if (match.hasMatchEndedEvent()) {
				match_end.setVisibility(View.INVISIBLE);
				match_ht_stop.setVisibility(View.INVISIBLE);
				match_ht_start.setVisibility(View.INVISIBLE);
			} else {
				match_end.setVisibility(View.VISIBLE);

				if (match.hasMatchSecondHalfStartEvent()) {
					match_ht_stop.setVisibility(View.INVISIBLE);
					match_ht_start.setVisibility(View.INVISIBLE);
				} else {
					match_ht_start.setVisibility(View.VISIBLE);

					if (match.hasMatchFirstHalfStopEvent()) {
						match_ht_stop.setVisibility(View.INVISIBLE);
					} else {
						match_ht_stop.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onItemClick(View view, Post item) {

			// Each action works on the adapter's match; successful results refresh the activity
			// when it implements SwipeRefreshLayout.OnRefreshListener.
			if (view.getId() == R.id.match_ht_stop) {
				// Ending the first half asks for confirmation and then sends a match_ht_stop
				// notification with the text none; a toast reports success or failure.
				final ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(
						R.string.end_the_match_first_half_title,
						R.string.end_the_match_first_half_message,
						R.string.button_send, R.string.button_cancel
				);
				dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {

						// send end of first half
						new SendNotificationTask(activity, MatchDetailsOverviewAdapter.this.match.getId(), "none", Notification3.NotificationType.match_ht_stop, new SendNotificationTask.SendCallback() {
							@Override
							public void onResult(boolean success) {
								if (success) {
									if (activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
										((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
									}
									ToastUtil.showShortResource(activity, R.string.notification_sent_success);
								} else {
									ToastUtil.showShortResource(activity, R.string.notification_sent_error);
								}
							}
						}).start();
					}

					@Override
					public void onSecondaryConfirm() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.showDialog(activity.getSupportFragmentManager());

			} else if (view.getId() == R.id.match_ht_start) {
				// Starting the second half goes through MatchStartDialog, which reports success
				// back through onFinished.
				final MatchStartDialog dialog = MatchStartDialog.newInstance(MatchDetailsOverviewAdapter.this.match);
				dialog.setListener(new MatchStartDialog.OnMatchEventListener() {
					@Override
					public void onFinished(boolean success) {
						if (success && activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
							((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
						}
					}
				});
				dialog.showDialog(activity.getSupportFragmentManager());

			} else if (view.getId() == R.id.match_end) {

				// Ending the match follows the same confirm-then-send flow with a match_ended
				// notification.
				final ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(
						R.string.end_the_match_title,
						R.string.end_the_match_message,
						R.string.button_send, R.string.button_cancel
				);
				dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {

						// send end of match
						new SendNotificationTask(activity, MatchDetailsOverviewAdapter.this.match.getId(), "none", Notification3.NotificationType.match_ended, new SendNotificationTask.SendCallback() {
							@Override
							public void onResult(boolean success) {
								if (success) {
									if (activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
										((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
									}
									ToastUtil.showShortResource(activity, R.string.notification_sent_success);
								} else {
									ToastUtil.showShortResource(activity, R.string.notification_sent_error);
								}
							}
						}).start();
					}

					@Override
					public void onSecondaryConfirm() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.showDialog(activity.getSupportFragmentManager());

			} else if (view.getId() == R.id.left_action) {

				// New goals are created with the side name local for the home team and visitor for
				// the away team.
				final GoalEventDialogFragment dialog = GoalEventDialogFragment.newNewInstance(MatchDetailsOverviewAdapter.this.match, "local");
				dialog.setListener(new GoalEventDialogFragment.GoalEventListener() {
					@Override
					public void onEventResult(final boolean success) {
						if (success && activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
							((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
						}
					}
				});
				dialog.showDialog(activity.getSupportFragmentManager());

			} else if (view.getId() == R.id.right_action) {

				final GoalEventDialogFragment dialog = GoalEventDialogFragment.newNewInstance(MatchDetailsOverviewAdapter.this.match, "visitor");
				dialog.setListener(new GoalEventDialogFragment.GoalEventListener() {
					@Override
					public void onEventResult(final boolean success) {
						if (success && activity != null && activity instanceof SwipeRefreshLayout.OnRefreshListener) {
							((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
						}
					}
				});
				dialog.showDialog(activity.getSupportFragmentManager());
			}
		}
	}

	/**
	 * Comment row with author name, avatar, relative date, media grid and text; it is created for
	 * view type 4.
	 */
	public class ViewHolderThreadReply extends MediaHolder<Post> {

		Post2 post;

		@BindView(R.id.id_article_owner_name)
		TextView id_article_owner_name;
		@BindView(R.id.media_post_content)
		ExpandableHeightGridView media_post_content;
		@BindView(R.id.id_body)
		TextView id_body;
		@BindView(R.id.number)
		TextView number;
		@BindView(R.id.post_date)
		TextView post_date;
		@BindView(R.id.owner_thumbnail)
		ImageView ownerThumbnail;
		@BindView(R.id.bottom_bar)
		View bottom_bar;
		@BindView(R.id.in_reply_to_wrapper)
		View in_reply_to_wrapper;
		@BindView(R.id.upgraded_badge)
		View upgraded_badge;

		public ViewHolderThreadReply(ViewGroup parent) {
			super(parent, R.layout.forum_cloud_thread_reply_item_simple);
		}

		@Override
		protected void prepareBinding() {
			post = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {
			this.post = (Post2) item.getSource();

			final Contact owner = post.getOwner();
			Entity originalAuthor = post.getOriginalAuthor();
			// Falls back to the owner when the post has no separate original author.
			if (originalAuthor == null) originalAuthor = owner;

			final Entity currentUser = AppPreferences.getCurrentUserFromContext(activity);
			if (currentUser != null && originalAuthor != null) {
				originalAuthor.getId().equals(currentUser.getId());
			}

			// Reply number, reply-to header and bottom bar are always hidden in this compact view.
			bottom_bar.setVisibility(View.GONE);

			// The badge view is shown for owners whose isTrashed flag is set.
			if (owner.isTrashed()) {
				upgraded_badge.setVisibility(View.VISIBLE);
			} else {
				upgraded_badge.setVisibility(View.GONE);
			}


			number.setVisibility(View.INVISIBLE);

			in_reply_to_wrapper.setVisibility(View.GONE);

			post_date.setVisibility(View.VISIBLE);
			String date = DateText.formatTimeAgo(activity, post.getCreatedDate());
			post_date.setText(Html.fromHtml(date));

			id_article_owner_name.setText(owner.buildName(true));
			// The cached avatar resource id is passed as the placeholder for the thumbnail load.
			final int pos = EntityCache.getAvatarResId(activity, owner.getId());
			final String avatar = owner.getThumbnailUrl();
			DraweeLoader.getInstance().loadStringWithShapeSmall(ownerThumbnail, avatar, pos, new ImageOptions2());

			// Tapping either the avatar or the name opens the owner's contact details.
			View.OnClickListener contactListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (activity != null) AppUtils.openContactDetails(activity, owner, null);
				}
			};

			ownerThumbnail.setOnClickListener(contactListener);
			id_article_owner_name.setOnClickListener(contactListener);

			// The post is split into plain blocks; only media and HTML blocks are displayed,
			// titles and quotes are collected, and link blocks are skipped.
			BbcodeParser builder = new BbcodeParser(post.getTitle(), post.getText(), post.getMediaFiles(), post);
			builder.setPlainOnly(true);

			List<Post> items = builder.buildBlocks();

			List<Post> media = new ArrayList<>();
			List<TitleItem> titles = new ArrayList<>();
			List<HtmlBlock> htmls = new ArrayList<>();
			List<Post> quotes = new ArrayList<>();

			for (Post block : items) {
				if (block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock) {
					media.add(block);
				} else if (block instanceof TitleItem) {
					titles.add((TitleItem) block);
				} else if (block instanceof HtmlBlock) {
					htmls.add((HtmlBlock) block);
				} else if (block instanceof LinkBlock) {
					// links are not shown here
				} else if (block instanceof QuoteBlock) {
					quotes.add(block);
				}
			}

			// The grid is reset to GONE on every bind because holders are recycled, and shown
			// again only when this post has media.
			media_post_content.setExpanded(true);
			media_post_content.setVisibility(View.GONE);

			if (media.size() > 0) {
				final PostItemAdapter adapter = new PostItemAdapter(activity, linkListener, post, media);

				media_post_content.setAdapter(adapter);
				media_post_content.setFocusable(false);
				media_post_content.setExpanded(true);
				media_post_content.setVisibility(View.VISIBLE);
			}

			id_body.setVisibility(View.GONE);
			if (htmls.size() > 0) {
				// Non-blank HTML blocks are joined with <br/>: the first is kept as is and later
				// ones trimmed, e.g. blocks Hi, a blank one and ' there ' give Hi<br/>there.
				StringBuilder text = new StringBuilder();

				for (Post block : htmls) {
					if (((HtmlBlock) block).getHtml() != null && ((HtmlBlock) block).getHtml().trim().length() > 0) {
						if (text.toString().trim().length() <= 0) {
							text = new StringBuilder(((HtmlBlock) block).getHtml());
						} else {
							text.append("<br/>").append(((HtmlBlock) block).getHtml().trim());
						}
					}
				}

				// The Liked this! text is used only when at least one HtmlBlock exists, all are
				// blank and the post is liked.
				if ((text == null || text.toString().trim().length() <= 0) && post.isLiked()) {
					text = new StringBuilder("Liked this!");
				}

				if (text.toString().trim().length() > 0) {
					id_body.setVisibility(View.VISIBLE);
					AppUtils.setLinkText(activity, text.toString(), id_body, linkListener);
				}
			}
		}

		@Override
		public void onItemClick(View view, Post item) {

		}
	}

	/**
	 * Compact comment row with only media and text, used for view type 5; it splits and joins
	 * blocks the same way as ViewHolderThreadReply.
	 */
	public class ViewHolderThreadReplySimple extends MediaHolder<Post> {

		Post2 post;

		@BindView(R.id.id_body)
		TextView id_body;
		@BindView(R.id.media_post_content)
		ExpandableHeightGridView media_post_content;

		public ViewHolderThreadReplySimple(ViewGroup parent) {
			super(parent, R.layout.simple_text_item_with_lines);
		}

		@Override
		protected void prepareBinding() {
			post = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {
			this.post = (Post2) item.getSource();

			BbcodeParser builder = new BbcodeParser(post.getTitle(), post.getText(), post.getMediaFiles(), post);
			builder.setPlainOnly(true);

			List<Post> items = builder.buildBlocks();

			List<Post> media = new ArrayList<>();
			List<TitleItem> titles = new ArrayList<>();
			List<HtmlBlock> htmls = new ArrayList<>();
			List<Post> links = new ArrayList<>();

			for (Post block : items) {
				if (block instanceof YouTubeItem || block instanceof ImageBlock || block instanceof AttachmentBlock) {
					media.add(block);
				} else if (block instanceof TitleItem) {
					titles.add((TitleItem) block);
				} else if (block instanceof HtmlBlock) {
					htmls.add((HtmlBlock) block);
				} else if (block instanceof LinkBlock) {
					// links are not shown here
				} else if (block instanceof QuoteBlock) {
					links.add(block);
				}
			}

			// Reset on every bind, as in ViewHolderThreadReply, so a recycled row never shows the
			// previous post's media.
			media_post_content.setExpanded(true);
			media_post_content.setVisibility(View.GONE);

			if (media.size() > 0) {
				final PostItemAdapter adapter = new PostItemAdapter(activity, linkListener, post, media);

				media_post_content.setAdapter(adapter);
				media_post_content.setFocusable(false);
				media_post_content.setExpanded(true);
				media_post_content.setVisibility(View.VISIBLE);
			}

			id_body.setVisibility(View.GONE);
			if (htmls.size() > 0) {
				// Same joining rule: the first non-blank HTML block as is, later ones trimmed and
				// separated by <br/>.
				StringBuilder text = new StringBuilder();

				for (Post block : htmls) {
					if (((HtmlBlock) block).getHtml() != null && ((HtmlBlock) block).getHtml().trim().length() > 0) {
						if (text.toString().trim().length() <= 0) {
							text = new StringBuilder(((HtmlBlock) block).getHtml());
						} else {
							text.append("<br/>").append(((HtmlBlock) block).getHtml().trim());
						}
					}
				}

				if ((text == null || text.toString().trim().length() <= 0) && post.isLiked()) {
					text = new StringBuilder("Liked this!");
				}

				if (text.toString().trim().length() > 0) {
					id_body.setVisibility(View.VISIBLE);
					AppUtils.setLinkText(activity, text.toString(), id_body, linkListener);
				}
			}
		}

		@Override
		public void onItemClick(View view, Post item) {
		}
	}

	/**
	 * Separator row; the layout alone draws the line, so binding does nothing.
	 */
	public class ViewHolderDivider extends MediaHolder<Post> {

		public ViewHolderDivider(ViewGroup parent) {
			super(parent, R.layout.hr_line_no_padding);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {
		}

		@Override
		protected void onItemClick(View view, Post item) {

		}
	}

	/**
	 * Banner ad row: shows the ad's main image and, when tapped, reports a click and opens the
	 * ad's first link.
	 */
	public class ViewHolderSystemAd extends MediaHolder<Post> {

		Post2 ad;
		/**
		 * Reset in prepareBinding so a recycled holder does not open the previous ad's link when
		 * the new ad has none.
		 */
		String link = null;

		@BindView(R.id.coreimageslider_slider_image)
		SimpleDraweeView coreimageslider_slider_image;
		@BindView(R.id.ad_card_view)
		View ad_card_view;
		@BindView(R.id.ad_container)
		View ad_container;

		public ViewHolderSystemAd(ViewGroup parent) {
			super(parent, R.layout.system_ad);
		}

		@Override
		protected void prepareBinding() {
			link = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room room) {
			ad = (Post2) item.getSource();

			// Only the first link of the ad is used.
			if (ad.getLinks() != null && ad.getLinks().size() > 0 ) {
				link = ad.getLinks().get(0).getUrl();
			}

			ad_card_view.setOnClickListener(this);

			MediaFile mainImage = null;

			final List<MediaFile> mediaFiles = ad.getMediaFiles();
			if (mediaFiles != null) {
				// The main image is the first file whose media type is 3; later matches are
				// ignored.
				for (final MediaFile mf : mediaFiles) {
					if (mf.getMediaType() == 3) {
						if (mainImage == null) mainImage = mf;
					}
				}
			}

			if (mainImage != null) {
				MediaFile2 mediaSource = mainImage.getPreferredSource();

				if (mediaSource != null) {
					// The media URL is resolved through the API client's buildUri to get a full
					// address for the image request.
					final String imageUrl = ApiClientHolder.getClient(itemView.getContext()).buildUri(mediaSource.getUrl(), null).toString();
					// Animated images start playing automatically, and the image is stretched with
					// FIT_XY to fill the view.
					final AbstractDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
							.setImageRequest(ImageRequest.fromUri(imageUrl))
							.setAutoPlayAnimations(true);

					if (controller == null) return;

					coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
					controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFailure(String id, Throwable throwable) {
							ad_container.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
							ad_container.setVisibility(View.INVISIBLE);
						}
					});

					coreimageslider_slider_image.setController(controller.build());
				}
			}

		}

		@Override
		protected void onItemClick(View view, Post item) {

			// Taps do nothing without a non-blank link; otherwise a CLICK report with the same
			// fields as the view reports is filed before the link opens in a custom tab.
			if (link != null && link.trim().length() > 0) {
				final Context cxt = R360Application.getAppContext();
				if (cxt == null) return;

				final AdReport report = new AdReport(cxt);
				report.setItemId(ad.getId());
				report.setRequestId("banner_active_150");
				report.setType(AdEventType.CLICK);
				report.setPlacement(AdPlacement.MATCH_DETAILS);

				if (match != null) {
					if (match.getHomeTeam() != null) {
						report.addTimestamp(match.getHomeTeam().getId());
						if (match.getLeague() != null) {
							report.setDuration(match.getLeague().getId());
						}
					}
				} else {
					final FutbolBaseTeam team = AppPreferences.getSelectedTeam(activity);
					if (team != null) {
						report.addTimestamp(team.getExternalId());
						report.setDuration(team.getExternalLeagueId());
						if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
							report.setDuration(team.getExternalLeagueIds().get(0));
						}
					}
				}

				AdReporter.report(report);
				AppUtils.openUrlInCustomTab(activity, link);
				HashMap<String, String> params = new HashMap<>();
				params.put("link", link);
			}
		}
	}

}
