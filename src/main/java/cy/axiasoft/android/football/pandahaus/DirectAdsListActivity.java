/*
 * Lists ad campaigns for a merchant read from the saved state or the launching intent, and runs a
 * notification progress display when a gift pack result comes back. setupViews binds the views,
 * builds the recycler with its adapter and sets a canceled result, and refresh pushes the merchant
 * into the adapter. When a result with request code 93 carries a "giftPack" job,
 * startNotificationAnimation steps a progress bar every 900 ms. pollNotificationStatus then
 * reloads the job each second until it is processed, after which the panel hides and the adapter
 * gets the merchant again. Leaving with back returns RESULT_OK with a refresh flag.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.DirectAdsCampaignsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPackTask;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.graphics.Logger;

public class DirectAdsListActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
  
  public static final String TAG = DirectAdsListActivity.class.getSimpleName();
  
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.list_view) RecyclerView list_view;
  private FastScrollLinearLayoutManager layoutManager;
  private DirectAdsCampaignsAdapter adapter;
  
  @BindView(R.id.notifications_wrapper) View notifications_wrapper;
  @BindView(R.id.notification_progress_text) TextView notification_progress_text;
  @BindView(R.id.notification_progress) ProgressBar notification_progress;  
  @BindView(R.id.notifications_image) ImageView notifications_image;
  
  /**
   * Counts polls since the last startNotificationAnimation, which resets it to zero.
   */
  int refreshCount = 0;
  /**
   * The merchant whose campaigns are listed. It is read from "userMerchant" and saved back under
   * the same key.
   */
  Post merchant;

  /**
   * Hides the panel and stops when the activity is gone or pack is null. An unprocessed job is
   * reloaded by id through GiftPackTask, and the callback polls again at once if the reloaded job
   * is processed, otherwise after 1000 ms. Each unprocessed round therefore costs one task plus a
   * one-second wait. A processed job resets the adapter's merchant and calls
   * startNotificationAnimation(null), which hides the panel.
   */
  private void pollNotificationStatus(final Job pack) {
    if(getActivity() == null) {
      notifications_image.clearAnimation();
      notifications_wrapper.setVisibility(View.GONE);
      return;
    }
    if(pack == null) {
      notifications_image.clearAnimation();
      notifications_wrapper.setVisibility(View.GONE);
      return;
    }
    refreshCount++;
    if(!pack.isProcessed()) {
      new GiftPackTask(getActivity(), pack.getId(), new GiftPackTask.Callback() {
        @Override
        public void onGiftPackLoaded(final Job pack) {
          // Drops the result silently if the activity went away while the task ran.
          if(getActivity() == null) {
            return;
          }
          if(adapter == null || pack == null) {
            pollNotificationStatus(null);
            return;
          }
          if(pack.isProcessed()) {
            pollNotificationStatus(pack);
          } else {
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                pollNotificationStatus(pack);
              }
            }, 1000);
          }
        }
      }).start();
    } else {
      if(adapter != null) {
        final Post merch = merchant;
        adapter.setMerchant(merch);
      }
      startNotificationAnimation(null);
    }
  }

  /**
   * The flag and RESULT_OK replace the RESULT_CANCELED set in setupViews, so the caller can tell a
   * back exit from other endings.
   */
  private void finishWithRefresh() {
    if(getIntent() != null) {
      getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
    }
    setResult(Activity.RESULT_OK, getIntent());
    finish();
  }

  /**
   * Returns early if the layout has no toolbar. Otherwise it swaps the search area for the title
   * area, and updateTitle fills in the title 500 ms later.
   */
  private void restoreToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
    if(toolbar == null) {
      return;
    }
    View generalSearchLayout = toolbar.findViewById(R.id.toolbar_search_wrapper);
    generalSearchLayout.setVisibility(View.GONE);
    View generalTitleLayout = toolbar.findViewById(R.id.toolbar_title_wrapper);
    generalTitleLayout.setVisibility(View.VISIBLE);
    updateTitle();
    invalidateOptionsMenu();
  }
  
  // Shows an estimated progress in ten steps, then polls the gift pack status.
  private void animateNotificationProgress(final Job pack, final int iteration) {
    if(getActivity() == null) {
      notifications_image.clearAnimation();
      notifications_wrapper.setVisibility(View.GONE);
      return;
    }    
    if(pack == null) {
      notifications_image.clearAnimation();
      notifications_wrapper.setVisibility(View.GONE);
      return;
    }
    // The shown count is a tenth of the job's attempts per step, at least one. With 250 attempts,
    // step 3 shows 75. With 5 attempts the tenth rounds down to 0, is raised to 1, and step 3
    // shows 3.
    long imaginaryProgress = iteration * (Math.max(pack.getAttempts().longValue() / 10L, 1L));
    notification_progress_text.setText("Notified users: " + imaginaryProgress);
    // Steps run from 1 to 9, so the bar goes from 10 to 90 percent. With 900 ms between steps,
    // polling starts about 7.2 seconds after the first step.
    int percent = iteration * 10;
    notification_progress.setProgress(percent);
    Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
    // The rotation is reloaded and restarted on every step, and it keeps its end state between
    // steps.
    rotate.setFillAfter(true);
    notifications_image.startAnimation(rotate);
    if(iteration >= 9) {
      pollNotificationStatus(pack);
    } else {
      final int nextIteration = iteration + 1;
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          animateNotificationProgress(pack, nextIteration);
        }
      }, 900);
    }    
  }

  /**
   * Resets the poll counter and clears any running rotation. It then either shows the panel and
   * starts at step 1, or hides the panel when pack is null.
   */
  private void startNotificationAnimation(final Job pack) {
    notifications_image.clearAnimation();
    refreshCount = 0;
    if(pack != null) {
      notifications_wrapper.setVisibility(View.VISIBLE);
      animateNotificationProgress(pack, 1);
    } else {
      notifications_wrapper.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onBackPressed() {
    finishWithRefresh();
  }

  @Override
  public void onRefresh() {
    // Turns the spinner off 100 ms later instead of keeping it on while the adapter refreshes.
    onPageChanged(false, 100);
    refresh();
  }

  @Override
  public void refresh() {
    // Does nothing until the views are bound. Any exception from setMerchant, including one from a
    // null adapter, is logged instead of thrown.
    if(list_view != null && getActivity() != null) {
      try {
        final Post merch = merchant;
        adapter.setMerchant(merch);
      } catch (Exception ex) {
        Logger.logWarning(TAG, "error", ex);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setScreenActive(false);
    setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
    restoreToolbar();    
    // Uses the same saved-state-before-intent order as setupViews, reading the merchant again
    // before the first refresh.
    if(savedInstanceState != null) {
      merchant = (Post) savedInstanceState.getSerializable("userMerchant");      
    } else if(getIntent() != null && getIntent().getExtras() != null) {
      merchant = (Post) getIntent().getExtras().getSerializable("userMerchant");
    }
    refresh();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    // The toolbar colour is applied on a later message of this thread, after the menu is built,
    // while the white tint is applied at once.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        applyToolbarColor(-8937805);
      }
    });    
    tintToolbarMenu(Color.WHITE);
    return true;
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  public RecyclerView getRecyclerView() {
    return list_view;
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return layoutManager;
  }

  @Override
  protected int getToolbarColor() {
    return -1000;
  }  

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if(savedInstanceState != null && savedInstanceState.containsKey(Post.class.getCanonicalName())) {
      merchant = (Post) savedInstanceState.getSerializable("userMerchant");
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setScreenActive(true);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putSerializable("userMerchant", merchant);
    super.onSaveInstanceState(savedInstanceState);
  }

  public void updateTitle() {
    // Posted to the main looper, so the title and logo are set on the main thread half a second
    // after the call.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        String title = getResources().getString(R.string.display_ads);
        setToolbarTitleAndLogo(title, R.drawable.ic_v_crosshairs_white);
        refreshToolbar();
      }
    }, 500);
  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    setContentView(R.layout.activity_ad_campaign_list);
    ButterKnife.bind(this);
    if(savedInstanceState != null) {
      merchant = (Post) savedInstanceState.getSerializable("userMerchant");
    } else if(getIntent() != null && getIntent().getExtras() != null) {
      merchant = (Post) getIntent().getExtras().getSerializable("userMerchant");
    }
    // This is the default result for any exit that does not go through finishWithRefresh.
    setResult(Activity.RESULT_CANCELED, getIntent());
    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);    
    // The layout manager is linked both ways: it is given the recycler view, and the recycler view
    // is then given it.
    layoutManager = new FastScrollLinearLayoutManager(getActivity());
    layoutManager.setScrollMultiplier(12);
    layoutManager.setRecyclerView(list_view);    
    SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, 0);
    list_view.addItemDecoration(decoration);
    list_view.setLayoutManager(layoutManager);
    adapter = new DirectAdsCampaignsAdapter(getActivity(), this);
    list_view.setAdapter(adapter);
  }

  protected void onPageShown(boolean isFirstShow, boolean isFirstEverShow) {
    // Refreshes only on the very first showing, and only when the adapter reports a warning state.
    if(isFirstShow && isFirstEverShow) {
      if(adapter != null) {
        if(adapter.isWarnState()) {
          refresh();
        }
      }
    }
  }
  
  @Override
  protected void onActivityResult(int reqCode, int resultCode, Intent data) {
    // resultCode is not checked for either handled request code. Code 93 starts the notification
    // display only when the extras hold a "giftPack" job and the adapter exists. Other codes go to
    // the superclass.
    switch(reqCode) {
      case 54:
        refresh();
        break;
      case 93:
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("giftPack")) {
          Job pack = (Job) data.getExtras().getSerializable("giftPack");
          if(adapter != null) {
            startNotificationAnimation(pack);
            final Post merch = merchant;
            adapter.setMerchant(merch);
          }
        }
        break;
      default:
          super.onActivityResult(reqCode, resultCode, data);
    }    
  }    

  @Override
  protected void onTitleClicked() {
    
  }
  
  @Override
  public void onPageChanged(final boolean showLoader, final int delayInMillis) {
    // Sets the spinner state after the given delay, and does nothing before the views are bound.
    if(swipeRefreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          swipeRefreshLayout.setRefreshing(showLoader);
        }
      }, delayInMillis);
    }
  }  

  @Override
  public void onPause() {
    super.onPause();
  }

}
