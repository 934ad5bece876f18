/*
 * Lets the user pick teams by league in a two-page pager whose pages change only from code, never
 * by swiping. setupViews reads its options from saved state or intent extras and starts
 * LeaguesLoadTask. When leagues arrive, a LeaguePagerAdapter is built on page 0, and if
 * selectLeagueId matches a loaded league, that league goes into the shared bundle and page 1 is
 * shown. Page changes, detected once a scroll settles, update the toolbar and refresh the visible
 * page. Back moves from page 1 to page 0; during registration it also refuses to leave until the
 * required teams are chosen.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.adapter.LeaguePagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.SavedStateHandler;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BigAlertDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TeamsActivity extends OutsideActivity implements OnPageSelectedListener, SavedStateHandler {
    public static final String TAG = TeamsActivity.class.getSimpleName();
    /**
     * Defaults to true; it decides both whether the disclaimer is shown and how strict back
     * navigation is.
     */
    boolean fromRegister = true;
    private LeaguePagerAdapter pagerAdapter;
    String dismissKey = null;
    /**
     * String resource id for the toolbar's right text; 0 means none is shown.
     */
    int rightMessage = 0;
    private CustomViewPager viewPager;
    /**
     * Bundle stored by restoreState and returned by getSavedState; onLeaguesLoaded puts the chosen
     * league in it under "league".
     */
    Bundle extraBundle;

    Long ignoreTeamId = 0L;

    /**
     * Bundle.getLong returns 0 for a missing key, so after setupViews reads a bundle or extras
     * this is 0 rather than null, and it then matches only a league whose id is 0.
     */
    private Long selectLeagueId = null;

    /**
     * Builds a new adapter on each league load, resets to page 0 and shows the empty state on the
     * current page.
     */
    private void setupAdapter(ArrayList<FutbolLeague> leagues, ArrayList<FutbolLeague> localLeagues, ArrayList<FutbolLeague> featuredLeagues) {
        pagerAdapter = new LeaguePagerAdapter(ignoreTeamId, scope, forPrimaryTeam, fromRegister, dismissKey, leagues, localLeagues, featuredLeagues, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        refresh();
    }

    String scope;
    boolean forPrimaryTeam = true;

    private void showDisclaimer() {
        // The dialog appears only when this preference check returns true; it cannot be cancelled,
        // and dismissing it saves false for the current user.
        if (AppPreferences.isTeamLogoDisclaimerShown(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()))) {
            BigAlertDialogFragment alertFragment = BigAlertDialogFragment.newInstance(R.string.disclaimer, R.string.team_logos_disclaimer, R.string.button_i_understand);
            alertFragment.setCancelable(false);
            alertFragment.setDismissListener(new BigAlertDialogFragment.AlertDismissListener() {
                @Override
                public void onDismiss() {
                    AppPreferences.saveTeamLogoDisclaimer(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getActivity()), false);
                }
            });
            alertFragment.showDialog(getSupportFragmentManager());
        }
    }

    private void exitActivity() {
        // Calls the base class's back handling directly, skipping this class's onBackPressed
        // checks.
        super.onBackPressed();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        if (savedInstanceState != null) {
            fromRegister = savedInstanceState.getBoolean("fromRegister");
            scope = savedInstanceState.getString("scope");
            forPrimaryTeam = savedInstanceState.getBoolean("forPrimaryTeam");
            dismissKey = savedInstanceState.getString("dismissKey");
            rightMessage = savedInstanceState.getInt("rightMessage");
            ignoreTeamId = savedInstanceState.getLong("ignoreTeamId");
            selectLeagueId = savedInstanceState.getLong("selectLeagueId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            fromRegister = getIntent().getExtras().getBoolean("fromRegister");
            scope = getIntent().getExtras().getString("scope");
            dismissKey = getIntent().getExtras().getString("dismissKey");
            rightMessage = getIntent().getExtras().getInt("rightMessage");
            forPrimaryTeam = getIntent().getExtras().getBoolean("forPrimaryTeam");
            ignoreTeamId = getIntent().getExtras().getLong("ignoreTeamId");
            selectLeagueId = getIntent().getExtras().getLong("selectLeagueId");
        }

        setContentView(R.layout.activity_teams);

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // With paging off, pages change only through goToPage or setCurrentItem.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // React only once the page has fully settled
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    onPageChanged(position);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final LeaguesLoadTask leagueFetchTask =
                new LeaguesLoadTask(getActivity(), true, new LeaguesLoadTask.LeaguesCallback() {
                    @Override
                    public void onLeaguesLoaded(final List<FutbolLeague> leagues, final List<FutbolLeague> localLeagues, final List<FutbolLeague> featuredLeagues) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null league list is ignored, so no adapter is built and the
                                // pager stays empty.
                                if (leagues != null) {
                                    TeamsActivity.this.onLeaguesLoaded(leagues, localLeagues, featuredLeagues);
                                }
                            }
                        });
                    }
                });

        // Not quiet and kept open when done, so the task's loading feedback is visible to the
        // user.
        leagueFetchTask.setQuiet(false);
        leagueFetchTask.setDismissOnDone(false);
        leagueFetchTask.start();

        // The disclaimer is shown only when the screen is not part of registration.
        if (!fromRegister) {
            showDisclaimer();
        }
    }

    @Override
    public void goToPage(int position) {
        // Before setupViews has run, viewPager is null and the call does nothing.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
            refreshCurrentFragment();
        }
    }

    @Override
    public Bundle getSavedState() {
        return extraBundle;
    }

    @Override
    public void restoreState(Bundle bundle) {
        this.extraBundle = bundle;
    }

    @Override
    public void onBackPressed() {
        // Examples: on page 1 back returns to page 0; during registration with forPrimaryTeam and
        // no main team, a toast appears; otherwise the screen leaves only when the user has at
        // least one team, else the same toast appears. Outside registration it always exits.
        if (viewPager != null && viewPager.getCurrentItem() == 1) {
            goToPage(0);
        } else if (fromRegister) {
            FutbolBaseTeam mainTeam = AppPreferences.getMainTeam(getActivity());
            List<FutbolBaseTeam> userTeams = AppPreferences.getMyTeamsForContext(getActivity());
            if (forPrimaryTeam && mainTeam == null) {
                ToastUtil.showShortResource(getActivity(), R.string.please_select_a_discipline);
            } else if (userTeams != null && userTeams.size() > 0) {
                exitActivity();
            } else {
                ToastUtil.showShortResource(getActivity(), R.string.please_select_a_discipline);
            }
        } else {
            exitActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            rightMessage = savedInstanceState.getInt("rightMessage");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            rightMessage = getIntent().getExtras().getInt("rightMessage");
        }
        // The right-hand toolbar text is added only when a non-zero resource id was passed.
        if (rightMessage != 0) {
            setToolbarRightText(rightMessage, ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color), true);
        }
    }

    private void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> localLeagues, List<FutbolLeague> featuredLeagues) {
        // The casts require the task to deliver ArrayList instances; any other List type throws a
        // ClassCastException here.
        setupAdapter((ArrayList<FutbolLeague>) leagues, (ArrayList<FutbolLeague>) localLeagues, (ArrayList<FutbolLeague>) featuredLeagues);
        FutbolLeague league = null;
        if (selectLeagueId != null) {
            for (FutbolLeague l : leagues) {
                if (l.getId().equals(selectLeagueId)) {
                    league = l;
                    break;
                }
            }
        }
        if (league != null) {
            // This activity implements both interfaces, so when getActivity() returns it, the
            // league goes into extraBundle and the pager jumps to page 1.
            if (getActivity() instanceof SavedStateHandler) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("league", league);
                ((SavedStateHandler) getActivity()).restoreState(bundle);
            }
            if (getActivity() instanceof OnPageSelectedListener) {
                ((OnPageSelectedListener) getActivity()).goToPage(1);
            }
        }

        (new LeagueTeamsTask(getActivity(), new LeagueTeamsTask.TeamsListener() {
            @Override
            public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> result, int index) {
                try {
                    // Once teams for argument 1 have loaded, page 0's progress is hidden; errors
                    // from this refresh and load failures are ignored.
                    refreshPage(0);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onFailure() {
            }
        })).execute(1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fromRegister", fromRegister);
        outState.putString("scope", scope);
        outState.putBoolean("forPrimaryTeam", forPrimaryTeam);
        outState.putString("dismissKey", dismissKey);
        outState.putInt("rightMessage", rightMessage);
        // selectLeagueId is written only when non-null, because putLong takes a primitive long.
        if (selectLeagueId != null) {
            outState.putLong("selectLeagueId", selectLeagueId);
        }
        outState.putLong("ignoreTeamId", ignoreTeamId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Hides progress on the visible page; any exception from the lookup is swallowed.
     */
    public void refreshCurrentFragment() {
        if (viewPager != null && pagerAdapter != null) {
            try {
                Fragment fragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ListingView) {
                    ((ListingView) fragment).hideProgress();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Same as refreshCurrentFragment, but for a given page index.
     */
    public void refreshPage(int index) {
        if (viewPager != null && pagerAdapter != null) {
            try {
                Fragment fragment = getPageFragment(pagerAdapter, viewPager, index);
                if (fragment != null && fragment instanceof ListingView) {
                    ((ListingView) fragment).hideProgress();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows the empty state on the visible page once both the pager and adapter exist.
     */
    @Override
    public void refresh() {
        if (viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        try {
            Fragment fragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof ListingView) {
                ((ListingView) fragment).showEmptyState();
            }
        } catch (Exception ex) {
        }
    }

    private Fragment getPageFragment(
            FragmentStatePagerAdapter adapter,
            ViewPager pager,
            int index
    ) {
        if (adapter != null && pager != null) {
            // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already created
            // for that position or creates it, so this can build a page as a side effect.
            Object page = adapter.instantiateItem(pager, index);
            if (page != null) {
                if (page instanceof Fragment) {
                    return (Fragment) page;
                }
            }
        }
        return null;
    }

    public void onPageChanged(int position) {
        // Page 1 shows a back button labelled with the leagues string; any other page hides the
        // back button and shows the launcher logo instead.
        if (position == 1) {
            setToolbarBackButton(R.drawable.ic_arrow_left_white_18dp, R.string.leagues, true);
        } else {
            setToolbarBackButton(R.drawable.ic_arrow_left_white_18dp, R.string.back_cap, false);
            setToolbarLogoResource(R.drawable.ic_launcher);
        }
        refresh();
        getActivity().invalidateOptionsMenu();
        // Hiding the keyboard is posted so it runs after the current page change has been handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(getCurrentFocus());
            }
        });
    }

}
