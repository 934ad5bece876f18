/*
 * Shows a pull-to-refresh list, filled by ContactBlogPointsAdapter for one Member read from saved
 * state or the launching intent, and turns taps on list posts into navigation to match or contact
 * details. setupViews wires the RecyclerView, item animator, spacing and adapter, then runs the
 * first reloadData. onRefresh and any later reload go through the same adapter call with the same
 * contact. The contact is written back to the saved-state bundle under the key it is read from, so
 * a recreated activity reloads the same list. The result defaults to RESULT_CANCELED and becomes
 * RESULT_OK only when the user leaves through back or the toolbar home button.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.ContactBlogPointsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.MatchEntry;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

public class ContactBlogPointsActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  public static final String TAG = ContactBlogPointsActivity.class.getSimpleName();

  /**
   * ButterKnife.bind in setupViews fills these three view fields; they stay null until then.
   */
  @BindView(R.id.points_list)
  RecyclerView points_list;

  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;

  @BindView(R.id.ad_view_container)
  FrameLayout ad_view_container;
  
  /**
   * Guarded by null checks in onPause, onResume and onDestroy, so those calls are skipped while it
   * is unset.
   */
  private AdView adView;

  ContactBlogPointsAdapter adapter;

  private Member contact;

  @Override
  public void onRefresh() {
    // The spinner is cleared on the main thread after a fixed 100 ms, not when loading ends; the
    // post touches the view only while getActivity returns non-null.
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          swipeRefreshLayout.setRefreshing(false);
        }
      }
    }, 100);
    reloadData();
  }

  /**
   * Asks the adapter to reload for the current contact, which may still be null if neither saved
   * state nor the intent carried it.
   */
  public void reloadData() {
    adapter.reloadForContact(contact);
  }

  public String getTag() {
    return TAG;
  }

  protected void onPostSetup() {

  }

  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    setContentView(R.layout.activity_contact_blog_points);
    ButterKnife.bind(this);

    ad_view_container.setVisibility(View.GONE);
    // Any exit other than onBackPressed, which replaces this with RESULT_OK, reports cancellation
    // to the caller.
    setResult(Activity.RESULT_CANCELED, getIntent());

    // Saved state is checked first, so a recreated activity keeps the contact it stored in
    // onSaveInstanceState even if the intent holds another.
    if (savedInstanceState != null) {
      contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
    } else if (getIntent() != null) {
      if (getIntent().getExtras() != null) {
        contact = (Member) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
      }
    }

    startLoading();

    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);

    final FastScrollLinearLayoutManager linearLayoutManager = new FastScrollLinearLayoutManager(getActivity());
    QuickActionItemAnimator animator = new QuickActionItemAnimator();
    // Change animations are off and change and remove durations are zero, so reloads swap rows
    // without cross-fades or removal animations.
    animator.setSupportsChangeAnimations(false);
    animator.setChangeDuration(0);
    animator.setRemoveDuration(0);
    points_list.setItemAnimator(animator);

    // The fast-scroll layout manager is given the RecyclerView before it is attached as the list's
    // layout manager.
    linearLayoutManager.setRecyclerView(points_list);
    // Only the fourth spacing argument is non-zero: a gap taken from the custom_dim_1dp dimension.
    SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
    points_list.addItemDecoration(itemDecoration);

    points_list.setLayoutManager(linearLayoutManager);

    adapter = new ContactBlogPointsAdapter(getActivity(), points_list, linearLayoutManager, swipeRefreshLayout);

    // Only Post items with a non-null source react. A MatchEntry with a contact opens that
    // contact, one without a contact but with a match loads the match first, and a Member source
    // opens that member; every other item or source type is ignored.
    adapter.setItemClickListener(new OnItemRangeListener() {
      @Override
      public void onItemRangeChanged(Object o, int start, int end) {
        if (o instanceof Post) {
          final Post post = (Post) o;
          if (post.getSource() == null) {
            return;
          }
          Entity source = post.getSource();
          if (source != null) {
            if (source instanceof MatchEntry) {
              final MatchEntry matchEntry = (MatchEntry) source;
              Member contact = matchEntry.getContact();
              if (contact == null) {
                if (matchEntry.getMatch() != null) {
                  // The match is fetched by id with a non-silent task. Only a non-null result is
                  // cached under "match_" plus the id and then opens MatchDetailsActivity with
                  // request code 61, so a failed load leaves the screen unchanged.
                  MatchTask matchTask = new MatchTask(getActivity(), matchEntry.getMatch().getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                      if (match != null) {
                        R360Application.putCached("match_" + matchEntry.getMatch().getId(), match);
                        Intent intent = new Intent(getActivity(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchEntry.getMatch().getId());
                        startActivityForResult(intent, 61);
                      }
                    }
                  });
                  matchTask.setSilent(false);
                  matchTask.start();
                }
              } else {
                AppUtils.openContactDetails(getActivity(), contact, null);
              }
            } else if (source != null && source instanceof Member) {
              AppUtils.openContactDetails(getActivity(), (Member) source, null);
            }
          }
        }
      }
    });

    points_list.setAdapter(adapter);

    reloadData();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Non-OK results are logged and dropped here; only RESULT_OK results reach the superclass.
    Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata="+data);
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Returning the launching intent with RESULT_OK tells the caller the screen was closed
    // normally.
    setResult(Activity.RESULT_OK, getIntent());
    finish();
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarBackButton(R.drawable.ic_arrow_back_white_24dp, R.string.back_cap, true);

  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home goes through onBackPressed, so it sets RESULT_OK too; every item is reported as
    // handled.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  @Override
  public void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Uses the same key setupViews reads, so the contact survives recreation.
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
    super.onSaveInstanceState(outState);
  }

  public void startLoading() {

    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

      }
    }, 1000);
  }
}
