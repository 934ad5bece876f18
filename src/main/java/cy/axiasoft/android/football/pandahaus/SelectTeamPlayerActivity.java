/*
 * Screen that lets the user pick one player from a team's squad and hands the pick back to the
 * calling activity as its result. The team id arrives through the saved-state bundle or the
 * launching intent and is kept in teamId, which refresh uses to give the squad adapter a team
 * object. A squad row reporting a range change carries a Post, and when that post's source is a
 * FutbolPlayer the activity finishes with RESULT_OK and the player as an extra. The back key, and
 * any other exit without a pick, ends with RESULT_CANCELED and the same slide-up exit animation.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamSquadAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;

public class SelectTeamPlayerActivity extends OutsideActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = SelectTeamPlayerActivity.class
            .getSimpleName();

    TeamSquadAdapter squadAdapter;

    private Long teamId;

    @BindView ( R.id.recycler_view )
    RecyclerView recycler_view;
    @BindView ( R.id.swipeRefreshLayout )
    SwipeRefreshLayout swipeRefreshLayout;
    private FastScrollGridLayoutManager layoutManager;


    @Override
    public void onRefresh() {

        // The spinner is switched off after 100 ms no matter how long the reload takes, so it only
        // flashes briefly after a pull.
        new Handler().postDelayed ( new Runnable () {

            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing ( false );
            }
        }, 100 );

        refresh ();
    }


    @Override
    public void refresh() {
        // The team passed to the adapter carries only the external id read in setupViews or
        // onCreate; teamId must be set before this runs or the id will be null.
        final FutbolBaseTeam team = new FutbolBaseTeam ();
        team.setExternalId ( teamId );

        squadAdapter.setTeam ( team, null );
    }


    @Override
    public String getScreenName() {
        return TAG;
    }

    private void cancelAndFinish() {
        setResult ( Activity.RESULT_CANCELED );
        finish ();
        overridePendingTransition ( R.anim.fade_in, R.anim.slide_up_hide );
    }

    /**
     * The player is written into the activity's own launching intent under the entity key, and
     * that same intent is returned to the caller with RESULT_OK.
     */
    private void finishWithItem( Entity entity ) {
        getIntent ().putExtra ( "cy.axiasoft.android.r360.core.model.EXTRA_ENTITY", entity );
        setResult ( Activity.RESULT_OK, getIntent () );
        finish ();
        overridePendingTransition ( R.anim.fade_in, R.anim.slide_up_hide );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {

        // The back key is consumed here and always ends the screen as cancelled, so super never
        // sees it.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {

            cancelAndFinish ();
            return true;
        }

        return super.onKeyDown ( keyCode, event );
    }

    @Override
    protected void setupViews( Bundle b ) {

        super.setupViews ( b );

        //
        // GET DATA SAVED FROM THE ACTIVITY BUNDLE
        //

        //
        // When activity is created, bundle can be null; when restoring,
        // bundle is
        // passed
        //

        if ( b != null ) {

            // restore
            teamId = b.getLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );

        } else if ( getIntent () != null && getIntent ().getExtras () != null ) {

            // create
            Bundle bundle = getIntent ().getExtras ();
            teamId = bundle.getLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );
        }

        // The result defaults to cancelled up front, so leaving by any route other than
        // finishWithItem reports no selection to the caller.
        setResult ( Activity.RESULT_CANCELED, getIntent () );


        setContentView ( R.layout.activity_select_team_player );
        ButterKnife.bind (this);
        getWindow ().setBackgroundDrawable ( null );

        // A span count of 1 lays the squad out as a single column; the layout manager is handed
        // the RecyclerView so it can drive its own faster scrolling.
        layoutManager = new FastScrollGridLayoutManager ( getApplicationContext (), 1 );
        layoutManager.setScrollMultiplier(12);
        swipeRefreshLayout.setColorSchemeResources ( R.color.default_green_color );
        swipeRefreshLayout.setOnRefreshListener( this );
        layoutManager.setRecyclerView ( recycler_view );

        SpacingItemDecoration2 spacingItemDecoration = new SpacingItemDecoration2 (
                0, 0, 0,
                ( getResources ().getDimensionPixelSize (
                        R.dimen.custom_dim_2dp ) ) );
        recycler_view.addItemDecoration ( spacingItemDecoration );

        recycler_view.setLayoutManager(layoutManager);

        squadAdapter = new TeamSquadAdapter ( getActivity (),
                swipeRefreshLayout );

        // Only onItemRangeChanged does anything: a Post whose source is a FutbolPlayer ends the
        // screen with that player, and any other item or source is ignored.
        squadAdapter.setRangeListener( new OnItemRemoveListener () {


            @Override
            public void onItemRemoved( Object item, int position,
                                         int quantityCounter ) {

            }

            @Override
            public void onItemRangeChanged( Object item, int position,
                                     int quantityCounter ) {

                if ( item != null && item instanceof Post ) {
                    Post post = ( Post ) item;
                    if ( post.getSource () != null ) {
                        if ( post.getSource () instanceof FutbolPlayer ) {
                            FutbolPlayer futbolPlayer = ( FutbolPlayer ) post
                                    .getSource ();
                            finishWithItem ( futbolPlayer );
                        }

                    }

                }

            }
        } );
        // The adapter is attached before refresh so the first squad load has a view to fill.
        recycler_view.setAdapter( squadAdapter );
        refresh ();

    }


    @Override
    public void onCreate( Bundle b ) {

        super.onCreate ( b );

        // Reads the team id with the same bundle-then-intent order as setupViews, so teamId is set
        // whichever of the two runs first.
        if ( b != null ) {

            // restore
            teamId = b.getLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );

        } else if ( getIntent () != null && getIntent ().getExtras () != null ) {

            // create
            Bundle bundle = getIntent ().getExtras ();
            teamId = bundle.getLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );
        }

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setTitle ( R.string.select_player );

    }


    @Override
    public void onValueChanged( String tagExtra, Object data, int position ) {

    }

    /**
     * Handles the back press: finishes with a cancelled result if
     * onKeyDown did not handle it, and returns whether it was handled
     *
     */
    public boolean handleBackPress() {
        // A synthetic ACTION_DOWN back event goes through onKeyDown, which for this class cancels
        // and finishes; cancelAndFinish is called again here only if onKeyDown reports the key as
        // not handled.
        boolean handled = onKeyDown ( KeyEvent.KEYCODE_BACK, new KeyEvent (
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
        if ( !handled ) {
            cancelAndFinish ();
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        handleBackPress ();
    }


    @Override
    protected void onTitleClicked() {
    }

    @Override
    protected void onRestoreInstanceState( Bundle b ) {
        super.onRestoreInstanceState ( b );

        // Restores the id written by onSaveInstanceState under the same key.
        if ( b != null ) {

            // restore
            teamId = b.getLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID" );


        }
    }

    @Override
    public void onSaveInstanceState( Bundle b ) {
        // teamId is unboxed into the bundle under the key that setupViews, onCreate and
        // onRestoreInstanceState read back.
        b.putLong ( "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId );

        super.onSaveInstanceState ( b );
    }
}
