/*
 * Shows the settings screen for a signed-in user. setupViews adds a PreferencesFragment, whose
 * onCreatePreferences and refreshPreferences inflate preferences.xml and then call
 * configurePreferences. That method removes entries that do not apply (by Android version,
 * subscription, ad-consent flag, bonus-code rule, follow code) and wires click listeners for the
 * rest. A RESULT_OK from screens started with request 49 runs a subscription status check and then
 * reloadSettings, which rebuilds the whole screen; other results, including Facebook login, go to
 * the CallbackManager. Leaving returns the launching intent with RESULT_CANCELED, RESULT_OK for
 * logout, or RESULT_OK plus a deleteAccount flag.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.p.subscription.SubscriptionStatusTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;
import cy.axiasoft.android.football.pandahaus.view.JoinCodesDialog;
import cy.axiasoft.android.football.pandahaus.view.PinCodePreference;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.view.R360Application;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Overrides the OutsideActivity hooks onTitleClicked, refresh and onLoginRequired with empty
 * bodies, and getScreenName to return null.
 */
public class EditPreferencesActivity extends OutsideActivity {

    /**
     * Created in setupViews and passed every activity result except a RESULT_OK for request 49; it
     * dispatches Facebook login results to the registered FacebookLoginCallback.
     */
    CallbackManager callbackManager;
    /**
     * Reconfigures the Facebook entry when a usable token appears; onDestroy stops it.
     */
    AccessTokenTracker accessTokenTracker;

    /**
     * Fetched lazily by the ad-consent reset click and read again inside showConsentForm's load
     * callback.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Used by onCreateOptionsMenu to inflate the account menu.
     */
    @Override
    public MenuInflater getInflater() {
        return getMenuInflater();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_app_preferences);

        // Without a signed-in user the activity closes before the fragment is added, so
        // configurePreferences can assume a user exists; callbackManager and accessTokenTracker
        // then stay null.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            this.finish();
            return;
        }

        // connect to Facebook
        callbackManager = CallbackManager.Factory.create();

        // show the preferences fragment
        final PreferencesFragment fragment = PreferencesFragment.newInstance();
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is tagged so reloadSettings can find it again by PreferencesFragment.TAG.
        fragmentManager
                .beginTransaction()
                .replace(R.id.prefsFragment, fragment, PreferencesFragment.TAG)
                .commit();

        // The callback keeps this fragment instance. refreshPreferences rebuilds that same
        // instance rather than replacing it, so the reference still points at the screen after
        // reloads.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookLoginCallback(this, fragment));

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                       AccessToken currentAccessToken) {
                // Only a non-null, unexpired token that still has data access and a token string
                // triggers reconfiguration; a null token, as after logout, leaves the entry
                // untouched.
                if (currentAccessToken != null) {
                    if (!currentAccessToken.isExpired()
                            && !currentAccessToken.isDataAccessExpired()
                            && currentAccessToken.getToken() != null) {
                        // Access Token is valid
                        configureFacebookAssociation(fragment);
                    }
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results, such as a cancelled Facebook login, still reach the CallbackManager, so
        // FacebookLoginCallback.onCancel can log out.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Request 49 is used by the subscription screen, the upgrade orientation screen and
            // the PIN screen. On RESULT_OK the status task runs first and reloadSettings runs only
            // after it reports, so configureUpgradeSection and configureWalletPinSecurity read
            // whatever AppPreferences holds at that point. This result is not forwarded to the
            // CallbackManager.
            case 49:
                new SubscriptionStatusTask(getActivity(), new SubscriptionStatusTask.SubscriptionStatusListener() {
                    @Override
                    public void onResult(Subscription2 sub, Subscription payment) {
                        // The activity may be gone by the time the task reports; the reload is
                        // then skipped.
                        if (getActivity() == null)
                            return;

                        reloadSettings();
                    }
                }).execute();
                break;

            // Any other OK result, for example request 62 from the bonus code screen, goes to the
            // superclass and the CallbackManager.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onTitleClicked() {
        // nothing
    }

    @Override
    public void refresh() {
        // nothing
    }

    /**
     * Reports RESULT_CANCELED with the launching intent, the same result as the toolbar home
     * button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void onLoginRequired() {
        // nothing
    }

    /**
     * Loads preferences.xml and hands configuration and change events to the hosting activity. It
     * casts getActivity() to EditPreferencesActivity, so it only works when hosted there.
     */
    public static class PreferencesFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Used both when adding the fragment and in reloadSettings to look it up.
         */
        public static final String TAG = PreferencesFragment.class.getSimpleName();

        public static PreferencesFragment newInstance() {
            PreferencesFragment fragment = new PreferencesFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onPause() {
            // Removes the listener that onResume registers, keeping the two calls paired.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();

            // Set up a listener whenever a key changes
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String s) {
            // configurePreferences must run after the XML is added, because it looks up and
            // removes preferences by key and would get nulls otherwise.
            addPreferencesFromResource(R.xml.preferences);
            final EditPreferencesActivity activity = ((EditPreferencesActivity) getActivity());
            activity.configurePreferences(this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes results delivered to the fragment on to the activity's handler, and drops
            // them once the fragment is detached.
            if(getActivity() != null) {
                ((EditPreferencesActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
            }
        }

        public void refreshPreferences() {
            // Clearing first is required. configurePreferences removes entries from the screen,
            // and only a fresh inflate brings them back before the rules run again; for example,
            // after a subscription starts, the removed upgraded category must return so the
            // upgrade category can be removed instead.
            this.getPreferenceScreen().removeAll();

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);
            final EditPreferencesActivity activity = ((EditPreferencesActivity) getActivity());
            activity.configurePreferences(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Change events reach onPreferenceChanged only while resumed and attached; that
            // handler has an empty body.
            if(getActivity() != null) {
                ((EditPreferencesActivity) getActivity()).onPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    private void configureUpgradeSection(final PreferencesFragment fragment) {
        // Both categories come from preferences.xml, and the hasSubscription check below removes
        // exactly one of them.
        PreferenceCategory upgradeCategory = (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_upgrade");
        PreferenceCategory upgradedCategory = (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_upgraded");

        // check if the user has a subscription
        final Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        // AppUtils.hasAccess judges these two stored records together with the user. For the
        // details line, the payment record takes precedence whenever it has a status.
        final Subscription2 subscription = AppPreferences.getStripeSubscription(getApplicationContext());
        final Subscription payment = AppPreferences.getStellarSubscription(getApplicationContext());
        boolean hasSubscription = AppUtils.hasAccess(getActivity(), user, subscription, payment);

        // apply as merchant buttons
        Preference applyAsMerchantPref = fragment.getPreferenceScreen().findPreference("prefs_merchant_apply");
        upgradedCategory.removePreference(applyAsMerchantPref);
        if (subscription != null && subscription.getStatus() != null &&
                Subscription2.Status2.ACTIVE.equals(subscription.getStatus())) {
            applyAsMerchantPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.openMerchantRegistration(getActivity());
                    return false;
                }
            });
        } else {
            upgradedCategory.removePreference(applyAsMerchantPref);
        }

        if (hasSubscription) {
            // Subscribed users see only the upgraded category, with its title tinted by a fixed
            // ARGB colour through the span.
            fragment.getPreferenceScreen().removePreference(upgradeCategory);

            Spannable titleText = new SpannableString(getResources().getString(R.string.prefs_subscription));
            titleText.setSpan(new ForegroundColorSpan(-10574652), 0, titleText.length(), 0);
            upgradedCategory.setTitle(titleText);

            final Preference upgradedPayment = fragment.getPreferenceScreen().findPreference("prefs_upgraded_subscription");
            // Placeholder summary. The payment branch and the ACTIVE subscription branch replace
            // it with the subscription summary; every other case keeps it.
            upgradedPayment.setSummary(R.string.button_empty);

            // Example: a payment with a status gets the title "<status> - Ends on <formatted
            // expiry>". Tapping it opens the subscription screen with request 49, so a successful
            // return reloads the screen.
            if (payment != null && payment.getStatus() != null) {
                String details = payment.getStatus().toString()
                        + " - Ends on "
                        + DateText.formatDateTime(getApplicationContext(), payment.getExpiresAt(), false, false);
                upgradedPayment.setSummary(R.string.prefs_upgraded_subscription_summary);
                upgradedPayment.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                        startActivityForResult(intent, 49);
                        return true;
                    }
                });
                upgradedPayment.setTitle(details);
            } else if (subscription != null && subscription.getStatus() != null) {
                String details = subscription.getStatus().toString();

                if (Subscription2.Status2.ACTIVE.equals(subscription.getStatus())) {
                    if (subscription.isEnabled()) {
                        details += " - Ends on " + DateText.formatDateTime(getApplicationContext(), subscription.getEndDate(), false, false);
                    } else {
                        details += " - Auto renew on " + DateText.formatDateTime(getApplicationContext(), subscription.getEndDate(), false, false);
                    }
                    upgradedPayment.setSummary(R.string.prefs_upgraded_subscription_summary);
                    upgradedPayment.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                            startActivityForResult(intent, 49);
                            return true;
                        }
                    });
                }
                upgradedPayment.setTitle(details);
            } else {
                upgradedPayment.setTitle(R.string.there_are_no_details);
            }
        } else {
            // Users without access see only the upgrade category. Its message entry opens the
            // upgrade orientation screen with request 49, which triggers the status check and
            // reload on success.
            fragment.getPreferenceScreen().removePreference(upgradedCategory);

            Spannable titleText = new SpannableString(getResources().getString(R.string.prefs_upgrade));
            titleText.setSpan(new ForegroundColorSpan(-31171), 0, titleText.length(), 0);
            upgradeCategory.setTitle(titleText);

            final Preference upgradeMessage = fragment.getPreferenceScreen().findPreference("prefs_upgrade_message");
            upgradeMessage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final Intent intent = new Intent(getActivity(), UpgradeOrientationActivity.class);
                    startActivityForResult(intent, 49);
                    return true;
                }
            });
        }
    }

    private void configureWalletPinSecurity(final PreferencesFragment fragment) {
        // Mirrors whether an unlock PIN is stored. It runs on every configuration, so after each
        // reload the checkbox follows the stored PIN and not the user's tap.
        final androidx.preference.CheckBoxPreference walletSecurityPref =
                (androidx.preference.CheckBoxPreference) fragment.findPreference("wallet_pin_security");
        walletSecurityPref.setChecked(AppPreferences.hasUnlockPin(getActivity()));
    }

    private void finishWithResult(int resultCode) {
        // Returns the launching intent as the result data. The transition override follows finish
        // so the slide animations apply to the closing screen.
        Intent intent = getIntent();

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    private void finishWithDeleteAccount(int resultCode, boolean deleteAccount) {
        // The deleteAccount extra is what separates this from logout, which also finishes with
        // RESULT_OK through finishWithResult.
        Intent intent = getIntent();
        intent.putExtra("deleteAccount", deleteAccount);

        setResult(resultCode, intent);
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    private void reloadSettings() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment frag = fragmentManager.findFragmentByTag(PreferencesFragment.TAG);
        // No fragment is found if it was never added, as when setupViews finished early; nothing
        // is reloaded then.
        if (frag != null && frag instanceof EditPreferencesActivity.PreferencesFragment) {
            EditPreferencesActivity.PreferencesFragment fragment = (EditPreferencesActivity.PreferencesFragment) frag;
            fragment.refreshPreferences();
        }
    }

    private void clearAppCache() {
        // Clears the Fresco image pipeline caches and whatever R360Application.clearHawk resets,
        // then confirms with a toast.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

        R360Application.clearHawk(getApplicationContext());

        ToastUtil.showShortText(getActivity(), "Cache is clear!");
    }

    private void resetHelpTips() {
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        // Without a user there is no per-user preferences file to clean, so nothing happens and no
        // toast appears.
        if (user == null) {
            return;
        }

        boolean showAll = true;

        AppPreferences.saveShowShowcase(showAll, R.id.TAB_HOME, getActivity());
        // Re-enables the home tab showcase and deletes every key starting with the
        // dismissable-message prefix from the preferences file whose name ends with the user's
        // nickname.
        PrefsStore.removePrefsWithPrefix("showDismissableMessage_",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), getActivity());

        ToastUtil.showShortText(getActivity(), "Help messages are reset!");
    }

    final void configureFacebookAssociation(final PreferencesFragment fragment) {
        // Listener and summary are reset first because this runs again after login and
        // association; without the reset, a stale login listener or old account text would remain.
        final Preference facebookPreference = fragment.getPreferenceScreen().findPreference("prefs_associate_facebook");

        facebookPreference.setOnPreferenceClickListener(null);
        facebookPreference.setSummary(R.string.easy_login_with_facebook);

        Member user = AppPreferences.getCurrentUserFromContext(getActivity());
        if (user == null) {
            return;
        }

        // A starred user gets the associated title and no click handler; anyone else gets an entry
        // that starts a Facebook login.
        if (user.isStarred()) {
            facebookPreference.setTitle(R.string.facebook_associated);

            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null) {
                // check if not expired
                if (token.isExpired() || token.isDataAccessExpired() || token.getToken() == null) {
                    return;
                }

                // The valid token is stored in the shared app preferences file before the request
                // is sent.
                PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                        token.getToken(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        // Summary order: the email if present, otherwise first and last name
                        // joined and trimmed. Example: with only last_name present, info becomes
                        // "" + " " + last name, and trim removes the leading space. With no JSON
                        // the summary ends up empty, and any Graph error is shown as a toast.
                        String info = "";
                        if (jsonObject != null) {
                            if (jsonObject.has("email")) {
                                info = jsonObject.optString("email");
                            } else {
                                if (jsonObject.has("first_name")) {
                                    info = jsonObject.optString("first_name");
                                }
                                if (jsonObject.has("last_name")) {
                                    info += " " + jsonObject.optString("last_name");
                                }
                                info = info.trim();
                            }
                        } else {
                            if (response != null && response.getError() != null) {
                                ToastUtil.showShortText(getActivity(), response.getError().getErrorMessage());
                            }
                        }
                        facebookPreference.setSummary(info);
                    }
                });

                Bundle params = new Bundle();
                // Requests only these three fields, the same keys the callback reads.
                params.putString("fields", "first_name, last_name, email");
                request.setParameters(params);
                request.executeAsync();
            }
        } else {
            facebookPreference.setTitle(R.string.associate_your_facebook_account);
            facebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Logging out first clears the current token before a fresh login that asks
                    // for the email permission. The result comes back through onActivityResult and
                    // the CallbackManager to FacebookLoginCallback.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(EditPreferencesActivity.this, Arrays.asList("email"));

                    return false;
                }
            });
        }
    }

    public void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // nothing
    }

    public void configurePreferences(final PreferencesFragment fragment) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean notificationOn = prefs.getBoolean("notifications_on", true);
        boolean notificationsSoundOn = prefs.getBoolean("notification_sound_on", true);
        boolean showMyTeamSection = prefs.getBoolean("show_my_team_section", false);

        final PreferenceGroup notificationsGroup =
                (PreferenceCategory) fragment.findPreference("notifications");
        final Preference notificationsSettings =
                fragment.findPreference("notification_settings");
        final androidx.preference.CheckBoxPreference notificationsSound =
                (androidx.preference.CheckBoxPreference) fragment.findPreference("notification_sound_on");
        final androidx.preference.CheckBoxPreference notifications =
                (androidx.preference.CheckBoxPreference) fragment.findPreference("notifications_on");

        // From Android 8.0 (API 26) notification sound is set per notification channel by the
        // system. So the in-app sound checkbox is removed, and the settings entry opens the system
        // notification page for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationsGroup.removePreference(notificationsSound);
            notificationsSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            // Below API 26 the settings entry is dropped, and the sound checkbox is enabled only
            // while notifications are on.
            notificationsGroup.removePreference(notificationsSettings);
            notificationsSound.setEnabled(notifications.isChecked());

            // The checkbox has already toggled itself when this listener runs, so isChecked is the
            // new value. Returning false leaves the library's default click handling in place.
            notifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    androidx.preference.CheckBoxPreference myPref =
                            (androidx.preference.CheckBoxPreference) preference;
                    notificationsSound.setEnabled(myPref.isChecked());
                    return false;
                }
            });
        }

        androidx.preference.CheckBoxPreference showMyTeamSectionPrefs =
                (androidx.preference.CheckBoxPreference) fragment.findPreference("show_my_team_section");
        // The my-team checkbox stays only when AppUtils.shouldShowMyTeamSection allows it;
        // otherwise it is removed from the account settings category.
        if (AppUtils.shouldShowMyTeamSection(getActivity())) {
            showMyTeamSectionPrefs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    androidx.preference.CheckBoxPreference myPref =
                            (androidx.preference.CheckBoxPreference) preference;
                    myPref.isChecked();
                    return false;
                }
            });
        } else {
            PreferenceCategory accountSettings =
                    (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_account_settings");
            accountSettings.removePreference(showMyTeamSectionPrefs);
        }

        final Preference appVersionMenu =
                fragment.getPreferenceScreen().findPreference("prefs_MenuItemVersion");
        try {
            // Shows the installed versionName, or "n/a" if the package lookup fails.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionMenu.setSummary(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            appVersionMenu.setSummary("n/a");
        }

        // Logout ends the screen with RESULT_OK and the launching intent, with no deleteAccount
        // extra added.
        fragment.getPreferenceScreen().findPreference("prefs_MenuItemLogout").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        finishWithResult(Activity.RESULT_OK);
                        return true;

                    }
                }
        );

        // Read once per configuration and used below without a null check, relying on setupViews
        // having closed the screen when no user existed.
        final Contact user = AppPreferences.getCurrentUserFromContext(getActivity());

        PreferenceGroup followPeopleGroup =
                (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_follow_people");

        // invite friends
        fragment.getPreferenceScreen().findPreference("prefs_invite_friends_points").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Resets the shared EXTRA_SEARCH_FILTER value to empty before the invite starts.
                AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", "");
                InviteSharer.inviteFriends(getActivity());
                return true;
            }
        });

        fragment.getPreferenceScreen().findPreference("prefs_MenuItemClearCache").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                clearAppCache();
                return true;
            }
        });

        fragment.getPreferenceScreen().findPreference("prefs_MenuItemResetTips").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                resetHelpTips();
                return true;
            }
        });

        // reset ad consent
        String resultEeaAdConsent = AppPreferences.readPrefString(getActivity(), "euAdConsentShow", "false");
        final boolean euAdConsentShow = Boolean.parseBoolean(resultEeaAdConsent);

        final Preference resetAdConsentStatus = fragment.getPreferenceScreen().findPreference("prefs_MenuItemResetAdConsentStatus");
        if (euAdConsentShow) {
            resetAdConsentStatus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Fetched on the first tap and kept in the field, where showConsentForm's load
                    // callback also reads it.
                    if (consentInformation == null) {
                        consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
                    }
                    if (consentInformation == null) {
                        return true;
                    }

                    // reset clears the stored consent before the update. The form is shown only
                    // when the update succeeds and a form is available; update failures have an
                    // empty handler.
                    consentInformation.reset();
                    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                            .build();

                    consentInformation.requestConsentInfoUpdate(
                            getActivity(),
                            params,
                            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                @Override
                                public void onConsentInfoUpdateSuccess() {

                                    if (consentInformation.isConsentFormAvailable()) {
                                        showConsentForm();
                                    }
                                }
                            },
                            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                @Override
                                public void onConsentInfoUpdateFailure(FormError formError) {

                                }
                            });
                    return true;
                }
            });
        } else {
            PreferenceCategory accountSettings =
                    (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_account_settings");
            accountSettings.removePreference(resetAdConsentStatus);
        }

        // bonus code
        Preference bonusCode = fragment.getPreferenceScreen().findPreference("prefs_bonus_code");
        // Visibility depends on AppPreferences.isShowBonusCodeSetting for the current user; when
        // it is hidden, the entry is removed from the follow-people group.
        if (AppPreferences.isShowBonusCodeSetting(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()))) {
            bonusCode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(EditPreferencesActivity.this, ActivityPeopleBonusCode.class);
                    // Request 62 has no case in onActivityResult, so its result goes to the
                    // superclass and the CallbackManager.
                    startActivityForResult(intent, 62);
                    return true;
                }
            });
        } else {
            followPeopleGroup.removePreference(bonusCode);
        }

        // user's follow code
        PreferenceCategory codeCategory =
                (PreferenceCategory) fragment.getPreferenceScreen().findPreference("prefs_pincode_cat");

        // A code of only spaces counts as none: "  " trims to length 0, and the whole pin code
        // category is removed.
        boolean hasCode = user.getUpperCode() != null && user.getUpperCode().trim().length() > 0;
        if (hasCode) {
            final PinCodePreference pinCodePreference = (PinCodePreference) fragment.getPreferenceScreen().findPreference("prefs_pincode");
            pinCodePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // Copies the code with the code itself as the clip label, then confirms with a
                    // toast.
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(user.getUpperCode(), user.getUpperCode());
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtil.showShortResource(getActivity(), R.string.pandahaus_code_copied_to_clipboard);

                    return true;
                }
            });
            pinCodePreference.setOnCodeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // Only the info view inside the code preference reacts. It checks again for a
                    // blank code before opening JoinCodesDialog on the activity's fragment
                    // manager.
                    if (id == R.id.id_my_follow_code_info) {

                        if (user.getUpperCode() == null ||
                                user.getUpperCode().trim().length() == 0) {
                            return;
                        }

                        JoinCodesDialog dlg = JoinCodesDialog.newInstance();
                        dlg.showDialog(getSupportFragmentManager());
                    }
                }
            });
            pinCodePreference.refreshCode();
        } else {
            fragment.getPreferenceScreen().removePreference(codeCategory);
        }

        Preference contactUsMenu = fragment.getPreferenceScreen().findPreference("prefs_MenuItemContact");
        Preference faqUsMenu = fragment.getPreferenceScreen().findPreference("prefs_MenuItemFAQ");
        Preference privacyMenu = fragment.getPreferenceScreen().findPreference("prefs_MenuItemPrivacy");
        Preference aboutMenu = fragment.getPreferenceScreen().findPreference("prefs_MenuItemAbout");
        Preference termsMenu = fragment.getPreferenceScreen().findPreference("prefs_MenuItemTerms");

        // Opens a mailto view intent with the subject and recipient already filled in.
        contactUsMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("mailto:?subject=Hallo App&to=support@app.example"));
                startActivity(emailIntent);

                return true;
            }
        });

        // This entry and the next three each open a fixed web page in a custom tab through
        // AppUtils.
        faqUsMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtils.openUrlInCustomTab(getActivity(), "https://app.example/faq");
                return true;
            }
        });

        privacyMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtils.openUrlInCustomTab(getActivity(), "https://app.example/privacy");
                return true;
            }
        });

        termsMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtils.openUrlInCustomTab(getActivity(), "https://app.example/terms");
                return true;
            }
        });

        aboutMenu.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtils.openUrlInCustomTab(getActivity(), "http://app.example");
                return true;
            }
        });

        final androidx.preference.CheckBoxPreference walletSecurityPref =
                (androidx.preference.CheckBoxPreference) fragment.findPreference("wallet_pin_security");
        // Undoes the toggle the checkbox applied before this listener ran, so its state changes
        // only when a reload reruns configureWalletPinSecurity.
        walletSecurityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                walletSecurityPref.setChecked(!walletSecurityPref.isChecked());

                Intent wrappedIntent = new Intent(getApplicationContext(), PinActivity.class);
                wrappedIntent.putExtra("setType", PinActivity.TYPE_SET_KEY);
                // PinActivity opens in set-key mode with request 49. A successful return goes
                // through the subscription status task and reloadSettings, which set the checkbox
                // from AppPreferences.hasUnlockPin.
                startActivityForResult(wrappedIntent, 49);

                return false;
            }
        });

        // add subscription fields
        configureWalletPinSecurity(fragment);
        configureUpgradeSection(fragment);

        // Runs last, after the other entries are configured; the token tracker and
        // AssociationCallback also call it on their own.
        configureFacebookAssociation(fragment);
    }

    /**
     * Called only after a successful consent info update, so consentInformation, read in the load
     * callback, has already been assigned by the reset click handler. Each call loads a new form,
     * and load failures have an empty handler.
     */
    public void showConsentForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {

                        EditPreferencesActivity.this.consentForm = consentForm;
                        // The form is shown only when getConsentStatus() is 2 (REQUIRED). Its callback calls showConsentForm
                        // again, so the form keeps coming back for as long as that check holds.
                        if (consentInformation.getConsentStatus() == 2
                        ) {
                            consentForm.show(EditPreferencesActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            showConsentForm();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {

                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates account_menu through getInflater, which returns the activity's menu inflater.
        getInflater().inflate(R.menu.account_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns RESULT_CANCELED, and the delete item returns RESULT_OK with deleteAccount
        // set to true. Every item, handled or not, is reported as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(Activity.RESULT_CANCELED);
                return true;

            case R.id.MenuItemDeleteAccount:
                finishWithDeleteAccount(Activity.RESULT_OK, true);
                return true;
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setTitle(getResources().getString(R.string.app_name_settings));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The tracker is null when setupViews returned early for a missing user, hence the check.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }
}
