/*
 * Shows a two-page pager of prediction games with a debounced search box whose query reaches the
 * pages through stored preferences. setupViews binds the views, resets the stored query and page,
 * and marks both pages, keyed TAG_0 and TAG_1, for refresh. afterCreate then attaches the adapter
 * and tabs and opens the stored page. When the trimmed query changes, it is stored under TAG, both
 * refresh flags are set again, and refresh asks the visible page, if it is a ListingView, to
 * showEmptyState. The selected page index is saved on each page change.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.adapter.HistoricActivePagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.Timer;
import java.util.TimerTask;

public class PredictionGameActivity extends OutsideActivity implements OnPageSelectedListener {
  public static final String TAG = PredictionGameActivity.class.getSimpleName();


  /**
   * Created in afterCreate; refresh does nothing until then.
   */
  private HistoricActivePagerAdapter pagerAdapter;

  @BindView(R.id.games_pager)
  ViewPager games_pager;

  @BindView(R.id.searchContactsCtrl)
  FontImageAutoCompleteEditTextUnderline searchContactsCtrl;

  /**
   * The last applied trimmed query. It is null at start, so the first debounced run always counts
   * as a change, even for empty text.
   */
  private String lastQuery = null;

  @Override
  public void onBackPressed() {
    finishWithCancel();
  }

  /**
   * Shared by back and the toolbar home item: it sets a cancelled result, hides the keyboard and
   * finishes.
   */
  private void finishWithCancel() {
    setResult(RESULT_CANCELED, new Intent());
    hideKeyboard(null);
    finish();
  }

  /**
   * @return Returns the TAG string of the activity.
   */
  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected void setupViews(final Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // The default result is cancelled and carries the launching intent.
    setResult(RESULT_CANCELED, getIntent());
    setContentView(R.layout.activity_prediction_games);
    ButterKnife.bind(this);
    RefreshFlags.markRefresh(getActivity(), TAG + "_1");
    RefreshFlags.markRefresh(getActivity(), TAG + "_0");
    // Resets the stored page to getDefaultGame() and clears the stored query, so each setup starts
    // unfiltered.
    AppPreferences.saveSectionIndex(getActivity(), TAG, getDefaultGame());
    SharePreferences.clearPref(getActivity(), TAG);
    searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);
    searchField = searchContactsCtrl.getCenterEt();
    // Suggestions start appearing from two typed characters.
    searchField.setThreshold(2);
    searchContactsCtrl.getRightIv().setImageResource(R.drawable.ic_search_clear);
    searchContactsCtrl.getRightIv().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchField.setText("");
      }
    });
    // The clear icon stays hidden until a non-empty query is applied.
    searchContactsCtrl.getRightIv().setVisibility(View.GONE);

    // Debounce typing: apply the query only after 800 ms without changes
    searchField.addTextChangedListener(new TextWatcher() {
      private Timer timer = new Timer();
      private final long delayMs = 800;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each edit cancels the pending timer and starts a new one, since a cancelled Timer cannot
        // be reused. Only the last edit within 800 ms fires.
        timer.cancel();
        timer = new Timer();
        timer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    // The Timer runs on its own thread, so the work is posted to the main looper
                    // before it touches views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                      @Override
                      public void run() {
                        String query = searchField.getText().toString().trim();
                        // The comparison happens after trimming, so adding a trailing space to
                        // "abc" does not refresh again.
                        if (!query.equals(lastQuery)) {
                          SharePreferences.setPref(getActivity(), TAG, query);
                          RefreshFlags.markRefresh(getActivity(), TAG + "_1");
                          RefreshFlags.markRefresh(getActivity(), TAG + "_0");
                          refresh();
                        }
                        lastQuery = query;
                        if (lastQuery.length() > 0) {
                          searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);
                        } else {
                          searchContactsCtrl.getRightIv().setVisibility(View.GONE);
                        }
                      }
                    });
                  }
                },
                delayMs
        );
      }
    });


    games_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only pages 0 and 1 are recorded; any other position leaves the stored index unchanged.
        if (position == 0) {
          AppPreferences.saveSectionIndex(getActivity(), TAG, 0);
        } else if (position == 1) {
          AppPreferences.saveSectionIndex(getActivity(), TAG, 1);
        }
      }
    });
    // Keeps up to two pages on each side alive, so both pages stay created while switching.
    games_pager.setOffscreenPageLimit(2);
  }

  /**
   * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already held for that
   * position and creates one only if it is absent. Returns null when the adapter or pager is
   * missing or the item is not a Fragment.
   */
  private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager pager, int position) {
    if (adapter != null && pager != null) {
      Object page = adapter.instantiateItem(pager, position);
      if (page != null && page instanceof Fragment) {
        return (Fragment) page;
      }
    }
    return null;
  }

  @Override
  public void refresh() {
    if (games_pager == null) {
      return;
    }
    if (pagerAdapter == null) {
      return;
    }
    // Exceptions from the lookup or from showEmptyState are caught and discarded.
    try {
      int position = games_pager.getCurrentItem();
      Fragment selectedFragment = getFragmentAt(pagerAdapter, games_pager, position);
      if (selectedFragment != null && selectedFragment instanceof ListingView) {
        ((ListingView) selectedFragment).showEmptyState();
      }
    } catch (Exception e) {
    }

  }

  @Override
  protected void applyToolbarColor(int toolbarSelectedColor) {
  }

  @Override
  public void goToPage(int position) {
    if (games_pager != null) {
      games_pager.setCurrentItem(position);
    }
  }

  @Override
  public void onLocationUpdate(double lat, double lon) {
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    super.afterCreate(savedInstanceState);

    FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
    pagerAdapter = new HistoricActivePagerAdapter(getActivity(), getSupportFragmentManager());
    games_pager.setAdapter(pagerAdapter);
    int selectedIndex = getInitialItem();
    games_pager.setCurrentItem(selectedIndex);
    if (tabs != null) {
      tabs.setBackgroundColor(Color.WHITE);
      // Unselected tabs use translucent black and the selected tab uses opaque black.
      tabs.setTabTextColors(0x77000000, 0xFF000000);
      int color = AppPreferences.getUnsetColor(team, 0, getActivity());
      // A zero team color falls back to a fixed indicator color.
      if (color == 0) {
        color = 0xFF779EB3;
      }
      tabs.setSelectedTabIndicatorColor(color);
      tabs.setVisibility(View.VISIBLE);
      tabs.setupWithViewPager(games_pager);
    }


  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Non-OK results return before reaching the superclass.
    if (resultCode != RESULT_OK) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        finishWithCancel();
        break;
      }
    }
    // Returns true for every item, so no item passes on to the superclass.
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  public void onGamesLoaded() {

  }

  @Override
  public void onResume() {
    super.onResume();
    // refresh runs on the main looper 100 ms after resume rather than immediately.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        refresh();
      }
    }, 100);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * Reads the page index saved under TAG, passing getDefaultGame() along with it. An index of 1
   * selects the second page.
   */
  public int getInitialItem() {
    return AppPreferences.getSectionIndex(getActivity(), TAG, getDefaultGame());
  }

  public static int getDefaultGame() {
    return 1;
  }

  @BindView(R.id.tabs)
  TabLayout tabs;

  /**
   * The center field of searchContactsCtrl, assigned in setupViews and null before it runs.
   */
  private AutoCompleteTextView searchField;
}
