/*
 * Shows a swipe-refreshable list of fixtures for one DateRangeItem read from the fragment
 * arguments, with a filter banner, a live-scores toggle and a featured toggle. Every reload path
 * goes through reloadContent into setLoading. There, a per-entity flag kept by RefreshFlags picks
 * the branch. When the flag is set, setLoading clears it and reloads the adapter for the entity.
 * When it is not set, today's entity calls reloadWithCache with true at most once an hour and with
 * false in between. Two local broadcast receivers, registered on the first onResume and removed in
 * onDestroy, patch single matches in place and trigger next-page loads; the adapter owns the rows.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.FixturesByDateAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GeoIpTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.DateRangeItem;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.Date;

public class FixturesByDateLeagueFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public final static String TAG = FixturesByDateLeagueFragment.class.getSimpleName();

    /**
     * ButterKnife fills these fields through FixturesByDateLeagueFragment_ViewBinding, which
     * assigns them directly, so they stay package-visible rather than private.
     */
    @BindView(R.id.fx_swipeRefreshLayout)
    SwipeRefreshLayout fx_swipeRefreshLayout;

    @BindView(R.id.fx_recycler_view)
    RecyclerView fx_recycler_view;

    @BindView(R.id.id_fx_filter_wrapper)
    View filterWrapper;

    @BindView(R.id.id_fx_filter)
    TextView filterText;

    @BindView(R.id.id_clear_fx_filter)
    View clearFilter;

    @BindView(R.id.live_scores_text)
    TextView live_scores_text;


    @BindView(R.id.live_scores_wrapper)
    View live_scores_wrapper;

    @BindView(R.id.feaured_wrapper)
    View feaured_wrapper;

    @BindView(R.id.live_scores_image)
    ImageView live_scores_image;

    private FastScrollLinearLayoutManager layoutManager;

    FixturesByDateAdapter adapter;
    /**
     * The entity being shown; set from saved state or arguments in onCreate and onActivityCreated,
     * and overwritten by every getEntity call while arguments exist.
     */
    DateRangeItem leagueEntity;

    /**
     * Time in milliseconds of the last reloadWithCache call with true for today's entity; starting
     * at 0 makes the first such check always fall outside the hour.
     */
    private long lastRefreshTime = 0l;


    /**
     * The key is a fixed prefix plus the entity id, so each date page has its own flag, and
     * isEditing reads the same key; getEntity must return an entity here.
     */
    private void setRefreshFlag(final boolean state) {
        final Entity entity = getEntity();
        RefreshFlags.setRefreshState(getHostActivity(), state, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + entity.getId());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Setting the flag first makes setLoading, reached through reloadContent, take the flagged
     * reload branch.
     */
    public void forceRefresh() {
        setRefreshFlag(true);
        reloadContent();
    }

    /**
     * The entity is stored under the extra key that getEntity, onCreate and onActivityCreated read
     * back.
     */
    public static FixturesByDateLeagueFragment newInstance(DateRangeItem objectEntity) {
        FixturesByDateLeagueFragment result = new FixturesByDateLeagueFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY", objectEntity);
        result.setArguments(arguments);
        return result;
    }


    /**
     * The filter lives in the app-wide bundle from AppPreferences under this class's simple name;
     * null means no filter is active.
     */
    private String getFilterText() {
        final Bundle bundleU = AppPreferences.getBundleU();
        return bundleU.getString(FixturesByDateLeagueFragment.class.getSimpleName());
    }


    private void updateFilterView() {


        updateLiveScoresView();
        updateFeaturedButton();
        // filterWrapper is null before views are bound and after unbind, and then the banner is
        // left untouched.
        if (filterWrapper == null) return;

        final String filterText = getFilterText();
        final String filterFormat = getHostActivity().getResources().getString(R.string.filter_title);
        // With no filter, the {filter} placeholder in R.string.filter_title is blanked and the
        // banner hidden; otherwise the placeholder gets the filter text and the banner shows.
        if (filterText == null) {
            this.filterText.setText(filterFormat.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        } else {
            this.filterText.setText(filterFormat.replace("{filter}", filterText));
            filterWrapper.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_fixtures_by_date, null, false);
        ButterKnife.bind(this, mainView);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        layoutManager.setRecyclerView(fx_recycler_view);


        fx_swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        fx_swipeRefreshLayout.setOnRefreshListener(this);


        // With change animations off and zero add and remove durations, in-place match updates,
        // additions and removals show at once.
        final QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        fx_recycler_view.setItemAnimator(itemAnimator);

        fx_recycler_view.addItemDecoration(new SpaceItemDecoration(0));
        fx_recycler_view.setLayoutManager(layoutManager);
        // The adapter is given the recycler, layout manager and swipe layout along with the host
        // activity.
        adapter = new FixturesByDateAdapter(getHostActivity(), fx_recycler_view, layoutManager, fx_swipeRefreshLayout);
        fx_recycler_view.setAdapter(adapter);
        live_scores_wrapper.setOnClickListener(this);


        // The featured toggle is visible and clickable only when AppPreferences has a current
        // user; otherwise it is gone and gets no listener.
        if (AppPreferences.getCurrentUserFromContext(getHostActivity()) != null) {
            feaured_wrapper.setOnClickListener(this);
            feaured_wrapper.setVisibility(View.VISIBLE);
        } else {
            feaured_wrapper.setVisibility(View.GONE);
        }
        clearFilter.setOnClickListener(this);

        // Applies the stored filter and both button styles to the freshly bound views.
        updateFilterView();

        new GeoIpTask(getHostActivity(), true).start();

        return mainView;

    }

    /**
     * Stops repeated onResume calls from registering the receivers twice; onDestroy resets it.
     */
    private boolean receiversRegistered = false;

    /**
     * Takes MATCH_UPDATE broadcasts carrying a serialized FutbolMatch and has the adapter replace
     * that match in place; a missing match or adapter is ignored.
     */
    public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive while the fragment has no host activity are dropped.
            if (getHostActivity() == null) return;


            FutbolMatch futbolMatch = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");


            final FixturesByDateAdapter adapter = FixturesByDateLeagueFragment.this.adapter;
            if (adapter != null && futbolMatch != null) {
                adapter.updateMatchInPlace(futbolMatch);
            }


        }
    };

    /**
     * Loads the next page only when the pagerPos extra equals this entity's position as text;
     * position 3 matches the string "3", and every other page ignores the broadcast.
     */
    public BroadcastReceiver pagePosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getHostActivity() == null) return;


            String pagePos = null;
            // Missing extras leave pagePos null, which the check below treats as no match.
            if (intent != null && intent.getExtras() != null && intent.hasExtra("pagerPos")) {


                pagePos = intent.getStringExtra("pagerPos");
            }


            final DateRangeItem entity = getEntity();

            if (pagePos != null && (entity != null && pagePos.equals(entity.getPosition() + ""))) {

                final FixturesByDateAdapter adapter = FixturesByDateLeagueFragment.this.adapter;
                if (adapter != null) {
                    adapter.loadNextPage();
                }

            }
        }
    };


    /**
     * False until the first onResume ends, so the first resume after creation does not reload and
     * every later resume does.
     */
    boolean firstResume = false;

    @Override
    public void onResume() {
        super.onResume();
        // The receivers stay registered through pauses and are removed only in onDestroy, so
        // updates keep arriving while the fragment is in the background.
        if (!receiversRegistered) {

            IntentFilter updateFutbolMatchIntent = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            LocalBroadcastManager.getInstance(getHostActivity()).
                    registerReceiver(matchUpdateReceiver, updateFutbolMatchIntent);


            IntentFilter pageLoadPosIntent = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.NEXT_PAGE_LOAD_POS");
            LocalBroadcastManager.getInstance(getHostActivity()).
                    registerReceiver(pagePosReceiver, pageLoadPosIntent);

            receiversRegistered = true;
        }

        if (firstResume) {
            reloadContent();
        }

        firstResume = true;
    }

    @Override
    public void onDestroy() {
        // An unregister failure is only printed, and the finally block clears the flag either way.
        if (receiversRegistered) {
            try {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(pagePosReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiversRegistered = false;
            }
        }
        super.onDestroy();
    }


    @Override
    public void refresh() {
        final FixturesByDateAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.prefetchNearby();
        }
    }

    /**
     * Funnels into setLoading, where the refresh flag decides which reload is done.
     */
    public void reloadContent() {
        setLoading(false);
    }

    @Override
    public void setLoading(final boolean loading) {

        updateFilterView();

        // Before onCreateView there is no adapter, so only the banner and buttons update.
        if (adapter == null) return;
        // The flag is set by forceRefresh, onRefresh or onNetworkReceived; it is cleared and the
        // list reloads, today from cache with true and other dates through reloadFor.
        if (isEditing()) {
            setRefreshFlag(false);
            DateRangeItem entity = getEntity();
            if (entity != null) {
                live_scores_wrapper.setVisibility(View.VISIBLE);
            } else {
                live_scores_wrapper.setVisibility(View.GONE);
            }

            if (entity != null && entity.isToday()) {
                adapter.reloadWithCache(entity, getFilterText(), true);
            } else {
                adapter.reloadFor(entity, getFilterText());
            }
            // The host rebuilds its options menu after the reload is requested.
            getHostActivity().invalidateOptionsMenu();


        } else {
            // Without the flag, only today's entity reloads; for other dates the current rows are
            // just rebound.
            if (leagueEntity != null && leagueEntity.isToday()) {
                final long now = new Date().getTime();
                // One hour is 1000 * 60 * 60 = 3,600,000 ms. The first call sees a gap far above
                // that, records the time and passes true. A call 1,800,000 ms later is inside the
                // hour and passes false.
                final long nexttt = 1000 * 60 * 60;
                if (now - lastRefreshTime < nexttt) { // within an hour of the last full reload
                    adapter.reloadWithCache(leagueEntity, getFilterText(), false);
                    setRefreshFlag(false);
                    getHostActivity().invalidateOptionsMenu();
                    updateLiveScoresView();
                } else {
                    lastRefreshTime = new Date().getTime();
                    adapter.reloadWithCache(leagueEntity, getFilterText(), true);
                }
            } else {
                adapter.notifyDataSetChanged();
            }

        }


    }

    /**
     * Reads the per-entity flag that setRefreshFlag writes; true means a reload was requested and
     * not yet carried out.
     */
    @Override
    public boolean isEditing() {
        final Entity entity = getEntity();
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LIVE_DATA_INDEX_" + entity.getId());
    }

    @Override
    public void onNetworkReceived() {
        // A network event re-marks the flag only while the adapter is in its warn state, so the
        // next reload takes the flagged branch.
        if (adapter != null && adapter.isWarnState()) {
            setRefreshFlag(true);
        }


    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void onResult(String resultCode, String message) {

    }

    /**
     * Re-reads the entity from the arguments on each call and caches it in leagueEntity; without
     * arguments it returns the cached value, which may be restored state or null.
     */
    public DateRangeItem getEntity() {
        if (getArguments() != null) {
            leagueEntity = (DateRangeItem) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
        }

        return leagueEntity;
    }

    /**
     * Repeats the onCreate restore, with saved state taking priority over arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            leagueEntity = (DateRangeItem) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
        } else if (getArguments() != null) {
            leagueEntity = (DateRangeItem) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
        }
    }

    /**
     * Writes only into existing arguments; with none, the call has no effect and getEntity keeps
     * returning the old value.
     */
    public void setEntity(DateRangeItem entity) {

        if (getArguments() != null) {
            getArguments().putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY", entity);

        }


    }

    @Override
    public void onClick(View v) {
        // Clearing the filter goes to the listener with a null value and -1; this fragment does
        // not remove the stored filter itself.
        if (v.getId() == R.id.id_clear_fx_filter) {
            getListener().onValueChanged(null, FixturesByDateLeagueFragment.class, -1);
        } else if (v.getId() == R.id.live_scores_wrapper) {

            // For today's entity, the live-scores preference flips and the list is rebuilt from
            // cache with false, clearing any pending refresh flag.
            if (leagueEntity != null && leagueEntity.isToday()) {
                //it's league view
                final boolean b = !AppPreferences.isInLiveScores(getHostActivity());
                AppPreferences.saveIsInLiveScores(getHostActivity(), b);
                DateRangeItem entity = getEntity();
                adapter.reloadWithCache(entity, getFilterText(), false);
                setRefreshFlag(false);
                getHostActivity().invalidateOptionsMenu();
                updateLiveScoresView();
            } else {
                //it's home view
                AppPreferences.saveIsInLiveScores(getHostActivity(), true);
                // For other entities, live scores is forced on, the live data pager's current
                // index is stored in the shared bundle, and the host activity refreshes.
                AppPreferences.getBundleU().putInt("EXTRA_HOME_LIVE_DATA_SECTION_POSITION", LiveDataPagerFragment.getCurrentIndex());
                getHostActivity().onRefresh();
            }

        } else if (v.getId() == R.id.feaured_wrapper) {
            // featuredOnly flips and is passed to adapter.setShowAds; then today reloads from
            // cache with true and other dates through reloadFor.
            featuredOnly = !featuredOnly;
            updateFeaturedButton();
            adapter.setShowAds(featuredOnly);

            if (leagueEntity != null && leagueEntity.isToday()) {
                adapter.reloadWithCache(leagueEntity, getFilterText(), true);
            } else {
                adapter.reloadFor(leagueEntity, getFilterText());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments, so the entity kept by onSaveInstanceState
        // survives recreation.
        if (savedInstanceState != null) {
            leagueEntity = (DateRangeItem) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
        } else if (getArguments() != null) {
            leagueEntity = (DateRangeItem) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
        }
    }

    /**
     * Green background while featuredOnly is on, grey rounded while off.
     */
    private void updateFeaturedButton() {
        if (featuredOnly) {
            feaured_wrapper.setBackgroundResource(R.drawable.btn_green);
        } else {
            feaured_wrapper.setBackgroundResource(R.drawable.btn_grey_rounded);
        }
    }

    /**
     * Green with a light icon while today's entity is in live-scores mode, grey with a grey icon
     * otherwise; 0xFFEFEFEF is opaque light grey and 0xFF868686 opaque mid grey, and only
     * non-today entities get the R.string.ongoing label.
     */
    private void updateLiveScoresView() {
        final boolean inLiveScores = AppPreferences.isInLiveScores(getHostActivity());

        if (leagueEntity != null && leagueEntity.isToday()) {

            if (inLiveScores) {
                live_scores_wrapper.setBackgroundResource(R.drawable.btn_green);
                live_scores_text.setTextColor(0xFFEFEFEF);
                ColorUtils.tintDrawable(live_scores_image.getDrawable(), 0xFFEFEFEF);
            } else {
                live_scores_wrapper.setBackgroundResource(R.drawable.btn_grey_rounded);
                live_scores_text.setTextColor(0xFFEFEFEF);
                ColorUtils.tintDrawable(live_scores_image.getDrawable(), 0xFF868686);
            }
        } else {
            live_scores_wrapper.setBackgroundResource(R.drawable.btn_grey_rounded);
            live_scores_text.setTextColor(0xFFEFEFEF);

            ColorUtils.tintDrawable(live_scores_image.getDrawable(), 0xFF868686);
            live_scores_text.setText(R.string.ongoing);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Held only in memory and not saved in onSaveInstanceState, so it is false again after
     * recreation.
     */
    boolean featuredOnly = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the entity is saved, under the key onCreate and onActivityCreated read.
        outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY", leagueEntity);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // The pull spinner is dismissed 100 ms later whatever the reload does; the flag then sends
        // setLoading into the flagged reload branch.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fx_swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        setRefreshFlag(true);
        reloadContent();
    }
}
