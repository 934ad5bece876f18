/*
 * Fills a RecyclerView with the football matches of one date range, grouped under headers, and
 * pages results in from MatchesTask as the user scrolls. Each page goes through applyPageResult,
 * which appends a separator and a header for each new group and slots the matches under it, so a
 * group reads separator, header, then its matches. A single trailing placeholder row reflects
 * loadState, and scrollListener calls loadNextPage when the end is near. For today's range, two
 * caches keep the live and the other list so that reloadWithCache can redraw without a request.
 * prefetchNearby and the row listeners refresh or replace individual matches in place.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.WorldNewsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchesTask;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MyPeopleFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.DateRangeItem;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter acts both as the LoadListener of its page tasks, through onResult and the
 * no-argument onLoaded, and as their MatchesCallback. Each of these callbacks clears loadingMore
 * and settles loadState.
 */
public class FixturesByDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
		MatchesTask.MatchesCallback {
	/**
	 * These are the backing rows in display order: separators, group headers (CountItem), match
	 * posts, the loading placeholder, and the prediction or upgrade rows inserted at the top.
	 */
	private final List<Post> items = new ArrayList<>();
	/**
	 * The activity is held weakly so the adapter does not keep it alive. Holders and the separate
	 * listener classes reach it through adapter.activityRef.
	 */
	WeakReference<AbstractActivity> activityRef;
	final WeakReference<RecyclerView> recyclerRef;
	final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
	final WeakReference<LinearLayoutManager> layoutManagerRef;
	/**
	 * This is the page load in flight. cancelLoad cancels it before a new page task is created.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolMatch>>> loadTask;
	/**
	 * It is non-null while a nearby refresh is pending, which keeps prefetchNearby from starting
	 * another one.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolMatch>>> prefetchTask;
	/**
	 * It is non-null while the background fetch of the live list runs, and both of its callbacks
	 * reset it to null.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolMatch>>> prefetchTaskLive;
	/**
	 * These negative ids tag synthetic rows. loadingId marks the placeholder, and
	 * predictionSectionId and upgradeSectionId mark the top prompt rows, which getItemViewType
	 * maps to types 3 and 5.
	 */
	Long loadingId = -300L;
	Long predictionSectionId = -400L;
	Long upgradeSectionId = -500L;
	/**
	 * pageNumber is the last page requested for the current list. otherPageNumber and
	 * livePageNumber remember how far each cached list got, so reloadWithCache can resume from
	 * there.
	 */
	int pageNumber = 1;
	int otherPageNumber = 1;
	int livePageNumber = 1;
	Contact profile = null;
	boolean showAds = false;
	private String queryFilter;
	Post loadingItem;
	private DateRangeItem request;
	/**
	 * Each cache is a Pair of a has-more flag and the matches for today. liveCache holds pages
	 * received while in live scores, plus the live prefetch, and otherCache holds pages received
	 * otherwise.
	 */
	private Pair<Boolean, List<FutbolMatch>> liveCache = null;
	private Pair<Boolean, List<FutbolMatch>> otherCache = null;
	/**
	 * This decides which view the placeholder row shows the next time it is bound.
	 */
	private ListItemState loadState = ListItemState.STATE_LOADING;
	/**
	 * hasMorePages and loadingMore gate scrollListener, which requests a page only when more pages
	 * exist and none is loading.
	 */
	private boolean hasMorePages = false;
	private boolean loadingMore = false;
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		// This is the number of rows left before the end at which the next page is requested.
		private int threshold = 5;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Dragging cancels any nearby refresh but keeps its reference, so prefetchNearby stays
			// blocked. Settling to idle cancels and clears it, so a new refresh can start.
			boolean scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
			boolean idle = newState == RecyclerView.SCROLL_STATE_IDLE;
			if (scrolling) {
				stopPrefetch();
			}
			if (idle) {
				clearPrefetch();
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int visibleItemCount = layoutManagerRef.get().getChildCount();
			int totalItemCount = getItemCount();
			int pastVisibleItems = layoutManagerRef.get().findFirstVisibleItemPosition();
			if (!loadingMore && hasMorePages) {
				// Example: with 8 children and the first visible row at position 42, the sum is
				// 50, which meets 55 - 5 = 50, so the next page loads. With the first visible row
				// at 41 it does not.
				if ((visibleItemCount + pastVisibleItems) >= totalItemCount - threshold) {
					loadNextPage();
				}
			}
		}
	};

	/**
	 * Header row for a group: your teams (-10), uncategorized (-20), or a league with its flag and
	 * country. onCreateViewHolder builds it for any view type it does not list, including 2 for
	 * collapsed posts.
	 */
	public class ViewHolderInfo extends MediaHolder<Post> {
		AbstractActivity activity;
		@BindView(R.id.country_image)
		ImageView country_image;
		@BindView(R.id.country_text)
		TextView country_text;
		@BindView(R.id.info_text)
		TextView info_text;
		@BindView(R.id.info_text_right)
		TextView info_text_right;

		public ViewHolderInfo(ViewGroup parent) {
			super(parent, R.layout.simple_league_list_item);
		}

		@Override
		protected void prepareBinding() {
			activity = null;
		}

		@Override
		protected void onItemClick(View view, Post post) {
		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
			// The code assumes every post routed to this holder is a CountItem header.
			final CountItem item = (CountItem) post;
			info_text.setText(Html.fromHtml(item.getName()));
			activity = (AbstractActivity) itemView.getContext();
			FutbolLeague league = null;
			if (item.getSource() != null && item.getSource() instanceof FutbolLeague) {
				league = (FutbolLeague) item.getSource();
			}
			// The two fixed group ids get bundled flag images and no country line. A league loads
			// its flag by image code and shows its country.
			if (item.getId() == -10) {
				DraweeLoader.getInstance().loadResourceWithFocus(country_image, 520, R.drawable.flag_my_country);
				country_text.setVisibility(View.GONE);
			} else if (item.getId() == -20) {
				DraweeLoader.getInstance().loadResourceWithFocus(country_image, 520, R.drawable.flag_worldwide);
				country_text.setVisibility(View.GONE);
			} else if (league != null) {
				AppUtils.loadFlagImage(activity, country_image, league.getImageCode(), null, true);
				country_text.setVisibility(View.VISIBLE);
				country_text.setText(league.getCountry());
			}
			// Without a league that has a positive id, the row is not clickable and the button is
			// hidden. The row listener is cleared explicitly because the holder is reused for
			// other headers.
			if (league == null || league.getId() == null || league.getId() <= 0) {
				info_text_right.setVisibility(View.GONE);
				itemView.setOnClickListener(null);
			} else {
				info_text_right.setText(R.string.see_table_cap);
				info_text_right.setVisibility(View.VISIBLE);
				info_text_right.setBackgroundResource(R.drawable.btn_transparent_grey_rounded);
				final FutbolLeague finalLeague = league;
				info_text_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newIntent = new Intent(activity, LeagueDetailsActivity.class);
						newIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", finalLeague.getId());
						newIntent.putExtra("currentItem", 0);
						activity.startActivityForResult(newIntent, 60);
					}
				});
				final FutbolLeague clickedLeague = league;
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing happens until the user has picked a team, because the synthetic
						// team below takes its ads room from that team.
						BaseTeam st = AppPreferences.getSelectedTeam(activity);
						if (st == null) {
							return;
						}
						// The synthetic team, with id -100 and the "all" name, carries the clicked
						// league's id. It is set as the last message of each news room that is
						// found, and each of those rooms becomes an unselected SelectableItem,
						// numbered in display order.
						FutbolBaseTeam fbt = new FutbolBaseTeam();
						fbt.setId(-100L);
						fbt.setName(itemView.getResources().getString(R.string.all));
						fbt.setExternalLeagueId(clickedLeague.getId());
						fbt.setAdsRoom(st.getAdsRoom(R360Application.getLanguage()));
						List<Long> roomIds = new ArrayList<>();

						Room worldwideRussianRoom = RoomPermissions.findRoomAnywhere(RoomPermissions.worldwideNewsRoomId);
						Room internationalRussianRoom = RoomPermissions
								.findRoomAnywhere(RoomPermissions.transferNewsRoomId);
						if (worldwideRussianRoom != null) {
							worldwideRussianRoom.setLastMessage(fbt);
							roomIds.add(worldwideRussianRoom.getId());
						}
						if (internationalRussianRoom != null) {
							internationalRussianRoom.setLastMessage(fbt);
							roomIds.add(internationalRussianRoom.getId());
						}
						ArrayList<SelectableItem> groups = new ArrayList<>();
						int displayOrder = 0;
						if (worldwideRussianRoom != null) {
							worldwideRussianRoom.setLastMessage(fbt);
							SelectableItem usr2 = new SelectableItem(worldwideRussianRoom, displayOrder++);
							usr2.setSelected(false);
							groups.add(usr2);
						}
						if (internationalRussianRoom != null) {
							internationalRussianRoom.setLastMessage(fbt);
							SelectableItem usr2 = new SelectableItem(internationalRussianRoom, displayOrder++);
							usr2.setSelected(false);
							groups.add(usr2);
						}
						Intent intent = new Intent(activity, WorldNewsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.Groups", groups);
						activity.startActivityForResult(intent, 48);
					}
				});
			}
		}
	}

	/**
	 * Row for one match, showing the teams, the user's prediction and points, the status or date,
	 * and the bell, highlights, featured and tournament controls. A click opens the details, and a
	 * long click lets an admin feature the match.
	 */
	public class ViewHolderMatch extends MediaHolder<Post> {

		@BindView(R.id.click_wrapper)
		View click_wrapper;
		@BindView(R.id.home_team_image)
		ImageView home_team_image;
		@BindView(R.id.home_team_name)
		TextView home_team_name;
		@BindView(R.id.away_team_image)
		ImageView away_team_image;
		@BindView(R.id.away_team_name)
		TextView away_team_name;
		@BindView(R.id.home_prediction_score)
		TextView home_prediction_score;
		@BindView(R.id.away_prediction_score)
		TextView away_prediction_score;
		@BindView(R.id.points)
		TextView points;
		@BindView(R.id.home_score)
		TextView home_score;
		@BindView(R.id.away_score)
		TextView away_score;
		@BindView(R.id.match_date)
		TextView match_date;
		@BindView(R.id.lapse_time)
		TextView lapse_time;
		@BindView(R.id.lapse_time_wrapper)
		View lapse_time_wrapper;
		@BindView(R.id.lapse_extra_time)
		View lapse_extra_time;
		@BindView(R.id.lapse_time_progress)
		View lapse_time_progress;
		@BindView(R.id.right_icon)
		ImageView right_icon;
		@BindView(R.id.notification_icon)
		ImageView notification_icon;
		@BindView(R.id.featured)
		View featured;
		@BindView(R.id.tournament)
		View tournament;
		@BindView(R.id.separator)
		View separator;
		AbstractActivity activity;
		/**
		 * This is the bell state for the bound match. prepareBinding resets it, and
		 * MatchNotificationClickListener flips it.
		 */
		boolean notificationsOn = false;
		/**
		 * This lets the separate listener and callback classes reach the adapter's activity and
		 * refreshMatch.
		 */
		final FixturesByDateAdapter adapter = FixturesByDateAdapter.this;

		public ViewHolderMatch(ViewGroup parent) {
			super(parent, R.layout.match_item);
		}

		@Override
		protected void prepareBinding() {
			activity = null;
			notificationsOn = false;
		}

		@Override
		protected void onItemClick(View view, Post post) {
			// The full match is loaded first and cached under match_ plus its id for the details
			// screen. If the load returns null, the listed match is cached instead.
			if (view.getId() == R.id.click_wrapper) {
				final FutbolMatch clickedMatch = (FutbolMatch) post.getSource();

				MatchTask lmt = new MatchTask(activityRef.get(), clickedMatch.getId(), true, new MatchTask
						.MatchCallback() {
					@Override
					public void onMatchLoaded(FutbolMatch result) {
						if (result != null) {
							R360Application.putCached("match_" + clickedMatch.getId(), result);
						} else {
							R360Application.putCached("match_" + clickedMatch.getId(), clickedMatch);
						}
						Intent newIntent = new Intent(activityRef.get(), MatchDetailsActivity.class);
						newIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", clickedMatch.getId());
						newIntent.putExtra("getNew", true);
						if (request != null) {
							newIntent.putExtra("getLiveScoreMatchesSection", request.getPosition() + "");
						}
						// A prediction of -1 to -1 tied to the match asks whether a prediction can
						// still be saved. If it can, the details open on item 4, otherwise on item
						// 0.
						PredictionData p = new ScorePredictionData(-1, -1);
						p.setMatch(clickedMatch);
						if (p.canSave(clickedMatch)) {
							newIntent.putExtra("currentItem", 4);
						} else {
							newIntent.putExtra("currentItem", 0);
						}
						// When the host is a ShareActivity, it is marked for a pending refresh and
						// the resume-refresh flags of the two people fragments are saved as false.
						if (activityRef.get() != null && activityRef.get() instanceof ShareActivity) {
							((ShareActivity) activityRef.get()).markPendingRefresh();
							AppPreferences.saveResumeRefresh(activityRef.get(),
									MyPeopleFragment.class.getSimpleName(), false);
							AppPreferences.saveResumeRefresh(activityRef.get(),
									PeoplePagerFragment.class.getSimpleName(), false);
						}
						activityRef.get().startActivityForResult(newIntent, 61);
					}
				});
				lmt.setSilent(false);
				lmt.start();
			}
		}

		@Override
		protected boolean onItemLongClick(View view, Post post) {
			if (view.getId() == R.id.click_wrapper) {
				final Member cfs = AppPreferences.getCurrentUserFromContext(itemView.getContext());
				// Users who are not administrators get the base long-click behaviour.
				if (cfs == null || !cfs.isAdministrator()) {
					return super.onItemLongClick(view, post);
				}
				final FutbolMatch clickedMatch = (FutbolMatch) post.getSource();
				PredictionData p = new ScorePredictionData(-1, -1);
				p.setMatch(clickedMatch);
				// Featuring is offered while a prediction can still be saved, and unfeaturing is
				// offered whenever the match is featured. Otherwise a toast explains the refusal,
				// and the long click is still consumed.
				if (p.canSave(clickedMatch) || clickedMatch.isFeatured()) {
					final boolean feature = clickedMatch.isFeatured();
					ConfirmDeleteDialogFragment newFragment = ConfirmDeleteDialogFragment.newInstance(
							feature ? R.string.unfeature_this_match
									: R.string.feature_this_match, R.string.button_empty, R.string.button_ok, R
									.string.button_cancel);
					// The listener captures the current featured state, so confirming asks for its
					// opposite.
					newFragment.setListener(new FeatureDialogListener(this, clickedMatch, feature));
					newFragment.showDialog(activityRef.get().getSupportFragmentManager());
				} else {
					ToastUtil.showShortText(itemView.getContext(), "Match time passed OR insufficient match data...");
				}
				return true;
			} else {
				return super.onItemLongClick(view, post);
			}

		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
			CountItem item = null;
			// The separator is shown on every match row of a group except the last. Example: with
			// the header at 5 and a count of 3, the matches sit at 6 to 8, and only 6 and 7 pass
			// currentPos < 5 + 3.
			if (post.getParent() != null && post.getParent() instanceof CountItem) {
				item = (CountItem) post.getParent();
			}
			separator.setVisibility(View.GONE);
			if (item != null) {
				int itemCount = item.getCount();
				int pos = items.indexOf(item);
				int currentPos = getAdapterPosition();
				if (pos >= 0 && currentPos > pos && (currentPos < pos + itemCount)) {
					separator.setVisibility(View.VISIBLE);
				} else {
					separator.setVisibility(View.GONE);
				}

			} else {
				separator.setVisibility(View.GONE);
			}
			// The scores and the date are reset first because the holder is reused, and the status
			// branches below set only what applies to them.
			home_score.setText("");
			away_score.setText("");
			match_date.setVisibility(View.GONE);
			activity = (AbstractActivity) itemView.getContext();
			final FutbolMatch clickedMatch = (FutbolMatch) post.getSource();
			ScorePredictionData myPrediction = clickedMatch.getMyPrediction();
			// Without a prediction, the score views hold a dummy value but turn INVISIBLE, which
			// keeps their layout space.
			if (myPrediction == null) {
				home_prediction_score.setText("2");
				away_prediction_score.setText("2");
				home_prediction_score.setVisibility(View.INVISIBLE);
				away_prediction_score.setVisibility(View.INVISIBLE);
				points.setVisibility(View.GONE);
			} else {
				home_prediction_score.setVisibility(View.VISIBLE);
				away_prediction_score.setVisibility(View.VISIBLE);
				home_prediction_score.setText(myPrediction.getLocalScore() + "");
				away_prediction_score.setText(myPrediction.getVisitorScore() + "");
				// The colour shows how the prediction fared, checked in the order wrong, right
				// outcome, exact score. The points badge takes that colour only when the points
				// are positive.
				if (myPrediction.hasPredictedWrong()) {
					home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
					away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
				} else if (myPrediction.hasPredictedOutcome()) {
					home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
					away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
					if (myPrediction.getPoints() > 0) {
						ColorUtils.tintDrawable(points.getBackground(),
								androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
					}
				} else if (myPrediction.hasPredictedScore()) {
					home_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
					away_prediction_score.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
					if (myPrediction.getPoints() > 0) {
						ColorUtils.tintDrawable(points.getBackground(),
								androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_green_600));
					}
				} else {
					home_prediction_score.setTextColor(0xff878787);
					away_prediction_score.setTextColor(0xff878787);
				}
				// Example: 3 points shows +3, and -2 shows -2 on a red badge. Zero hides the badge
				// unless a status below shows it again.
				if (myPrediction.getPoints() > 0) {
					points.setVisibility(View.VISIBLE);
					points.setText(
							"+" + myPrediction.getPoints() + " " + activity.getResources()
									.getString(R.string.points));
				} else if (myPrediction.getPoints() < 0) {
					points.setVisibility(View.VISIBLE);
					points.setText(
							"-" + Math.abs(myPrediction.getPoints()) + " " + activity.getResources()
									.getString(R.string.points));
					ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_red_800));
				} else {
					points.setVisibility(View.GONE);
				}
				// These status texts override the points text. A played match without a result
				// shows calculating, a postponed match without a result or a cancelled game shows
				// the postponed label, and a prediction with no game info shows no data.
				if (clickedMatch.isPlayed() && !myPrediction.hasResult()) {
					points.setVisibility(View.VISIBLE);
					points.setText(R.string.calculating_results);
					ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
				} else if ((clickedMatch.isPostponed() && !myPrediction.hasResult()) || myPrediction.isGameCancelled()) {
					points.setVisibility(View.VISIBLE);
					points.setText(R.string.postponed_abbr);
					ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
				} else if (myPrediction.isNoGameInfo()) {
					points.setVisibility(View.VISIBLE);
					points.setText(R.string.no_available_data);
					ColorUtils.tintDrawable(points.getBackground(), androidx.core.content.ContextCompat.getColor(activity, R.color.m_rial_grey_400));
				}
			}
			Contact cfs = AppPreferences.getCurrentUserFromContext(itemView.getContext());
			if (clickedMatch.isFeatured()) {
				featured.setVisibility(View.VISIBLE);
			} else {
				featured.setVisibility(View.GONE);
			}
			// A competition match shows a tournament badge that opens a leaderboard page for this
			// match's id in a custom tab.
			if (clickedMatch.isCompetition()) {
				tournament.setVisibility(View.VISIBLE);
				final String selfExperienceUrl =
						"https://leaderboard.fixtures.example/leaderboard?gameId=" + clickedMatch.getId();
				tournament.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.openUrlInCustomTab(activity, selfExperienceUrl);
					}
				});

			} else {
				tournament.setVisibility(View.GONE);
			}
			home_team_name.setText(clickedMatch.getHomeTeam().getName());
			away_team_name.setText(clickedMatch.getAwayTeam().getName());
			home_team_name.setText(clickedMatch.getHomeTeam().getName());
			away_team_name.setText(clickedMatch.getAwayTeam().getName());
			AppUtils.loadFutbolTeamLogo(activity, clickedMatch.getHomeTeam(), home_team_image, true);
			AppUtils.loadFutbolTeamLogo(activity, clickedMatch.getAwayTeam(), away_team_image, true);
			// With more than one highlight, a menu lets the user pick one. Otherwise the first
			// highlight opens directly.
			if (clickedMatch.hasVideoHighlights()) {
				right_icon.setVisibility(View.VISIBLE);
				right_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickedMatch.getMatchVideoHighlights().getCount() > 1) {
							ActionMenus.videoHighlightsMenu(activity,
									clickedMatch.getMatchVideoHighlights(),
									new QuickOptionsDialogFragment.ItemClickListener() {
										@Override
										public void onItemClick(QuickAction action) {
											if (action.getKey() != null && action.getHighlight() != null && action
													.getHighlight() instanceof FutbolMatchVideoHighlight) {
												AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) action
														.getHighlight());
											}
										}
									}).showDialog(activity.getSupportFragmentManager());
						} else {
							AppUtils.openVideoHighlight(activity, clickedMatch
									.getMatchVideoHighlights()
									.getFirstHighlight());
						}
					}
				});
			} else {
				right_icon.setVisibility(View.GONE);
			}
			// The bell is offered only for upcoming or ongoing matches. An explicit per-match
			// setting wins; otherwise, for an enabled user, the stored team notification
			// preference for the home and away team ids decides.
			if (clickedMatch.isScheduledForPlay() || clickedMatch.isOngoing()) {
				notification_icon.setVisibility(View.VISIBLE);
				if (clickedMatch.hasExplicitMatchNotification()) {
					notificationsOn = clickedMatch.getNotificationsEnabled();
				} else if (AppPreferences.isCurrentUserEnabled(itemView.getContext())) {
					notificationsOn = AppPreferences.isTeamNotificationActive(cfs, itemView.getContext(),
							"" + clickedMatch.getHomeTeam().getId(), "" + clickedMatch.getAwayTeam().getId());
				}
				if (notificationsOn) {
					notification_icon.setImageResource(R.drawable.ic_v_bell_o);
					ColorUtils.tintDrawable(notification_icon.getDrawable(),
							androidx.core.content.ContextCompat.getColor(activity, R.color.default_green_color));
				} else {
					notification_icon.setImageResource(R.drawable.ic_v_bell_slash_o);
					ColorUtils.tintDrawable(notification_icon.getDrawable(), 0xffa8a8a8);
				}
				// A new listener on each bind ties the click to this holder and this match.
				notification_icon.setOnClickListener(new MatchNotificationClickListener(this, clickedMatch));
			} else {
				notification_icon.setVisibility(View.GONE);
			}
			// All lapse views are hidden first. Then one branch reveals its own views, for a
			// played, live, scheduled, postponed or other match.
			lapse_time_wrapper.setVisibility(View.GONE);
			lapse_time_progress.setVisibility(View.GONE);
			lapse_extra_time.setVisibility(View.GONE);
			if (clickedMatch.isPlayedOrOngoing()) {
				if (clickedMatch.isPlayed()) {
					lapse_time_wrapper.setVisibility(View.VISIBLE);
					lapse_time_progress.setVisibility(View.GONE);
					lapse_extra_time.setVisibility(View.GONE);
					if (clickedMatch.isFinishedInPenalties()) {
						lapse_time.setText("Pen");
					} else {
						lapse_time.setText("FT");
					}
					lapse_time.setTextColor(0xff898989);
					lapse_time.setBackgroundColor(0x00ffffff);
				} else {
					lapse_time_wrapper.setVisibility(View.VISIBLE);
					// A live match shows HT at half time. Otherwise it shows the status text with
					// the progress marker, plus the extra-time marker when in extra time.
					if (clickedMatch.isHalfTime()) {
						lapse_time_progress.setVisibility(View.GONE);
						lapse_extra_time.setVisibility(View.GONE);
						lapse_time.setText("HT");
					} else {
						lapse_time_progress.setVisibility(View.VISIBLE);
						if (clickedMatch.isInExtraTime()) {
							lapse_extra_time.setVisibility(View.VISIBLE);
						}
						lapse_time.setText(clickedMatch.getStatusStr());
					}
					lapse_time.setTextColor(0xffffffff);
					lapse_time.setBackgroundResource(R.drawable.rounded_green);
				}
				home_score.setText(clickedMatch.getHomeScoreText() + "");
				away_score.setText(clickedMatch.getAwayScoreText() + "");
			} else if (clickedMatch.isScheduledForPlay()) {
				// A scheduled match with no time shows TBA instead of a date.
				if (clickedMatch.getTime() != null) {
					match_date.setVisibility(View.VISIBLE);
					match_date.setText(DateText.formatDateTime(activity, clickedMatch.getDate(), false, true));
				} else {
					match_date.setVisibility(View.VISIBLE);
					match_date.setText("TBA");
				}
			} else if (clickedMatch.isPostponed()) {
				lapse_time_wrapper.setVisibility(View.VISIBLE);
				lapse_time_progress.setVisibility(View.GONE);
				lapse_extra_time.setVisibility(View.GONE);
				lapse_time.setText(activity.getResources().getString(R.string.postponed_abbr));
				lapse_time.setTextColor(0xff898989);
				lapse_time.setBackgroundColor(0x00ffffff);
				if (clickedMatch.getTime() != null) {
					match_date.setVisibility(View.VISIBLE);
					match_date.setText(DateText.formatDateTime(activity, clickedMatch.getDate(), false, true));
				}
			} else {
				// Any other state shows --- unless a time is known.
				match_date.setVisibility(View.VISIBLE);
				match_date.setText("---");
				if (clickedMatch.getTime() != null) {
					match_date.setText(DateText.formatDateTime(activity, clickedMatch.getDate(), false, true));
				}
			}
			// The holder itself handles click and long click, and onItemClick and onItemLongClick
			// act only on click_wrapper's id.
			click_wrapper.setOnClickListener(this);
			click_wrapper.setOnLongClickListener(this);
		}
	}

	/**
	 * This top row is added for users who are not privileged, and its click opens the upgrade
	 * screen.
	 */
	public class ViewHolderUpgradePrompt extends MediaHolder<Post> {

		@BindView(R.id.pc_click)
		View pc_click;

		public ViewHolderUpgradePrompt(ViewGroup parent) {
			super(parent, R.layout.upgrade_predictions_list_item);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onItemClick(View view, Post post) {
		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
			pc_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent subIntent = new Intent(activityRef.get(), UpgradeOrientationActivity.class);
					activityRef.get().startActivityForResult(subIntent, 49);
				}
			});
		}
	}

	/**
	 * This top row is added for privileged users, and it jumps to the predictions of the first
	 * match in items.
	 */
	public class ViewHolderPredictionInfo extends MediaHolder<Post> {

		@BindView(R.id.pc_click)
		View pc_click;
		@BindView(R.id.pc_text)
		TextView pc_text;
		@BindView(R.id.pc_click_text)
		TextView pc_click_text;

		public ViewHolderPredictionInfo(ViewGroup parent) {
			super(parent, R.layout.make_predictions_list_item);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onItemClick(View view, Post post) {
		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
			// No click is wired until a team has been selected.
			BaseTeam st = AppPreferences.getSelectedTeam(activityRef.get());
			if (st != null) {
				pc_click.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the predictions page of the first match in the list
						for (Post p : items) {
							if (p != null && p.getSource() != null && p.getSource() instanceof FutbolMatch) {
								final FutbolMatch clickedMatch = (FutbolMatch) p.getSource();
								R360Application.putCached("match_" + clickedMatch.getId(), clickedMatch);
								Intent newIntent = new Intent(itemView.getContext(), MatchDetailsActivity.class);
								newIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", clickedMatch.getId());
								if (request != null) {
									newIntent.putExtra("getLiveScoreMatchesSection",
											request.getPosition() + "");
								}
								ScorePredictionData p2 = new ScorePredictionData(-1, -1);
								p2.setMatch(clickedMatch);
								newIntent.putExtra("currentItem", 4);
								activityRef.get().startActivityForResult(newIntent, 61);
								// One second after the details open, a local broadcast with the
								// team matches update action is sent.
								final Runnable r = new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.setAction("cy.axiasoft.android.football.pandahaus.GetTeamMatchesByPeriodService"
												+ "service.TEAM_MATCHES_UPDATE");
										LocalBroadcastManager.getInstance(activityRef.get()).sendBroadcast(intent);
									}
								};
								new Handler().postDelayed(r, 1000);
								// break stops at the first match found, so only one screen opens.
								break;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * An empty row, used as the large separator placed before each group header.
	 */
	public class SeparatorViewHolder extends MediaHolder<Post> {
		public SeparatorViewHolder(ViewGroup parent) {
			super(parent, R.layout.league_team_large_separator_item);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onItemClick(View view, Post post) {
		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
		}
	}

	/**
	 * The single placeholder row at the end of the list. Its look is chosen from loadState each
	 * time it is bound.
	 */
	public class ViewHolderLoading extends MediaHolder<Post> {

		@BindView(R.id.loading)
		public View loading;
		@BindView(R.id.load_more)
		public View load_more;
		@BindView(R.id.empty)
		public View empty;
		@BindView(R.id.empty_text)
		public TextView empty_text;
		@BindView(R.id.error)
		public View error;

		public ViewHolderLoading(ViewGroup parent) {
			super(parent, R.layout.recycler_loading_view);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		public void onItemClick(View view, Post post) {
			// Load more requests the next page, and error retries the same page. Example: after
			// page 2 failed, pageNumber is still 2, so error reloads page 2.
			if (view.getId() == R.id.load_more) {
				loadPage(++pageNumber);
			} else if (view.getId() == R.id.error) {
				loadPage(pageNumber);
			}
		}

		@Override
		protected void onBind(Post post, int position, Contact profile, Room room) {
			// All four views start INVISIBLE, so after the chain exactly one is visible, or none
			// for STATE_REMOVE.
			empty.setVisibility(View.INVISIBLE);
			error.setVisibility(View.INVISIBLE);
			load_more.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.INVISIBLE);
			if (ListItemState.STATE_EMPTY.equals(loadState)) {
				empty.setVisibility(View.VISIBLE);
				// A non-blank query filter that produced no rows gets its own empty text.
				if (queryFilter != null && queryFilter.trim().length() > 0) {
					empty_text.setText(R.string.filter_no_results);
				} else {
					empty_text.setText(R.string.no_match_data);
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
				// The removal is posted because RecyclerView does not allow adapter changes while
				// it is binding. The runnable removes loadingItem and notifies at this holder's
				// position when it runs.
				Handler h = new Handler();
				h.post(new Runnable() {
					@Override
					public void run() {
						items.remove(loadingItem);
						notifyItemRemoved(getAdapterPosition());
					}
				});
			}
		}
	}

	/**
	 * recyclerView must be non-null here, because the scroll listener is added through the fresh
	 * weak reference. The placeholder is built once and reused by every load, and items start
	 * empty.
	 */
	public FixturesByDateAdapter(AbstractActivity activity, RecyclerView recyclerView, LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
		activityRef = new WeakReference<>(activity);
		recyclerRef = new WeakReference<>(recyclerView);
		refreshLayoutRef = new WeakReference<>(refreshLayout);
		layoutManagerRef = new WeakReference<>(layoutManager);
		recyclerRef.get().addOnScrollListener(scrollListener);
		loadingItem = new Post();
		loadingItem.setPlaceholder(true);
		loadingItem.setId(loadingId);
		profile = AppPreferences.getCurrentUserFromContext(activity);
		notifyDataSetChanged();

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * View types match getItemViewType: 0 loading, 1 match, 3 predictions prompt, 5 upgrade prompt
	 * and 4 separator. Any other type, including 2, gets a group header.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			return new ViewHolderLoading(parent);
		} else if (viewType == 1) {
			return new ViewHolderMatch(parent);
		} else if (viewType == 3) {
			return new ViewHolderPredictionInfo(parent);
		} else if (viewType == 5) {
			return new ViewHolderUpgradePrompt(parent);
		} else if (viewType == 4) {
			return new SeparatorViewHolder(parent);
		}
		return new ViewHolderInfo(parent);
	}

	public Post getItem(int position) {
		return items.get(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder is a MediaHolder, and each one is given the cached profile and no room.
		Post post = getItem(position);
		((MediaHolder) holder).bindWithPayload(post, position, profile, null);
	}

	/**
	 * The order of checks matters. The placeholder comes first, then URL rows, where only
	 * TYPE_LARGE_SEPARATOR gives 4 and other URL posts fall through to 1. Collapsed posts give 2,
	 * and expanded prompt rows give 3 or 5, with unknown ids defaulting to 3. Everything else is a
	 * match.
	 */
	@Override
	public int getItemViewType(int position) {
		Post post = getItem(position);
		if (post.isPlaceholder()) {
			return 0;
		} else if (post.hasUrl()) {
			if ("TYPE_LARGE_SEPARATOR".equals(post.getItemUrl())) {
				return 4;
			}
		} else if (post.isCollapsed()) {
			return 2;
		} else if (post.isExpanded()) {// predictions section
			if (post.getId().equals(predictionSectionId)) {
				return 3;
			} else if (post.getId().equals(upgradeSectionId)) {
				return 5;
			}
			return 3;
		}
		return 1;
	}

	public boolean isWarnState() {
		return ListItemState.STATE_WARN.equals(loadState);
	}

	/**
	 * Every row equal to a Post of the match is replaced, so a match listed under both your teams
	 * and its league updates in both places, and each row keeps its header. Changed positions are
	 * collected under the items lock and notified after the lock is released.
	 */
	final void refreshMatch(FutbolMatch match) {
		List<Integer> updatableItems = new ArrayList<>();
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				Post mockPost = new Post(match);
				if (items.get(i).equals(mockPost)) {
					mockPost.setParent(items.get(i).getParent());
					items.set(i, mockPost);
					updatableItems.add(i);
				}
			}
		}
		for (Integer updatableItem : updatableItems) {
			notifyItemChanged(updatableItem);
		}
	}

	/**
	 * At most two rows are updated: the first and the last occurrence of the match, which covers
	 * one listing under your teams and one under its league. Each is replaced only when hasChanges
	 * reports a difference.
	 */
	public void updateMatchInPlace(FutbolMatch match) {
		Post mockPost = new Post(match);

		// Update in UI items list
		int idx = items.indexOf(mockPost);
		// When the match appears once, idx2 equals idx, and the second check then compares the
		// match with the one just stored.
		if (idx >= 0) {
			Post existing = items.get(idx);
			FutbolMatch existingMatch = (FutbolMatch) existing.getSource();
			if (existingMatch.hasChanges(match)) {
				mockPost.setParent(existing.getParent());
				items.set(idx, mockPost);
				notifyItemChanged(idx);
			}
		}
		int idx2 = items.lastIndexOf(mockPost);
		if (idx2 >= 0) {
			Post existing = items.get(idx2);
			FutbolMatch existingMatch = (FutbolMatch) existing.getSource();
			if (existingMatch.hasChanges(match)) {
				// Each occurrence gets its own row object, so each keeps its own header.
				mockPost = new Post(match);
				mockPost.setParent(existing.getParent());
				items.set(idx2, mockPost);
				notifyItemChanged(idx2);
			}
		}

		// Update in caches
		if (liveCache != null) {
			// The caches are updated in place by match equality, so a later reloadWithCache shows
			// the new data. A match absent from a cache is not added.
			int idxC = liveCache.second.indexOf(match);
			if (idxC >= 0) {
				liveCache.second.set(idxC, match);
			}
		}
		if (otherCache != null) {
			int idxC = otherCache.second.indexOf(match);
			if (idxC >= 0) {
				otherCache.second.set(idxC, match);
			}
		}
	}

	/**
	 * Setting STATE_REMOVE and rebinding the placeholder makes its holder post its own removal. If
	 * the placeholder is not in items, nothing is notified.
	 */
	private void markLoadingForRemoval() {
		loadState = ListItemState.STATE_REMOVE;
		int pos = items.indexOf(loadingItem);
		if (pos >= 0) {
			notifyItemChanged(pos);
		}
	}

	/**
	 * The placeholder is rebound if present so it picks up the new loadState; otherwise it is
	 * appended at the end. Holding the items lock keeps the check and the add together.
	 */
	private void showLoadingItem() {
		synchronized (items) {
			int pos = items.indexOf(loadingItem);
			if (pos >= 0) {
				notifyItemChanged(pos);
			} else {
				items.add(loadingItem);
				notifyItemInserted(getItemCount() - 1);
			}
		}
	}

	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Shows the spinner row, cancels the previous page load and starts a MatchesTask for the page
	 * on the thread pool, choosing live or normal data from the stored preference. loadingMore
	 * stays true until a callback clears it.
	 */
	private void loadPage(int pageToLoad) {
		loadState = ListItemState.STATE_LOADING;
		showLoadingItem();
		cancelLoad();
		boolean getLive = AppPreferences.isInLiveScores(activityRef.get());
		loadTask = new MatchesTask(activityRef.get(), queryFilter, request, getLive, this);
		((BaseTask) loadTask).setListener(this);
		loadingMore = true;
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageToLoad);
		((MatchesTask) loadTask).setFeatured(showAds);
		// On the first page, the live list is prefetched in the background for later use
		if (pageToLoad == 1 && request != null && request.isToday()) {
			if (!AppPreferences.isInLiveScores(activityRef.get()) && prefetchTaskLive == null) {
				prefetchTaskLive = new MatchesTask(activityRef.get(), queryFilter, new DateRangeItem(request.getStartDate(),
						request.getEndDate(), true, "", -1), getLive, new MatchesTask.MatchesCallback() {
					@Override
					public void onLoadFailed() {
						prefetchTaskLive = null;
					}

					@Override
					public void onLoaded(Pair<Boolean, List<FutbolMatch>> result,
							List<FutbolMatch> missingInfo,
							List<FutbolMatch> nolongerValid, int newPageNumber) {
						// finally clears the task reference even if storing the result throws, so
						// a later page 1 can start a new fetch.
						try {
							liveCache = result;
							livePageNumber = 1;
						} finally {
							prefetchTaskLive = null;
						}
					}
				});
				((MatchesTask) prefetchTaskLive).setFeatured(showAds);
				prefetchTaskLive.execute(1);
			}
		}
	}

	/**
	 * A failure stops paging and turns the placeholder into the retry row. The pull-to-refresh
	 * spinner is stopped 100 ms later if the layout still existed at the time of the call.
	 */
	@Override
	public void onLoadFailed() {
		hasMorePages = false;
		loadingMore = false;
		loadState = ListItemState.STATE_WARN;
		showLoadingItem();
		if (refreshLayoutRef.get() != null) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Merges one page of matches into items. isOtherPage is true for network pages and false when
	 * a cache is replayed, so only network pages for today are merged into a cache. Each match
	 * goes under your teams (-10) if it is one of the user's teams, and also under its league
	 * header or uncategorized (-20). addedMatches collects each distinct match once for the caches
	 * keyed by the request's position.
	 */
	public void applyPageResult(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> missingInfo,
						 List<FutbolMatch> nolongerValid, int newPageNumber, boolean isOtherPage) {
		loadingMore = false;
		List<FutbolMatch> uncategorized = new ArrayList<>();
		List<FutbolMatch> matches = result.second;
		// For today, matches already cached are removed and the page's copies appended, so each
		// match is held once with its newest data, and the has-more flag is replaced by this
		// page's. Pair's fields are final, so a new Pair wraps the same list.
		if (isOtherPage && request != null && request.isToday()) {
			if (AppPreferences.isInLiveScores(activityRef.get())) {
				if (liveCache != null) {
					liveCache.second.removeAll(result.second);
					liveCache = new Pair<>(result.first, liveCache.second);
					liveCache.second.addAll(result.second);
					livePageNumber = newPageNumber;
				} else {
					liveCache = new Pair<>(result.first, result.second);
					livePageNumber = newPageNumber;
				}
			} else {
				if (otherCache != null) {
					otherCache.second.removeAll(result.second);
					otherCache = new Pair<>(result.first, otherCache.second);
					otherCache.second.addAll(result.second);
					otherPageNumber = newPageNumber;
				} else {
					otherCache = new Pair<>(result.first, result.second);
					otherPageNumber = newPageNumber;
				}
			}
		}
		List<FutbolMatch> addedMatches = new ArrayList<>();
		List<FutbolMatch> yourTeamMatches = new ArrayList<>();
		for (FutbolMatch match : matches) {
			if (AppPreferences.isMatchOfMyTeam(activityRef.get(), match)) {
				yourTeamMatches.add(match);
			}
		}
		if (yourTeamMatches.size() > 0) {
			String leagueName = activityRef.get().getResources().getString(R.string.your_teams);
			CountItem newItem = new CountItem((long) -10);
			newItem.setName(leagueName);
			// The lookup by id -10 relies on CountItem equality to find a header already in items.
			// When one is found, that instance is reused, so its count keeps growing across pages.
			int idx = items.indexOf(newItem);
			boolean addNewItem = false;
			if (idx >= 0) {
				newItem = (CountItem) items.get(idx);
			} else {
				addNewItem = true;
			}
			// A new group is appended at the end, with a separator placed before its header.
			if (addNewItem) {
				Post p = new Post();
				p.setUrl("TYPE_LARGE_SEPARATOR");
				items.add(p);
				items.add(newItem);
				idx = items.indexOf(newItem);
			}
			for (FutbolMatch match : yourTeamMatches) {
				Post p = new Post(match);
				newItem.increaseCount(1);
				p.setParent(newItem);
				// Inserting at idx + count puts each match after the previous ones. Example: a
				// header at 10 gets matches at 11, 12 and 13 as its count goes 1, 2, 3.
				items.add(idx + newItem.getCount(), p);
				if (addedMatches.indexOf(match) < 0) {
					addedMatches.add(match);
				}
			}
		}
		for (FutbolMatch match : matches) {// all matches.
			Post p = new Post(match);
			// toAdapterItem gives the match's league header, or null, which sends the match to the
			// uncategorized group.
			CountItem leagueItem = p.toAdapterItem(activityRef.get());
			if (leagueItem == null) {
				uncategorized.add(match);
			} else {
				int idx = items.indexOf(leagueItem);
				boolean addNewItem = false;
				if (idx >= 0) {
					leagueItem = (CountItem) items.get(idx);
				} else {
					addNewItem = true;
				}
				if (addNewItem) {
					Post p2 = new Post();
					p2.setUrl("TYPE_LARGE_SEPARATOR");
					items.add(p2);
					items.add(leagueItem);
					idx = items.indexOf(leagueItem);
				}
				leagueItem.increaseCount(1);
				p.setParent(leagueItem);
				items.add(idx + leagueItem.getCount(), p);
				if (addedMatches.indexOf(match) < 0) {
					addedMatches.add(match);
				}
			}
		}
		if (uncategorized.size() > 0) {
			String leagueName = activityRef.get().getResources().getString(R.string.uncategorized);
			CountItem newItem = new CountItem((long) -20);
			newItem.setName(leagueName);
			int idx = items.indexOf(newItem);
			boolean addNewItem = false;
			if (idx >= 0) {
				newItem = (CountItem) items.get(idx);
			} else {
				addNewItem = true;
			}
			if (addNewItem) {
				Post p = new Post();
				p.setUrl("TYPE_LARGE_SEPARATOR");
				items.add(p);
				items.add(newItem);
				idx = items.indexOf(newItem);
			}
			for (FutbolMatch match : uncategorized) {
				Post p = new Post(match);
				p.setParent(newItem);
				newItem.increaseCount(1);
				items.add(newItem.getCount() + idx, p);
				if (addedMatches.indexOf(match) < 0) {
					addedMatches.add(match);
				}
			}
		}
		// One full refresh covers all the inserts made above.
		notifyDataSetChanged();

		// From page 2 onward, the page's matches are cached under team_matches_UPDATE_ plus the
		// request position and announced by a broadcast that carries that position as pagerPos.
		if (newPageNumber > 1 && request != null) {
			R360Application.putCached("team_matches_UPDATE_" + request.getPosition(), addedMatches);
			Intent intent = new Intent();
			intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.NEXT_PAGE_LOADED");
			intent.putExtra("pagerPos", request.getPosition() + "");
			LocalBroadcastManager.getInstance(activityRef.get()).sendBroadcast(intent);
		}

		// With more pages left, the placeholder is removed; loadPage adds it back when
		// scrollListener asks for the next page. For the first network page or any cache replay, a
		// prompt row goes on top unless the range ends in the past, and the page's matches are
		// cached under team_matches_LIVE_SECTION_.
		if (result.first) { // there are more pages to be loaded
			hasMorePages = true;
			markLoadingForRemoval();
			if (!isOtherPage || newPageNumber == 1) {
				if (request != null) {
					if (!FormatUtils.isPastDay(request.getEndDate())) {
						Contact cfs = AppPreferences.getCurrentUser();
						if (cfs != null && AppUtils.isPrivilegedUser(activityRef.get(),
								cfs)) {
							Post predictionsPost = new Post();
							predictionsPost.setId(predictionSectionId);
							predictionsPost.setExpanded(true);
							items.add(0, predictionsPost);
						} else {
							// Add an upgrade prompt
							Post upgradePost = new Post();
							upgradePost.setId(upgradeSectionId);
							upgradePost.setExpanded(true);
							items.add(0, upgradePost);
						}
					}
					notifyItemInserted(0);// add item as a top item
					R360Application.putCached("team_matches_LIVE_SECTION_" + request.getPosition(), addedMatches);
				}
			}

		} else {
			this.hasMorePages = false;
			// With no further pages and only the placeholder left after page 1, the placeholder
			// turns into the empty row instead of being removed.
			if (newPageNumber == 1 && getRealItemCount() <= 0) { // remove and replace by empty part
				loadState = ListItemState.STATE_EMPTY;
				showLoadingItem();
			} else {
				markLoadingForRemoval();
				if (!isOtherPage || newPageNumber == 1) {
					if (request != null) {
						if (!FormatUtils.isPastDay(request.getEndDate())) {
							Contact cfs = AppPreferences.getCurrentUser();
							if (cfs != null && AppUtils.isPrivilegedUser(activityRef.get(),
									cfs)) {
								Post predictionsPost = new Post();
								predictionsPost.setId(predictionSectionId);
								predictionsPost.setExpanded(true);
								items.add(0, predictionsPost);
								notifyItemInserted(0);// add item as a top item
							} else {
								// Add an upgrade prompt
								Post upgradePost = new Post();
								upgradePost.setId(upgradeSectionId);
								upgradePost.setExpanded(true);
								items.add(0, upgradePost);
								notifyItemInserted(0);// add item as a top item
							}
						}
						R360Application.putCached("team_matches_LIVE_SECTION_" + request.getPosition(), addedMatches);
					}
				}
			}
		}
		// The spinner is stopped 100 ms later, as in the other callbacks.
		if (refreshLayoutRef.get() != null) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * This is the row count without the placeholder. Example: 5 items including it gives 4.
	 */
	private int getRealItemCount() {
		final int count = items.size();
		if (count > 0 && items.indexOf(loadingItem) >= 0) {
			return count - 1;
		}
		return count;
	}

	/**
	 * Pages coming from a task always enter with isOtherPage true.
	 */
	@Override
	public void onLoaded(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch> missingInfo,
						 List<FutbolMatch> nolongerValid, int newPageNumber) {
		applyPageResult(result, missingInfo, nolongerValid, newPageNumber, true);
	}

	/**
	 * This is the listener's completion with no data: paging stops and the placeholder shows the
	 * empty row.
	 */
	@Override
	public void onLoaded() {
		hasMorePages = false;
		loadingMore = false;
		loadState = ListItemState.STATE_EMPTY;
		showLoadingItem();
		if (refreshLayoutRef.get() != null) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * pageNumber is advanced before loading, so a failed page keeps that number for the retry from
	 * the error row.
	 */
	public void loadNextPage() {
		loadingMore = true;
		pageNumber = pageNumber + 1;
		loadPage(pageNumber);
	}

	/**
	 * Applies a nearby refresh. Each returned match replaces its first and last rows when changed,
	 * along with its entries in both caches. Then rows whose match is in deprecatedMatches but not
	 * among the refreshed ones are removed, each one decrementing its header. Headers left without
	 * a count go too, and the removed matches leave both caches. An empty or null refreshed list
	 * does nothing, and a null deprecatedMatches skips the removal.
	 */
	private void applyRefreshedMatches(List<FutbolMatch> refreshedMatches, List<FutbolMatch> deprecatedMatches) {
		if (refreshedMatches != null && refreshedMatches.size() > 0) {
			List<Post> nonMoreOngoing = new ArrayList<>();
			List<CountItem> leaguesToRemove = new ArrayList<>();
			for (FutbolMatch fromServer : refreshedMatches) {
				Post mockPost = new Post(fromServer);
				int idx = items.indexOf(mockPost);
				if (idx >= 0) {
					Post existing = items.get(idx);
					FutbolMatch existingMatch = (FutbolMatch) existing.getSource();
					if (existingMatch.hasChanges(fromServer)) {
						mockPost.setParent(existing.getParent());
						items.set(idx, mockPost);
						notifyItemChanged(idx);
					}
				}
				int idx2 = items.lastIndexOf(mockPost);
				if (idx2 >= 0) {
					Post existing = items.get(idx2);
					FutbolMatch existingMatch = (FutbolMatch) existing.getSource();
					if (existingMatch.hasChanges(fromServer)) {
						// Each occurrence gets its own row object, so each keeps its own header.
						mockPost = new Post(fromServer);
						mockPost.setParent(existing.getParent());
						items.set(idx2, mockPost);
						notifyItemChanged(idx2);
					}
				}
				if (liveCache != null) {
					int idxC = liveCache.second.indexOf(fromServer);
					if (idxC >= 0) {
						liveCache.second.set(idxC, fromServer);
					}
				}
				if (otherCache != null) {
					int idxC = otherCache.second.indexOf(fromServer);
					if (idxC >= 0) {
						otherCache.second.set(idxC, fromServer);
					}
				}
			}
			if (deprecatedMatches == null) {
				return;
			}
			// Rows are collected here and removed afterwards, because removing from items while
			// iterating over it would break the loop.
			for (Post i : items) {
				if (i.getSource() != null && i.getSource() instanceof FutbolMatch) {
					if (deprecatedMatches.contains(i.getSource())) {
						if (refreshedMatches.indexOf((FutbolMatch) i.getSource()) < 0) {
							nonMoreOngoing.add(i);
						}
					}
				}
			}
			if (nonMoreOngoing.size() > 0) {
				List<FutbolMatch> removedMatches = new ArrayList<>();
				for (Post p : nonMoreOngoing) {
					removedMatches.add((FutbolMatch) p.getSource());
					// The row's own header is used when it has one; otherwise the league header is
					// looked up. A match shown under two groups decrements both headers.
					CountItem leagueItem = p.getParent() instanceof CountItem ? (CountItem) p.getParent() : p.toAdapterItem(activityRef.get());
					if (leagueItem != null) {
						int idx = items.indexOf(leagueItem);
						if (idx >= 0) {
							CountItem existingLeagueItem = (CountItem) items.get(idx);
							existingLeagueItem.decreaseCount(1);
							if (!existingLeagueItem.hasCount()) {
								leaguesToRemove.add(existingLeagueItem);
							}
						}
					}
				}
				nonMoreOngoing.addAll(leaguesToRemove);
				items.removeAll(nonMoreOngoing);
				notifyDataSetChanged();
				if (liveCache != null) {
					liveCache.second.removeAll(removedMatches);
				}
				if (otherCache != null) {
					otherCache.second.removeAll(removedMatches);
				}
			}
		}
	}

	/**
	 * Refreshes the matches around the viewport in one MatchesTask and passes its missingInfo and
	 * nolongerValid lists to applyRefreshedMatches. It returns early while a previous refresh is
	 * pending or when the window holds no match rows.
	 */
	public void prefetchNearby() {
		if (prefetchTask != null) {
			return;
		}
		// The window starts two rows above the first visible row and spans the child count plus
		// two, clamped to items. Example: first visible 10 with 6 children gives rows 8 to 15, and
		// first visible 1 gives rows 0 to 7.
		int span = layoutManagerRef.get().getChildCount() + 2;
		int start = layoutManagerRef.get().findFirstVisibleItemPosition() - 2;
		if (start < 0) {
			start = 0;
		}
		int end = span + start;
		if (end >= items.size()) {
			end = items.size();
		}
		List<FutbolMatch> nearbyMatches = new ArrayList<>();
		for (int i = start; i < end; i++) {
			Post candidate = items.get(i);
			if (candidate != null && candidate.getSource() != null && candidate.getSource() instanceof
					FutbolMatch) {
				nearbyMatches.add((FutbolMatch) candidate.getSource());
			}
		}
		if (nearbyMatches.size() <= 0) {
			return;
		}
		boolean getLive = AppPreferences.isInLiveScores(activityRef.get());
		prefetchTask = new MatchesTask(activityRef.get(), queryFilter, request, nearbyMatches, getLive,
				new MatchesTask.MatchesCallback() {
					@Override
					public void onLoadFailed() {
						prefetchTask = null;
					}

					@Override
					public void onLoaded(Pair<Boolean, List<FutbolMatch>> result, List<FutbolMatch>
							missingInfo, List<FutbolMatch> nolongerValid, int newPageNumber) {
						// finally frees the slot even if applying the result throws.
						try {
							applyRefreshedMatches(missingInfo, nolongerValid);
						} finally {
							prefetchTask = null;
						}
					}
				});
		((MatchesTask) prefetchTask).setFeatured(showAds);
		prefetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
	}

	/**
	 * Cancels the nearby refresh and forgets it, so a new one may start.
	 */
	public void clearPrefetch() {
		if (prefetchTask != null) {
			prefetchTask.cancel(true);
			prefetchTask = null;
		}
	}

	/**
	 * Cancels the refresh but keeps its reference, so prefetchNearby stays blocked until
	 * clearPrefetch or the task's callback resets it.
	 */
	public void stopPrefetch() {
		if (prefetchTask != null) {
			prefetchTask.cancel(true);// stop asap...
		}
	}

	/**
	 * An error reported through the task listener is handled like onLoadFailed; the error and code
	 * are not shown to the user.
	 */
	@Override
	public void onResult(String error, String code) {
		hasMorePages = false;
		loadingMore = false;
		loadState = ListItemState.STATE_WARN;
		showLoadingItem();
		if (refreshLayoutRef.get() != null) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshLayoutRef.get().setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Full reload for a new range or query: it stops pending work, rereads the profile, clears
	 * items and loads page 1 without touching the caches.
	 */
	public void reloadFor(DateRangeItem request, String query) {
		resetLoading();
		profile = AppPreferences.getCurrentUserFromContext(activityRef.get());
		this.request = request;
		queryFilter = query;
		pageNumber = 1;
		items.clear();
		notifyDataSetChanged();
		loadPage(pageNumber);
	}

	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}

	/**
	 * Works like reloadFor, but for today's range it replays the cached live or other list, chosen
	 * by the stored live-scores preference, unless refresh is set or that cache is null. A replay
	 * restores the cached page count and calls applyPageResult with isOtherPage false, so the
	 * cache is not merged into itself. A refresh drops that cache and loads page 1.
	 */
	public void reloadWithCache(DateRangeItem request, String query, boolean refresh) {
		resetLoading();
		profile = AppPreferences.getCurrentUserFromContext(activityRef.get());
		this.request = request;
		queryFilter = query;
		pageNumber = 1;
		items.clear();
		notifyDataSetChanged();
		// Reuses the cached live or other list unless a refresh is requested
		if (request != null && request.isToday()) {
			boolean wasLive = AppPreferences.isInLiveScores(activityRef.get());
			if (wasLive) {
				if (!refresh && liveCache != null) {
					pageNumber = livePageNumber;
					applyPageResult(liveCache, null, null, pageNumber, false);
				} else {
					livePageNumber = 1;
					liveCache = null;
					loadPage(pageNumber);
				}
			} else {
				if (!refresh && otherCache != null) {
					pageNumber = otherPageNumber;
					applyPageResult(otherCache, null, null, pageNumber, false);
				} else {
					otherPageNumber = 1;
					otherCache = null;
					loadPage(pageNumber);
				}
			}
		} else {
			loadPage(pageNumber);
		}
	}

	/**
	 * Cancels the page load and the nearby refresh before the reload methods clear items. The
	 * live-list fetch is left running.
	 */
	public void resetLoading() {
		cancelLoad();
		clearPrefetch();
	}
}
