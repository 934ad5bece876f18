package cy.axiasoft.android.football.pandahaus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.vision.barcode.Barcode;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.TeamFeedItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ActiveGameTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteAccountTask;
import cy.axiasoft.android.football.pandahaus.tasks.EmailFileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.FeedPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.LogoutTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.entity.AssociatedFile;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.entity.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SyncConfig;
import cy.axiasoft.android.r360.core.entity.UserAccount;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import ext.lib.android.ui.ViewBinder;
import ext.lib.android.update.core.client.UpdateManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

    public static final String TAG = ShareActivity.class.getSimpleName();
    private CallbackManager callbackManager;
    private SnackProgressBarManager snackProgressBarManager;
    MenuItem menuItem;
    DrawerLayout drawerLayout;
    private ViewBinder viewBinder;
    private View headerView;
    private View overlayView;
    private ImageView avatarImageView;
    private ImageView badgeImageView;
    private ImageView teamImageView;
    View anchorView = null;

    /**
     * Set when a successful account-options result arrives, i.e. code 39.
     */
    boolean accountActionPending = false;

    /**
     * Reset to false at the start of every result that is not an early code-88 return.
     */
    boolean activityResultHandled = false;

    /**
     * Set after the code-62 result, whether or not it succeeded.
     */
    boolean handlingNotification = false;
    /**
     * Cleared when the code-88 result is not OK, just before the update check runs again.
     */
    boolean consentRequired = false;
    UpdateManager updateManager = null;
    private InterstitialAd interstitialAd = null;


    // Dispatches the results of activities started from this screen by request code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // A non-OK result for code 88 clears consentRequired and re-runs the update check without
        // a prompt. It returns before any other handling, so neither the fragment lookup nor
        // callbackManager sees this result.
        if(requestCode == 88 && resultCode != RESULT_OK){
            consentRequired = false;
            checkForAppUpdate(false);
            return;
        }
        // Cleared before dispatch, so each result starts with this flag false.
        activityResultHandled = false;
        // Captured once and read by the callbacks below, which may run after the user has switched
        // tabs.
        Fragment current = getCurrentTabFragment();

        // Every non-OK result is handled in this branch and always returns, so the switch below
        // and callbackManager only ever see RESULT_OK results. Codes 62, 39 and 37 get their own
        // handling here; any other code is forwarded to the superclass unless it carries
        // "doToggle".
        if(resultCode != RESULT_OK) {
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("requestUpdate")) {
                // Below API 21 the store page is opened directly with the market: scheme. If no
                // app handles that scheme, it falls back to the https store URL. From API 21 on,
                // the in-app update check runs instead.
                if (Build.VERSION.SDK_INT < 21) {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    checkForAppUpdate(false);
                }
                return;
            }

            if(requestCode == 62) {
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("fromRegister")) {
                    if(data.getExtras().getBoolean("fromRegister")) {
                        AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    }else{
                        AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
                    }
                }
                if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                    scheduleShowcase(R.id.TAB_HOME);
                }
                // Code 62 sets handlingNotification whether the result is OK or not; the OK path
                // below sets it too.
                handlingNotification = true;
            } else if (requestCode == 39) {
                // The drawer flag is one-shot. The profile flag is set before the drawer flag is
                // cleared, so the profile tab reloads on its next display as well as the drawer
                // now.
                if(RefreshFlags.needsRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER")) {
                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                    RefreshFlags.clearRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                    refreshDrawer(true, false);
                    refresh();
                }
            } else if(requestCode == 37) {
                if(data != null && data.getExtras() != null && data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
                    Transaction tran = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                    // Only an unprocessed transaction sends the user to the profile tab. With the
                    // VCardFragment already attached, navigateTo rebuilds the current tab;
                    // otherwise onRefresh reloads it.
                    if(tran != null && !tran.isProcessed()) {
                        Fragment f = findFragmentByTag(VCardFragment.logTag);
                        if (f != null && f instanceof VCardFragment) {
                            //refresh wallet items
                            AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                            RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                            navigateTo(null, null, false);
                        } else {
                            AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                            RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                            onRefresh();
                        }
                    }
                }else {
                    // A cancelled code-37 result that carries no transaction still reloads the
                    // contact when the profile fragment is showing.
                    if(current != null && current instanceof VCardFragment) {
                        ((VCardFragment)current).refreshContact();
                    }
                }
            } else if(data != null && data.getExtras() != null && data.getExtras().containsKey("doToggle")) {
                onRefresh();
            }else{
                super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        // Success handling starts here, and codes 91 and 62 are checked before the generic switch.
        if (requestCode == 91) {

            if(data != null && data.getExtras() != null && data.getExtras().containsKey("joinContact")) {
                if (data.getExtras().containsKey("joinContact")) {
                    Member invited = (Member) data.getExtras().getSerializable("joinContact");
                }
            }

        } else if(requestCode == 62) {
            // The current tab is rebuilt before the showcase and join decisions below, so any
            // showcase is scheduled against the rebuilt screen.
            navigateTo(null, null, false);
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("fromRegister")) {
                if(data.getExtras().getBoolean("fromRegister")) {
                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    Member contact = AppPreferences.getCurrentUserFromContext(getActivity());
                    // A registered user who is not muted and came back with a joinContact gets the
                    // join flow instead of the home showcase. A muted user, or a missing contact,
                    // falls back to the showcase.
                    if(contact != null && !contact.isMuted()) {
                        Member joinContact = null;
                        if (data.getExtras().containsKey("joinContact")) {
                            joinContact = (Member) data.getExtras().getSerializable("joinContact");
                        }
                        if(joinContact != null) {
                            handleJoinContact(joinContact, true);
                        }else {
                            if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                scheduleShowcase(R.id.TAB_HOME);
                            }
                        }
                    }else {
                        if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                            scheduleShowcase(R.id.TAB_HOME);
                        }
                    }
                }else{
                    // When fromRegister is false the home showcase is switched off; when the extra
                    // is absent, the stored flag is left unchanged.
                    AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
                }
            }
            handlingNotification = true;
        }

        // Every successful result is forwarded here, including codes the switch also handles, so a
        // result may be processed both by callbackManager and by the matching case.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data.getExtras().getBoolean("EXTRA_REQUEST_REFRESH") && current != null && current instanceof ListingView) {
            ((ListingView)current).hideProgress();
        }

        // The launch intent is captured as final so the follow-code callback below can write the
        // joined contact or room onto it as extras after this method has returned.
        final Intent intent = getIntent();
        // Stays empty unless a 46, 80 or 82 result carries a "title" extra.
        String title = "";

        // Cases that share work, such as 46/80/82, 47/83, 54/62 and 77/78, differ only where
        // requestCode is tested inside them.
        switch (requestCode) {
            case 3:
                break;
            case 10:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {
                    if(data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                        final ArrayList<AssociatedFile> files = (ArrayList<AssociatedFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                        final ArrayList<Member> contacts = (ArrayList<Member>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
                        // Both the file list and the contact list must be non-empty before the
                        // confirmation dialog appears.
                        if(files.size() > 0 && contacts.size() > 0) {
                            ConfirmDialogFragment2 d = ConfirmDialogFragment2.newInstance(R.string.library_share_file_with_contact_title,
                                    R.string.library_share_file_with_contact_message, R.string.button_share, R.string.button_cancel);
                            d.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    //load, if success, show message
                                    EmailFileShareTask st = new EmailFileShareTask(ShareActivity.this, files, contacts, new EmailFileShareTask.ShareCallback() {
                                        @Override
                                        public void onResult(List<AssociatedFile> files, List<Member> contacts) {
                                            // A null file list from the task means the share
                                            // failed; otherwise the plural message is chosen when
                                            // more than one file was sent.
                                            if(files == null) {
                                                ToastUtil.showShortResource(ShareActivity.this, R.string.library_share_file_with_contact_fail_message);
                                            }else{
                                                ToastUtil.showShortResource(ShareActivity.this, files.size() > 1 ? R.string.library_share_files_with_contact_success_message : R.string.library_share_file_with_contact_success_message);
                                            }
                                        }
                                    });
                                    st.start();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            d.showDialog(getSupportFragmentManager());
                        }
                    }
                }
                break;
            case 23:
                RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                // All people sections are flagged, but the screen is rebuilt now only if the
                // people tab is showing; other tabs pick up the flags later.
                if(current instanceof PeoplePagerFragment) {
                    navigateTo(null, null, false);
                }
                break;
            case 24:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Groups")) {
                    if(data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                        final ArrayList<Room> groups = (ArrayList<Room>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Groups");
                        if(groups != null && groups.size() > 0) {
                            // Only the first selected group receives the files; any further groups
                            // are ignored.
                            final Room group = groups.get(0);
                            final ArrayList<AssociatedFile> files = (ArrayList<AssociatedFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                            if(group != null && files != null) {
                                FileShareTask st = new FileShareTask(this, group, files, new FileShareTask.FileShareListener() {
                                    @Override
                                    public void onFilesPosted(List<AssociatedFile> files, Room group, boolean success) {
                                        String message = getResources().getString(R.string.cloud_posting_file_success_message);
                                        if(!success){
                                            message = getResources().getString(R.string.cloud_posting_file_fail_message);
                                        }
                                        // The {groupName} placeholder is filled in for both the
                                        // success and the failure text.
                                        message = message.replace("{groupName}", group.getDisplayName());
                                        ToastUtil.showShortText(ShareActivity.this, message);
                                    }
                                });
                                st.start();
                            }
                        }
                    }
                }
                break;
            case 25:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    // The default of -1, and 0, leave the stored tab unchanged; only positive tab
                    // ids are applied.
                    if(tab > 0) {
                        AppPreferences.setCurrentTab(tab, getApplicationContext());
                    }
                }
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                    Room group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (group == null) {
                        // A null group returns early, skipping the navigateTo below that is
                        // otherwise always reached.
                        return;
                    }
                    // Marks every post in the group as read without a visible progress indicator.
                    final MarkAllReadTask mr = new MarkAllReadTask(getActivity(), group, null, MarkAllReadTask.MarkReadScope.all, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room group, PostDraft post) {
                            // The activity may be gone by the time the task finishes.
                            if(getActivity() == null) {
                                return;
                            }
                            Fragment f = findFragmentByTag(PeoplePagerFragment.TAG);
                            if(f != null && f instanceof PeoplePagerFragment) {
                                final PeoplePagerFragment findF = (PeoplePagerFragment) f;
                                // When the people pager is attached, the group is patched in
                                // place: no badge and no longer hidden. Otherwise all people
                                // sections are flagged to reload later.
                                group.setBadgeCount(0);
                                group.setHidden(false);
                                findF.applyGroup(group);
                            }else{
                                RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                            }
                        }
                    });
                    mr.setSilent(true);
                    mr.start();
                }
                navigateTo(null, null, false);
                break;
            case 37:
                // All code-37 success handling, including the transaction receipt, depends on the
                // current tab fragment being a ListingView.
                if(current != null && current instanceof ListingView) {
                    if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                        Room group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                        if(group != null) {
                            List<Entity> groups = new ArrayList<>();
                            groups.add(group);
                            ((ListingView)current).showSearchResults(groups);
                        }
                    }else if(data != null && data.getExtras() != null && data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
                        Transaction tran = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                        if(tran == null) {
                            // Returning here also skips showEmptyState below.
                            return;
                        }
                        // Pending or result-less transactions skip the receipt and profile refresh
                        // but still fall through to showEmptyState.
                        if(tran.getResult() != null && !ResultCode.PENDING.equals(tran.getResult())) {
                            // A result carrying "rebate" skips the receipt screen but still
                            // refreshes the profile.
                            if(!data.hasExtra("rebate")) {
                                //launch receipt view, the transaction is passed through the cache
                                Intent openRec = new Intent(getActivity(), MerchantReceiptActivity.class);
                                // The receipt screen reads the transaction from the application
                                // cache. The key is the class's simple name, an underscore, then
                                // the unique key, e.g. "Transaction_" followed by the key; saveKey
                                // must match it exactly.
                                R360Application.putCached(Transaction.class.getSimpleName() + "_" + tran.getUniqueKey(), tran);
                                openRec.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + tran.getUniqueKey());
                                getActivity().startActivity(openRec);
                                getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                            Fragment f = findFragmentByTag(VCardFragment.logTag);
                            if(f != null && f instanceof VCardFragment) {
                                ((VCardFragment)f).refreshProfile(null);
                            }else {
                                AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                                RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                onRefresh();
                            }

                        }
                    } else if(current instanceof VCardFragment) {
                        ((VCardFragment)current).refreshContact();
                    } else{
                        onRefresh();
                    }
                    ((ListingView)current).showEmptyState();
                }
                break;
            case 39:
                // Set for every successful code-39 result, whether the delete or the logout dialog
                // is shown.
                accountActionPending = true;
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("deleteAccount")) {
                    boolean delete = data.getExtras().getBoolean("deleteAccount");
                    // A deleteAccount extra of false shows no dialog at all; only a missing key
                    // leads to the logout dialog.
                    if(delete) {
                        // Posting defers the dialog until this callback has returned, instead of
                        // showing it from inside onActivityResult.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // create and show the dialog.
                                final ConfirmDeleteDialogFragment2 d = ConfirmDeleteDialogFragment2.newRedInstance(
                                        getResources().getString(R.string.delete_account_title),
                                        getResources().getString(R.string.delete_account_message),
                                        R.string.delete_account_confirm, R.string.button_cancel, R.drawable.ic_v_tfc);
                                d.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onConfirm() {
                                        new DeleteAccountTask(getActivity(),
                                                AppPreferences.getCurrentUserFromContext(getActivity()),
                                                new DeleteAccountTask.DeleteAccountListener() {
                                                    @Override
                                                    public void onAccountDeleted(boolean success) {
                                                        // Logout follows only a successful deletion; on
                                                        // failure the user stays signed in with no message
                                                        // from this callback.
                                                        if(success) {
                                                            new LogoutTask(getActivity()).start();
                                                        }
                                                    }
                                                }).start();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                d.showDialog(getActivity().getSupportFragmentManager());
                            }
                        });
                    }
                }else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // create and show the dialog.
                            final ConfirmDeleteDialogFragment2 d = ConfirmDeleteDialogFragment2.newInstance("Log out", getResources().getString(R.string.are_you_sure),
                                    R.string.account_option_log_out, R.string.button_cancel, R.drawable.ic_v_sign_out);
                            d.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onConfirm() {
                                    new LogoutTask(getActivity()).start();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            d.showDialog(getSupportFragmentManager());
                        }
                    });
                }
                break;
            case 40:
                AppPreferences.setCurrentTab(R.id.TAB_HOME, getApplicationContext());
                RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                navigateTo(null, null, false);
                break;
            case 45:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    if(tab > 0) {
                        AppPreferences.setCurrentTab(tab, getApplicationContext());
                    }
                }
                // The tab is rebuilt before the group is fetched, so the fetched group is applied
                // to the rebuilt people pager, or only flagged if the pager is not attached.
                navigateTo(null, null, false);
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                    Entity group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (group == null) {
                        return;
                    }
                    GroupFetchTask groupTask = new GroupFetchTask(this, group.getId(), new GroupFetchTask.GroupListener() {
                        @Override
                        public void onGroupLoaded(Room room) {
                            if(room != null) {
                                Fragment f = findFragmentByTag(PeoplePagerFragment.TAG);
                                if(f != null && f instanceof PeoplePagerFragment) {
                                    ((PeoplePagerFragment) f).applyGroup(room);
                                }else{
                                    // Without an attached people pager, only the forums flag is
                                    // set here.
                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS");
                                }
                            }
                        }
                    });
                    // Runs without a progress indicator; a null room is ignored.
                    groupTask.setSilent(true);
                    groupTask.start();
                }
                break;
            case 46:
            case 80:
            case 82:
                if(data != null && data.getExtras() != null) {
                    // Code 80 posts to a hub, 82 posts to a hub and also asks for the most recent
                    // items, and 46 never receives a hub id. For example, hubGroupId 7 with code
                    // 82 adds hubGroupId=7, getWithMostRecent=true and
                    // getWithMostRecentWithoutLikes=true. The same id with code 46 adds none of
                    // these.
                    boolean toHub = 80 == requestCode;
                    boolean toHubWithRecent = 82 == requestCode;
                    // Stays an empty list, which is still sent as doPostInGroups, when no
                    // "groupIds" extra is present.
                    ArrayList groupIds = new ArrayList<>();
                    boolean postInForum = data.getExtras().containsKey("doPostInForum") ? data.getBooleanExtra("doPostInForum", false) : false;
                    // Posting to HAUS defaults to true when the extra is absent; every other
                    // destination defaults to false.
                    boolean postInHaus = data.getExtras().containsKey("doPostInHAUS") ? data.getBooleanExtra("doPostInHAUS", false) : true;
                    boolean postInPromo = data.getExtras().containsKey("doPostInPromo") ? data.getBooleanExtra("doPostInPromo", false) : false;
                    boolean postInPitches = data.getExtras().containsKey("doPostInPitches") ? data.getBooleanExtra("doPostInPitches", false) : false;
                    boolean postInBenefactors = data.getExtras().containsKey("doPostInBenefactors") ? data.getBooleanExtra("doPostInBenefactors", false) : false;
                    if(data.getExtras().containsKey("groupIds")) {
                        groupIds = (ArrayList) data.getSerializableExtra("groupIds");
                    }
                    // The home tab is reset to its first section and refreshed before the post is
                    // queued, so the new post lands in a view that is already reloading.
                    AppPreferences.setCurrentTab(R.id.TAB_HOME, getActivity());
                    AppPreferences.getHomeBundle().putInt("EXTRA_HOME_SECTION_POSITION", 0);
                    onRefresh();
                    String text = data.getExtras().containsKey("text") ? data.getStringExtra("text") : "";
                    if(data.getExtras().containsKey("title")) {
                        title = data.getStringExtra("title");
                    }
                    MediaClip selectedItem = data.getExtras().containsKey("selectedItem") ? (MediaClip) data.getSerializableExtra("selectedItem") : null;
                    Long forumGroupId = 0L;
                    if(data.getExtras().containsKey("forumGroupId")) {
                        forumGroupId = data.getLongExtra("forumGroupId", 0L);
                    }
                    Long hubGroupId = 0L;
                    if(data.getExtras().containsKey("hubGroupId")) {
                        hubGroupId = data.getLongExtra("hubGroupId", 0L);
                    }
                    Intent postIntent = new Intent(getActivity(), PostService.class);
                    postIntent.putExtra("text", text);
                    postIntent.putExtra("title", title);
                    postIntent.putExtra("doPostInForum", postInForum);
                    postIntent.putExtra("doPostInHAUS", postInHaus);
                    postIntent.putExtra("doPostInPromo", postInPromo);
                    postIntent.putExtra("doPostInPitches", postInPitches);
                    postIntent.putExtra("doPostInBenefactors", postInBenefactors);
                    if(data.getExtras().containsKey("cloudLink")) {
                        postIntent.putExtra("cloudLink", (Link) data.getSerializableExtra("cloudLink"));
                    }
                    // A forum id of 0 or less is treated as absent and is not passed to the
                    // service.
                    if(forumGroupId > 0L) {
                        postIntent.putExtra("forumGroupId", forumGroupId);
                    }
                    if((toHub || toHubWithRecent) && hubGroupId > 0L) {
                        postIntent.putExtra("hubGroupId", hubGroupId);
                        if(toHubWithRecent) {
                            postIntent.putExtra("getWithMostRecent", true);
                            postIntent.putExtra("getWithMostRecentWithoutLikes", true);
                        }
                    }
                    postIntent.putExtra("doPostInGroups", groupIds);
                    if(selectedItem != null) {
                        postIntent.putExtra("selectedItem", selectedItem);
                    }
                    // The post itself is built and sent by PostService as queued work; this
                    // activity only assembles the extras.
                    PostService.enqueueWork(getActivity(), postIntent);
                }
                break;
            case 47:
            case 83:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    if(current != null && current instanceof ListingView) {
                        Long threadId = data.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0L);
                        if(threadId > 0L) {
                            ThreadLoadTask threadTask = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadListener() {
                                @Override
                                public void onThreadLoaded(Post2 thread, Room room) {
                                    if(getActivity() != null && thread != null) {
                                        List<Entity> threads = new ArrayList<>();
                                        threads.add(thread);
                                        ((ListingView) current).showSearchResults(threads);
                                    }
                                }
                            });
                            // Code 83 marks the load as coming from a notification; 47 does not.
                            threadTask.setFromNotification(requestCode == 83);
                            threadTask.setSilent(true);
                            threadTask.start();
                            // This break leaves the switch once the thread load starts.
                            // hideProgress is reached only when the id is 0 or negative.
                            break;
                        }
                        ((ListingView) current).hideProgress();
                    }
                    // With a thread-id extra present, the EXTRA_CLOUD_THREAD path below is never
                    // tried, even when the current fragment is not a ListingView.
                    break;
                }
                // Fallback path: the id comes from the returned thread object instead of a bare id
                // extra.
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Entity reply = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(reply != null && current != null && current instanceof ListingView) {
                        Long id = reply.getId();
                        if(id > 0L) {
                            ThreadLoadTask threadTask = new ThreadLoadTask(getActivity(), true, id, null, null, new ThreadLoadTask.ThreadListener() {
                                @Override
                                public void onThreadLoaded(Post2 thread, Room room) {
                                    if(getActivity() != null && thread != null) {
                                        List<Entity> threads = new ArrayList<>();
                                        threads.add(thread);
                                        ((ListingView) current).showSearchResults(threads);
                                    }
                                }
                            });
                            threadTask.setFromNotification(requestCode == 83);
                            threadTask.setSilent(true);
                            threadTask.start();
                            break;
                        }
                        ((ListingView) current).hideProgress();
                    }
                }
                break;
            case 48:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    if(tab > 0) {
                        AppPreferences.setCurrentTab(tab, getApplicationContext());
                    }
                }
                // Reloads the current user; the null listener means nothing here waits for the
                // result.
                new CurrentUserTask(getActivity(), true, null).start();
                // new Handler() binds to the calling thread's looper, which here is the main
                // thread running onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    // The flag and the tab rebuild run 200 ms later on this thread's looper, after
                    // CurrentUserTask has been started.
                    @Override
                    public void run() {
                        RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                        navigateTo(null, null, false);
                    }
                }, 200L);
                break;
            case 49:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 lastRepliedThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    // The thread extra takes priority; the profile branch runs only when the extra
                    // is absent.
                    if(current != null && current instanceof HomePagerFragment) {
                        List<Entity> list = new ArrayList<>();
                        list.add(lastRepliedThread);
                        ((HomePagerFragment)current).showSearchResults(list);
                    }
                }else if(current != null && current instanceof VCardFragment) {
                    // Defaults to false when data or the extra is missing, so the profile items
                    // are reloaded.
                    boolean hide = data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") ? data.getExtras().getBoolean("EXTRA_REQUEST_REFRESH") : false;
                    if(hide) {
                        ((VCardFragment)current).hideProgress();
                    }else{
                        ((VCardFragment) current).refreshContactItems();
                    }
                }
                // The drawer flag is consumed for every successful code-49 result, whichever
                // branch ran above.
                if(RefreshFlags.needsRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER")) {
                    RefreshFlags.clearRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                    refreshDrawer(true, false);
                }
                break;
            case 50:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 refreshThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(refreshThread != null && current != null && current instanceof ListingView) {
                        List<Entity> list = new ArrayList<>();
                        list.add(refreshThread);
                        ((ListingView) current).updateItems(list);
                    }
                }
                break;
            case 54:
            // A successful code 62 also runs the handling above the switch; this case only hides
            // progress.
            case 62:
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                break;
            case 57:
                // The home section is reset to the stored selected team before being cleared.
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                clearHomeSection(null);
                break;
            case 58:
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                refreshDrawer(false, false);
                if(AppPreferences.shouldOfferBonusCode(getActivity())) {
                    Intent bonusIntent = new Intent(this, ActivityPeopleBonusCode.class);
                    bonusIntent.putExtra("fromRegister", true);
                    // The bonus-code screen is started with request code 62, so its result returns
                    // through the code-62 handling at the top of this method. The break skips the
                    // following-feed check below.
                    startActivityForResult(bonusIntent, 62);
                    break;
                }
                // With no activity, nothing after the bonus-code check runs for this result.
                if(getActivity() != null) {
                    UserAccount you = AppPreferences.getCurrentUserFromContext(getActivity());
                    if(you != null && !you.isMuted()) {
                        // Loads page 1 of the user's "following" feed with a page size of 3.
                        // Exactly two entries is the case that triggers the join flow below.
                        FeedPageTask followingTask = new FeedPageTask(getActivity(), null, you.getId(), null, "following", new FeedPageTask.FeedPageListener() {
                            @Override
                            public void onEmpty() {
                                // An empty following feed forces the home showcase flag on before
                                // checking whether to schedule it.
                                AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                                if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                    scheduleShowcase(R.id.TAB_HOME);
                                }
                            }

                            @Override
                            public void onPageLoaded(Pair<Boolean, List<Entity>> pair, int start, int count) {
                                // Only a page of exactly two entities is inspected, e.g. the
                                // official account plus one other member. A page of one or three
                                // entries leaves the showcase unscheduled here.
                                if(pair.second != null && pair.second.size() == 2) {
                                    // skip the app's own account and join the other followed contact
                                    Member joinContact = null;
                                    for(Entity entity : pair.second) {
                                        if(!(entity instanceof Member)) {
                                            continue;
                                        }
                                        Member member = (Member) entity;
                                        // The username comparison ignores case. If no entity
                                        // qualifies, joinContact stays null and is still passed
                                        // on.
                                        if(!member.getUsername().equalsIgnoreCase("OfficialAccount")) {
                                            joinContact = member;
                                            break;
                                        }
                                    }
                                    handleJoinContact(joinContact, true);
                                }
                            }
                        });
                        followingTask.setPageSize(3);
                        followingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
                        break;
                    }
                    // Reached for a muted user or when there is no current user: the showcase flag
                    // is set unconditionally.
                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }
                break;
            case 61:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                    data.getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
                    Fragment f = findFragmentByTag(LiveDataPagerFragment.TAG);
                    if(f != null) {
                        boolean isLiveData = f instanceof LiveDataPagerFragment;
                    }
                }
                break;
            case 64:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")) {

                    final Entity entity = (Entity) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
                    if(entity != null) {
                        //private, open haus
                        if(entity instanceof Room) {
                            // A Room opens its panel; a team is wrapped in a feed item and
                            // reported as the range 0 to 0. Any other entity type is ignored.
                            onPanelChanged((Room)entity, true);
                        }else if(entity instanceof FutbolBaseTeam){
                            onItemRangeChanged(new TeamFeedItem((FutbolBaseTeam)entity), 0, 0);
                        }
                    }
                }
                break;
            case 65:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")) {

                    final Entity entity = (Entity) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
                    if(entity != null) {
                        if(entity instanceof Room) {
                            // The position defaults to 1 when the extra is absent.
                            final int currentPos = data.getIntExtra("currentPos", 1);
                            openRepostCamera((Room)entity, currentPos);
                        }
                    }
                }
                break;
            case 67:
                invalidateOptionsMenu();
                break;
            case 68:
                startStartupTasks();
                break;
            case 70:
                if(data != null) {
                    // The scanned value is dispatched by prefix, in this order: merchant_,
                    // rebate_m_, item_bonus_m_, followcode_ and pandamonium_. A non-null code
                    // matching none of them leaves the switch with no message.
                    final String code = ((Barcode) data.getParcelableExtra("Barcode")).q;
                    if (code != null) {
                        if (code.startsWith("merchant_")) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() == null) {
                                        return;
                                    }
                                    // The whole code, prefix included, is passed to the wallet
                                    // lookup.
                                    new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            // Without a wallet the user is sent to the profile
                                            // tab. The profile flag is set only when the
                                            // VCardFragment is attached; navigateTo runs either
                                            // way.
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            // Only a Post attachment is payable; a null attachment
                                            // or any other type shows the parse-error toast.
                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof Post){

                                                Post payee = (Post)attachment;
                                                Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                payIntent.putExtra(Post.class.getCanonicalName(), payee);
                                                payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);
                                                // Payment results come back as code 37, which shows
                                                // the receipt or, when cancelled, refreshes the
                                                // profile.
                                                startActivityForResult(payIntent, 37);
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    }).start();
                                }
                            });
                        } else if(code.startsWith("rebate_m_")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    WalletLoadTask t = new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof Post){

                                                Post payee = (Post)attachment;
                                                Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                payIntent.putExtra(Post.class.getCanonicalName(), payee);
                                                payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);

                                                // For rebate codes, a draft payee opens the payment
                                                // screen in rebate mode; other payees open it as a
                                                // plain payment.
                                                if(payee.isDraft()) {
                                                    payIntent.putExtra("showRebate", true);
                                                }
                                                startActivityForResult(payIntent, 37);
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            });
                        } else if(code.startsWith("item_bonus_m_")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    WalletLoadTask t = new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.setCurrentTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof Post){

                                                Post payee = (Post)attachment;
                                                // Item bonuses are offered only for verified payees;
                                                // others get a refusal toast and no payment screen.
                                                if(payee.isVerified()) {
                                                    Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                    payIntent.putExtra(Post.class.getCanonicalName(), payee);
                                                    payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);
                                                    payIntent.putExtra("showItemBonus", true);
                                                    startActivityForResult(payIntent, 37);
                                                } else {
                                                    ToastUtil.showShortResource(getApplicationContext(), R.string.merchant_not_accepting_item_bonus);
                                                }
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            });
                        } else if(code.startsWith("followcode_")) {
                            // replace removes every occurrence of the prefix, not only the leading
                            // one, e.g. "followcode_ab12" becomes "ab12".
                            final String followCode = code.replace("followcode_", "");
                            // The join runs 500 ms later on this thread's looper, with its
                            // progress shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final JoinGroupTask joinTask = new JoinGroupTask(getActivity(), followCode, new JoinGroupTask.JoinListener() {
                                        @Override
                                        public void onJoinResult(boolean success, Member contact, Room room, Invitation invite) {
                                            // The contact, room and invitation results are handled
                                            // independently, so a single join can show several
                                            // toasts and open a conversation.
                                            if(success) {
                                                if(contact != null) {
                                                    // The joined contact is stored on the launch intent
                                                    // so later reads of that intent can find it.
                                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                                                    String msg = getResources().getString(R.string.person_code_success);
                                                    ToastUtil.showShortText(getActivity(), msg.replace("{name}", contact.buildName(true)));
                                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");

                                                    QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {
                                                        @Override
                                                        public void onItemClick(QuickAction item) {
                                                            if(item.getKey() != null && item.getKey().length() > 0) {
                                                                if(item.getKey().equals("viewProfile")) {
                                                                    getActivity().onContactLongClick(contact, null);
                                                                }else if(item.getKey().equals("startConversation")) {
                                                                    AppUtils.openConversationActivity(getActivity(), null, contact, false);
                                                                }
                                                            }
                                                        }
                                                    };
                                                    UserAccount you = AppPreferences.getCurrentUserFromContext(getActivity());
                                                    QuickOptionsDialogFragment d = ActionMenus.profileSimpleMenu(getActivity(), you, contact, listener);
                                                    d.setTouchOutsideCancelable(true);
                                                    d.showDialog(getSupportFragmentManager());
                                                }
                                                // Personal rooms flag the HAUS home section.
                                                // Subscribed rooms switch the people pager to
                                                // section 1 and persist show_my_team_section. Every
                                                // joined room then opens its conversation.
                                                if(room != null) {
                                                    if(room.isPersonal()) {
                                                        String msg = getResources().getString(R.string.haus_room_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", "@" + room.getKeyword()));
                                                        RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
                                                    }else if(room.isSubscribed()){
                                                        //open the people tab on the my team section
                                                        AppPreferences.setShowMyTeam(true, getActivity());
                                                        AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
                                                        String msg = getResources().getString(R.string.team_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", room.getDisplayName()));
                                                    }else{
                                                        String msg = getResources().getString(R.string.room_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", room.getDisplayName()));
                                                    }
                                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                                                    RefreshFlags.markForRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");

                                                    AppUtils.openConversationActivity(ShareActivity.this, room, null, false);
                                                }
                                                // A subscribed invitation room moves to the people
                                                // tab on section 1; other invitations only show a
                                                // toast.
                                                if(invite != null && invite.getRoom() != null) {
                                                    if(invite.getRoom().isSubscribed()){
                                                        String msg = getActivity().getResources().getString(R.string.join_code_team_invitation);
                                                        ToastUtil.showLongText(getActivity(), msg.replace("{name}", invite.getDisplayName()));
                                                        AppPreferences.setCurrentTab(R.id.TAB_PEOPLE, getActivity());
                                                        AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
                                                    }else{
                                                        String msg = getActivity().getResources().getString(R.string.join_code_group_invitation);
                                                        ToastUtil.showLongText(getActivity(), msg.replace("{name}", invite.getDisplayName()));
                                                    }
                                                }

                                            }else{
                                                ToastUtil.showShortResource(getActivity(), R.string.room_person_code_no_match);
                                            }
                                        }
                                    });
                                    joinTask.setSilent(false);
                                    joinTask.start();
                                }
                            }, 500L);
                        } else if(code.startsWith("pandamonium_")) {
                            // The rest of the code must parse as a long, e.g. "pandamonium_42"
                            // gives 42. A non-numeric rest throws and ends in the "Could not load"
                            // toast.
                            String id = code.replace("pandamonium_", "");
                            try {
                                Long check = Long.valueOf(id);
                                ActiveGameTask pantask = new ActiveGameTask(getActivity(), null, check, new ActiveGameTask.ActiveGameCallback() {
                                    @Override
                                    public void onActiveGame(SyncConfig config) {
                                        // The game starts only when a config with an endpoint
                                        // comes back; otherwise an icon message is shown.
                                        if (config != null && config.getEndpoint() != null) {
                                            Intent gameIntent = new Intent(getBaseContext(), PtsStart.class);
                                            gameIntent.putExtra("game", config);
                                            startActivity(gameIntent);
                                        } else {
                                            showIconMessage("PANDAMonium not available", "You probably played this before", R.drawable.ic_v_panda);
                                        }
                                    }
                                });
                                pantask.start();
                            }catch (Exception e) {
                                ToastUtil.showShortText(getActivity(), "Could not load PANDAMonium");
                            }
                        }
                        break;
                    }
                    // A null code reaches this toast; a non-null code with an unknown prefix broke
                    // out above without one.
                    ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                    break;
                }
                // Reached only when no data came back with the result.
                ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
                break;
            case 71:
                refresh();
                break;
            case 77:
            case 78:
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                break;
            case 81: {
                // The home tab is selected and refreshed before the home section is reset and
                // cleared, then the stored team is sent to the server.
                AppPreferences.setCurrentTab(R.id.TAB_HOME, getActivity());
                onRefresh();
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                clearHomeSection(null);
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                if(team != null) {
                    // A silent "select" update with no progress; the listener ignores the result,
                    // so failures are not shown.
                    UpdateTeamFollowTask teamTask = new UpdateTeamFollowTask(getActivity(), team, null, "select", null, new UpdateTeamFollowTask.TeamUpdateListener() {
                        @Override
                        public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> teams) {

                        }
                    });
                    teamTask.setSilent(true);
                    teamTask.setShowProgress(false);
                    teamTask.start();
                }
                break;
            }
            case 97:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("changedTeam")) {
                    // A team change resets to home before any goTo destination is opened.
                    resetToHome();
                }
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("goTo")) {
                    String goTo = data.getExtras().getString("goTo");
                    // An unrecognised goTo value opens nothing.
                    if("LIVE_SCORES".equals(goTo)) {
                        showLiveScores();
                    } else if("PREDICTIONS_LEAGUE".equals(goTo)) {
                        showAdThenTournaments();
                    } else if("CREATE_TFC_WALLET".equals(goTo)) {
                        openWallet();
                    } else if("CREATE_BSC_WALLET".equals(goTo)) {
                        Intent walletIntent = new Intent(getActivity().getBaseContext(), StellarAccountListActivity.class);
                        walletIntent.putExtra("display_wallet_type", StellarAccountListActivity.WALLET_TYPE_BSC);
                        startActivity(walletIntent);
                    } else if("VIEW_WALLET".equals(goTo)) {
                        startActivity(new Intent(getActivity().getBaseContext(), StellarAccountListActivity.class));
                    } else if("VIEW_NFTS".equals(goTo)) {
                        showNfts();
                    } else if("TFC_WORLDWIDE_GROUP".equals(goTo)) {
                        // Both group destinations need a groupId extra; without one, nothing
                        // opens. A group that loads as null is also ignored.
                        if(data.getExtras().containsKey("groupId")) {
                            new GroupFetchTask(getActivity(), data.getExtras().getLong("groupId"), new GroupFetchTask.GroupListener() {
                                @Override
                                public void onGroupLoaded(Room room) {
                                    if(room != null) {
                                        AppUtils.openGroupActivity(getActivity(), room, null);
                                    }
                                }
                            }).start();
                        }
                    } else if("COUNTRY_GROUP".equals(goTo) && data.getExtras().containsKey("groupId")) {
                        new GroupFetchTask(getActivity(), data.getExtras().getLong("groupId"), new GroupFetchTask.GroupListener() {
                            @Override
                            public void onGroupLoaded(Room room) {
                                if(room != null) {
                                    AppUtils.openGroupActivity(getActivity(), room, null);
                                }
                            }
                        }).start();
                    }
                }
                break;
            default:
                // Unlisted codes go to the superclass, but only after callbackManager has already
                // received them.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
