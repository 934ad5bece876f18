/*
 * Shows one member's profile card as a RecyclerView driven by a VCardAdapter, and routes taps on
 * its items to other screens. Reloads are coordinated through RefreshFlags: requestRefresh marks
 * or clears a flag whose key depends on whether the member is the current user, isEditing reads
 * that flag, and setLoading (reached through showEmptyState) reloads the adapter only while it is
 * marked, then clears it. Item taps arrive as Otto IndexedCaption events on itemClickData, which
 * starts activities under request codes that onActivityResult later dispatches on. Two local
 * broadcast receivers, registered in onResume and unregistered in onDestroy, feed pending post
 * drafts and barcode payment results back into the card. The member lives in the fragment
 * arguments and is cached in the contact field on first read.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.android.gms.common.util.Base64Utils;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.AdCampaignListActivity;
import cy.axiasoft.android.football.pandahaus.BarcodePaymentActivity;
import cy.axiasoft.android.football.pandahaus.BtbPayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.CashOutActivity;
import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.DirectAdsListActivity;
import cy.axiasoft.android.football.pandahaus.MerchantReceiptActivity;
import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SelectFileFromLibraryActivity;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.SimpleMerchantReceiptActivity;
import cy.axiasoft.android.football.pandahaus.StellarAccountListActivity;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.WalletPayStatusActivity;
import cy.axiasoft.android.football.pandahaus.WalletRequestStatusActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.GridSpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.VCardAdapter;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.Controller;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantQrTask;
import cy.axiasoft.android.football.pandahaus.tasks.ProfileImageTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask2;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Payment;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the host, listener and holder interfaces the adapter and other components call back
 * through. castTo lets a caller reach either this fragment or its adapter by interface type.
 */
public class VCardFragment extends AbstractSerializableFragment implements
    CodeMessageListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Controller, LinkListener,
    ValueListener, RecyclerHost, ThreadActionHolder {
  /**
   * Used as the tag for error logging. Joined with the member id, it is also the only caption that
   * itemClickData accepts events for.
   */
  public static final String logTag = VCardFragment.class.getSimpleName();

  /**
   * Display modes stored in viewType and handed to the adapter through setForumMode and
   * resetAndLoad. TYPE_FEED is also compared directly against an event index in itemClickData.
   */
  public static int TYPE_LIST = 0;
  public static int TYPE_GRID = 1;
  public static int TYPE_FEED = 2;
  public static int TYPE_PREDICTIONS = 4;
  public static int TYPE_ADCENTER = 5;
  public static int TYPE_NFT = 6;

  /**
   * Bound by ButterKnife in onCreateView and null before that, which is why several lifecycle and
   * visibility methods check id_profile_list_view before using it.
   */
  @BindView(R.id.vcard_main) View vcard_main;
  @BindView(R.id.id_profile_list_view) RecyclerView id_profile_list_view;
  @BindView(R.id.id_profile_swipe_container) SwipeRefreshLayout profile_swipeRefreshLayout;
  @BindView(R.id.id_clear_filter) Button clearFilter;
  @BindView(R.id.id_filter_text) TextView filterText;
  @BindView(R.id.id_filter_wrapper) View filterWrapper;

  /**
   * Identifier under which onCreateView registers progressBar with the host activity. The
   * profile-image upload in onActivityResult shows the bar under this same id.
   */
  final int progressId = 200;
  /**
   * Created once in onCreateView. The upload flow changes its message and mode before each show,
   * so whatever state it was last left in does not carry over.
   */
  SnackProgressBar progressBar;
  private FastScrollGridLayoutManager layoutManager;
  private VCardAdapter adapter;
  private GridSpacingItemDecoration itemDecoration;
  /**
   * Column count of the grid layout manager. Through the span size lookup, items of adapter view
   * type 4 or 2 take one column, and every other item takes all three.
   */
  private int spanCount = 3;
  /**
   * Starts as TYPE_LIST. onCreateView replaces it with TYPE_FEED for the current user's own card,
   * or with the "vcardType" argument otherwise. setViewType updates it on later mode changes.
   */
  private int viewType = TYPE_LIST;
  /**
   * Cache of the member stored in the arguments, filled by getContact on first use. saveFilter,
   * refreshContact and refreshContactItems read this field directly, so it holds a value only
   * after getContact has run at least once.
   */
  Member contact;

  /**
   * Shows or hides the swipe spinner for a pager page after delayActiveStateMillis, posted on the
   * calling thread's looper. For example, (true, 300) turns the spinner on 300 ms later. Nothing
   * is posted before the view is bound.
   */
  public void onPageChanged(final boolean isActive, int delayActiveStateMillis) {
    if (profile_swipeRefreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          profile_swipeRefreshLayout.setRefreshing(isActive);
        }
      }, delayActiveStateMillis);
    }
  }

  @Override
  public void onResult(String source, String text) {

  }

  @Override
  public void setSortOrder(int newPosition) {

  }

  /**
   * Marks this card's refresh flag and then goes through showEmptyState to setLoading. Because the
   * flag is now set, setLoading reloads the adapter with the current mode, member and filter, and
   * then clears the flag.
   */
  public void reloadAndRefresh() {
    requestRefresh(true);
    showEmptyState();
  }

  /**
   * Replaces rows in place. Only Post2 entries reach adapter.updateItem, other entity types are
   * skipped, and a null list does nothing. onActivityResult case 47 uses this to push an edited
   * thread back into the list. The adapter must already exist.
   */
  @Override public void showSearchResults(List<Entity> results) {
    if (results != null) {
      for (Entity thread : results) {
        if (thread instanceof Post2) {
          adapter.updateItem(thread);
        }
      }
    }
  }

  @Override
  public boolean canPin(Post item) {
    return false;
  }

  @Override
  public void pinUnpinThread(SourceHolder holder) {
  }

  @Override
  public int getPinnedCount() {
    return 0;
  }

  /**
   * Returns the FastScrollGridLayoutManager built in onCreateView, or null if it is called before
   * then.
   */
  @Override public RecyclerView.LayoutManager getLayoutManager() {
    return layoutManager;
  }

  /**
   * Resumes Toro playback in the list when the page becomes visible and pauses it when hidden.
   * Before the view is bound, the list is null and nothing happens.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (id_profile_list_view != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(id_profile_list_view);
      }
    } else {
      if (id_profile_list_view != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(id_profile_list_view);
      }
    }
  }

  /**
   * Keeps repeated onResume calls from registering the receivers twice, and lets onDestroy
   * unregister only when registration succeeded.
   */
  private boolean receiversRegistered = false;

  /**
   * Same as newInstanceWithType with TYPE_LIST.
   */
  public static VCardFragment newInstance(Member contact) {
    return newInstanceWithType(contact, TYPE_LIST);
  }

  /**
   * Stores the member as a serializable under the EXTRA_CONTACT key and the mode under
   * "vcardType". onCreateView reads "vcardType" only when the member is not the current user, and
   * a negative value falls back to TYPE_LIST.
   */
  public static VCardFragment newInstanceWithType(Member contact, int type) {
    VCardFragment fragment = new VCardFragment();
    Bundle args = new Bundle();
    args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT",
        contact);
    args.putInt("vcardType", type);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Chooses the flag key by whether the member is the current user, so the user's own card and
   * other members' cards are flagged separately. isEditing reads the same key. Passing true asks
   * for a reload; setLoading passes false once it has reloaded.
   */
  private void requestRefresh(boolean isRefresh) {
    if (AppPreferences.isCurrentUser(FacebookSdk.getApplicationContext(), getContact())) {
      RefreshFlags.setRefreshState(getHostActivity(), isRefresh,
          "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
    } else {
      RefreshFlags.setRefreshState(getHostActivity(), isRefresh,
          "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD_OTHER");
    }
  }

  /**
   * Pauses Toro playback when the fragment pauses. onResume resumes it.
   */
  @Override public void onPause() {
    super.onPause();
    if (id_profile_list_view != null) {
      cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(id_profile_list_view);
    }
  }

  /**
   * Applies the same resume/pause rule as setUserVisibleHint when a fragment transaction shows or
   * hides this card.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      if (id_profile_list_view != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(id_profile_list_view);
      }
    } else {
      if (id_profile_list_view != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(id_profile_list_view);
      }
    }
  }

  /**
   * Passes a null tag, which removes the stored filter. saveFilter does not read the source and
   * type arguments.
   */
  protected void clearFilterTag() {
    saveFilter(null, ContactDetailsActivity.FILTER_SOURCE, -1);
  }

  /**
   * Stores tag as this member's filter and reloads the card, but only when tag is not the same
   * object as the stored filter and the member and its id are known. contactObj and type are not
   * read.
   */
  public void saveFilter(String tag, Object contactObj, int type) {
    if (currentFilter() != tag) {
      if (contact != null && contact.getId() != null) {
        AppPreferences.saveContactDetailsFilter(tag, contact.getId(), FacebookSdk.getApplicationContext());
        reloadAndRefresh();
      }
    }
  }

  /**
   * Fills the {filter} placeholder in the filter_title string. For example, filter "goals" puts
   * "goals" into the title and shows the wrapper with its clear button. A null filter removes the
   * placeholder and hides the wrapper. Detached fragments return at once.
   */
  protected void updateFilterText() {
    if (isDetached()) return;
    String filter = currentFilter();
    String res = getResources().getString(R.string.filter_title);
    if (filter == null) {
      filterText.setText(res.replace("{filter}", ""));
      filterWrapper.setVisibility(View.GONE);
    } else {
      filterText.setText(res.replace("{filter}", filter));
      filterWrapper.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reads the filter saved for this member's id. getContact must return a member here, because its
   * id is read without a null check.
   */
  protected String currentFilter() {
    return AppPreferences.getContactDetailsFilter(getContact().getId(), FacebookSdk.getApplicationContext());
  }

  @Override public void refreshThread() {
    if (adapter != null) adapter.refreshThread();
  }

  @Override public void openThread() {
    if (adapter != null) adapter.openThread();
  }

  @Override public void clearThread() {
    // No-op
  }

  @Override public Room getThreadInfo() {
    return null;
  }

  @Override public Long getThreadId() {
    return null;
  }

  /**
   * Main reload step, reached through showEmptyState. If the list is unbound or the fragment is
   * detached, it returns before the try block, so onLoaded is not called. Otherwise it reloads
   * only when isEditing reports a marked flag.
   */
  @Override public void setLoading(final boolean isInitialLoading) {
    if (id_profile_list_view == null) return;
    if (isDetached()) return;

    try {
      if (isEditing()) {
        try {
          // Rebuilds the adapter contents for the current mode, member and filter.
          adapter.resetAndLoad(viewType, getContact(), currentFilter());
          // Clears the flag right after the reload, so the next showEmptyState call does not
          // reload a second time.
          requestRefresh(false);
          if (getHostActivity() != null) {
            getHostActivity().invalidateOptionsMenu();
          }
          updateFilterText();
        } catch (Exception e) {
          // A failed reload is only logged, so the finally block still reaches onLoaded.
          Logger.logError(logTag, "error", e);
        }
      } else {
        // Without a pending reload, isInitialLoading only decides whether to scroll back to the
        // first item.
        if (isInitialLoading) layoutManager.jumpToTop();
        updateFilterText();
      }
    } finally {
      // Runs after either branch, including when the reload threw.
      onLoaded();
    }
  }

  @Override public boolean isEmpty() {
    return false;
  }

  @Override
  public void onValueChanged(Object value) {
  }

  /**
   * Receives drafts from shareReceiver. Before the adapter exists, it marks both the home refresh
   * key and this card's key, so the draft shows up on the next load. Afterwards, only drafts whose
   * id matches the adapter's member are prepared and upserted. Drafts for other members are
   * dropped.
   */
  @Override public void showContact(PostDraft pendingItem) {
    if (adapter == null) {
      RefreshFlags.markRefresh(getHostActivity(),
          "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
      requestRefresh(true);
      return;
    }
    Entity userContact = adapter.getContact();
    if (userContact == null) return;
    if (!pendingItem.matchesId(userContact.getId())) return;

    pendingItem.prepare();
    adapter.upsertPost(pendingItem);
  }

  /**
   * Resets the adapter's paging before a full reload, so loading starts again from the first page.
   * Payment results call this before showing their outcome.
   */
  @Override public void hideProgress() {
    if (adapter != null) adapter.resetPaging();

    requestRefresh(true);
    showEmptyState();
  }

  /**
   * Swipe-to-refresh handler. The spinner is hidden 100 ms later, while the reload runs through
   * the refresh flag and setLoading.
   */
  @Override public void onRefresh() {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        profile_swipeRefreshLayout.setRefreshing(false);
      }
    }, 100);

    requestRefresh(true);
    showEmptyState();
  }

  /**
   * Reloads only when the refresh flag is marked, because setLoading(false) skips the reload
   * otherwise.
   */
  @Override public void showEmptyState() {
    setLoading(false);
  }

  /**
   * Puts the message under "filterHomeTag" in the bundle returned by AppPreferences.getBundleU,
   * then reloads the card.
   */
  @Override public void showMessage(String message) {
    requestRefresh(true);
    AppPreferences.getBundleU().putString("filterHomeTag",
        message);
    showEmptyState();
  }

  /**
   * Returns this fragment when type is one of its types, otherwise the adapter when it matches,
   * otherwise null. For example, castTo(RecyclerHost.class) returns this, and
   * castTo(VCardAdapter.class) returns the adapter. The unchecked casts hold because
   * isAssignableFrom was checked first.
   */
  @Override public <E> E castTo(Class<E> type) {
    if (type.isAssignableFrom(this.getClass())) {
      return (E) this;
    } else if (adapter != null && type.isAssignableFrom(adapter.getClass())) {
      return (E) adapter;
    }
    return null;
  }

  /**
   * Reports whether this member's refresh flag is marked. The key choice matches requestRefresh,
   * so the two always address the same flag.
   */
  @Override public boolean isEditing() {
    if (AppPreferences.isCurrentUser(FacebookSdk.getApplicationContext(), getContact())) {
      return RefreshFlags.isRefreshMarked(getHostActivity(),
          "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
    } else {
      return RefreshFlags.isRefreshMarked(getHostActivity(),
          "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD_OTHER");
    }
  }

  /**
   * Appends only the Post2 entries to the adapter, which must exist. A null list is ignored.
   */
  @Override public void setItems(List<Entity> tasks) {
    if (tasks != null) {
      for (Entity thread : tasks) {
        if (thread instanceof Post2) {
          adapter.addItem(thread);
        }
      }
    }
  }

  /**
   * Posts the list refresh to run after the current message, so it runs after the caller returns.
   * The adapter is checked again when the post runs.
   */
  @Override protected void onDominantColorChanged() {
    new Handler().post(new Runnable() {
      @Override public void run() {
        if (adapter != null) adapter.refreshList();
      }
    });
  }

  /**
   * When connectivity returns and the adapter is in its warning state, marks the card for reload.
   * The reload itself happens on the next showEmptyState or setLoading call.
   */
  @Override public void onNetworkReceived() {
    if (adapter != null && adapter.isWarnState()) {
      requestRefresh(true);
    }
  }

  @Override public AbstractActivity get() {
    return getHostActivity();
  }

  /**
   * Returns the bound list, or null before onCreateView.
   */
  @Override public RecyclerView getRecyclerView() {
    return id_profile_list_view;
  }

  @Override
  public void onMessageReceived(int code, final String message) {

  }

  @Override
  public void onMessageSent(int code, final String message) {

  }

  /**
   * Only the clear-filter button is wired to this listener, in onCreateView.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.id_clear_filter) {
      clearFilterTag();
    }
  }

  /**
   * An @mention tapped in the list: the name is searched as an account.
   */
  @Override
  public void setSubtitle(String subtitle) {
    onAccountLink(subtitle);
  }

  /**
   * Looks the name up with AccountSearchTask. A found contact opens its details screen, with the
   * shown member passed as the second argument. A null result or a search error shows a short
   * "could not find account" toast. The tab callbacks do nothing here.
   */
  public void onAccountLink(String account) {
    new AccountSearchTask(getHostActivity(), false, account, new AccountSearchTask.AccountSearchListener() {
      @Override
      public void onSearchError() {
        ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
      }

      @Override
      public void onAccountFound(Contact foundContact, String message) {
        if (foundContact != null) {
          AppUtils.openContactDetails(getHostActivity(), foundContact, getContact());
        } else {
          ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
        }
      }

      @Override
      public void onTabReselected(int progress) {
      }

      @Override
      public void onTabSelected(int code) {
      }
    }).start();
  }

  /**
   * Loads the wallet requirements as a Payment and picks one of four paths from isPaid and
   * isCancelled. Both true shows a sheet offering "request" or "pay". Only paid opens the request
   * status screen. Only cancelled opens the pay status screen for result 54. Neither shows the
   * memo, or a default text when the memo is blank.
   */
  private void showWalletStatus() {
    new WalletRequirementsTask2(getHostActivity(), new WalletRequirementsTask2.RequirementsCallback() {
      @Override
      public void onRequirementsLoaded(final Payment walletRequirements) {
        // The task finishes asynchronously, so the fragment may have lost its host by then.
        if (getHostActivity() == null) return;
        if (walletRequirements.isPaid() && walletRequirements.isCancelled()) {
          // Sheet label built from discount and currency. For example, discount 5 with currency
          // "EUR" gives "5 EUR".
          String currency = walletRequirements.getDiscount() + " " + walletRequirements.getCurrency();
          final BottomSheetListFragment sheetListFragment =
              PopupOptions.walletRequestOptions(getHostActivity(), currency);
          sheetListFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String text, QuickAction quickAction) {
              if ("request".equals(quickAction.getKey())) {
                Intent intent = new Intent(getHostActivity(), WalletRequestStatusActivity.class);
                startActivity(intent);
              } else if ("pay".equals(quickAction.getKey())) {
                Intent intent = new Intent(getHostActivity(), WalletPayStatusActivity.class);
                intent.putExtra("walletRequirements", walletRequirements);
                // Result 54 has no case in onActivityResult, so it reaches the default branch
                // there and is passed to super.
                startActivityForResult(intent, 54);
              }
            }
          });
          sheetListFragment.showSheet(getChildFragmentManager());
        } else if (walletRequirements.isPaid()) {
          Intent intent = new Intent(getHostActivity(), WalletRequestStatusActivity.class);
          startActivity(intent);
        } else if (walletRequirements.isCancelled()) {
          Intent intent = new Intent(getHostActivity(), WalletPayStatusActivity.class);
          intent.putExtra("walletRequirements", walletRequirements);
          startActivityForResult(intent, 54);
        } else {
          String message = walletRequirements.getMemo();
          // A null or whitespace-only memo falls back to the wallet_creation_disabled string.
          if (message == null || message.trim().length() <= 0) {
            message = getString(R.string.wallet_creation_disabled);
          }
          getHostActivity().showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
        }
      }
    }).start();
  }

  /**
   * Otto subscriber for item taps. Every card on the bus receives every event, so each one acts
   * only on its own caption. Expanded models carry menu and header actions keyed by resource id.
   * The other models carry wallet, merchant and item-open actions.
   */
  @Subscribe public void itemClickData(final IndexedCaption indexedItem) {
    if (indexedItem == null) return;
    if (indexedItem.model == null) return;
    // For example, member id 42 gives the caption "VCardFragment42". caption must be non-null and
    // getContact must return a member.
    if (!indexedItem.caption.equals(logTag + getContact().getId())) return;

    if (indexedItem.model.isExpanded()) {
      // Resource ids are positive, so zero or negative indexes do nothing for expanded models.
      if (indexedItem.index > 0) {
        // Starts the ad campaign list; its result is handled as request code 37.
        if (indexedItem.index == R.id.display_ads) {
          Intent intent = new Intent(getHostActivity().getBaseContext(), AdCampaignListActivity.class);
          startActivityForResult(intent, 37);
        } else if (indexedItem.index == R.id.action_open_wallet_accounts) {
          // Starts the account list; result code 86 reloads the profile data.
          Intent intent = new Intent(getHostActivity().getBaseContext(), StellarAccountListActivity.class);
          startActivityForResult(intent, 86);
        } else if (indexedItem.index == R.id.id_list) {
          // The mode entries only change the display mode. setViewType decides whether a reload is
          // needed.
          setViewType(TYPE_LIST);
        } else if (indexedItem.index == R.id.id_grid) {
          setViewType(TYPE_GRID);
        } else if (indexedItem.index == R.id.id_feed) {
          setViewType(TYPE_FEED);
        } else if (indexedItem.index == R.id.id_predictions) {
          setViewType(TYPE_PREDICTIONS);
        } else if (indexedItem.index == R.id.id_nft) {
          setViewType(TYPE_NFT);
        } else if (indexedItem.index == R.id.id_adcenter) {
          setViewType(TYPE_ADCENTER);
        } else if (indexedItem.index == R.id.id_info_thumbnail) {
          // Offers three photo sources for a profile post. "take_picture" opens the camera on its
          // capture page, "gallery_file" opens it on its gallery page, and "library_file" picks
          // from the library, with result 18. Null actions or keys are ignored.
          ActionMenus.photoSourceMenu(getHostActivity(), new QuickOptionsDialogFragment.ItemClickListener() {
            @Override
            public void onItemClick(QuickAction action) {
              if (action == null || action.getKey() == null) return;
              if ("take_picture".equals(action.getKey())) {
                openCameraForPost(true);
              } else if ("gallery_file".equals(action.getKey())) {
                openCameraForPost(false);
              } else if ("library_file".equals(action.getKey())) {
                Intent intent = new Intent(getHostActivity().getBaseContext(), SelectFileFromLibraryActivity.class);
                startActivityForResult(intent, 18);
              }
            }
          }).showDialog(getHostActivity().getSupportFragmentManager());
        } else if (indexedItem.index == R.id.pc_click) {
          // Opens the wallet flow that showWalletStatus chooses from the server's requirements.
          showWalletStatus();
        } else if (indexedItem.index == R.id.merchant_scan_wrapper) {
          // Media permissions must be granted before the scanner opens. The scan comes back as
          // result 95.
          getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
              Intent intent = new Intent(getHostActivity(), BarcodeCaptureActivity.class);
              intent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
              startActivityForResult(intent, 95);
            }
          });
        }
      }
    } else {
      // Taps on models that are not expanded. Spending points needs a Wallet source; otherwise the
      // tap is ignored.
      if (indexedItem.index == R.id.ppi_spend_points) {
        if (indexedItem.model.getSource() == null) return;
        if (!(indexedItem.model.getSource() instanceof Wallet)) return;
        Intent intent = new Intent(getHostActivity(), PayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), indexedItem.model.getSource());
        startActivityForResult(intent, 37);
      } else if (indexedItem.index == R.id.ppi_b2b) {
        if (indexedItem.model.getSource() == null) return;
        if (!(indexedItem.model.getSource() instanceof Wallet)) return;
        if (indexedItem.model.getParent() == null) return;
        if (!(indexedItem.model.getParent() instanceof cy.axiasoft.android.r360.core.model.Post)) return;
        cy.axiasoft.android.r360.core.model.Post userMerchant = (cy.axiasoft.android.r360.core.model.Post) indexedItem.model.getParent();
        if (!userMerchant.isActive()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
          return;
        }
        if (!userMerchant.isVisible()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
          return;
        }
        // The wallet and the merchant go as extras. The payment result returns as code 37.
        Intent intent = new Intent(getHostActivity(), BtbPayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), indexedItem.model.getSource());
        intent.putExtra("userMerchant", userMerchant);
        startActivityForResult(intent, 37);
      } else if (indexedItem.index == R.id.direct_ads) {
        if (indexedItem.model.getSource() == null) return;
        if (!(indexedItem.model.getSource() instanceof Wallet)) return;
        if (indexedItem.model.getParent() == null) return;
        if (!(indexedItem.model.getParent() instanceof cy.axiasoft.android.r360.core.model.Post)) return;

        cy.axiasoft.android.r360.core.model.Post userMerchant = (cy.axiasoft.android.r360.core.model.Post) indexedItem.model.getParent();

        if (!userMerchant.isActive()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
          return;
        }
        if (!userMerchant.isVisible()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
          return;
        }

        Intent intent = new Intent(getHostActivity().getBaseContext(), DirectAdsListActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), indexedItem.model.getSource());
        intent.putExtra("userMerchant", indexedItem.model.getParent());
        startActivityForResult(intent, 37);
      } else if (indexedItem.index == R.id.cashout) {
        if (indexedItem.model.getSource() == null) return;
        if (!(indexedItem.model.getSource() instanceof Wallet)) return;
        if (indexedItem.model.getParent() == null) return;
        if (!(indexedItem.model.getParent() instanceof cy.axiasoft.android.r360.core.model.Post)) return;

        cy.axiasoft.android.r360.core.model.Post userMerchant = (cy.axiasoft.android.r360.core.model.Post) indexedItem.model.getParent();

        if (!userMerchant.isActive()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
          return;
        }
        if (!userMerchant.isVisible()) {
          getHostActivity().showMessageDialogSimple(userMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
          return;
        }

        Intent intent = new Intent(getHostActivity().getBaseContext(), CashOutActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), indexedItem.model.getSource());
        intent.putExtra("userMerchant", indexedItem.model.getParent());
        startActivityForResult(intent, 37);
      } else if (indexedItem.index == TYPE_FEED) {
        NotificationHelper.openNotificationTarget(getContext(), getHostActivity(), indexedItem.model);
      } else if (indexedItem.model.getSource() != null && indexedItem.model.getSource() instanceof Post2) {
        Post2 thread = (Post2) indexedItem.model.getSource();
        Long rootId = thread.getId();
        if (thread.getRootId() > 0L) {
          rootId = thread.getRootId();
        }
        openThreadComments(thread, rootId);
      } else if (indexedItem.model.getSource() != null && indexedItem.model.getSource() instanceof MediaFile) {
        MediaFile mediaFile = (MediaFile) indexedItem.model.getSource();
        Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
        if (mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
          intent = new Intent(getHostActivity(), PreviewFileActivity.class);
        }
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getHostActivity().startActivity(intent);
      } else if (indexedItem.model instanceof YouTubeItem) {
        String packageName = getHostActivity().getPackageName();
        String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();

        YouTubeItem feed = (YouTubeItem) indexedItem.model;
        String code = feed.getVideoId();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.putExtra("youtubeToken", code);
        intent.setComponent(new ComponentName(packageName, className));
        getHostActivity().startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
      }
    }
  }

  /**
   * Results that are not RESULT_OK are checked only for a "requestUpdate" extra and then return.
   * None of the request-code cases run for a cancelled or failed result.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("VCardFragment", "onActivityResult: requestCode=" + requestCode
        + ", resultCode = " + resultCode + "\ndata=" + data);

    if (resultCode != Activity.RESULT_OK) {
      if (data != null && data.getExtras() != null
          && data.getExtras().containsKey("requestUpdate")) {
        // Before Lollipop, the store page opens through the market: scheme, and falls back to the
        // web page when no activity handles that. From Lollipop on, the update flow runs only when
        // the host is a ShareActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          final String pkgName = getHostActivity().getPackageName();
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=" + pkgName)));
          } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id="
                    + pkgName)));
          }
        } else {
          if (getHostActivity() instanceof ShareActivity) {
            ((ShareActivity) getHostActivity()).startUpdateFlow();
            ((ShareActivity) getHostActivity()).checkForAppUpdate(false);
          }
        }
      }
      return;
    }

    // Dispatches on the request codes this fragment started activities with. Codes without a case,
    // such as 54 from showWalletStatus, go to super.
    switch (requestCode) {
      // Reloads only when the extra is present and true. A missing or false extra leaves the card
      // as it is.
      case 15:
        if (data != null && data.getExtras() != null
            && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
          Boolean refreshProfile =
              data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false);
          if (refreshProfile) {
            requestRefresh(true);
            showEmptyState();
          }
        }
        break;
      // Payment results from the pay, B2B, direct ads, cash-out, campaign and barcode payment
      // screens. A finished transaction triggers a reload and then a payment summary or a receipt.
      // A pending one only re-fetches the member's items. No transaction at all still reloads the
      // card.
      case 37:
        if (data != null && data.getExtras() != null
            && data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
          Transaction newTx = (Transaction)
              data.getExtras().getSerializable(Transaction.class.getCanonicalName());
          if (newTx.getResult() != null && !ResultCode.PENDING.equals(newTx.getResult())) {
            hideProgress();
            String amtPaid = null;
            if (data.getExtras() != null && data.getExtras().containsKey("assetPayAmount")) {
              amtPaid = data.getExtras().getString("assetPayAmount");
            }
            if (amtPaid != null) {
              Asset asset = newTx.getAsset();
              // A null asset or a null asset code falls back to the "TFC" code.
              String assetCode = asset != null ? asset.getCode() : "TFC";
              if (assetCode == null) assetCode = "TFC";

              if (newTx.getSourceAccount() != null
                  && newTx.getSummary() != null
                  && newTx.getHash() != null) {
                // Rounds the paid amount half-up to two places. For example, a summary of "12.345"
                // becomes 12.35.
                BigDecimal moneyPaid = new BigDecimal(newTx.getSummary())
                    .setScale(2, RoundingMode.HALF_UP);

                BigDecimal moneyOwed = BigDecimal.ZERO;
                // Normalises the invoice amount through its double string. For example, "20.50"
                // becomes 20.5.
                BigDecimal invoiceAmount =
                    new BigDecimal(Double.valueOf(amtPaid).toString())
                        .stripTrailingZeros();
                BigDecimal invoiced = null;
                try {
                  // If conversion fails, invoiced stays null and moneyOwed stays zero, so neither
                  // payment dialog is shown.
                  invoiced = CurrencyRates
                      .convertRounded(invoiceAmount.toPlainString(),
                          newTx.getHash(), assetCode, newTx.isCancelled());
                  moneyOwed = invoiced.subtract(moneyPaid);
                } catch (Exception e) {
                  Logger.logError(logTag, "error", e);
                }

                // For example, invoiced 20.50 and paid 12.35 leave 8.15 owed, which shows the
                // partial-payment dialog. A zero or negative balance with a known invoice shows
                // the full-payment dialog instead.
                if (moneyOwed.compareTo(BigDecimal.ZERO) > 0) {
                  String paidAmount = "Paid " + moneyPaid.toPlainString() + " " + newTx.getHash()
                      + " of bill " + invoiced.toPlainString() + " " + newTx.getHash();
                  String owedAmount = "Owed " + moneyOwed
                      .toPlainString() + " " + newTx.getHash();
                  getHostActivity().showPartialPayment(paidAmount, owedAmount);
                } else if (invoiced != null) {
                  String paidAmount = moneyPaid.toPlainString()
                      + " " + newTx.getHash();
                  getHostActivity().showFullPayment(paidAmount,
                      "Paid in full");
                }
              }
            } else {
              // The transaction is cached under "Transaction_<id>", and only that key travels in
              // the intent as "saveKey".
              Intent intent = new Intent(getHostActivity(), MerchantReceiptActivity.class);
              R360Application
                  .putCached(Transaction.class.getSimpleName() + "_" + newTx.getId(), newTx);
              intent.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + newTx.getId());
              getHostActivity().startActivity(intent);
              getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
            refreshProfile(getContact());
          } else {
            refreshContactItems();
          }
        } else {
          requestRefresh(true);
          showEmptyState();
        }
        break;
      // Camera result for a new profile image. It needs the "selectedItem" extra and a data URI.
      // The file is uploaded first and then set quietly as the profile image. The snack bar is
      // hidden when that finishes, and also when the upload returns no file.
      case 66:
        if (data != null) {
          Bundle critter = data.getExtras();
          if (critter != null && critter.containsKey("selectedItem")) {
            Uri link = data.getData();
            if (link != null) {
              ImageUploadTask uploadTask =
                  new ImageUploadTask(getHostActivity(), link, new FileUploadTask.FileUploadListener() {
                    @Override public void onUploaded(MediaFile uploadedFile) {
                      if (uploadedFile != null) {
                        ProfileImageTask uploadTask = new ProfileImageTask(getHostActivity(), uploadedFile,
                            new ProfileImageTask.ProfileImageListener() {
                              @Override
                              public void onImageUpdated(MediaFile avatarFile) {
                                getHostActivity().hideSnackProgress();
                                if (adapter != null) adapter.notifyDataSetChanged();
                              }
                            });
                        uploadTask.setQuiet(true);
                        uploadTask.start();
                      } else {
                        getHostActivity().hideSnackProgress();
                      }
                    }
                  });
              // Progress arrives off the UI thread and is applied on it. Zero or less resets the
              // bar, 100 or more switches it to the indeterminate "updating profile image"
              // message, and anything in between sets the percent. For example, 45 sets the bar to
              // 45.
              uploadTask.setProgressListener(new ServerConnection.ProgressCallback() {
                @Override public void onProgress(final Integer percent) {
                  getHostActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                      if (percent.intValue() <= 0) {
                        getHostActivity().setSnackProgress(0);
                      } else if (percent.intValue() >= 100) {
                        getHostActivity().hideSnackProgress();
                        progressBar.setMessage(getResources().getString(R.string.updating_profile_image));
                        progressBar.setIsIndeterminate(true);
                        progressBar.setShowProgressPercentage(false);
                        getHostActivity().showSnackProgress(progressId, BaseTransientBottomBar.LENGTH_INDEFINITE);
                        getHostActivity().hideSnackProgress();
                      } else {
                        getHostActivity().setSnackProgress(percent);
                      }
                    }
                  });
                }

                @Override public boolean isCancelled() {
                  return false;
                }
              });
              // Switches the shared bar back to determinate percentage mode before each upload,
              // because the 100% branch of an earlier upload may have left it indeterminate.
              progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
              progressBar.setIsIndeterminate(false);
              progressBar.setShowProgressPercentage(true);
              getHostActivity().showSnackProgress(progressId, BaseTransientBottomBar.LENGTH_INDEFINITE);
              uploadTask.start();
            }
          }
        }
        break;
      // Reloads the whole card.
      case 69:
        requestRefresh(true);
        showEmptyState();
        break;
      // Reloads the member's profile data after the account list closes.
      case 86:
        refreshProfile(getContact());
        break;
      // A returned non-null "joinContact" member reopens the wallet flow. Without it nothing
      // happens.
      case 91:
        if (data != null && data.getExtras() != null
            && data.getExtras().containsKey("joinContact")) {
          Member joinContact = null;
          if (data.getExtras().containsKey("joinContact")) {
            joinContact = (Member) data.getExtras().getSerializable("joinContact");
          }
          if (joinContact == null) return;
          showWalletStatus();
        }
        break;
      // Scanned QR result. The raw value goes to MerchantQrTask. A found merchant opens
      // BarcodePaymentActivity with the merchant and the code, and its result returns as code 37.
      // Otherwise an error dialog is shown when an error text exists.
      case 95:
        if (data != null) {
          Barcode barcode = data.getParcelableExtra("Barcode");
          final String code = barcode.rawValue;
          if (code != null) {
            String startColon = "0";
            String endLetter = "1";
            try {
              byte[] decodedKey = Base64Utils.decode(code);
              String barcodeKey = startColon + getHostActivity().getPackageName() + endLetter;
              AesCipher.decrypt(decodedKey, barcodeKey);
            } catch (Exception e) {
              e.printStackTrace();
            }

            new MerchantQrTask(getHostActivity(), code, new MerchantQrTask.MerchantQrListener() {
              @Override
              public void onMerchantLoaded(cy.axiasoft.android.r360.core.model.Post merchant, String error) {
                if (merchant != null) {
                  Intent intent =
                      new Intent(getHostActivity().getBaseContext(), BarcodePaymentActivity.class);
                  intent.putExtra(cy.axiasoft.android.r360.core.model.Post.class.getSimpleName(), merchant);
                  intent.putExtra("ticketBarcode", code);
                  startActivityForResult(intent, 37);
                } else if (error != null) {
                  getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_receipt);
                }
              }
            }).start();
          }
        }
        break;
      // Library pick. Only the first file of a non-empty list becomes the profile image, and that
      // update is not quiet. An empty or missing list is ignored.
      case 18:
        if (data != null && data.getExtras() != null
            && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
          ArrayList<MediaFile> infoFiles = (ArrayList<MediaFile>) data
              .getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
          if (infoFiles != null && infoFiles.size() > 0) {
            MediaFile mInfoFile = infoFiles.get(0);
            ProfileImageTask uploadTask = new ProfileImageTask(getHostActivity(), mInfoFile,
                new ProfileImageTask.ProfileImageListener() {
                  @Override
                  public void onImageUpdated(MediaFile file) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                  }
                });
            uploadTask.setQuiet(false);
            uploadTask.start();
          }
        }
        break;
      // Reloads the whole card.
      case 19:
        requestRefresh(true);
        showEmptyState();
        break;
      // Editor result started by openThreadEditor. A missing or blank "editThreadJson" ends here.
      // Text and title default to "". cloudLink and selectedItem are copied only when present, and
      // the edit is then handed to PostService for submission.
      case 46:
        if (data != null && data.getExtras() != null) {
          String editedData = null;
          if (data.getExtras().containsKey("editThreadJson")) {
            editedData = data.getStringExtra("editThreadJson");
          }
          if (editedData == null || editedData.trim().length() <= 0) return;
          String text = data.getExtras().containsKey("text") ? data.getStringExtra("text") : "";
          String title = data.getExtras().containsKey("title") ? data.getStringExtra("title") : "";
          MediaClip selectedItem = null;
          if (data.getExtras().containsKey("selectedItem")) {
            selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
          }
          Intent intent = new Intent(getHostActivity(), PostService.class);
          intent.putExtra("text", text);
          intent.putExtra("title", title);
          intent.putExtra("editThreadJson", editedData);
          if (data.getExtras().containsKey("cloudLink")) {
            intent.putExtra("cloudLink",
                (cy.axiasoft.android.r360.core.model.LinkPreview) data.getSerializableExtra("cloudLink"));
          }
          if (selectedItem != null) {
            intent.putExtra("selectedItem", selectedItem);
          }
          PostService.submitPost(getHostActivity(), intent);
        }
        break;
      // The comments screen returns the thread under EXTRA_CLOUD_THREAD. It goes through
      // showSearchResults, so only its existing row is updated.
      case 47:
        if (data != null && data.getExtras() != null
            && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
          Post2 mEditPost =
              (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
          List<Entity> threads = new ArrayList<>();
          threads.add(mEditPost);
          showSearchResults(threads);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Starts the comments screen for the thread, with the intent built on the application context.
   * The updated thread comes back under request code 47.
   */
  public void openThreadComments(Post2 threadComment, long rootId) {
    Intent intent = new Intent(FacebookSdk.getApplicationContext(), ThreadCommentsActivity.class);
    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", threadComment);
    startActivityForResult(intent, 47);
  }

  /**
   * After media permissions are granted, opens the camera module on page 2 with the thread's JSON,
   * so the edit returns under code 46. The server host, port, scheme and session cookie go along
   * with it. The current user's saved mentions are copied into the module's preferences, or ""
   * when there is no current user. A failed start is only printed.
   */
  public void openThreadEditor(final Post2 threadPost) {
    getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
      @Override public void onAllGranted() {
        Session platformToken = ApiClientHolder.getClient(getHostActivity());
        Intent intent = new Intent(getHostActivity(), CameraActivity.class);
        intent.putExtra("folderName", "futbolApp");
        intent.putExtra("host", ApiClientHolder.getHost());
        intent.putExtra("port", ApiClientHolder.getPort());
        intent.putExtra("scheme", ApiClientHolder.getScheme());
        intent.putExtra("cookie", platformToken.getCookie());
        intent.putExtra("titleNotMandatoryWhenLinkPresent", true);

        Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
        intent.putExtra("showPostInPromo", false);
        intent.putExtra("showPostInPitches", false);
        String mentionArray = "";
        if (currentUser != null) {
          String mentionObject = PrefsStore.getStringWithContext("KEY_MENTIONS",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(),
              getHostActivity());
          SharedPrefs.putString("mentionsJSONArray", mentionObject != null ? mentionObject : mentionArray,
              "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
        } else {
          SharedPrefs.putString("mentionsJSONArray", "",
              "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
        }
        intent.putExtra("showPostInForum", false);
        intent.putExtra("initialPage", 2);
        intent.putExtra("editThreadJson", threadPost.getJsonString());
        try {
          startActivityForResult(intent, 46);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * After media permissions are granted, opens the camera module for a profile post, on page 1 for
   * direct capture and page 0 otherwise. The result returns under code 66, which uploads the
   * image. The forum re-post option is on and its texts come from string resources.
   */
  public void openCameraForPost(final boolean directCapture) {
    getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
      @Override
      public void onAllGranted() {
        Session platformToken = ApiClientHolder.getClient(getHostActivity());
        Intent intent = new Intent(getHostActivity(), CameraActivity.class);
        intent.putExtra("folderName", "futbolApp");
        intent.putExtra("host", ApiClientHolder.getHost());
        intent.putExtra("port", ApiClientHolder.getPort());
        intent.putExtra("scheme", ApiClientHolder.getScheme());
        intent.putExtra("cookie", platformToken.getCookie());
        intent.putExtra("showPostInForum", true);
        intent.putExtra("showPostInForumText",
            getResources().getString(R.string.repost_in_forum_title));
        intent.putExtra("showPostInForumDescr",
            getResources().getString(R.string.repost_in_forum_desc));
        intent.putExtra("forProfile", true);
        intent.putExtra("showPostAsText", false);
        intent.putExtra("mentionsJSONArray", "");

        if (directCapture) {
          intent.putExtra("initialPage", 1);
        } else {
          intent.putExtra("initialPage", 0);
        }
        startActivityForResult(intent, 66);
      }
    });
  }

  /**
   * Does nothing before onCreateView. For example, LIST to GRID keeps the items, while FEED to
   * GRID, and even GRID to GRID, reload. The layout manager is set again and the decorations
   * invalidated, so spacing is recalculated for the new mode.
   */
  public void setViewType(int type) {
    if (adapter != null && layoutManager != null) {
      // switching only between list and grid keeps the loaded items
      boolean reload = (viewType != TYPE_GRID || type != TYPE_LIST)
          && (viewType != TYPE_LIST || type != TYPE_GRID);
      viewType = type;
      adapter.setForumMode(type);
      id_profile_list_view.invalidateItemDecorations();
      id_profile_list_view.setLayoutManager(layoutManager);
      if (reload) {
        reloadAndRefresh();
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Views are bound first because every later step uses them. The span size lookup reads the
   * adapter, which is created further down; this works because the lookup runs only at layout
   * time. The filter text and colour refresh are delayed 200 ms and run only if the fragment is
   * still attached.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_vcard, null, false);
    ButterKnife.bind(this, view);
    progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title))
        .setIsIndeterminate(false).setProgressMax(100).setShowProgressPercentage(true);
    // Registers the bar with the host under progressId, so showSnackProgress(progressId, …) can
    // find it later.
    getHostActivity().putSnackProgressBar(progressBar, progressId);
    layoutManager = new FastScrollGridLayoutManager(getHostActivity(), spanCount);
    layoutManager.setScrollMultiplier(12);
    profile_swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    profile_swipeRefreshLayout.setOnRefreshListener(this);
    layoutManager.setRecyclerView(id_profile_list_view);
    // For example, with 3 columns, three items of view type 4 share a row, while a header of any
    // other type fills the whole row.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int itemViewType = adapter.getItemViewType(position);
        if (itemViewType != 4 && itemViewType != 2) {
          return layoutManager.getSpanCount();
        }
        return 1;
      }
    });
    itemDecoration = new GridSpacingItemDecoration(getActivity(), R.dimen.custom_dim_1dp);
    itemDecoration.setLayoutManager(layoutManager);
    id_profile_list_view.addItemDecoration(itemDecoration);
    id_profile_list_view.setLayoutManager(layoutManager);
    adapter = new VCardAdapter(getHostActivity(), this, getContact());
    adapter.setHeaderHolder(this);
    adapter.setListener(this);
    try {
      // A failed registration with the tracker is only printed, so the view is still created.
      ActivityStatus.tracker.register(adapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
    id_profile_list_view.setAdapter(adapter);
    // The user's own card always opens in feed mode. Other members use the "vcardType" argument,
    // assigned inside the condition, and a negative value becomes TYPE_LIST.
    if (AppPreferences.isCurrentUser(FacebookSdk.getApplicationContext(), getContact())) {
      viewType = TYPE_FEED;
    } else if (getArguments() != null && getArguments().containsKey("vcardType")
        && (viewType = getArguments().getInt("vcardType")) < 0) {
      viewType = TYPE_LIST;
    }
    clearFilter.setOnClickListener(this);
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (isAdded() && !isDetached()) {
          updateFilterText();
          onDominantColorChanged();
        }
      }
    }, 200L);
    return view;
  }

  @Override
  public void bindData(Post thread, int itemIndex) {
  }

  /**
   * A tapped thread opens in the editor, whose result returns under code 46.
   */
  public void onItemClicked(Post2 thread, int itemIndex) {
    openThreadEditor(thread);
  }

  /**
   * Reloads the adapter's member data from the cached contact field, not from getContact.
   */
  public void refreshContact() {
    if (adapter == null) return;
    adapter.loadUserDataOnce(contact, null);
  }

  /**
   * Re-fetches the member's items. onActivityResult uses it when a payment is still pending.
   */
  public void refreshContactItems() {
    if (adapter == null) return;
    adapter.fetchUserData(contact, false, true, null);
  }

  /**
   * Rewrites the member argument, then reloads the adapter with the given member once the adapter
   * exists. updateContact does exactly the same.
   */
  public void setContact(Member contact) {
    getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT",
        contact);
    if (adapter == null) return;
    adapter.loadUserDataOnce(contact, null);
  }

  public void updateContact(Member contact) {
    getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT",
        contact);
    if (adapter == null) return;
    adapter.loadUserDataOnce(contact, null);
  }

  /**
   * A null profile falls back to the member stored in the arguments.
   */
  public void refreshProfile(Member profile) {
    if (adapter != null) {
      adapter.loadUserDataOnce(profile == null ? getContact() : profile, null);
    }
  }

  /**
   * Lazily reads the member from the arguments. The arguments must be set, as newInstanceWithType
   * does.
   */
  private Member getContact() {
    if (contact == null) {
      contact = (Member) getArguments()
          .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
    }
    return contact;
  }

  @Override public void onLoaded() {

  }

  public void onError(int code, String message) {

  }

  /**
   * Registers the post-update receiver and the barcode-payment receiver once, with the default
   * category added to each filter. A failure is logged and the flag stays false, so the next
   * resume tries again. Playback then resumes and the list is refreshed.
   */
  @Override public void onResume() {
    super.onResume();

    if (!receiversRegistered) {
      try {
        IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(shareReceiver, filter);

        IntentFilter pendingFilter = new IntentFilter(
            "cy.axiasoft.android.football.pandahaus.PendingTransactionsService.TRANSACTIONS_UPDATE");
        pendingFilter.addCategory(Intent.CATEGORY_DEFAULT);

        IntentFilter barcodeFilter = new IntentFilter(
            "cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
        barcodeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(barcodePaymentReceiver, barcodeFilter);
        receiversRegistered = true;
      } catch (Exception e) {
        Logger.logError(logTag, "ERROR", e);
      }
    }

    if (id_profile_list_view != null) {
      cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(id_profile_list_view);
      if (adapter != null) {
        adapter.refreshList();
      }
    }
  }

  /**
   * Unregisters both receivers. The flag is reset in finally, even when unregistering throws, so a
   * later onResume registers again.
   */
  @Override public void onDestroy() {
    if (receiversRegistered) {
      try {
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(shareReceiver);
        LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(barcodePaymentReceiver);
      } catch (Exception e) {
        Logger.logError(logTag, "ERROR", e);
      } finally {
        receiversRegistered = false;
      }
    }
    super.onDestroy();
  }

  /**
   * Forwards a PostDraft from the post service to showContact, after setting its stage from the
   * "what" extra. Broadcasts without a draft are ignored.
   */
  public final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (getHostActivity() == null) return;

      if (intent.getExtras() != null) {
        String tag = intent.getExtras().getString("what");
        if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
          PostDraft pendingItem = (PostDraft)
              intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
          pendingItem.setStage(tag);
          showContact(pendingItem);
        }
      }
    }
  };

  /**
   * Handles payment broadcasts carrying a "transactionId", and only on the current user's own
   * card. The card is reloaded, then the transaction is loaded. With a full bill amount, the
   * simple receipt gets the transaction directly. Without one, it is cached and opened by key, as
   * request code 37 does.
   */
  public final BroadcastReceiver barcodePaymentReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, Intent intent) {
      if (getHostActivity() == null) return;

      if (intent.getExtras() != null) {
        if (intent.getExtras().containsKey("transactionId")) {
          if (getHostActivity() == null || !isAdded()) return;
          if (AppPreferences.isCurrentUser(getHostActivity(), getContact())) {
            try {
              hideProgress();
              String fullBillAmountString = null;
              if (intent.getExtras().containsKey("fullBillAmountString")) {
                fullBillAmountString = intent.getExtras().getString("fullBillAmountString");
              }
              final String fullBillAmount = fullBillAmountString;

              String transactionId = intent.getExtras().getString("transactionId");
              new StellarTransferTask(getHostActivity(), "internal", transactionId, new StellarTransferTask.TransferCallback() {
                @Override
                public void onTransferLoaded(Transaction transPayment) {
                  if (getHostActivity() == null) return;
                  if (transPayment != null) {
                    if (fullBillAmount != null && fullBillAmount.trim().length() > 0) {
                      if (transPayment.getSourceAccount() != null
                          && transPayment.getSummary() != null
                          && transPayment.getHash() != null) {
                        // Normalises the bill before setting it on the transaction. For example,
                        // "15.00" becomes 15.
                        BigDecimal billAmount =
                            new BigDecimal(Double.valueOf(fullBillAmount).toString())
                                .stripTrailingZeros();
                        transPayment.setAmount(billAmount);
                        Intent intent = new Intent(getHostActivity(), SimpleMerchantReceiptActivity.class);
                        intent.setPackage(getHostActivity().getPackageName());
                        intent.putExtra(Transaction.class.getSimpleName(), transPayment);
                        getHostActivity().startActivity(intent);
                        getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                      }
                    } else {
                      // Same cache-key handoff as the receipt path in onActivityResult case 37.
                      Intent intent = new Intent(getHostActivity(), MerchantReceiptActivity.class);
                      intent.setPackage(getHostActivity().getPackageName());
                      R360Application.putCached(Transaction.class.getSimpleName() + "_" + transPayment.getId(), transPayment);
                      intent.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + transPayment.getId());
                      getHostActivity().startActivity(intent);
                      getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }
                  }
                }
              }).start();
            } catch (Exception e) {
            }
          }
        }
      }
    }
  };
}
