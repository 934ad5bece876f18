/*
 * Shows the current user's connect code, or the follow code when allowed, as text with a QR image.
 * The user can switch between the two, copy the shown code, save its QR image and reset it. The
 * user comes from AppPreferences; when none is cached, a CurrentUserTask starts 100 ms after setup
 * and its callbacks redraw. showFollowCode picks the code every action works on,
 * forceShowFollowCode decides whether the switch is offered, and qrTask holds the single running
 * render of the on-screen image. Both flags survive recreation through saved state.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationCodeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.QrCodeTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.BitmapSaver;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;

public class MyFollowCodeActivity extends OutsideActivity implements View.OnClickListener, CurrentUserTask.CurrentUserListener {

    public static final String TAG = MyFollowCodeActivity.class.getSimpleName();
    /**
     * Built in setupViews on view_main; dismissProgress and showProgress rely on it existing.
     */
    private SnackProgressBarManager progressBarManager;
    /**
     * Key under which progressBar is registered with the manager.
     */
    final int progressId = 200;

    @BindView(R.id.view_main)
    View view_main;
    @BindView(R.id.show_other_option)
    TextView show_other_option;
    @BindView(R.id.qr_code)
    ImageView qr_code;
    @BindView(R.id.generating_qr_code_wrapper)
    View generating_qr_code_wrapper;
    @BindView(R.id.qr_code_text)
    TextView qr_code_text;
    @BindView(R.id.qr_code_desc)
    TextView qr_code_desc;
    @BindView(R.id.copy_connect_code)
    View copy_connect_code;
    @BindView(R.id.save_qr_code_on_phone)
    View save_qr_code_on_phone;
    @BindView(R.id.reset_connect_code)
    View reset_connect_code;
    @BindView(R.id.reset_connect_code_text)
    TextView reset_connect_code_text;
    @BindView(R.id.switch_code)
    View switch_code;


    SnackProgressBar progressBar;
    /**
     * true shows the follow code and false the connect code. setupViews forces it back to false
     * unless forceShowFollowCode is set.
     */
    boolean showFollowCode = false;
    boolean forceShowFollowCode = false; // when the flag is on, we show "switch_code" always

    /**
     * Starts a user reload with a null listener, so its outcome isn't observed here. It then
     * finishes with RESULT_OK and the launching intent and plays the slide-right transition. Back
     * and the toolbar home button both end here.
     */
    private void finishWithResult(boolean complete) {
        new CurrentUserTask(getActivity(), true, null).start();
        setResult(Activity.RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    /**
     * Redraws the texts for the chosen code and, when no QR render is running, starts one. Without
     * a cached user it does nothing. Both branches take the same steps and differ only in strings
     * and in which code feeds the QR.
     */
    private void updateCodeView() {
        // 1. get current user from preferences
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        if ( user == null ) {
            return;
        }

        // The follow code is the hub join code from preferences and may be null; the connect code
        // is the user's upper code.
        String follow_code = AppPreferences.getHubJoinCode(getActivity());
        String connect_code = user.getUpperCode();

        // 2. show the selected code view
        if ( this.showFollowCode == true ) {
            // The string's {code} placeholder is replaced here. An empty string stands in for a
            // null follow_code, because String.replace throws a NullPointerException on a null replacement.
            String follow_code_show = getResources().getString(R.string.your_follow_code_is).replace("{code}", follow_code != null ? follow_code : "");
            qr_code_text.setText(Html.fromHtml(follow_code_show));
            qr_code_desc.setText(R.string.pandahaus_follow_code_info);
            show_other_option.setText(R.string.show_connect_code_instead);
            reset_connect_code_text.setText(R.string.reset_follow_code);
            // If a render is already running, only the texts change: the spinner stays hidden, and
            // the bitmap that task produces is the one that lands in qr_code.
            generating_qr_code_wrapper.setVisibility(View.GONE);
            if ( qrTask == null ) {
                generating_qr_code_wrapper.setVisibility(View.VISIBLE);
                // A thumbnail path is turned into a full URI by the API client and passed to the
                // QR task; with no thumbnail the task gets null.
                String url = user.getThumbnailUrl() != null ? ApiClientHolder.getClient(MyFollowCodeActivity.this).buildUri(user.getThumbnailUrl(), null).toString() : null;
                // The QR content is "followcode_" plus the code, so a follow code ABC123 encodes
                // followcode_ABC123. The connect branch uses the same prefix.
                qrTask = new QrCodeTask("followcode_" + follow_code, url, new QrCodeTask.OnQrReadyListener() {
                    @Override
                    public void onQrReady(Bitmap bitmap) {
                        try {
                            generating_qr_code_wrapper.setVisibility(View.GONE);
                            if ( bitmap != null ) {
                                qr_code.setImageBitmap(bitmap);
                            }

                        } finally {
                            // Cleared in finally so a later call can start a new render even if
                            // setting the bitmap throws.
                            qrTask = null;
                        }
                    }
                });
                qrTask.execute();
            }
        } else {
            String connect_code_show = getResources().getString(R.string.your_connect_code_is).replace("{code}", connect_code);
            qr_code_text.setText(Html.fromHtml(connect_code_show));
            qr_code_desc.setText(R.string.pandahaus_connect_code_info);
            show_other_option.setText(R.string.show_follow_code_instead);
            reset_connect_code_text.setText(R.string.reset_connect_code);
            generating_qr_code_wrapper.setVisibility(View.GONE);
            if ( qrTask == null ) {
                generating_qr_code_wrapper.setVisibility(View.VISIBLE);
                String url = user.getThumbnailUrl() != null ? ApiClientHolder.getClient(MyFollowCodeActivity.this).buildUri(user.getThumbnailUrl(), null).toString() : null;
                qrTask = new QrCodeTask("followcode_" + connect_code, url, new QrCodeTask.OnQrReadyListener() {
                    @Override
                    public void onQrReady(Bitmap bitmap) {
                        try {
                            generating_qr_code_wrapper.setVisibility(View.GONE);
                            if ( bitmap != null ) {
                                qr_code.setImageBitmap(bitmap);
                            }
                        } finally {
                            qrTask = null;
                        }
                    }
                });
                qrTask.execute();
            }
        }

    }

    /**
     * Non-null exactly while a render started by updateCodeView is running; the save button's
     * renders never set it.
     */
    private QrCodeTask qrTask = null;

    /**
     * refresh code view
     */
    private void refreshCodeView() {
        updateCodeView();
    }

    public void dismissProgress() {
        // Hides every snackbar the manager holds.
        this.progressBarManager.dismissAll();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onUserLoaded() {
        // The redraw reads the user again from preferences rather than from the task.
        updateCodeView();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Layout and binding come first because every view field below depends on them.
        setContentView(R.layout.activity_connect_code);
        ButterKnife.bind(this);
        // Saved state takes precedence over the launch intent; a missing key reads as false.
        if ( savedInstanceState != null ) {
            this.showFollowCode = savedInstanceState.getBoolean("showFollowCode");
            this.forceShowFollowCode = savedInstanceState.getBoolean("forceShowFollowCode");
        } else if ( getIntent() != null && getIntent().getExtras() != null ) {
            this.showFollowCode = getIntent().getExtras().getBoolean("showFollowCode");
            this.forceShowFollowCode = getIntent().getExtras().getBoolean("forceShowFollowCode");
        }

        // Without the force flag, the switch is hidden and showFollowCode is reset. An intent
        // asking only for showFollowCode therefore still opens on the connect code.
        if ( this.forceShowFollowCode == true ) { // if "forceShowFollowCode" is true, we show "switch_code" always
            this.switch_code.setVisibility(View.VISIBLE);
        } else {
            this.switch_code.setVisibility(View.GONE);
            this.showFollowCode = false;
        }

        this.progressBarManager = new SnackProgressBarManager(view_main)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);

        // A determinate bar from 0 to 100 that shows its percentage, registered under progressId
        // for showProgress.
        this.progressBar = new SnackProgressBar(progressId, getResources().getString(R.string.upload_image_progress_title)).setIsIndeterminate(false).setProgressMax(100).setShowProgressPercentage(true);
        this.progressBarManager.put(this.progressBar, progressId);

        copy_connect_code.setOnClickListener(this);
        save_qr_code_on_phone.setOnClickListener(this);
        reset_connect_code.setOnClickListener(this);

        // initial code
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        // With no cached user, the load is posted 100 ms later on the main looper and onUserLoaded
        // or onUserLoadFailed redraws; otherwise the view is drawn now.
        if ( user == null ) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    CurrentUserTask task = new CurrentUserTask(getActivity(), false, MyFollowCodeActivity.this);
                    task.start();
                }
            };
            mainHandler.postDelayed(myRunnable, 100);
        } else {
            updateCodeView();
        }

        this.show_other_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the chosen code and redraws at once.
                MyFollowCodeActivity.this.showFollowCode = !MyFollowCodeActivity.this.showFollowCode;
                MyFollowCodeActivity.this.updateCodeView();
            }
        });
    }

    @Override
    public void onUserLoadFailed() {
        // Redraws from whatever user preferences still hold; with none, the screen stays as it is.
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        if ( user == null ) {
        } else {
            updateCodeView();
        }
    }

    public void showProgress(int start_time, int delayMillis) {
        // Passes both values straight to the manager.
        this.progressBarManager.show(start_time, delayMillis);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK returns here, so the superclass never sees those
        // results.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            // Request code 49 redraws the code view; other OK results go to the superclass.
            case 49: {
                this.refreshCodeView();
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(true);
    }

    @Override
    public void onClick(View v) {

        // Every button needs a cached user, and taps do nothing without one. The codes are read
        // fresh on each tap, not taken from what updateCodeView last drew.
        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        if ( user == null ) {
            return;
        }

        String follow_code = AppPreferences.getHubJoinCode(getActivity());
        String connect_code = user.getUpperCode();

        if ( v.getId() == R.id.copy_connect_code ) {
            // With the follow code chosen, nothing is copied while it is null; the connect code is
            // copied with no such check.
            if ( this.showFollowCode == true ) {
                if ( follow_code != null ) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The code serves as both the clip's label and its text.
                    ClipData clip = ClipData.newPlainText(follow_code, follow_code);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(getActivity(), R.string.pandahaus_code_copied_to_clipboard);
                }
            } else {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(connect_code, connect_code);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(getActivity(), R.string.pandahaus_code_copied_to_clipboard);
            }
            return;
        }

        if ( v.getId() == R.id.save_qr_code_on_phone ) {
            if ( this.showFollowCode == true ) {
                if ( follow_code != null ) {
                    // Media permissions are asked for first, and the image is written only in
                    // onAllGranted; no handler is given for denial.
                    getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                        @Override
                        public void onAllGranted() {

                            // Slashes are removed from the username so it stays one file name; for
                            // example a/b becomes ab_TFA_follow.png.
                            String file_name = user.getUsername().replace("/", "") + "_TFA_follow.png";
                            String url = user.getThumbnailUrl() != null ? ApiClientHolder.getClient(MyFollowCodeActivity.this).buildUri(user.getThumbnailUrl(), null).toString() : null;
                            (new QrCodeTask("followcode_" + follow_code, url, new QrCodeTask.OnQrReadyListener() {
                                @Override
                                public void onQrReady(final Bitmap bitmap) {
                                    // Saving runs its own QrCodeTask apart from qrTask, so it can
                                    // overlap the on-screen render. A null path from BitmapSaver
                                    // means no toast appears.
                                    if ( bitmap != null ) {
                                        final String path = BitmapSaver.saveBitmap(getActivity(), bitmap, file_name);
                                        if ( path != null ) {
                                            String message = MyFollowCodeActivity.this.getResources().getString(R.string.button_saved) + ": " + path;
                                            ToastUtil.showShortText(getActivity(), message);
                                        }
                                    }
                                }
                            })).execute();
                        }
                    });
                }
            } else {
                getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        String file_name = user.getUsername() + "_TFA_connect.png";
                        String url = user.getThumbnailUrl() != null ? ApiClientHolder.getClient(MyFollowCodeActivity.this).buildUri(user.getThumbnailUrl(), null).toString() : null;

                        QrCodeTask qr_task = new QrCodeTask("followcode_" + connect_code, url, new QrCodeTask.OnQrReadyListener() {
                            @Override
                            public void onQrReady(final Bitmap bitmap) {
                                if ( bitmap != null ) {
                                    final String path = BitmapSaver.saveBitmap(getActivity(), bitmap, file_name);
                                    if ( path != null ) {
                                        String message = MyFollowCodeActivity.this.getResources().getString(R.string.button_saved) + ": " + path;
                                        ToastUtil.showShortText(getActivity(), message);
                                    }
                                }
                            }
                        });
                        qr_task.execute();
                    }
                });
            }
            return;
        }

        if ( v.getId() == R.id.reset_connect_code ) {
            // Reset asks for confirmation first; cancel and the secondary action do nothing.
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.reset_follow_code_q, R.string.reset_follow_code_message, R.string.button_proceed, R.string.button_cancel);
            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    InvitationCodeTask task = new InvitationCodeTask(getActivity(), new InvitationCodeTask.CodeListener() {
                        @Override
                        public void onCodesGenerated(String follow_code, String connect_code) {
                            // The callback's codes are not used; the redraw reads both codes again
                            // from preferences and the user.
                            MyFollowCodeActivity.this.updateCodeView();
                        }
                    });
                    // setRegenerateJoinCode is used while the follow code is shown, and
                    // setRegenerateFollowCode while the connect code is shown.
                    if ( MyFollowCodeActivity.this.showFollowCode == true ) {
                        task.setRegenerateJoinCode(true);
                    } else {
                        task.setRegenerateFollowCode(true);
                    }
                    task.setSilent(false);
                    task.start();
                }

                @Override
                public void onSecondaryConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.showDialog(getSupportFragmentManager());
            return;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow comes back as android.R.id.home in onOptionsItemSelected.
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public void onRightClicked() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no item goes on to the superclass.
        switch ( item.getItemId () ) {
            case android.R.id.home: {
                finishWithResult(true);
                break;
            }
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if ( savedInstanceState != null ) {
            // Restores both flags from the same bundle setupViews read, so the values agree.
            this.forceShowFollowCode = savedInstanceState.getBoolean("forceShowFollowCode");
            this.showFollowCode = savedInstanceState.getBoolean("showFollowCode");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys that setupViews and onRestoreInstanceState read.
        outState.putBoolean("forceShowFollowCode", this.forceShowFollowCode);
        outState.putBoolean("showFollowCode", this.showFollowCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void refreshState() {
        int[] ids = this.getScreenSize();
        int layout = ids[1];
    }

    @Override
    public void refresh() {}

}
