/*
 * Shows the starting lineups of one match, either drawn on a pitch as rows of players that follow
 * each team's formation string or, when a side has players but no formation, as two sorted lists.
 * The match is read from the fragment's extras store under a key built from matchId; newInstance
 * fills that store, and the saved state and arguments keep the id. The views are first built once
 * the field image has been laid out, and updateLineupViews picks the pitch or list mode. A refresh
 * sets a shared flag, asks a MatchDetailsActivity host for a new match and sets lineupsPending.
 * The local broadcast receiver, registered between onResume and onPause, passes the next update
 * for this match id to onMatchUpdated, which caches and redraws it once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MatchSimpleLineupAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.LineupFormation;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatchDetailsLineupFragment extends AbstractSerializableFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

  /**
   * Also the prefix of the extras keys for cached matches; for example, match id 42 gives the key
   * MatchDetailsLineupFragmentmatch_42.
   */
  public static final String TAG = MatchDetailsLineupFragment.class.getSimpleName();
  /**
   * Id of the shown match, taken from saved state or arguments; it builds the cache key and
   * filters incoming broadcasts.
   */
  private Long matchId;

  /**
   * True while a broadcast update should be applied; it starts true so the first matching update
   * redraws, refresh() sets it again and onMatchUpdated clears it.
   */
  boolean lineupsPending = true;

  /**
   * Keeps onResume from registering the receiver twice and onPause from unregistering one that was
   * never registered.
   */
  private boolean receiverRegistered = false;

  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.home_team)
  TextView home_team;

  @BindView(R.id.home_team_formation)
  TextView home_team_formation;

  @BindView(R.id.away_team)
  TextView away_team;

  @BindView(R.id.away_team_formation)
  TextView away_team_formation;

  /**
   * Once measured, its height is given to the lineups container.
   */
  @BindView(R.id.field_image)
  View field_image;

  @BindView(R.id.lineups)
  View lineups;

  @BindView(R.id.lineup_formation)
  View lineup_formation;

  @BindView(R.id.simple_formation_home)
  View simple_formation_home;

  @BindView(R.id.simple_formation_away)
  View simple_formation_away;

  @BindView(R.id.home_lineup)
  TableLayout home_lineup;

  @BindView(R.id.visitor_lineup)
  TableLayout visitor_lineup;

  /**
   * Both lists are used only in the list mode chosen by updateLineupViews.
   */
  @BindView(R.id.simple_formation_home_recycler_view)
  RecyclerView simple_formation_home_recycler_view;

  @BindView(R.id.simple_formation_away_recycler_view)
  RecyclerView simple_formation_away_recycler_view;

  @BindView(R.id.lineups_wrapper)
  View lineups_wrapper;

  @BindView(R.id.no_lineups)
  View no_lineups;

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state takes priority over the arguments; with neither, matchId stays null.
    if (savedInstanceState != null) {
      matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");

    } else if (getArguments() != null) {
      matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (savedInstanceState != null) {
      matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
    }
  }

  /**
   * Returns whatever the extras store holds for the current matchId; null means nothing was cached
   * for it, which onCreateView handles by closing the screen.
   */
  public FutbolMatch getCachedMatch() {
    return getExtra(TAG + "match_" + matchId, FutbolMatch.class);
  }

  /**
   * The key uses the match's own id, so getCachedMatch finds it only when that id equals matchId.
   */
  public void cacheMatch(FutbolMatch match) {
    putExtra(TAG + "match_" + match.getId(), match);
  }

  /**
   * The full match is cached before the fragment is shown and only its id goes into the arguments;
   * the match itself is read back through getCachedMatch.
   */
  public static MatchDetailsLineupFragment newInstance(FutbolMatch match) {
    MatchDetailsLineupFragment matchDetailsProtocolFragment = new MatchDetailsLineupFragment();
    matchDetailsProtocolFragment.cacheMatch(match);
    Bundle bundle = new Bundle();
    bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
    matchDetailsProtocolFragment.setArguments(bundle);
    return matchDetailsProtocolFragment;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_match_lineup, null, false);
    // Must run before any bound field below is used; it fills them through
    // MatchDetailsLineupFragment_ViewBinding.
    ButterKnife.bind(this, view);

    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);

    // Home and away lists are set up the same way: their own layout manager, a zero spacing
    // decoration and nested scrolling turned off.
    FastScrollLinearLayoutManager simpleFormationHomeLayoutManager =
        new FastScrollLinearLayoutManager(getHostActivity());
    simpleFormationHomeLayoutManager.setRecyclerView(simple_formation_home_recycler_view);
    SpacingItemDecoration spacingItemDecorationHome = new SpacingItemDecoration(0);
    simple_formation_home_recycler_view.addItemDecoration(spacingItemDecorationHome);
    simple_formation_home_recycler_view.setLayoutManager(simpleFormationHomeLayoutManager);
    simple_formation_home_recycler_view.setNestedScrollingEnabled(false);

    FastScrollLinearLayoutManager simpleFormationAwayLayoutManager =
        new FastScrollLinearLayoutManager(getHostActivity());
    simpleFormationAwayLayoutManager.setRecyclerView(
        simple_formation_away_recycler_view);
    SpacingItemDecoration spacingItemDecorationAway = new SpacingItemDecoration(0);
    simple_formation_away_recycler_view.addItemDecoration(spacingItemDecorationAway);
    simple_formation_away_recycler_view.setLayoutManager(simpleFormationAwayLayoutManager);
    simple_formation_away_recycler_view.setNestedScrollingEnabled(false);

    final FutbolMatch d = getCachedMatch();
    // Without a cached match there is nothing to show, so the host activity is finished and the
    // bare inflated view is returned.
    if (d == null) {
      getHostActivity().finish();
      return view;
    }

    // Waits for a layout pass so field_image has a real height, gives that height to the lineups
    // container, removes itself so this runs only once, and only then builds the lineup views.
    field_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineups.getLayoutParams();
        layoutParams.height = field_image.getHeight();

        // removeOnGlobalLayoutListener exists from API 16; older releases have only
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          field_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          field_image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        updateLineupViews(d);
      }
    });

    return view;
  }

  /**
   * Draws both sides on the pitch tables: a goalkeeper row from player key 1, then one row per
   * dash-separated number in the formation, taking players by consecutive keys from 2. For
   * example, 4-3-3 gives rows of keys 2 to 5, 6 to 8 and 9 to 11. A missing key yields a
   * placeholder with id -1000 named n/a.
   */
  private void populateLineups(FutbolMatch match) {

    // Rows need the host activity as their context, so nothing is drawn while the fragment is
    // detached.
    if (!isAdded() || getHostActivity() == null) {
      return;
    }

    LineupFormation home = match.getHomeLineups();
    LineupFormation visitor = match.getVisitorLineups();

    // Only when both sides lack a lineup is the whole area swapped for the no-lineups view; a
    // single missing side gets one message row instead.
    if (home == null && visitor == null) {
      lineups_wrapper.setVisibility(View.GONE);
      no_lineups.setVisibility(View.VISIBLE);
      return;
    }

    lineups_wrapper.setVisibility(View.VISIBLE);
    no_lineups.setVisibility(View.GONE);

    // Both tables are cleared first so that a redraw after an update replaces the old rows rather
    // than adding to them.
    home_lineup.removeAllViews();
    visitor_lineup.removeAllViews();

    // Default shape used when a formation is blank; the label then shows n/a.
    String homeFormation = "4-3-3";
    String visitorFormation = "4-3-3";

    if (home == null) {
      home_team_formation.setText("....");
      home_lineup.addView(createNoLineupsRow(getHostActivity()));

    } else {
      homeFormation = home.getFormation();
      if (homeFormation != null && homeFormation.trim().length() > 0) {
        home_team_formation.setText(homeFormation);
      } else {
        home_team_formation.setText("n/a");
        homeFormation = "4-3-3";
      }

      // Real players found in the lineup get the home team id set on them; placeholders do not.
      Long teamId = null;
      if (match.getHomeTeam() != null) {
        teamId = match.getHomeTeam().getId();
      }


      FutbolPlayer player = null;
      if (home.getPlayers() != null) {
        player = home.getPlayers().get("1");
      }

      if (player != null) {
        player.setTeamExternalId(teamId);
      } else {
        player = new FutbolPlayer();
        player.setId(-1000L);
        player.setName("n/a");
      }

      List<FutbolPlayer> playerList = new ArrayList<>();
      playerList.add(player);

      home_lineup.addView(createFormationRow(getHostActivity(), playerList, Gravity.TOP));

      String[] f1 = homeFormation.split("-");
      if (f1 != null && f1.length > 0) {
        // Key 1 is the goalkeeper already placed, so outfield keys start at 2 and keep counting
        // across rows.
        int counter = 2;
        for (String f : f1) {
          // A segment that is not a number throws before its loop runs, so that row is skipped and
          // the counter does not advance.
          try {
            int count = Integer.valueOf(f);
            List<FutbolPlayer> playerRowList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
              player = home.getPlayers().get("" + counter);
              if (player != null) {
                player.setTeamExternalId(teamId);
              } else {
                player = new FutbolPlayer();
                player.setId(-1000L);
                player.setName("n/a");
              }
              playerRowList.add(player);

              counter++;
            }

            // Rows are appended, so the goalkeeper stays at the top of the home table and each
            // later formation line sits below the one before.
            home_lineup.addView(createFormationRow(getHostActivity(), playerRowList, Gravity.TOP));

          } catch (Exception e) {
          }
        }
      }
    }

    if (visitor == null) {
      away_team_formation.setText("....");
      visitor_lineup.addView(createNoLineupsRow(getHostActivity()));

    } else {

      visitorFormation = visitor.getFormation();
      if (visitorFormation != null && visitorFormation.trim().length() > 0) {
        away_team_formation.setText(visitorFormation);

      } else {
        away_team_formation.setText("n/a");
        visitorFormation = "4-3-3";
      }
      Long teamId = null;
      if (match.getAwayTeam() != null) {
        teamId = match.getAwayTeam().getId();
      }

      FutbolPlayer player = null;
      if (visitor.getPlayers() != null) {
        player = visitor.getPlayers().get("1");
      }

      if (player != null) {
        player.setTeamExternalId(teamId);
      } else {
        player = new FutbolPlayer();
        player.setId(-1000L);
        player.setName("n/a");
      }

      List<FutbolPlayer> playerList = new ArrayList<>();
      playerList.add(player);

      // This goalkeeper row is added first, so the rows inserted at the front below push it down
      // to the bottom.
      visitor_lineup.addView(createFormationRow(getHostActivity(), playerList, Gravity.BOTTOM));

      // The visitor side is drawn mirrored: rows and players are inserted at the front.
      String[] f1 = visitorFormation.split("-");
      if (f1 != null && f1.length > 0) {
        int counter = 2;
        for (String f : f1) {
          try {
            int count = Integer.valueOf(f);
            List<FutbolPlayer> playerRowList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
              player = visitor.getPlayers().get("" + counter);
              if (player != null) {
                player.setTeamExternalId(teamId);
              } else {
                player = new FutbolPlayer();
                player.setId(-1000L);
                player.setName("n/a");
              }
              // Inside a row the order is reversed as well; for example, keys 2, 3, 4 and 5 show
              // as 5, 4, 3 and 2.
              playerRowList.add(0, player);

              counter++;
            }

            // For 4-4-2 the final order from top to bottom is the row of two, then four, then
            // four, then the goalkeeper.
            visitor_lineup.addView(createFormationRow(getHostActivity(), playerRowList, Gravity.BOTTOM), 0);

          } catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Builds the list mode: each side's players are copied from the lineup map, sorted with
   * FutbolPlayer.compatePosition and given to an adapter along with the team id. A side with no
   * lineup or no player map gets no new adapter, so its list keeps whatever it showed before.
   */
  private void setupSimpleFormations(FutbolMatch match) {

    LineupFormation home = match.getHomeLineups();
    LineupFormation away = match.getVisitorLineups();

    List<FutbolPlayer> homePlayerList = null;
    List<FutbolPlayer> awayPlayerList = null;

    if (home != null && home.getPlayers() != null) {
      homePlayerList = new ArrayList<>(home.getPlayers().values());
      Collections.sort(homePlayerList, new Comparator<FutbolPlayer>() {
        @Override
        public int compare(FutbolPlayer p1, FutbolPlayer p2) {
          return p1.compatePosition(p2);
        }
      });
    }

    if (away != null && away.getPlayers() != null) {
      awayPlayerList = new ArrayList<>(away.getPlayers().values());
      Collections.sort(awayPlayerList, new Comparator<FutbolPlayer>() {
        @Override
        public int compare(FutbolPlayer p1, FutbolPlayer p2) {
          return p1.compatePosition(p2);
        }
      });
    }

    if (homePlayerList != null) {
      Long teamId = null;
      if (match.getHomeTeam() != null) {
        teamId = match.getHomeTeam().getId();
      }

      simple_formation_home_recycler_view.setAdapter(new MatchSimpleLineupAdapter(getHostActivity(), homePlayerList, teamId));
    }
    if (awayPlayerList != null) {
      Long teamId = null;
      if (match.getAwayTeam() != null) {
        teamId = match.getAwayTeam().getId();
      }

      simple_formation_away_recycler_view.setAdapter(new MatchSimpleLineupAdapter(getHostActivity(), awayPlayerList, teamId));
    }
  }

  /**
   * A full-width message row; zero height with weight 1 makes it fill the table's height as a
   * weighted row.
   */
  private TableRow createNoLineupsRow(Context context) {
    TableRow formationRow = new TableRow(context);
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0);
    formationRow.setGravity(Gravity.CENTER);
    layoutParams.weight = 1;

    formationRow.setLayoutParams(layoutParams);
    View gridViewItem1 = LayoutInflater.from(getContext()).inflate(R.layout.simple_note_list_item_centered, null);
    final TableRow.LayoutParams lp1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    gridViewItem1.setLayoutParams(lp1);
    View arrow = gridViewItem1.findViewById(R.id.arrow_wrapper);
    arrow.setVisibility(View.GONE);

    TextView top_text = (TextView) gridViewItem1.findViewById(R.id.top_text);

    top_text.setText(R.string.lineups_are_not_yet_available);
    formationRow.addView(gridViewItem1);
    return formationRow;
  }

  /**
   * One pitch row: the weightSum equals the player count and each item has zero width and weight
   * 1, so players split the width equally, a third each for three players. Gravity pins the items
   * to the top for home rows and to the bottom for visitor rows.
   */
  private TableRow createFormationRow(Context context, final List<FutbolPlayer> players, int gravity) {
    TableRow formationRow = new TableRow(context);
    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0);
    layoutParams.weight = 1;
    formationRow.setWeightSum(players.size());
    formationRow.setGravity(gravity);
    formationRow.setLayoutParams(layoutParams);

    for (final FutbolPlayer d : players){

      View gridViewItem1 = LayoutInflater.from(getContext()).inflate(R.layout.player_formation_item, null);
      TableRow.LayoutParams lp1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp1.weight = 1;
      lp1.gravity = gravity;
      gridViewItem1.setLayoutParams(lp1);

      ImageView player_image = (ImageView) gridViewItem1.findViewById(R.id.player_image);
      TextView player_name = (TextView) gridViewItem1.findViewById(R.id.player_name);

      // A non-blank shirt number is shown in light grey before the display name, through an HTML
      // font tag.
      if (d.getNumber() != null && d.getNumber().trim().length() > 0) {
        player_name.setText(Html.fromHtml("<font color=\"#d0d0d0\">" + d.getNumber() + "</font> " + d.getDisplayName()));

      } else {
        player_name.setText(d.getDisplayName());
      }

      gridViewItem1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Only positive ids open the details screen, so tapping a -1000 placeholder does
          // nothing. The player is cached in the application under player_ plus its id before the
          // activity starts with that id.
          if (d.getId() > 0) {
            R360Application.putCached(
                "player_" + d.getId(),
                d
            );
            Intent intent = new Intent(getHostActivity(), FutbolPlayerDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", d.getId());
            getHostActivity().startActivityForResult(intent, 63);
          }
        }
      });

      AppUtils.loadPlayerImageWithCallback(context, d, player_image, true);
      formationRow.addView(gridViewItem1);
    }

    return formationRow;
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    // Stored under the same key that onCreate and onActivityCreated read back.
    bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
    super.onSaveInstanceState(bundle);
  }

  /**
   * Sets or clears this tab's mark in RefreshFlags; isEditing reads the same key, so the mark
   * decides whether refresh() does anything.
   */
  private void setMatchDetailsRefresh(boolean refresh) {
    RefreshFlags.setRefreshState(getHostActivity(), refresh,
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_2");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Registration lasts only while the fragment is resumed, so updates sent while it is paused
    // are not received here.
    if (!receiverRegistered) {
      IntentFilter matchUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
      LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(matchUpdateReceiver, matchUpdateFilter);

      receiverRegistered = true;
    }
  }

  @Override
  public void onPause() {
    // The flag is reset in finally so that a failed unregister still allows a fresh registration
    // on the next resume.
    if (receiverRegistered) {
      try {
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);

      } catch (Exception e) {
        e.printStackTrace();

      } finally {
        receiverRegistered = false;
      }
    }
    super.onPause();
  }

  @Override
  public void onRefresh() {

    // The spinner is hidden after 200 ms whether or not the update has arrived.
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        swipeRefreshLayout.setRefreshing(false);
      }
    }, 200);

    // The mark is set first because refresh() acts only when isEditing sees it.
    setMatchDetailsRefresh(true);

    refresh();
  }

  @Override
  public void refresh() {

    if (isEditing()) {

      FutbolMatch match = getCachedMatch();

      // Re-arms onMatchUpdated so that the next broadcast for this match redraws the views.
      lineupsPending = true;
      // The update is requested only from a MatchDetailsActivity host when a match is cached; the
      // mark is cleared and the menu rebuilt in every case.
      if (match != null && getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivity) {
        MatchDetailsActivity activity = (MatchDetailsActivity) getHostActivity();
        activity.requestMatchUpdate(true, "Lineup REFRESH");
      }
      setMatchDetailsRefresh(false);

      getHostActivity().invalidateOptionsMenu();
    }
  }

  /**
   * Does the same as a swipe refresh, without the spinner handling.
   */
  public void forceRefresh() {
    setMatchDetailsRefresh(true);
    refresh();
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public boolean isEditing() {
    return RefreshFlags.isRefreshMarked(getHostActivity(),
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_2");
  }

  /**
   * Only sets the mark; the reload happens on a later call to refresh().
   */
  @Override
  public void onNetworkReceived() {
    setMatchDetailsRefresh(true);
  }

  @Override
  public void onLoaded() {

  }

  @Override
  public void onResult(String s, String result) {

  }

  /**
   * Ignores updates when no match is cached or no refresh is pending. A non-null match replaces
   * the cached copy in both the fragment extras and the application cache, under match_ plus its
   * id, and is then drawn; a null match redraws the cached one. Either way lineupsPending ends
   * false, so later broadcasts are ignored until refresh() sets it again.
   */
  public void onMatchUpdated(FutbolMatch match) {

    FutbolMatch cachedMatch = getCachedMatch();

    if (cachedMatch == null) {
      return;
    }

    if (lineupsPending) {

      if (match != null) {
        cacheMatch(match);
        R360Application.putCached(
            "match_" + match.getId(),
            match
        );

        updateLineupViews(match);

      } else {
        updateLineupViews(cachedMatch);
      }

      lineupsPending = false;
    }
  }

  /**
   * Reads the serialized match from the broadcast and passes it on only when its id equals
   * matchId; Long.equals compares values, so a null matchId matches nothing.
   */
  public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Broadcasts that arrive after the fragment has lost its activity are dropped.
      if (getHostActivity() == null) {
        return;
      }

      FutbolMatch match = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
      if (match != null && match.getId().equals(matchId)) {
        onMatchUpdated(match);
      }
    }
  };

  /**
   * Picks the display mode. If either side has a player map but a blank formation, both sides
   * switch to the sorted lists and the formation labels are emptied; otherwise the pitch is shown
   * and populateLineups draws it. For example, home 4-4-2 with a blank away formation but away
   * players present gives list mode for both sides.
   */
  private void updateLineupViews(FutbolMatch match) {
    home_team.setText(match.getHomeTeam().getName());
    away_team.setText(match.getAwayTeam().getName());

    LineupFormation home = match.getHomeLineups();
    LineupFormation away = match.getVisitorLineups();

    boolean createSimpleFormATions = false;

    if (home != null) {

      String homeFormation = home.getFormation();
      if (homeFormation == null || homeFormation.trim().length() == 0) {
        if (home.getPlayers() != null) {
          createSimpleFormATions = true;
        }
      }
    }

    if (away != null) {

      String visitorFormation = away.getFormation();
      if (visitorFormation == null
          || visitorFormation.trim().length()
          == 0) {
        if (away.getPlayers() != null) {
          createSimpleFormATions = true;
        }
      }
    }

    if (createSimpleFormATions) {
      lineups_wrapper.setVisibility(View.VISIBLE);
      no_lineups.setVisibility(View.GONE);

      lineup_formation.setVisibility(View.GONE);
      simple_formation_home.setVisibility(View.VISIBLE);
      simple_formation_away.setVisibility(View.VISIBLE);

      home_team_formation.setText("");
      away_team_formation.setText("");

      setupSimpleFormations(match);

    } else {
      simple_formation_home.setVisibility(View.GONE);
      simple_formation_away.setVisibility(View.GONE);
      lineup_formation.setVisibility(View.VISIBLE);

      populateLineups(match);
    }
  }

}
