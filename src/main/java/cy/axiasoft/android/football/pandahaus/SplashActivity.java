/*
 * Decides where the app goes at launch. After the views are bound, it records any referral pin and
 * name from a VIEW deep link. Then, 200 ms later, it checks for a session cookie and for a cached
 * user with a token. With both present it opens ShareActivity at once. Otherwise CurrentUserTask
 * reloads the user, and if that fails it tries a silent login through LoginTask2 with the stored
 * credentials or Facebook token. When no user can be restored, all preferences are cleared and
 * LoginRegisterActivity opens. refererCode and refererName are shared by every exit path, which
 * passes them on as extras.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoginTask2;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;

public class SplashActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.id_loading)
    View loadingView;

    @BindView(R.id.id_reload)
    View reloadView;

    @BindView(R.id.id_button_reload)
    View id_button_reload;

    @BindView(R.id.splash_image)
    ImageView splash_image;

    @BindView(R.id.id_button_back_to_login)
    View id_button_back_to_login;

    /**
     * Holds the referral pair, taken from a deep link or, when that gives nothing usable, from
     * stored preferences. Every exit adds them as extras only when both are non-null.
     */
    String refererCode = null, refererName = null;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        PrefsStore.ignorePrefs(getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", MODE_PRIVATE),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs");
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Reads the referral before navigateNext is scheduled, so the first navigation already
        // sees the pin and name.
        handleReferrerIntent(getSuperIntent());

        id_button_reload.setOnClickListener(this);
        id_button_back_to_login.setOnClickListener(this);
        // splash drawable resource
        DraweeLoader.getInstance().loadResource(splash_image, R.drawable.splash_logo);
        // navigateNext runs on the main looper 200 ms after setup, once the views it toggles are
        // bound.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        }, 200);

    }

    /**
     * Only a VIEW intent with data sets the fields. Other intents leave earlier values in place,
     * and those are then saved again by the check below.
     */
    private void handleReferrerIntent(Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
            refererCode = data.getQueryParameter("pin");
            refererName = data.getQueryParameter("name");
        }
        // Persists the pair only when the pin is non-blank and a name exists. For example, pin "
        // " with name "Ann" is not saved.
        if (refererCode != null && refererCode.trim().length() > 0 && refererName != null) {
            AppPreferences.savePrefString(getActivity(), "refererCode", refererCode);
            AppPreferences.savePrefString(getActivity(), "refererName", refererName);
        }
    }

    /**
     * Every caller of getIntent receives getSuperIntent, the same intent that setupViews reads the
     * referral from.
     */
    @Override
    public Intent getIntent() {
        return getSuperIntent();
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Swaps the spinner for the reload panel, whose two buttons lead to retrying navigateNext or
     * to going back to login.
     */
    @Override
    public void onLoginRequired() {
        loadingView.setVisibility(View.INVISIBLE);
        reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_button_reload) {
            navigateNext();
        } else if (v.getId() == R.id.id_button_back_to_login) {
            AppPreferences.clearAllPrefs(this);
            PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
            PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
            PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());

            Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
            // CLEAR_TASK together with NEW_TASK leaves LoginRegisterActivity as the only activity
            // in a fresh task, so Back cannot return to this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Falls back to the stored pair when the fields lack a non-blank code or a name. The
            // next check tests only for null, so a stored blank code is still forwarded, as
            // "displayCode".
            if (refererCode == null || refererCode.trim().length() <= 0 || refererName == null) {
                refererCode = AppPreferences.getPrefString(getActivity(), "refererCode");
                refererName = AppPreferences.getPrefString(getActivity(), "refererName");
            }
            if (refererCode != null && refererName != null) {
                intent.putExtra("displayCode", refererCode);
                intent.putExtra("refererName", refererName);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain false, the XML defaults are written only on the first run, and values the
        // user has already set are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored, and the current referral fields are kept.
        if (intent == null) {
            return;
        }
        handleReferrerIntent(intent);
    }

    private void navigateNext() {
        // Resets the panels, so a retry from the reload button shows the spinner again.
        reloadView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);

        // needsRelogin is true when the API client holds no session cookie. In that case even a
        // complete cached user goes through the reload path.
        boolean needsRelogin = !ApiClientHolder.getClient(getApplicationContext()).hasSessionCookie();
        final Contact cachedContact = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        // The user is reloaded when any one of three holds: there is no cached user, the cached
        // user has no token, or there is no session cookie.
        if (cachedContact == null || cachedContact.getToken() == null || needsRelogin) {
            loadUserThenRun(new CurrentUserTask.CurrentUserListener() {
                @Override
                public void onUserLoaded() {
                    // Reads the cache again, because the outer cachedContact was taken before the
                    // task ran and may be null or stale.
                    final Contact cachedContact = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                    if (cachedContact != null) {
                        // Calls ignorePrefs on the per-user prefs file, named by the fixed prefix
                        // plus getNickname2. Each path to ShareActivity builds the same file name.
                        PrefsStore.ignorePrefs(getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                                        + cachedContact.getNickname2(),
                                MODE_PRIVATE), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + cachedContact.getNickname2());
                        Intent intent = new Intent(getBaseContext(), ShareActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (refererCode != null && refererName != null) {
                            intent.putExtra("refererCode", refererCode);
                            intent.putExtra("refererName", refererName);
                        }
                        startActivity(intent);
                        // The referral keys are removed from ShareActivity.Prefs only after they
                        // have been copied into the extras.
                        PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                        PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                        finish();
                    } else {
                        // The load reported success, yet no user is cached. Everything is reset,
                        // and the user must log in again.
                        AppPreferences.clearAllPrefs(SplashActivity.this);

                        Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (refererCode == null || refererCode.trim().length() <= 0 || refererName == null) {
                            refererCode = AppPreferences.getPrefString(getActivity(), "refererCode");
                            refererName = AppPreferences.getPrefString(getActivity(), "refererName");
                        }
                        if (refererCode != null && refererName != null) {
                            intent.putExtra("displayCode", refererCode);
                            intent.putExtra("refererName", refererName);
                        }
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onUserLoadFailed() {
                    // A failed user load falls back to a stored-credential login before the user
                    // is sent to the login screen.
                    silentLoginOrRelogin();
                }
            });
        } else {
            // Fast path: the session and a cached token both exist, so no network task runs.
            PrefsStore.ignorePrefs(getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                            + cachedContact.getNickname2(),
                    MODE_PRIVATE), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + cachedContact.getNickname2());
            Intent intent = new Intent(getBaseContext(), ShareActivity.class);
            // Unlike the other exits, this one keeps the task. It reuses an existing ShareActivity
            // and moves it to the front instead of clearing the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (refererCode != null && refererName != null) {
                intent.putExtra("refererCode", refererCode);
                intent.putExtra("refererName", refererName);
            }
            PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * After the base handling, this does the same as onUserLoaded. With a cached user it opens
     * ShareActivity in a cleared task. Otherwise it resets the preferences and opens
     * LoginRegisterActivity with the referral.
     */
    @Override
    public void onReloginSuccess() {
        super.onReloginSuccess();
        final Contact cachedContact = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        if (cachedContact != null) {
            PrefsStore.ignorePrefs(
                    getSharedPreferences("cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
                            + cachedContact.getNickname2(), MODE_PRIVATE),
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + cachedContact.getNickname2());
            Intent intent = new Intent(getBaseContext(), ShareActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (refererCode != null && refererName != null) {
                intent.putExtra("refererCode", refererCode);
                intent.putExtra("refererName", refererName);
            }
            PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            startActivity(intent);
            finish();
        } else {
            AppPreferences.clearAllPrefs(this);

            Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (refererCode == null || refererCode.trim().length() <= 0 || refererName == null) {
                refererCode = AppPreferences.getPrefString(getActivity(), "refererCode");
                refererName = AppPreferences.getPrefString(getActivity(), "refererName");
            }
            if (refererCode != null && refererName != null) {
                intent.putExtra("displayCode", refererCode);
                intent.putExtra("refererName", refererName);
            }
            startActivity(intent);
            finish();
        }
    }


    /**
     * Starts a CurrentUserTask for this activity. userListener then receives onUserLoaded or
     * onUserLoadFailed.
     */
    public void loadUserThenRun(final CurrentUserTask.CurrentUserListener userListener) {
        Logger.logInfo(TAG, "ModelStore:user is not loaded, reload user");
        new CurrentUserTask(this, true, userListener)
                .start();
    }

    /**
     * Reads the three stored login values from ShareActivity.Prefs and chooses between a
     * background login and a full reset to the login screen.
     */
    public void silentLoginOrRelogin() {
        String savedUserName = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
        String savedPassword = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
        String savedFbToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());

        // A name and password count only when both are non-empty. For example, name "a" with an
        // empty password gives false, unless a non-blank token is stored.
        boolean isLogin = (savedUserName != null && savedUserName.length() > 0
                && savedPassword != null && savedPassword.length() > 0);

        // a saved Facebook token is enough for a silent login
        if (savedFbToken != null && savedFbToken.trim().length() > 0) {
            isLogin = true;
        }

        if (isLogin) {
            Logger.logInfo(getClass().getSimpleName(), "silentLogin()");
            // LoginTask2 gets all three values, and any of them may be null or empty when the
            // other login form qualified.
            LoginTask2 loginTask2 = new LoginTask2(this, savedUserName, savedPassword, savedFbToken);
            loginTask2.start();
        } else {
            Logger.logInfo(getClass().getSimpleName(), "relogin()");
            // With no usable credentials, all preferences are cleared before the login screen
            // opens, just as on the other failure paths.
            AppPreferences.clearAllPrefs(SplashActivity.this);

            Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (refererCode == null || refererCode.trim().length() <= 0 || refererName == null) {
                refererCode = AppPreferences.getPrefString(getActivity(), "refererCode");
                refererName = AppPreferences.getPrefString(getActivity(), "refererName");
            }
            if (refererCode != null && refererName != null) {
                intent.putExtra("displayCode", refererCode);
                intent.putExtra("refererName", refererName);
            }
            startActivity(intent);
            finish();
        }
    }
}
