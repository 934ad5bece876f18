/*
 * Shows a predictions leaderboard filtered by a time period and an opponent scope, with a rotating
 * ad banner slider above it. Each filter change (period buttons, scope toggles, unpin, or the
 * adapter calling goToPage or onModelSelected) updates currentPeriod or the stored scope. It then
 * calls refreshFilterState to restyle the buttons and hideProgress, which sets a shared refresh
 * flag so that reloadIfRefreshMarked reloads the adapter and the banners. The flag is kept by
 * RefreshFlags under a fixed key, so onResume and pull-to-refresh take the same path and only
 * reload while it is set. Banners arrive asynchronously from LoadAdsTask, and showBanners rebuilds
 * the slides only when their image or link maps change.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.AllPredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ModelSelectListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.OpponentType;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.util.EntryRegistry;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click, refresh, page-select and model-select listener. onCreateView registers
 * it with the adapter through setPageListener and setCountryListener, so the adapter can call
 * goToPage and onModelSelected.
 */
public class AllPredictionsFragment extends AbstractSerializableFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
		, OnPageSelectedListener, ModelSelectListener {
	public static final
	String logTag = AllPredictionsFragment.class.getSimpleName();
	/**
	 * Period codes sent to the adapter's reload and compared with == in refreshFilterState, so
	 * each one must stay distinct. No constant here uses the value 4.
	 */
	public static int periodAllTime = 0;
	public static int periodTenDays = 1;
	public static int periodToday = 2;
	public static int periodThisMonth = 3;
	public static int periodThisYear = 5; 
	public static int periodYesterday = 6;

	/**
	 * Created in onCreateView and null before that. reloadIfRefreshMarked and refreshIfNeeded
	 * check for null before using it.
	 */
	AllPredictionsAdapter adapter;

	@BindView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout swipeRefreshLayout;

	@BindView(R.id.search_recycler_view)
	RecyclerView search_recycler_view;

	@BindView(R.id.pinned_thumb)
	ImageView pinned_thumb;
	@BindView(R.id.pinned_unpin)
	ImageView pinned_unpin;
	@BindView(R.id.pinned_text)
	TextView pinned_text;

	@BindView(R.id.older)
	ImageView older;
	@BindView(R.id.vs_friends_text)
	TextView vs_friends_text;

	/**
	 * The same instance is given to both the recycler view and the adapter.
	 */
	private FastScrollLinearLayoutManager layoutManager;

	@BindView(R.id.mDemoSlider) SliderLayout mDemoSlider;
	@BindView(R.id.sliding_images_wrapper) View sliding_images_wrapper;
	@BindView(R.id.banners_wrapper) View banners_wrapper;

	/**
	 * Creates a new instance with empty arguments.
	 *
	 * @return
	 * Fragment instance
	 */
	public static AllPredictionsFragment newInstance() {
		// An empty Bundle is attached so the fragment always has an arguments object, even though
		// nothing is stored in it.
		AllPredictionsFragment Instance = new AllPredictionsFragment();		
		Bundle args = new Bundle();
		Instance.setArguments(args);
		return Instance;
	}	

	/**
	 * Starts on yesterday, which is also the period back_to_periods restores.
	 * reloadIfRefreshMarked reads it when reloading the adapter.
	 */
	private int currentPeriod = periodYesterday;

	/**
	 * Held in a field so that showBanners can remove this same instance and add it again each time
	 * the slides are rebuilt.
	 */
	final ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
    		  
	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    }
	    // A view report is sent only for TextSliderView slides, only when isResumed() and isAdded() are true
	    // and isHidden() is false.
	    @Override
	    public void onPageSelected(int position) {
	    	SliderItem item = mDemoSlider.getCurrentSlider();
	    	if (item == null || !(item instanceof TextSliderView)) {
	    		return;
			}

			if (!isResumed() || !isAdded()) {
				return;
			}

			if (isHidden()) {
				return;
			}

			// Report that the banner was shown
			AdReport adReport = new AdReport(getHostActivity());
			// The view report copies the slide's item and request ids. The team's external id and
			// first external league id are added below when present.
			adReport.setItemId(item.getItemId());
			adReport.setRequestId(item.getRequestId());
			adReport.setType(AdEventType.VIEW);
			adReport.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);

			FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
			if (team != null) {
				adReport.addTimestamp(team.getExternalId());
				// Guarded because the league id list may be null or empty. Only the first entry is
				// sent.
				if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
					adReport.setDuration(team.getExternalLeagueIds().get(0));
				}
			}

			AdReporter.report(adReport);
	    }
		@Override
		public void onPageScrollStateChanged(int state) {
		}
    };
		  
    /**
     * Auto cycling stops here and in onStop and starts again in onResume. The null check covers calls made
     * before onCreateView has bound the slider.
     */
    @Override
	public void onPause() {
    	if (mDemoSlider != null) {
    		mDemoSlider.stopAutoCycle();
    	}
    	super.onPause();
	}
    
    @Override
    public void onStop() {
    	if (mDemoSlider != null) {
    		mDemoSlider.stopAutoCycle();
    	}
    	super.onStop();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Posted to the main looper, so it runs as a later message, after super.onResume() has returned.
    	// Through showEmptyState it reloads only if the refresh flag is marked.
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
    		@Override
    		public void run() {
    			showEmptyState();
    			if (mDemoSlider != null) {
    				mDemoSlider.startAutoCycle();
    			}
    		}
    	});
    }
    
    /**
     * Returning false leaves the back press to the host.
     */
    public boolean onBackPressed() {
    	return false;
    }
    
    @Override
    public void onResult(String result, String tag) {}

    public void scrollToTop() {}
    
    @Override
    public void goToPage(int position) {
    	// The page position is stored directly as the period code, so the adapter's positions must
    	// line up with the period constants. For example, position 3 selects periodThisMonth.
    	currentPeriod = position;
		refreshFilterState();
		hideProgress();
    }
    /**
     * The order matters: the flag must be set before showEmptyState, because reloadIfRefreshMarked reloads only while
     * it is marked. Every filter change goes through here.
     */
    @Override 
    public void hideProgress() {
	    broadcastRefresh(true);
    	showEmptyState();
    }
    
    @Override
    public void showEmptyState() {
     	// reloadIfRefreshMarked never reads its argument, so passing false has no effect on what
     	// it does.
     	reloadIfRefreshMarked(false);
    }
    
    @Override
	public boolean isEditing() {
		  
    	// Reads the flag that broadcastRefresh writes under the same key. True means a reload has
    	// been requested and has not yet been cleared.
    	boolean refreshFlag = RefreshFlags.isRefreshMarked(getHostActivity()
			  , "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_1");
          
          if (refreshFlag) {
	          return true;
          }
          
	   return false;

	}
	 
	@Override
	public void onActivityCreated(Bundle outState) {
		super.onActivityCreated(outState);
	}
	
	@Override
	public void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle instanceState) {
		super.onSaveInstanceState(instanceState);
	}
	
	/**
	 * Does nothing unless the adapter exists, a host activity is attached and the flag is set.
	 * When it does reload, it clears the flag right after starting adapter.reload, so a second
	 * call before another broadcastRefresh(true) does nothing. It then refreshes the options menu
	 * and reloads the banners.
	 */
	public void reloadIfRefreshMarked(boolean isVisible) {
		if (adapter != null) {
			
			if (getHostActivity() != null && isEditing()) {
				

				// The first argument is null. The data is chosen by the period and the stored
				// leaderboard scope.
				adapter.reload(null, currentPeriod, AppPreferences.getLeaderboardScope(getHostActivity()));
				broadcastRefresh(false);
				getHostActivity().invalidateOptionsMenu();
				
				loadBanners();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		return super.onOptionsItemSelected(mi);
	}
	
	@Override
	public void onClick(View v) {
		// Each branch sets currentPeriod, restyles the buttons and forces a reload through
		// hideProgress. The older button also switches to the month row and selects this month.
		// back_to_periods returns to the top row and selects yesterday.
		if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.older) {

			month_wrapper.setVisibility(View.VISIBLE);
			top_wrapper.setVisibility(View.GONE);

			currentPeriod = periodThisMonth;

			refreshFilterState();
			hideProgress();

		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.today) {
			currentPeriod = periodToday;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.yesterday) {
			currentPeriod = periodYesterday;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.ten_days) {
			currentPeriod = periodTenDays;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.this_month) {
			currentPeriod = periodThisMonth;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.this_year) {
			currentPeriod = periodThisYear;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.all_time) {
			currentPeriod = periodAllTime;
			refreshFilterState();
			hideProgress();
		} else if (v.getId() == cy.axiasoft.android.football.pandahaus.R.id.back_to_periods) {
			month_wrapper.setVisibility(View.GONE);
			top_wrapper.setVisibility(View.VISIBLE);
			currentPeriod = periodYesterday;
			refreshFilterState();
			hideProgress();
		}
	}
	
	@BindView(R.id.back_to_periods) ImageView back_to_periods;
	
	
	@BindView(R.id.today) TextView today;
	
	@BindView(R.id.ten_days) TextView ten_days;
	
	@BindView(R.id.this_month) TextView this_month;
	@BindView(R.id.yesterday) TextView yesterday;
	@BindView(R.id.all_time) TextView all_time;
	@BindView(R.id.this_year) TextView this_year;
	@BindView(R.id.top_wrapper) View top_wrapper;
	@BindView(R.id.month_wrapper) View month_wrapper;
	/**
	 * Disables only the button for the current period, so it reads as selected, and enables the
	 * other five. A period matching none of the constants leaves the enabled states as they were.
	 * It then restyles the scope buttons from the stored scope and shows or hides the country
	 * strip and the teammates button.
	 */
	private void refreshFilterState() {
		if (currentPeriod == periodAllTime) {
			ten_days.setEnabled(true);
			today.setEnabled(true);
			this_year.setEnabled(true);
			yesterday.setEnabled(true);
			this_month.setEnabled(true);
			all_time.setEnabled(false);
		} else if (currentPeriod == periodTenDays) {
			ten_days.setEnabled(false);
			today.setEnabled(true);
			this_year.setEnabled(true);
			yesterday.setEnabled(true);
			this_month.setEnabled(true);
			all_time.setEnabled(true);
		} else if (currentPeriod == periodToday) {
			ten_days.setEnabled(true);
			today.setEnabled(false);
			this_year.setEnabled(true);
			yesterday.setEnabled(true);
			this_month.setEnabled(true);
			all_time.setEnabled(true);
		} else if (currentPeriod == periodThisMonth) {
			ten_days.setEnabled(true);
			today.setEnabled(true);
			this_year.setEnabled(true);
			yesterday.setEnabled(true);
			this_month.setEnabled(false);
			all_time.setEnabled(true);
		} else if (currentPeriod == periodThisYear) {
			ten_days.setEnabled(true);
			today.setEnabled(true);
			this_year.setEnabled(false);
			yesterday.setEnabled(true);
			this_month.setEnabled(true);
			all_time.setEnabled(true);
		} else if (currentPeriod == periodYesterday) {
			ten_days.setEnabled(true);
			today.setEnabled(true);
			this_year.setEnabled(true);
			yesterday.setEnabled(false);
			this_month.setEnabled(true);
			all_time.setEnabled(true);
		}


		// Read once and compared with equals from the constant side. A null scope, as saved by
		// unpin or a toggle turned off, takes every else branch: both scope buttons turn grey and
		// the country strip is hidden.
		OpponentType opponentType = AppPreferences.getLeaderboardScope(getHostActivity());

		if (OpponentType.vsFriends.equals(opponentType)) {
			vs_friends_wrapper.setBackgroundResource(cy.axiasoft.android.football.pandahaus.R.drawable.btn_green);
			vs_friends_text.setTextColor(-1052689);
		} else {
			vs_friends_wrapper.setBackgroundResource(cy.axiasoft.android.football.pandahaus.R.drawable.btn_grey_rounded);
			vs_friends_text.setTextColor(-1052689);
		}

		if (OpponentType.vsCountry.equals(opponentType)) {

			// The strip needs both the vsCountry scope and a stored country code; with the scope
			// but no code it stays hidden. The code loads the flag image and looks up a profile
			// whose name is appended to the all_in text. If no profile is found, only the all_in
			// text is shown.
			String countryScope = AppPreferences.getLeaderboardCountryScope(getHostActivity());
			if (countryScope != null) {
				AppUtils.loadFlagImage(getHostActivity(), pinned_thumb, countryScope, null, true);

				Profile profile =  EntryRegistry.findById(countryScope);
				if (profile != null) {
					pinned_text.setText(this.getResources().getString(R.string.all_in)
							+ " " + profile.getName());
				} else {
					pinned_text.setText(this.getResources().getString(R.string.all_in));
				}

				country_filter.setVisibility(View.VISIBLE);
			} else {
				country_filter.setVisibility(View.GONE);
			}

		} else {
			country_filter.setVisibility(View.GONE);
		}

		if (OpponentType.vsTeammates.equals(opponentType)) {
			vs_teammates_wrapper.setBackgroundResource(cy.axiasoft.android.football.pandahaus.R.drawable.btn_green);
			vs_teammates_text.setTextColor(-1052689);
		} else {
			vs_teammates_wrapper.setBackgroundResource(cy.axiasoft.android.football.pandahaus.R.drawable.btn_grey_rounded);
			vs_teammates_text.setTextColor(-1052689);
		}

		// Uses the same rule as onCreateView: the teammates scope is offered only to a current
		// user with a player id. Repeating it here re-checks that rule on every filter change.
		Member currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
		if (currentUser != null && currentUser.getPlayerId() != null) {
			vs_teammates_wrapper.setVisibility(View.VISIBLE);
		} else {
			vs_teammates_wrapper.setVisibility(View.GONE);
		}

	}

	@BindView(R.id.vs_friends_wrapper) View vs_friends_wrapper;
	@BindView(R.id.vs_country_wrapper) View vs_country_wrapper;
	@BindView(R.id.vs_teammates_wrapper) View vs_teammates_wrapper;
	@BindView(R.id.vs_teammates_text) TextView vs_teammates_text;

	@BindView(R.id.line1) View line1;
	@BindView(R.id.line2) View line2;
	@BindView(R.id.line3) View line3;

	/**
	 * The strip that shows the pinned country. applyTeamColors sets its background to the team
	 * highlight color.
	 */
	@BindView(R.id.country_filter) View country_filter;
	@BindView(R.id.pinned_line) View pinned_line;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
					cy.axiasoft.android.football.pandahaus.R.layout.fragment_overall_predictions
					, null, false);
		 
		// Fills every @BindView field from the inflated root. Each view field used below is null
		// before this call.
		ButterKnife.bind(this, rootView);

		// Clears both the scope and the country code, so the following refreshFilterState hides
		// the country strip and turns both scope buttons grey.
		pinned_unpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.saveLeaderboardScope(getHostActivity(), null);
				AppPreferences.saveLeaderboardCountryScope(getHostActivity(), null);
				refreshFilterState();
				hideProgress();
			}
		});

		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		// Each slide stays for 7000 ms before auto cycling moves on. Cycling starts here, and
		// after onPause or onStop stop it, onResume starts it again.
		mDemoSlider.setDuration(7000L);
		mDemoSlider.startAutoCycle();

		// On phones the banner area keeps its width but gets a fixed height from custom_dim_50dp.
		// A fresh LayoutParams is built, so margins and gravity from the old object are not
		// carried over.
		if (!ActivityStatus.isTablet()) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners_wrapper.getLayoutParams();
			params = new FrameLayout.LayoutParams(params.width, getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
			banners_wrapper.setLayoutParams(params);
		}

		layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

		swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
		swipeRefreshLayout.setOnRefreshListener(this);

		// Change animations are off and the change and move durations are zero, so reloaded rows
		// are redrawn without animation.
		QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
		itemAnimator.setSupportsChangeAnimations(false);

		// Zero animation durations
		itemAnimator.setChangeDuration(0L);
		itemAnimator.setMoveDuration(0L);
		search_recycler_view.setItemAnimator(itemAnimator);

		SpaceItemDecoration decoration = new SpaceItemDecoration(0);
		search_recycler_view.addItemDecoration(decoration);
		search_recycler_view.setLayoutManager(layoutManager);
		 
		older.setVisibility(View.GONE);
		older.setOnClickListener(this);
		back_to_periods.setOnClickListener(this);
		
		ten_days.setOnClickListener(this);
		today.setOnClickListener(this);
		this_month.setOnClickListener(this);
		yesterday.setOnClickListener(this);
		all_time.setOnClickListener(this);
		this_year.setOnClickListener(this);
		
		// Built here, before refreshFilterState and before the showEmptyState that onResume posts,
		// so that the reload path finds it non-null.
		adapter = new AllPredictionsAdapter(
			getHostActivity(), 
			search_recycler_view, 
			swipeRefreshLayout, 
			layoutManager);
		
		adapter.setPageListener(this);
		adapter.setCountryListener(this);

		adapter.setItemClickListener(new OnItemRangeListener() {
			@Override
			public void onItemRangeChanged(Object item, int position, int lastPosition) {
				if (item != null && item instanceof Post) {
					Post topPrediction = (Post) item;
					if (topPrediction.getSource() != null) {
						boolean isPlayer = topPrediction.getSource() instanceof FutbolTeam;
					}
				}
			}
		});
		
		search_recycler_view.setAdapter(adapter);
		
		// Styles the buttons for the starting period before any reload has happened.
		refreshFilterState();

		// Works as a toggle. If vs-friends is already the stored scope, the scope is cleared;
		// otherwise vs-friends replaces whatever scope was stored. The list then reloads.
		vs_friends_wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpponentType current = AppPreferences.getLeaderboardScope(getHostActivity());

				if (OpponentType.vsFriends.equals(current)) {
					AppPreferences.saveLeaderboardScope(getHostActivity(), null);
				} else {
					AppPreferences.saveLeaderboardScope(getHostActivity(), OpponentType.vsFriends);
				}

				refreshFilterState();
				hideProgress();
			}
		});

		// The country scope button is never shown. The country scope can still be set through
		// onModelSelected.
		vs_country_wrapper.setVisibility(View.GONE);

		// The same toggle as vs-friends, for teammates. Only one scope is stored, so choosing one
		// replaces the other.
		vs_teammates_wrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpponentType current = AppPreferences.getLeaderboardScope(getHostActivity());

				if (OpponentType.vsTeammates.equals(current)) {
					AppPreferences.saveLeaderboardScope(getHostActivity(), null);
				} else {
					AppPreferences.saveLeaderboardScope(getHostActivity(), OpponentType.vsTeammates);
				}

				refreshFilterState();
				hideProgress();
			}
		});

		Member currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
		if (currentUser != null && currentUser.getPlayerId() != null) {
			vs_teammates_wrapper.setVisibility(View.VISIBLE);
		} else {
			vs_teammates_wrapper.setVisibility(View.GONE);
		}

		applyTeamColors();

		return rootView;
	}

	@Override
	public void onModelSelected(OpponentType scope_type) {
		AppPreferences.saveLeaderboardScope(getHostActivity(), scope_type);
		refreshFilterState();
		hideProgress();
	}

	protected void applyTeamColors() {
		// Posted to run after the current message has been handled. A highlight color of 0 skips
		// all coloring. Otherwise the country strip takes that color, and the pinned text and
		// unpin icon turn white on a dark color and black on a light one.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
				int highlightColor = AppPreferences.getUnsetColor(team, 0, getHostActivity());

				if (highlightColor != 0) {
					if (adapter != null) {
						// The adapter gets the team's dominant color, which is a separate lookup
						// from the highlight color used below.
						adapter.setHighlightColor(AppPreferences.getTeamDominantColor(
								team, getHostActivity()));
					}

					country_filter.setBackgroundColor(highlightColor);
					if (ColorUtils.isDarkColor(highlightColor)) {
						pinned_text.setTextColor(Color.WHITE);
						ColorUtils.tintDrawable(pinned_unpin.getDrawable(), Color.WHITE);
					} else {
						pinned_text.setTextColor(Color.BLACK);
						ColorUtils.tintDrawable(pinned_unpin.getDrawable(), Color.BLACK);
					}
				}
			}
		});
	}

	public void refreshIfNeeded() {
		 // Only marks the flag when the adapter reports a warning. The reload itself happens on
		 // the next reloadIfRefreshMarked call.
		 if (adapter != null) {
			 if (adapter.isWarning()) {
				 broadcastRefresh(true);
			 }
		 }
			
	}
	
	@Override
	public void onRefresh() {
		// The spinner is hidden after 100 ms whether or not the reload has finished. The two calls
		// below request the reload in the same way hideProgress does.
		new Handler().postDelayed(new Runnable() {
			  
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
			  
		}, 100);
		
    	broadcastRefresh(true);
    	showEmptyState();
	}
	
	/**
	 * Uses the same key that isEditing reads. True requests a reload, and false is written as soon
	 * as a reload starts.
	 */
	private void broadcastRefresh(boolean value) {
		// Mark whether the predictions tab needs to reload its data
		RefreshFlags.setRefreshState(getHostActivity(), value,
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_1");

	}
	 
	/**
	 * Does nothing when no team is selected or the team has no ads room for the current app
	 * language. Otherwise it starts LoadAdsTask for the leaderboard banner tag.
	 */
	private void loadBanners() {
		BaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
		Long roomId = team != null && team.getAdsRoom(R360Application.getLanguage()) != null ? team.getAdsRoom(R360Application.getLanguage()).getId() : null;

		if (roomId != null) {
			String[] mediaTags = {"banner_predictions_leaderboard"};
			new LoadAdsTask(getHostActivity(),
					roomId,
					mediaTags,
					new LoadAdsTask.OnAdsLoadedListener() {
						@Override
						public void onAdsLoaded(List<Post2> posts) {
							// The result may arrive after isAdded() has turned false. In that case the
							// views are left untouched.
							if (!isAdded()) {
								return;
							}

							// A null or empty result clears the cached maps and hides the banner
							// area. Because the maps are cleared, the next non-empty result is not
							// skipped as unchanged in showBanners.
							if (posts != null && posts.size() > 0) {
								showBanners(posts);
							} else {
								imageUrls.clear();
								linkUrls.clear();

								mDemoSlider.removeAllSliders();
								mDemoSlider.removeOnPageChangeListener(pageChangeListener);

								banners_wrapper.setVisibility(View.GONE);
							}
						}
					})
					.start();
		}
	}
	

	/**
	 * These map each slide name to its image URL and to its link for the set currently shown.
	 * showBanners compares new maps with them to skip rebuilding unchanged slides.
	 */
	private ArrayMap<String, String> imageUrls = new ArrayMap<>();
	private ArrayMap<String, String> linkUrls = new ArrayMap<>();


	/**
	 * Builds maps keyed by slide name and compares them with the cached ones; the slides are
	 * replaced only when the maps differ. A post without a matching media file or image source
	 * gets no slide.
	 */
	private void showBanners(List<Post2> posts) {

		ArrayMap<String, String> urls = new ArrayMap<>();
		SimpleArrayMap<String, Long> posts2 = new ArrayMap<>();
		ArrayMap<String, String> remote_links = new ArrayMap<>();

		List<String> slider_names = new ArrayList<>();


		for (Post2 topAd : posts) {

			String topImgUrl;

			// The slide name is the post id as text unless the post has a title, in which case the
			// trimmed title is used. For example, id 42 with title " Promo " becomes "Promo".
			// Posts that share a name overwrite each other's map entries, while slider_names keeps
			// both, so two slides are built from the same entries.
			topImgUrl = "" + topAd.getId();

			if (topAd.getTitle() != null) {
				topImgUrl = topAd.getTitle().trim();
			}

			String imgUrl = null;
			MediaFile topImgMediaFile = null;

				if (topAd.getMediaFiles() != null) {
					// Take the first media file of type 3
					for (MediaFile imgMediaFile : topAd.getMediaFiles()) {
						if (imgMediaFile.getMediaType() == 3) {
							// Only the first matching file is kept, because the null check skips
							// any later ones.
							if (topImgMediaFile == null) {
								topImgMediaFile = imgMediaFile;
							}
						}
					}
				}

				if (topImgMediaFile != null) {
					MediaFile2 fullImage = topImgMediaFile.getImageSource();

					if (fullImage != null) {
						imgUrl = fullImage.getUrl();
						// The raw URL is resolved through the API client's buildUri before it is
						// stored.
						imgUrl = ApiClientHolder.getClient(getHostActivity()).buildUri(imgUrl, null).toString();

						urls.put(topImgUrl, imgUrl);
						slider_names.add(topImgUrl);
						posts2.put(topImgUrl, topAd.getId());

						// Only the first link is used. A post with no links gets an empty string,
						// which the click handler treats as having no link.
						if (topAd.getLinks() != null && topAd.getLinks().size() > 0) {
							remote_links.put(topImgUrl, (topAd.getLinks().get(0)).getUrl());
						} else {
							remote_links.put(topImgUrl, "");
						}
					}
				}

		}

		// ArrayMap equality compares entries, so the same names mapped to the same URLs and links
		// skip the rebuild. Item ids are not part of this comparison.
		if (imageUrls.equals(urls) && linkUrls.equals(remote_links)) {
			return;
		}

		imageUrls = urls;
		linkUrls = remote_links;

		// The wrapper is hidden and the page listener detached while slides are replaced, so
		// onPageSelected sends no view reports during the rebuild.
		sliding_images_wrapper.setVisibility(View.INVISIBLE);

		mDemoSlider.removeAllSliders();
		mDemoSlider.removeOnPageChangeListener(pageChangeListener);

		for(String name : slider_names){
			// Each slide carries the placement, its item id and its name. The name is also set as
			// the description, which the click handler uses to look up the link.
			TextSliderView textSliderView = new TextSliderView(this.getHostActivity());
			textSliderView
					.placement("banner_predictions_leaderboard")
					.itemId(posts2.get(name))
					.description(name)
					.image(urls.get(name))
					.setScaleType(SliderItem.ScaleType.Fit);

			//add your extra information
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("extra", name);
			mDemoSlider.addSlider(textSliderView);

			// Looks up the link by the slide's description in the remote_links map built for this
			// set. A missing or empty link does nothing. Otherwise the URL opens in a custom tab
			// and a CLICK report is sent, carrying the same fields as the view report.
			textSliderView.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {
				@Override
				public void onSliderClick(SliderItem slider) {
					if (slider != null ) {
						String link = remote_links.get(slider.getDescription());

						if (link != null && link.length() > 0) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("link", link);

							AppUtils.openUrlInCustomTab(getHostActivity(), link);


							AdReport adReport = new AdReport(getHostActivity());
							adReport.setItemId(slider.getItemId());
							adReport.setRequestId(slider.getRequestId());
							adReport.setType(AdEventType.CLICK);
							adReport.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);

							FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
							if (team != null) {
								adReport.addTimestamp(team.getExternalId());
								if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
									adReport.setDuration(team.getExternalLeagueIds().get(0));
								}
							}

							AdReporter.report(adReport);
						}
					}
				}
			});
		}

		// Attached only after every slide has been added.
		mDemoSlider.addOnPageChangeListener(pageChangeListener);

		// Both wrappers are shown again now that the new slides are in place.
		banners_wrapper.setVisibility(View.VISIBLE);
		sliding_images_wrapper.setVisibility(View.VISIBLE);

	}
	 
}
