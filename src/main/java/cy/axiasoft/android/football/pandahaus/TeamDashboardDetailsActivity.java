/*
 * Shows a horizontally paged strip of the user's teams, one team per page, with a search filter,
 * swipe-to-refresh and a banner ad for the team on screen. setupViews reads a team id from saved
 * state or the launch intent and looks the team up in the app cache; without it the screen closes.
 * It then starts a leagues load that builds the adapter. When a scroll settles, the page on screen
 * becomes the current team and its ad is loaded through loadTeam and showSystemAd. The current
 * team is cached under "team_" plus its id, which the menu code reads back. The result is
 * RESULT_OK only after the team list changed.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.adapter.DashboardTeamsListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PageIndicatorDecoration;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps one current team, its id and one chosen ad at a time; the asynchronous callbacks below
 * check that team again before they use their results.
 */
public class TeamDashboardDetailsActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = TeamDashboardDetailsActivity.class.getSimpleName();
    /**
     * The pattern gives at least one integer digit and one or two fraction digits, so 3.456
     * formats as "3.46" and 2 as "2.0".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    @BindView(R.id.ad_container)
    View ad_container;
    @BindView(R.id.teams_recycler)
    RecyclerView teams_recycler;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search)
    View search;
    @BindView(R.id.search_cancel)
    View search_cancel;
    @BindView(R.id.search_text)
    EditText search_text;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    @BindView(R.id.system_ad)
    View system_ad;
    DashboardTeamsListAdapter adapter;
    /**
     * Holds the most recent ad request started by loadTeam.
     */
    LoadAdsTask adsLoader = null;
    /**
     * The ad picked for the current team, or null; loadTeam clears it before each load so an ad
     * from an earlier team is never shown.
     */
    Post2 ad = null;
    FastScrollGridLayoutManager layoutManager;
    /**
     * The team on screen; updateSelectedTeam, unfollowTeam and onActivityResult replace it.
     */
    FutbolBaseTeam team;
    /**
     * Key for the "team_" cache entry and for the saved instance state; it is kept in step with
     * team each time team is replaced.
     */
    private Long teamId;
    /**
     * Set by an unfollow or by result 57, and read by finishWithResult to choose the result code.
     */
    boolean teamChanged = false;
    private boolean resumedOnce = false;

    @Override
    public boolean isNetworkReceiverEnabled() {
        return true;
    }

    private void cancelAdRefresh() {

    }

    private void clearPendingLoads() {

    }

    /**
     * Sends one report for the current ad and does nothing when no ad is chosen or the app context
     * is missing. The team's external id goes to addTimestamp. setDuration gets the team's
     * external league id, then the first entry of its external league id list if that list is
     * non-empty; for example, league id 5 with list [8, 9] reports 8.
     */
    private void trackAdEvent( FutbolBaseTeam team, AdEventType type ) {
        if ( ad == null ) {
            return;
        }
        Context context = R360Application.getAppContext();
        if ( context == null ) {
            return;
        }

        AdReport report = new AdReport( context );
        report.setItemId( ad.getId() );
        // The same request id string that loadTeam passes to LoadAdsTask.
        report.setRequestId( "banner_active_150" );
        report.setType( type );
        report.setPlacement( AdPlacement.TEAM_DETAILS );
        if ( team != null ) {
            report.addTimestamp( team.getExternalId() );
            report.setDuration( team.getExternalLeagueId() );
            if ( team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0 ) {
                report.setDuration( team.getExternalLeagueIds().get( 0 ) );
            }
        }

        AdReporter.report( report );

    }

    /**
     * Renders the chosen ad for the given team. It returns early if the views were never bound,
     * because setupViews returns before binding when no team is cached. It also returns early if
     * the user has moved to another team since the load began. Otherwise it uses an image
     * attachment if there is one, else the first link's description as an image URL, else it hides
     * the banner.
     */
    private void showSystemAd( final FutbolBaseTeam team ) {
        if ( swipeRefreshLayout == null ) {
            return;
        }
        if ( this.team == null || !this.team.equals( team ) ) {
            return;
        }
        if ( ad == null ) {
            system_ad.setVisibility( View.GONE );
        } else {
            // The first link, if any, supplies the click target; it is copied into a final local
            // so the anonymous listener can capture it.
            LinkPreview link = null;
            String clickUrl = null;
            if ( ad.getLinks() != null && ad.getLinks().size() > 0 ) {
                link = ad.getLinks().get( 0 );
                clickUrl = link.getUrl();
            }
            final String urlToOpen = clickUrl;
            ad_card_view.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // A missing or blank URL makes the click do nothing, and then no CLICK event
                    // is reported.
                    if ( urlToOpen != null && urlToOpen.trim().length() > 0 ) {
                        trackAdEvent( team, AdEventType.CLICK );
                        AppUtils.openUrlInCustomTab( getActivity(), urlToOpen );
                        HashMap<String, String> params = new HashMap<>();
                        params.put( "link", urlToOpen );
                    }
                }
            } );

            // first attachment of media type 3 is used as the banner image
            MediaFile image = null;
            // With no attachment list, image stays null and the link branch below is tried.
            if ( ad.getAttachments() != null ) {
                for ( MediaFile mediaFile : ad.getAttachments() ) {
                    // The loop runs to the end, but the image == null check keeps the first match.
                    if ( mediaFile.getMediaType() == 3 && image == null ) {
                        image = mediaFile;
                    }
                }
            }
            if ( image != null ) {
                MediaFile2 fileImage = image.getPreferredSource();
                // An image attachment with no preferred source hides the banner, and the link
                // branch is not tried.
                if ( fileImage == null ) {
                    system_ad.setVisibility( View.GONE );
                } else {
                    // The attachment URL is built into a full URI by the API client before it goes
                    // to Fresco.
                    String imageUrl = ApiClientHolder.getClient( getActivity() ).buildUri( fileImage.getUrl(), null ).toString();
                    com.facebook.drawee.controller.AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest( com.facebook.imagepipeline.request.ImageRequest.fromUri( imageUrl ) )
                            .setAutoPlayAnimations( true );
                    // If this return is taken, the banner's visibility is left as it was.
                    if ( builder == null ) {
                        return;
                    }
                    // FIT_XY stretches the banner to the view's bounds and ignores the image's
                    // aspect ratio.
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType( com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY );
                    // VIEW is reported only once Fresco has set the final image. The link path
                    // below reports VIEW as soon as the load is requested.
                    builder.setControllerListener( new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override public void onFailure( String id, Throwable throwable ) {
                            ad_container.setVisibility( View.INVISIBLE );
                        }
                        @Override public void onFinalImageSet( String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable ) {
                            ad_container.setVisibility( View.INVISIBLE );
                            trackAdEvent( team, AdEventType.VIEW );
                        }
                    } );
                    coreimageslider_slider_image.setController(builder.build());
                    // The banner becomes visible at once; the image fills in when Fresco delivers
                    // it.
                    system_ad.setVisibility( View.VISIBLE );
                }
            } else if ( link != null ) {
                // The link's description is used as the image source URI, with a fallback drawable
                // if loading fails.
                String src = link.getDescription();
                if ( src == null || src.trim().length() <= 0 ) {
                    system_ad.setVisibility( View.GONE );
                } else {
                    DraweeLoader.getInstance().loadImage( coreimageslider_slider_image, 400, Uri.parse( src ), R.drawable.slider_image_fallback );
                    trackAdEvent( team, AdEventType.VIEW );
                    system_ad.setVisibility( View.VISIBLE );
                }
            } else {
                system_ad.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Chooses the result from teamChanged and hides the soft keyboard before the screen closes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if ( teamChanged ) {
            setResult( RESULT_OK, intent );
        } else {
            setResult( RESULT_CANCELED, intent );
        }
        hideKeyboard( null );
        finish();
    }

    /**
     * Clears the current ad, then looks up the ad zone for the team in the app language. With no
     * zone, showSystemAd runs with ad == null and hides the banner. With a zone, ads are fetched
     * asynchronously. In every case the refresh spinner is stopped 500 ms later, without waiting
     * for the ad request. A null team only stops the spinner.
     */
    public void loadTeam( final FutbolBaseTeam team ) {
        Long zoneId = null;
        ad = null;
        if ( team == null ) {
            if ( swipeRefreshLayout != null ) {
                new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
                    @Override public void run() {
                        // The delayed runnable can fire after the screen has gone, so the activity
                        // is checked before the view is touched.
                        if ( getActivity() != null ) {
                            swipeRefreshLayout.setRefreshing( false );
                        }
                    }
                }, 500 );
            }
            return;
        }
        try {
            if ( team.getAdsRoom( R360Application.getLanguage() ) != null ) {
                zoneId = team.getAdsRoom( R360Application.getLanguage() ).getId();
            }
            if ( zoneId == null ) {
                showSystemAd( team );
            } else {
                // The callback may arrive after the user scrolls to another team. It picks an ad
                // only while this.team still equals the requested team.
                adsLoader = new LoadAdsTask( getActivity(), zoneId, new String[] {"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
                    @Override public void onAdsLoaded( List<Post2> results ) {
                        try {
                            if ( results != null && results.size() > 0 && TeamDashboardDetailsActivity.this.team != null && TeamDashboardDetailsActivity.this.team.equals( team ) ) {
                                // Picks uniformly among the results: with 3 ads the index is 0, 1
                                // or 2.
                                int ad_index = new Random().nextInt( results.size() );
                                ad = results.get( ad_index );
                            }
                        } finally {
                            // The finally block calls showSystemAd even when selection throws or
                            // finds nothing. With ad still null, the banner is hidden.
                            showSystemAd( team );
                        }
                    }
                } );
                adsLoader.start();
            }
        } finally {
            // Runs whether the zone lookup returned normally or threw, so the spinner is always
            // stopped.
            if ( swipeRefreshLayout != null ) {
                new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
                    @Override public void run() {
                        if ( getActivity() != null ) {
                            swipeRefreshLayout.setRefreshing( false );
                        }
                    }
                }, 500 );
            }
        }
    }

    @Override
    public void onClick( View view ) {

    }

    @Override
    public void onFileSaved( File file, boolean success ) {

    }

    public void onDataChanged( String key, Object value, int code ) {

    }

    /**
     * Updates local state before the server call. The team is removed from preferences, the
     * preferences' selected team becomes current, and it is cached. The adapter and ad are
     * refreshed, the search is cleared and teamChanged is set. Then the unfollow request runs in
     * the background.
     */
    public void unfollowTeam( final FutbolBaseTeam team ) {
        AppPreferences.removeTeam( getActivity(), team, true );
        this.team = AppPreferences.getSelectedTeam( getActivity() );
        teamId = this.team.getAvailebleId();
        // The cache entry is what the options menu code reads through teamId, so it must be
        // written whenever team changes.
        R360Application.putCached( "team_" + this.team.getAvailebleId(), this.team );
        adapter.refreshTeams( this.team, false );
        refresh();
        clearSearch();
        teamChanged = true;
        UpdateTeamFollowTask task = new UpdateTeamFollowTask( getActivity(), team, null, "unfollow", null, new UpdateTeamFollowTask.TeamsListener() {
            // Success sends a local "REFRESH_STATS_TEAMS" broadcast. Failure shows a toast and, if
            // the adapter exists, reloads the selected team from preferences and rebuilds the
            // adapter with loadTeams.
            @Override public void onTeamsUpdated( boolean success, List<FutbolBaseTeam> teams ) {
                if ( success ) {
                    if ( getActivity() == null ) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setAction( "REFRESH_STATS_TEAMS" );
                    LocalBroadcastManager.getInstance( getActivity() ).sendBroadcast( intent );
                } else {
                    ToastUtil.showShortResource( getActivity(), R.string.failed );
                    if ( adapter != null ) {
                        TeamDashboardDetailsActivity.this.team = AppPreferences.getSelectedTeam( getActivity() );
                        teamId = TeamDashboardDetailsActivity.this.team.getAvailebleId();
                        R360Application.putCached( "team_" + TeamDashboardDetailsActivity.this.team.getAvailebleId(), TeamDashboardDetailsActivity.this.team );
                        adapter.loadTeams( TeamDashboardDetailsActivity.this.team, true );
                    }
                }
            }
        } );
        task.setQuiet( true );
        task.setClearNotifications( true );
        task.start();
    }

    /**
     * Called when a horizontal scroll settles. It does nothing until both the layout manager and
     * the adapter exist.
     */
    public void updateSelectedTeam() {
        if ( layoutManager == null ) {
            return;
        }
        if ( adapter == null ) {
            return;
        }
        // Returns -1 when no page is fully visible, for example mid-snap; then nothing changes,
        // including the menu.
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if ( firstVisiblePosition < 0 ) {
            return;
        }
        FutbolBaseTeam team = adapter.getTeam( firstVisiblePosition );
        if ( team != null ) {
            // The ad is reloaded only when the settled page holds a different team. Scrolling back
            // to the same page keeps the current ad.
            boolean changed = !this.team.equals( team );
            this.team = team;
            teamId = team.getAvailebleId();
            R360Application.putCached( "team_" + this.team.getAvailebleId(), this.team );
            if ( changed ) {
                cancelAdRefresh();
                loadTeam( this.team );
            }
        }
        // Rebuilding the menu also runs onPrepareOptionsMenu, which calls updateTitle, so the bell
        // icon and the title follow the new page.
        invalidateOptionsMenu();
    }

    @Override
    public void onMatchSelected( Member member, PeopleListAdapter source ) {
        // Opens the contact details screen for the chosen member.
        AppUtils.openContactDetails( getActivity(), member, null );
    }

    /**
     * Called by the swipe gesture; the check keeps it from running when the views were never
     * bound.
     */
    @Override
    public void onRefresh() {
        if ( swipeRefreshLayout != null ) {
            refresh();
        }
    }

    /**
     * Turns the spinner on if the swipe gesture has not already done so, then reloads the current
     * team's ad. loadTeam turns the spinner off again 500 ms later.
     */
    @Override
    public void refresh() {
        if ( swipeRefreshLayout == null ) {
            return;
        }
        clearPendingLoads();
        if ( !swipeRefreshLayout.isRefreshing() ) {
            swipeRefreshLayout.setRefreshing( true );
        }
        onRefreshStarted();
        loadTeam( team );
    }

    public void onRefreshStarted() {

    }

    /**
     * Posted to the main looper so it runs after the pending layout pass. It titles the toolbar
     * with the team on the fully visible page. A position of -1 leaves the title unchanged, and a
     * null team shows the "follow more teams" text.
     */
    public void updateTitle() {
        new Handler( Looper.getMainLooper() ).post( new Runnable() {
            @Override public void run() {
                if ( getActivity() == null ) {
                    return;
                }
                if ( layoutManager == null ) {
                    setToolbarTitleWithTouch( "", false, true );
                } else {
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if ( firstPosition < 0 ) {
                        return;
                    }
                    FutbolBaseTeam item = adapter.getTeam( firstPosition );
                    if ( item != null ) {
                        String title = item.getName();
                        setToolbarTitleWithTouch( title, false, true );
                    } else {
                        setToolbarTitleWithTouch( getResources().getString( R.string.follow_more_teams ), false, true );
                    }
                }
            }
        } );
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected int getToolbarColor() {
        return 15856113;
    }

    /**
     * Order matters. The team id comes from saved state first, then from the intent extras.
     * getLong yields 0 when the key is absent, giving the key "team_0". If no team is cached, the
     * screen closes before setContentView and ButterKnife.bind, so every bound field stays null;
     * that is why other methods check swipeRefreshLayout for null.
     */
    @Override
    protected void setupViews( Bundle state ) {
        super.setupViews( state );

        if ( state != null ) {
            teamId = state.getLong( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );
        } else if ( getIntent() != null && getIntent().getExtras() != null ) {
            teamId = getIntent().getExtras().getLong( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );
        }

        team = R360Application.getCached( "team_" + teamId, FutbolBaseTeam.class );
        if ( team == null ) {
            finishWithResult();
            return;
        }
        // The default result is cancelled until finishWithResult or finishWithOk replaces it.
        setResult( RESULT_CANCELED, getIntent() );
        setContentView( R.layout.activity_team_dashboard_details );
        ButterKnife.bind( this );

        // Any touch on the cancel view, down or up, clears the text and is consumed. Clearing the
        // text fires the text watcher, which refilters with an empty query.
        search_cancel.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent motionEvent ) {
                search_text.setText( "" );
                return true;
            }
        } );
        // Debounces filtering: each edit cancels the pending Timer and schedules a new one 200 ms
        // out. Typing three letters 100 ms apart filters once, 200 ms after the last letter.
        search_text.addTextChangedListener( new TextWatcher() {

            private Timer timer = new Timer();
            private final long DELAY = 200; // milliseconds

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // The cancel button is shown only while the trimmed text is non-blank.
                if ( search_text.getText().toString().trim().length() <= 0 ) {
                    search_cancel.setVisibility( View.GONE );
                } else {
                    search_cancel.setVisibility( View.VISIBLE );
                }
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }

            @Override
            public void afterTextChanged( final Editable s ) {
                timer.cancel();
                // A cancelled Timer cannot schedule again, so a fresh one is made for every edit.
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // The timer fires on its own thread, so the filter is posted back
                                // to the main thread. It reads the field's text at that moment
                                // rather than the Editable passed in.
                                new Handler( Looper.getMainLooper() ).post( new Runnable() {
                                    @Override
                                    public void run() {
                                        String search = search_text.getText().toString().trim();
                                        if ( adapter != null ) {
                                            adapter.applyFilter( search, true );
                                        }
                                    }
                                } );

                            }
                        },
                        DELAY
                );
            }
        } );
        search_text.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // The Enter key or a done, search or send action filters at once, bypassing the
                // 200 ms delay. It then hides the keyboard and consumes the event; any other
                // action is passed on.
                if ( ( event != null && ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND ) {
                    String search = search_text.getText().toString().trim();
                    if ( adapter != null ) {
                        adapter.applyFilter( search, true );
                    }
                    hideKeyboard( search_text );
                    return true;
                }
                return false;
            }
        } );

        swipeRefreshLayout.setOnRefreshListener( this );

        // A one-row horizontal grid with a snap helper shows one team per page, so the first fully
        // visible item is the team on screen.
        teams_recycler.setHasFixedSize( true );
        teams_recycler.addItemDecoration( new PageIndicatorDecoration() );
        layoutManager = new FastScrollGridLayoutManager( getActivity(), 1, LinearLayoutManager.HORIZONTAL, false );
        layoutManager.setRecyclerView( teams_recycler );
        teams_recycler.setLayoutManager( layoutManager );
        CustomLinearSnapHelper snaphelper = new CustomLinearSnapHelper();
        snaphelper.attachToRecyclerView( teams_recycler );

        // The adapter is created only in this asynchronous callback, so it is null until the
        // leagues arrive; that is why filtering, selection and result handling check it.
        LeaguesLoadTask leaguesTask = new LeaguesLoadTask( getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded( List<FutbolLeague> items, List<FutbolLeague> left_items, List<FutbolLeague> right_items ) {
                adapter = new DashboardTeamsListAdapter( getActivity(), items, teams_recycler );
                teams_recycler.setAdapter( adapter );
                adapter.refreshTeams( team, true );
                // The search bar is shown only when the adapter holds more than 3 items.
                if ( adapter.getItemCount() > 3 ) {
                    search.setVisibility( View.VISIBLE );
                } else {
                    search.setVisibility( View.GONE );
                }
            }
        } );
        leaguesTask.setQuiet( true );
        leaguesTask.start();

        // If the field already holds text, it is set again and applied when an adapter exists.
        // Otherwise the cancel button and keyboard are hidden.
        String search = search_text.getText().toString();
        if ( search != null && search.trim().length() > 0 ) {
            search_text.setText( search );
            if ( adapter != null ) {
                adapter.applyFilter( search, true );
            }
        } else {
            search_cancel.setVisibility( View.GONE );
            hideKeyboard( search_text );
            invalidateOptionsMenu();
        }

        // Swipe-to-refresh is disabled while the strip is moving, so a horizontal swipe cannot
        // start a refresh. When the strip comes to rest, the settled page is selected.
        teams_recycler.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                super.onScrollStateChanged( recyclerView, newState );
                if ( newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    updateSelectedTeam();
                    swipeRefreshLayout.setEnabled( true );
                } else {
                    swipeRefreshLayout.setEnabled( false );
                }
            }
        } );

        // This check runs after the listeners and the leagues task are set up; a team without an
        // external id shows an error and closes the screen.
        if ( team.getExternalId() == null ) {
            ToastUtil.showShortText( getApplicationContext(), "There was an error loading the team." );
            finishWithResult();
            return;
        }

        // Detailed team data is fetched only when the league ids are missing, and the result is
        // merged into the current team object.
        if ( team.getExternalLeagueIds() == null ) {
            TeamLoadTask teamTask = new TeamLoadTask( getActivity(), team.getExternalId(), new TeamLoadTask.TeamCallback() {
                @Override public void onTeamLoaded( FutbolTeam detailedTeam ) {
                    if ( detailedTeam != null ) {
                        if ( team != null ) {
                            team.setFutbolTeam( detailedTeam );
                        }
                    }
                }
            } );
            teamTask.setQuiet( false );
            teamTask.start();
        }

        // Starts a points request with the stored user JSON; its result is not used here.
        PointsTask dashboardTask = new PointsTask( getActivity(), AppPreferences.getUserJson( getActivity() ) );
        dashboardTask.start();

        // With the views bound, the menu is built, the first ad load starts and the toolbar title
        // is set.
        invalidateOptionsMenu();
        refresh();
        updateTitle();
    }

    /**
     * Returns true only when non-blank text was cleared. Clearing the text also refilters through
     * the text watcher.
     */
    public boolean clearSearch() {
        if ( search_text != null ) {
            String search = search_text.getText().toString();
            if ( search != null && search.trim().length() > 0 ) {
                search_text.setText( "" );
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only successful results are handled; other result codes are ignored without calling the
        // superclass.
        if ( resultCode != RESULT_OK ) {
            return;
        }
        switch ( requestCode ) {
            // Acts only when the adapter exists. It re-reads the selected team from preferences,
            // caches it, marks the list changed and refreshes the pages and the ad.
            case 57: {
                if ( adapter != null ) {
                    teamChanged = true;
                    team = AppPreferences.getSelectedTeam( getActivity() );
                    teamId = team.getAvailebleId();
                    R360Application.putCached( "team_" + team.getAvailebleId(), team );
                    adapter.refreshTeams( team, false );
                    refresh();
                }
                break;
            }
            // Request 67 is the notifications screen started from the menu; rebuilding the menu
            // updates the bell icon.
            case 67: {
               invalidateOptionsMenu();
                break;
            }
            default: {
                super.onActivityResult( requestCode, resultCode, data );
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult, so the caller learns whether the team list changed.
        finishWithResult();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Sets the toolbar back icon and its label before setupViews builds the screen.
        setToolbarBackButton( R.drawable.ic_toolbar_back, R.string.back_cap, true );

        updateNetworkState( false );
    }

    /**
     * The bell appears only when teamId is set and that team is cached. The slashed bell shows
     * when the current user is not enabled or the team's notifications are off; the plain bell
     * needs both on.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getInflater().inflate( R.menu.app_menu, menu );
        MenuItem notifications = menu.findItem( R.id.MainMenuItemNotifications );
        if ( teamId != null ) {
            FutbolBaseTeam team = R360Application.getCached( "team_" + teamId, FutbolBaseTeam.class );
            if ( team != null ) {
                notifications.setVisible( true );
                if ( !AppPreferences.isCurrentUserEnabled( getActivity() ) ) {
                    notifications.setIcon( R.drawable.ic_v_bell_slash_o );
                } else {
                    if ( team.isNotificationsEnabled() ) {
                        notifications.setIcon( R.drawable.ic_v_bell_o );
                    } else {
                        notifications.setIcon( R.drawable.ic_v_bell_slash_o );
                    }
                }
            } else {
                notifications.setVisible( false );
            }
        } else {
            notifications.setVisible( false );
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // resumedOnce is cleared so the instance starts from its first-resume state again.
        cancelAdRefresh();
        resumedOnce = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Every item, handled or not, returns true.
        switch ( item.getItemId() ) {
            case android.R.id.home: {
                finishWithResult();
                break;
            }
            case R.id.MainMenuItemNotifications: {
                // The team is read back from the cache, so this item does nothing if the entry is
                // gone.
                FutbolBaseTeam team = R360Application.getCached( "team_" + teamId, FutbolBaseTeam.class );
                if ( team == null ) {
                    break;
                }
                Intent intent = new Intent(this, ActivityTeamNotificationsAll.class);
                intent.putExtra( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId() );
                // Request code 67 brings the result back to onActivityResult, which refreshes the
                // menu.
                startActivityForResult( intent, 67 );
                break;
            }
        }
        return true;
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Repeats the bell logic each time the menu is invalidated, and also refreshes the title from
     * the page now on screen.
     */
    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
        MenuItem notifications = menu.findItem( R.id.MainMenuItemNotifications );
        if ( teamId != null ) {
            FutbolBaseTeam team = R360Application.getCached( "team_" + teamId, FutbolBaseTeam.class );
            if ( team != null ) {
                notifications.setVisible( true );
                if ( !AppPreferences.isCurrentUserEnabled( getActivity() ) ) {
                    notifications.setIcon( R.drawable.ic_v_bell_slash_o );
                } else {
                    if ( team.isNotificationsEnabled() ) {
                        notifications.setIcon( R.drawable.ic_v_bell_o );
                    } else {
                        notifications.setIcon( R.drawable.ic_v_bell_slash_o );
                    }
                }
            } else {
                notifications.setVisible( false );
            }
        } else {
            notifications.setVisible( false );
        }
        updateTitle();
        return super.onPrepareOptionsMenu( menu );
    }

    @Override
    protected void onRestoreInstanceState( Bundle state ) {
        super.onRestoreInstanceState( state );
        if ( state != null ) {
            // Restores the same key that setupViews reads from the saved state.
            teamId = state.getLong( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateNetworkState( false );
        // The flag is set on the first resume only and stays set until onDestroy clears it.
        if ( !resumedOnce ) {
            try {
                resumedOnce = true;
            } catch ( Exception e ) {
                Logger.logWarning( TAG, "ERROR", e );
            }
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // Saved under the key that setupViews and onRestoreInstanceState read back.
        outState.putLong( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId );
        super.onSaveInstanceState( outState );
    }

    /**
     * Always returns RESULT_OK, whatever teamChanged holds, and hides the keyboard first.
     */
    public void finishWithOk() {
        Intent intent = new Intent();
        setResult( RESULT_OK, intent );
        hideKeyboard( null );
        finish();
    }

}
