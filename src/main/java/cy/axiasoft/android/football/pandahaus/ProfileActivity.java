/*
 * Lets the signed-in user edit their name, bio and website, change username or password, replace
 * the profile picture, and open the follow-code screen. The stored user is read again from
 * AppPreferences on each use. bindProfileData copies it into the views, and hasUnsavedChanges
 * compares the trimmed field text against it. That comparison decides whether the toolbar save
 * text is enabled and whether leaving asks to save. Picture changes come back through
 * onActivityResult, are uploaded with ImageUploadTask and applied by ProfileImageTask, which
 * reports to onImageUpdated. The views and the progress manager are created in setupViews, so the
 * other methods assume it has run.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ChangeUsernameTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ProfileImageTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveProfileTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ChangePasswordDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ChangeUsernameDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CurrentPasswordDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the task and dialog listener interfaces so that user loading, profile-image updates
 * and password verification all call back into this screen.
 */
public class ProfileActivity extends OutsideActivity implements View.OnClickListener,
        CurrentUserTask.CurrentUserListener, ProfileImageTask.ProfileImageListener, CurrentPasswordDialogFragment.OnPasswordVerifiedListener {

    /**
     * Also returned by getScreenName as this screen's name.
     */
    public static final String TAG = ProfileActivity.class.getSimpleName();
    @BindView(R.id.photo_wrapper)
    View photo_wrapper;

    @BindView(R.id.id_profile_settings_image)
    ImageView profileThumbnail;

    @BindView(R.id.user_settings_view_change_username_item)
    View changeUsername;

    @BindView(R.id.user_settings_view_change_password_item)
    View changePassword;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.full_name)
    EditText full_name;

    @BindView(R.id.bio)
    EditText bio;

    @BindView(R.id.website)
    EditText website;

    @BindView(R.id.view_main)
    View view_main;

    @BindView(R.id.follow_code_wrapper)
    View follow_code_wrapper;

    @BindView(R.id.follow_code)
    TextView follow_code;

    /**
     * The single bar registered with the manager under key 100 in setupViews. Its message,
     * indeterminate mode and percentage display are changed in place between the upload phase and
     * the profile-update phase.
     */
    SnackProgressBar progressBar;

    private SnackProgressBarManager progressManager;

    final int defaultDelay = 100;

    /**
     * Rebinding everything is how the follow-code text is refreshed after the follow-code screen
     * returns with request code 49.
     */
    private void refreshFollowCode() {
        bindProfileData();
    }

    /**
     * With the flag set and edits pending, this shows a save/cancel dialog and returns without
     * closing. Otherwise it closes the screen at once.
     */
    private void finishEditing(boolean showChangeDialogIfText) {
        if(showChangeDialogIfText && hasUnsavedChanges()) {

            ConfirmDeleteDialogFragment deleteDlg = ConfirmDeleteDialogFragment.newInstance(R.string.profile_unsaved_data_title, R.string.profile_unsaved_data_message, R.string.button_save, R.string.button_cancel);
            deleteDlg.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    // The save callback re-enters finishEditing with true, so the dialog appears
                    // again only if the stored user still differs from the fields.
                    saveProfile(true);

                }

                @Override
                public void onSecondaryConfirm() {

                }

                @Override
                public void onCancel() {
                    // Passing false skips the unsaved check, so the screen closes and the edits
                    // are discarded.
                    finishEditing(false);
                }
            });

            deleteDlg.showDialog(getSupportFragmentManager());

            return;
        }

        // Starts a CurrentUserTask with no listener, so its outcome is not observed by this
        // screen.
        CurrentUserTask task = new CurrentUserTask(getActivity(), true, null);
        task.start();

        hideKeyboard(full_name);

        // Hands RESULT_OK and the launching intent back to the caller.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        // Called after finish() so that the slide-out animation applies to this exit.
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }


    /**
     * closeAfterSave is true from the unsaved-changes dialog and false from the toolbar save
     * button.
     */
    private void saveProfile(boolean closeAfterSave) {
        String updatedFullName = full_name.getText().toString().trim();

        // A name of only spaces trims to "" with length 0, so a toast is shown and nothing is
        // sent.
        if(updatedFullName.length() <= 0) {
            ToastUtil.showShortText(getActivity(), "Please type in your name");
            return;
        }

        String updatedDescription = bio.getText().toString().trim();
        String updatedWebsite = website.getText().toString().trim();

        hideKeyboard(full_name);

        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());

        // The phone number is taken from the stored user's details, so it is sent unchanged.
        SaveProfileTask saveTask = new SaveProfileTask(getActivity(), updatedDescription, updatedFullName,
                null,
                null,
                null,
                user.getDetails().getPhone(),
                user, new SaveProfileTask.OnSaveListener() {

            @Override
            public void onProfileSaved(Contact member) {
                if(closeAfterSave) {
                    finishEditing(closeAfterSave);
                } else {
                    bindProfileData();
                }

            }
        });

        // The website is given through a setter rather than the constructor, and it must be set
        // before start().
        saveTask.setWebPage(updatedWebsite);
        saveTask.start();
    }

    /**
     * Writing into the EditTexts here fires the shared text watcher, which schedules another
     * unsaved-changes check 500 ms later. The method returns early with no stored user.
     */
    private void bindProfileData() {
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        if(user == null) return;

        // A per-user placeholder avatar resource is shown when the thumbnail URL gives no image.
        int placeholder = EntityCache.getAvatarResId(getActivity(), user.getId());

        DraweeLoader.getInstance().loadStringOrResourceWithShape(profileThumbnail, 200, user.getThumbnailUrl(), placeholder, new ImageOptions2());
        // Example: a username of " jo " is shown as "@jo".
        username.setText("@" + user.getUsername().trim());
        full_name.setText(user.buildName(false));

        // Missing codes become "(n/a)". For example, upper code "AB12" with no hub join code shows
        // "AB12 - (n/a)".
        String myhubCode = AppPreferences.getHubJoinCode(getActivity());
        String followCode = user.getUpperCode();
        if(followCode == null) {
            followCode = "(n/a)";
        }
        if(myhubCode == null) {
            myhubCode = "(n/a)";
        }

        followCode += " - " + myhubCode;

        follow_code.setText(followCode);

        Notification2 profile = user.getDetails();

        if(profile != null) {
            // The description is stored as HTML and shown as rendered text. A null description
            // gives an empty field.
            bio.setText(profile.getDescription() != null ? Html.fromHtml(profile.getDescription()) : "");
            website.setText(profile.getLink() );
        }

        // Save is enabled and coloured green only while the fields differ from the stored user;
        // otherwise it is shown disabled.
        if(hasUnsavedChanges()) {
            setToolbarRightTextEnabled(R.string.button_save, ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color), true, true);
        } else {
            setToolbarRightTextEnabled(R.string.button_save, 1148680055, true, false);
        }
    }

    /**
     * Returns false when there is no stored user or no details object, even if the fields were
     * edited.
     */
    private boolean hasUnsavedChanges() {
        Member user = AppPreferences.getCurrentUserFromContext(getActivity());
        if (user == null) {
            return false;
        }
        String inputName = full_name.getText().toString().trim();
        String inputBio = bio.getText().toString().trim();
        String inputWeb = website.getText().toString().trim();
        Notification2 profile = user.getDetails();
        String savedBio = "";
        String savedWeb = "";
        String savedName = "";
        boolean hasChanges = false;
        if (profile != null) {
            // The bio is compared as the plain text of the rendered HTML. For example, stored
            // "<b>Hi</b> " becomes "Hi", and a field holding "Hi " trims to "Hi", so no change is
            // reported.
            savedBio = profile.getDescription() != null ? Html.fromHtml(profile.getDescription()).toString() : "";
            if(savedBio == null) savedBio = "";
            savedBio = savedBio.trim();
            savedWeb = profile.getLink() != null ? profile.getLink() : "";
            savedWeb = savedWeb.trim();
            savedName = user.getDisplayName().trim();

            if(!inputBio.equals(savedBio) || !inputWeb.equals(savedWeb) || !inputName.equals(savedName)) {
                hasChanges = true;
            }
        }

        return hasChanges;
    }

    /**
     * Only after every media permission is granted, this opens CameraActivity with the server
     * scheme, host, port and session cookie, plus profile and forum-repost options. The result
     * returns with request code 66.
     */
    public void launchCamera(final boolean startOpenFirst) {

        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getActivity());

                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getSessionId());
                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("forProfile", true);
                intent.putExtra("mentionsJSONArray", "");

                // Taking a picture opens page 1; choosing from the gallery opens page 0.
                if (startOpenFirst) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);

                }
                startActivityForResult(intent, 66);
            }
        });
    }

    /**
     * Reached after the current-password dialog verifies the password, or directly for users with
     * a saved Facebook token. A failed username change is ignored.
     */
    @Override
    public void onPasswordVerified() {

        ChangeUsernameDialogFragment changeDlg = ChangeUsernameDialogFragment.newInstance(R.string.enter_new_username_title, R.string.button_empty, R.string.button_change, R.string.button_cancel);
        changeDlg.setListener(new ChangeUsernameTask.Callback() {
            @Override
            public void onUsernameChanged(boolean success, String username) {
                if(success) {
                    final Member user = AppPreferences.getCurrentUserFromContext(getActivity());
                    // With no stored user, the user is fetched after 100 ms with this activity as
                    // listener, so onUserLoaded or onUserLoadFailed rebinds the screen.
                    if(user == null) {
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CurrentUserTask task = new CurrentUserTask(getActivity(), false, ProfileActivity.this);
                                task.start();
                            }
                        }, 100);
                    } else {
                        bindProfileData();
                    }
                }
            }
        });
        changeDlg.showDialog(getSupportFragmentManager());
    }

    public void dismissProgress() {
        progressManager.dismissAll();
    }

    /**
     * The progress bar is dismissed on every callback, but the screen is rebound only when an
     * image came back.
     */
    @Override
    public void onImageUpdated(MediaFile media) {
        progressManager.dismiss();
        if(media == null) return;

        bindProfileData();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onUserLoaded() {
        bindProfileData();
    }

    /**
     * Even on failure, the screen is filled from the stored user. The thumbnail is then loaded
     * again at size 75 with the generic user icon as fallback.
     */
    @Override
    public void onUserLoadFailed() {
        Member user = AppPreferences.getCurrentUserFromContext(getActivity());
        if(user != null) {
            bindProfileData();

            DraweeLoader.getInstance().loadStringOrResource(profileThumbnail,75, user.getThumbnailUrl(),R.drawable.ic_v_user);
        }
    }

    public void showProgress(final int progress, final int max) {
        progressManager.show(progress, max);

    }

    /**
     * ButterKnife.bind must run right after setContentView, because every view field used below is
     * null until then.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.fragment_profile);
        ButterKnife.bind(this);

        progressManager = new SnackProgressBarManager(view_main)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);

        // A determinate bar from 0 to 100 that shows a percentage. It is registered under key 100,
        // which showProgress passes later.
        progressBar = new SnackProgressBar(200,
                getResources().getString(R.string.upload_image_progress_title))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        progressManager.put(progressBar, 100);

        changePassword.setOnClickListener(this);
        changeUsername.setOnClickListener(this);
        follow_code_wrapper.setOnClickListener(this);
        photo_wrapper.setOnClickListener(this);

        // re-checks for unsaved changes once typing pauses
        TextWatcher profileUpdateWatcher = new TextWatcher() {
            private Timer timer = new Timer();
            private final long delay = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A cancelled java.util.Timer cannot schedule again, so a new one is created on
                // each edit. With keystrokes at 0, 200 and 400 ms, only the last task runs, at 900
                // ms.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's background thread, so the view
                                // reads and toolbar update are posted to the main thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(hasUnsavedChanges()) {
                                            setToolbarRightTextEnabled(R.string.button_save, ContextCompat.getColor(getApplicationContext(), R.color.default_green_darker_color), true, true);
                                        } else {
                                            setToolbarRightTextEnabled(R.string.button_save, 1148680055, true, false);
                                        }
                                    }
                                });
                            }
                        },
                        delay
                );
            }
        };

        full_name.addTextChangedListener(profileUpdateWatcher);
        bio.addTextChangedListener(profileUpdateWatcher);
        website.addTextChangedListener(profileUpdateWatcher);


        // With no stored user yet, the user is fetched after 100 ms and bound in onUserLoaded;
        // otherwise the screen is bound right away.
        final Member user = AppPreferences.getCurrentUserFromContext(getActivity());
        if(user == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CurrentUserTask task = new CurrentUserTask(getActivity(), false, ProfileActivity.this);
                    task.start();
                }
            }, 100);
        } else {
            bindProfileData();
        }
    }

    @Override
    protected void refreshState() {
        int height = getScreenSize()[1];
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_arrow_left_toolbar_36_transparent, R.string.back_cap, true);
        // Save starts disabled until a text change is detected.
        setToolbarRightTextEnabled(R.string.button_save, 1148680055, true, false);
        setTitle(R.string.edit_profile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toolbar home goes through the same unsaved-changes check as the back key. The method
        // returns true for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishEditing(true);
                break;
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRightClicked() {
        // Saving from the toolbar keeps the screen open and rebinds after the save.
        saveProfile(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Any other result code is dropped without reaching super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {

                    case 66:
                        // The "selectedItem" extra must be present, but the image itself is read
                        // from the intent's data URI.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {

                            Uri contentUri = data.getData();
                            if (contentUri != null) {
                                // The upload runs in two stages: upload the file, then set it
                                // quietly as the profile image. A null upload result only
                                // dismisses the progress bar.
                                ImageUploadTask uploadTask = new ImageUploadTask(getActivity(), contentUri, new FileUploadTask.FileUploadListener() {
                                    @Override
                                    public void onUploaded(MediaFile file) {
                                        if (file != null) {
                                            ProfileImageTask task = new ProfileImageTask(getActivity(), file, ProfileActivity.this);
                                            task.setQuiet(true);
                                            task.start();
                                        } else {
                                            progressManager.dismiss();
                                        }
                                    }
                                });

                                uploadTask.setProgressListener(new ServerConnection.UploadCallback() {
                                    @Override
                                    public void onProgress(final Integer percent) {

                                        // Progress can arrive off the main thread, so the bar is
                                        // updated on the UI thread. For example, 40 sets 40, 0 or
                                        // less sets 0, and 100 or more switches the bar to the
                                        // indeterminate "updating" message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (percent <= 0) {
                                                    progressManager.setProgress(0);
                                                } else if (percent >= 100) {
                                                    progressManager.dismiss();

                                                    progressBar.setMessage(getResources().getString(R.string.updating_profile_image));
                                                    progressBar.setIsIndeterminate(true);
                                                    progressBar.setShowProgressPercentage(false);
                                                    showProgress(100, -2);

                                                    progressManager.dismiss();

                                                } else {

                                                    progressManager.setProgress(percent);
                                                }

                                            }
                                        });


                                    }

                                    @Override
                                    public boolean isCancelled() {
                                        // Returning false means the upload cannot be cancelled
                                        // from this screen.
                                        return false;
                                    }
                                });

                                // Resets the bar to determinate upload mode, because an earlier
                                // upload may have left it indeterminate with the "updating"
                                // message.
                                progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                                progressBar.setIsIndeterminate(false);
                                progressBar.setShowProgressPercentage(true);
                                showProgress(100, -2);
                                uploadTask.start();

                            }
                        }
                        break;
                    case 18:
                        // The library picker returns a list under this key. Only the first file is
                        // used, and it is applied with visible feedback because quiet is false.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                            ArrayList chosenFile = (ArrayList) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                            if (chosenFile != null && chosenFile.size() > 0) {
                                ProfileImageTask task = new ProfileImageTask(getActivity(), (MediaFile) chosenFile.get(0), this);
                                task.setQuiet(false);
                                task.start();
                            }
                        }
                        break;

                    case 49: //edit follow code
                        refreshFollowCode();

                        break;
                    default:
                        // Reached only for RESULT_OK with request codes other than 66, 18 and 49.
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so finishEditing alone decides whether and how the screen closes.
        finishEditing(true);
    }

    @Override
    public void onClick(final View view) {


        // With no stored user, every click is ignored. The ids below are distinct, so at most one
        // branch runs.
        final Member user = AppPreferences.getCurrentUserFromContext(getActivity());
        if (user == null) {
            return;
        }

        if (view.getId() == R.id.photo_wrapper) {
            BottomSheetListFragment imageOptions = PopupOptions.imageOptions(getActivity(), false);
            imageOptions.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String tag, QuickAction action) {
                    if (action != null && action.getKey() != null) {
                        // The option keys map as follows: take_picture opens camera page 1,
                        // gallery_file opens camera page 0, and library_file opens the library
                        // picker filtered to image extensions, which returns with code 18.
                        if ("take_picture".equals(action.getKey())) {
                            launchCamera(true);
                        } else if ("gallery_file".equals(action.getKey())) {
                            launchCamera(false);

                        } else if ("library_file".equals(action.getKey())) {
                            Intent chooserIntent = new Intent(getActivity().getBaseContext(), SelectFileFromLibraryActivity.class);
                            chooserIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", FileTypes.getImageExtensions());
                            startActivityForResult(chooserIntent, 18);
                        }
                    }
                }
            });
            imageOptions.showSheet(getActivity().getSupportFragmentManager());
        }

        if (view.getId() == R.id.user_settings_view_change_password_item) {
            String usedFbToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            // Users with a saved Facebook token go straight to the new-password dialog. Others get
            // the current-password dialog only when a saved password exists; otherwise the click
            // does nothing.
            if (usedFbToken != null && usedFbToken.trim().length() > 0) {

                ChangePasswordDialogFragment changePasswordDialogFragment = ChangePasswordDialogFragment.newInstance(R.string.change_password_enter_new_password, R.string.change_password_enter_new_password_message, R.string.button_change, R.string.button_cancel);
                changePasswordDialogFragment.showDialog(getActivity().getSupportFragmentManager());
            } else {
                // first ask for current password
                String password = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());

                if (password != null && password.length() > 0) {
                    CurrentPasswordDialogFragment currentPasswodDlg = CurrentPasswordDialogFragment.newInstance(R.string.change_password_enter_password, 0, R.string.button_continue, R.string.button_cancel);
                    currentPasswodDlg.showDialog(getActivity().getSupportFragmentManager());
                }
            }

        }

        if (view.getId() == R.id.user_settings_view_change_username_item) {

            String usedFbToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            // Facebook-token users skip password entry. Others confirm first, then enter the
            // current password in a dialog whose listener is this activity, which leads to
            // onPasswordVerified.
            if (usedFbToken != null && usedFbToken.trim().length() > 0) {
                onPasswordVerified();
            } else {

                ConfirmDeleteDialogFragment deleteDlg = ConfirmDeleteDialogFragment.newInstance(R.string.change_username_title, R.string.change_username_message, R.string.button_proceed, R.string.button_cancel);
                deleteDlg.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        CurrentPasswordDialogFragment currentPasswodDlg = CurrentPasswordDialogFragment.newInstance(R.string.change_password_enter_password, 0, R.string.button_continue, R.string.button_cancel);
                        currentPasswodDlg.setListener(ProfileActivity.this);

                        currentPasswodDlg.showDialog(getActivity().getSupportFragmentManager());
                    }

                    @Override
                    public void onSecondaryConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                deleteDlg.showDialog(getSupportFragmentManager());
            }

        }

        if (view.getId() == R.id.follow_code_wrapper) {
            Intent pin = new Intent(getActivity().getBaseContext(), MyFollowCodeActivity.class);
            pin.putExtra("forceShowFollowCode", true);
            // The follow-code screen returns with code 49, which triggers refreshFollowCode.
            startActivityForResult(pin, 49);
        }
    }

}
