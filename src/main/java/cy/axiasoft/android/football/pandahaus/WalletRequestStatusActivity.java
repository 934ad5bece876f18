/*
 * Shows the state of the user's wallet request and lets them meet the listed requirements and send
 * a new request. On setup it binds the views and draws the requirement rows from the stored
 * current user. It then starts WalletRequirementsTask, whose result fills requirementFlags and
 * walletRequestStatus and then drives updateStatusViews and refreshRequirements. Requirement rows
 * open other screens for a result, and onActivityResult sends each request code back to a row
 * refresh, an image upload or submitRequest. Submitting needs an OK from the confirm screen, then
 * a reCAPTCHA token, then AccountRequestTask, after which the status is loaded again.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.AccountRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ProfileImageTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.StoreAppChecker;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.PhoneNumber2;
import cy.axiasoft.android.r360.core.stellar.WalletRequest;
import cy.axiasoft.android.r360.core.network.ServerConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * The View.OnClickListener side handles taps on request_wrapper, image and new_image, which
 * updateStatusViews wires up. The ProfileImageListener side is called by the ProfileImageTask
 * started after a profile photo upload.
 */
public class WalletRequestStatusActivity extends OutsideActivity implements View.OnClickListener, ProfileImageTask.ProfileImageListener {
    public static final String TAG = WalletRequestStatusActivity.class.getSimpleName();

    final int requestCode = 100;
    /**
     * The dated selfie uploaded through request code 46, and nothing else assigns it. Its id is
     * sent with the request, or null when no photo was taken. onClick also checks it to decide
     * whether the camera must open before the confirm screen.
     */
    MediaFile associatedFile = null;
    /**
     * Server flags keyed by requirement name. The map starts empty, so until loadRequestStatus
     * replaces it every requirement reads as off.
     */
    Map<String, Boolean> requirementFlags = new HashMap<>();
    /**
     * After a successful load, null means no request exists yet, and updateStatusViews then shows
     * the form for a new request. A non-null value chooses among the pending, approved, rejected
     * and re-requestable layouts.
     */
    WalletRequest walletRequestStatus = null;
    /**
     * One bar instance shared by both upload paths, which switch it between percentage mode and
     * indeterminate mode.
     */
    SnackProgressBar progressBar;
    private SnackProgressBarManager snackBarManager;

    @BindView(R.id.view_main)
    View view_main;

    @BindView(R.id.last_request_wrapper)
    View last_request_wrapper;
    @BindView(R.id.reviewer_message)
    TextView reviewer_message;
    @BindView(R.id.reviewer_message_title)
    TextView reviewer_message_title;
    @BindView(R.id.image_desc)
    TextView image_desc;

    @BindView(R.id.requirements_wrapper)
    View requirements_wrapper;
    @BindView(R.id.info_text)
    TextView info_text;
    @BindView(R.id.request_status)
    TextView request_status;
    @BindView(R.id.request_text)
    TextView request_text;
    @BindView(R.id.request_wrapper)
    View request_wrapper;

    // uploaded photo
    @BindView(R.id.image)
    ImageView image;

    // take a new photo
    @BindView(R.id.new_image)
    View new_image;

    // requirements rows
    @BindView(R.id.req_profile_pic)
    View req_profile_pic;
    @BindView(R.id.req_referrer)
    View req_referrer;
    @BindView(R.id.req_phone_validation)
    View req_phone_validation;
    @BindView(R.id.req_twofa)
    View req_twofa;

    /**
     * Used by the back button, the toolbar home button, the load-error dialog and a non-OK result
     * for code 89. Each of these leaves with RESULT_CANCELED. It falls back to an empty Intent
     * when none exists, and hides the keyboard before finishing so it does not stay open over the
     * previous screen.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        setResult(Activity.RESULT_CANCELED, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * A key that is absent reads as false. With the initial empty map, for example, every
     * requirement is off and every gate in refreshRequirements is skipped.
     */
    private boolean isRequirementEnabled(String key) {
        if (requirementFlags.containsKey(key)) {
            return requirementFlags.get(key);
        }
        return false;
    }

    /**
     * This is the only row whose visibility follows a flag, so it stays hidden unless
     * requireTwoStepAutOnWalletCreation is true. The row is ticked when the user's isAdminOnly()
     * returns true, which is the same test refreshRequirements uses for this requirement.
     */
    private void setupTwoFactorRow() {
        if (getActivity() == null) {
            return;
        }
        if (!isRequirementEnabled("requireTwoStepAutOnWalletCreation")) {
            req_twofa.setVisibility(View.GONE);
        } else {
            req_twofa.setVisibility(View.VISIBLE);
        }
        // The listener below captures this snapshot of the user. Later changes only show up when
        // refreshRequirements calls this method again and builds a new listener.
        final Contact c = AppPreferences.getCurrentUserFromContext(getActivity());

        TextView text = (TextView) req_twofa.findViewById(R.id.text);
        View unchecked = req_twofa.findViewById(R.id.unchecked);
        View checked = req_twofa.findViewById(R.id.checked);

        text.setText("Enable 2FA authentication");

        if (c.isAdminOnly()) {
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        } else {
            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }

        // A tap opens GoogleAuthenticatorActivity only while the row is unticked. Its OK result
        // arrives as code 90, which redraws the rows.
        req_twofa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!c.isAdminOnly()) {
                    Intent i = new Intent(getActivity(), GoogleAuthenticatorActivity.class);
                    startActivityForResult(i, 90);
                }
            }
        });
    }

    /**
     * The row is ticked when the stored user has a thumbnail URL, which matches the
     * profile-picture gate in refreshRequirements. Unlike the other rows, a tap opens the camera
     * even when the row is already ticked, so the user can replace the picture.
     */
    private void setupProfilePicRow() {
        if (getActivity() == null) {
            return;
        }
        final ContactInfo c = AppPreferences.getCurrentUserFromContext(getActivity());

        TextView text = (TextView) req_profile_pic.findViewById(R.id.text);
        View unchecked = req_profile_pic.findViewById(R.id.unchecked);
        View checked = req_profile_pic.findViewById(R.id.checked);

        text.setText("Add a profile image");

        if (c.getThumbnailUrl() != null) {
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        } else {
            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }

        req_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileCamera();
            }
        });
    }

    /**
     * The row is ticked once the stored user has a parent, which is also the referral test in
     * refreshRequirements. The sub-text is forced visible here because only this row uses it.
     */
    private void setupReferrerRow() {
        if (getActivity() == null) {
            return;
        }
        final Contact c = AppPreferences.getCurrentUserFromContext(getActivity());

        TextView text = (TextView) req_referrer.findViewById(R.id.text);
        TextView subtext = (TextView) req_referrer.findViewById(R.id.sub_text);
        subtext.setVisibility(View.VISIBLE);
        View unchecked = req_referrer.findViewById(R.id.unchecked);
        View checked = req_referrer.findViewById(R.id.checked);

        text.setText("Enter a referral/connect code from the person who invited you");
        subtext.setText(Html.fromHtml( "(if you do not have a code, ask our users in the telegram chat room https://t.me/example_chat for a code)") );

        if (c.getParent() != null) {
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        } else {
            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }

        // A tap does nothing once the user has a parent. Otherwise it opens the bonus-code screen
        // with a referral-specific title, and the result comes back as code 91.
        req_referrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (c.getParent() != null) {
                    return;
                }
                Intent i = new Intent(WalletRequestStatusActivity.this, ActivityPeopleBonusCode.class);
                i.putExtra("titleRes", R.string.wallet_creation_referrals_only);
                startActivityForResult(i, 91);
            }
        });
    }

    /**
     * The phone counts as validated only when getLink() is non-null and its isBlocked() is true.
     * refreshRequirements applies exactly this test, so the tick and the submit gate agree.
     */
    private void setupPhoneRow() {
        if (getActivity() == null) {
            return;
        }
        final ContactInfo c = AppPreferences.getCurrentUserFromContext(getActivity());

        TextView text = (TextView) req_phone_validation.findViewById(R.id.text);
        View unchecked = req_phone_validation.findViewById(R.id.unchecked);
        View checked = req_phone_validation.findViewById(R.id.checked);

        text.setText("Validate your phone");

        final PhoneNumber2 phone = c.getLink();
        if (phone != null && phone.isBlocked()) {
            unchecked.setVisibility(View.GONE);
            checked.setVisibility(View.VISIBLE);
        } else {
            unchecked.setVisibility(View.VISIBLE);
            checked.setVisibility(View.GONE);
        }

        // The link object is captured at setup time. Once it passes the test, taps are ignored;
        // otherwise PhoneNumberActivity opens, and its OK result (code 75) redraws the rows.
        req_phone_validation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone != null && phone.isBlocked()) {
                    return;
                }
                Intent i = new Intent(getActivity(), PhoneNumberActivity.class);
                startActivityForResult(i, 75);
            }
        });
    }

    /**
     * Loads the status asynchronously. The callback first checks that the activity still exists,
     * because the result can arrive after it has gone. On an error the dialog's dismissal closes
     * the screen, so the user never stays on a view with no status.
     */
    private void loadRequestStatus() {
        WalletRequirementsTask task = new WalletRequirementsTask(getActivity(), new WalletRequirementsTask.RequirementsListener() {
            @Override
            public void onRequirementsLoaded(WalletRequest result, Map<String, Boolean> flags, String errorMsg) {
                if (getActivity() == null) {
                    return;
                }
                if (errorMsg == null) {
                    // Both fields are stored before the two redraws because updateStatusViews
                    // reads the photo flag and refreshRequirements reads all four flags. Redrawing
                    // first would use the previous flags.
                    requirementFlags = flags;
                    walletRequestStatus = result;
                    updateStatusViews();

                    refreshRequirements();
                } else {
                    showIconDialogWithListener("", errorMsg, R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishWithResult();
                        }
                    });
                }
            }
        });
        task.start();
    }

    /**
     * Runs only after the confirm screen (code 92) returns OK. It derives a value from the app's
     * package name and a stored constant, asks SafetyNet for a reCAPTCHA token with it, and sends
     * the token with the selfie's file id through AccountRequestTask.
     */
    private void submitRequest() {
        String requestKey = null;
        try {
            // The constant is Base64-decoded and then decrypted with a key built from the package
            // name wrapped in "0" and "1". Any exception leaves requestKey null, and the user then
            // gets the generic error toast instead of a request.
            requestKey = AesCipher.decrypt(com.google.android.gms.common.util.Base64Utils.decode(DateText.getSecondaryConstant()), "0" + getPackageName() + "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestKey == null) {
            ToastUtil.showShortText(getActivity(), getResources().getString(R.string.something_went_wrong));
        } else {
            // The store-app check runs here as well as in onClick, so a submit reached through the
            // confirm screen is still refused for sideloaded installs.
            if (StoreAppChecker.isSideloaded(this)) {
                ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
            } else {
                // The decrypted value is passed as the reCAPTCHA site key. Listeners registered
                // together with this activity are removed by the Tasks API when the activity
                // stops, so their callbacks do not reach a stopped screen.
                SafetyNet.getClient(this).verifyWithRecaptcha(requestKey)
                        .addOnSuccessListener(this, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                            @Override
                            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                // Indicates communication with reCAPTCHA service was
                                // successful.
                                String userResponseToken = response.getTokenResult();
                                // An empty token produces a toast, and no request is sent.
                                if (!userResponseToken.isEmpty()) {
                                    // The file id is null when no selfie was uploaded, for example
                                    // when the photo requirement is off.
                                    AccountRequestTask task = new AccountRequestTask(getActivity(),
                                            associatedFile == null ? null : associatedFile.getId(), userResponseToken,
                                            new AccountRequestTask.ResultListener() {
                                        @Override
                                        public void onResult(String errorMsg) {
                                            if (errorMsg != null) {
                                                showIconDialog("", errorMsg, R.drawable.ic_v_tfc);
                                            } else {
                                                // Tapping OK reloads the status so the screen moves
                                                // from the request form to whatever state the server
                                                // now reports.
                                                showSmallPositiveDialog("Your request is successfully received",
                                                        "You will be notified of the status of your request",
                                                        "OK", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        loadRequestStatus();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    task.start();
                                } else {
                                    ToastUtil.showLongText(getActivity(), "Recaptcha error");
                                    // recaptcha error
                                }
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // For an ApiException, CommonStatusCodes turns the numeric status
                                // into its constant name for the toast. Other exceptions show
                                // their message.
                                if (e instanceof ApiException) {
                                    // An error occurred when communicating with the
                                    // reCAPTCHA service. Refer to the status code to
                                    // handle the error appropriately.
                                    ApiException apiException = (ApiException) e;
                                    ToastUtil.showShortText(getActivity(), "Error message: " +
                                            CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()));
                                } else {
                                    // A different, unknown type of error occurred.
                                    ToastUtil.showShortText(getActivity(), "reCAPTCHA - Unknown type of error: " + e.getMessage());
                                }
                            }
                        })
                        .addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {

                            }
                        })
                        .addOnCanceledListener(this, new OnCanceledListener() {
                            @Override
                            public void onCanceled() {

                            }
                        });
            }
        }
    }

    /**
     * URLs are tried in order: getUrlOrDefault(101), then the preview URL, then the thumbnail URL,
     * and the first non-null one is used. The loader also receives img_placeholder as its resource
     * and 720 as its size argument.
     */
    private void loadImagePreview() {
        if (associatedFile == null) {
            new_image.setVisibility(View.VISIBLE);
        } else {
            new_image.setVisibility(View.VISIBLE);

            String url = associatedFile.getUrlOrDefault(101);
            if (url == null) {
                url = associatedFile.getPreviewUrl();
            }
            if (url == null) {
                url = associatedFile.getThumbnailUrl();
            }

            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 720,
                    url, R.drawable.img_placeholder, new ImageOptions());
        }
    }

    /**
     * Redraws all four rows from the stored user, then decides whether the request button is
     * enabled. Every requirement whose flag is on and whose condition is unmet turns it off. For
     * example, with requireProfilePicOnWalletCreation true, requirePhoneForWalletCreation false
     * and no thumbnail, the button is disabled whatever the phone state is.
     */
    private void refreshRequirements() {
        if (getActivity() == null) {
            return;
        }
        setupProfilePicRow();
        setupReferrerRow();
        setupTwoFactorRow();
        setupPhoneRow();

        // The user is read again here instead of reusing the rows' copies, but it comes from the
        // same AppPreferences call, so the gates and the ticks agree.
        final ContactInfo c = AppPreferences.getCurrentUserFromContext(getActivity());
        // request wrapper
        boolean enabled = true;

        if (isRequirementEnabled("requireProfilePicOnWalletCreation")) {
            if (c.getThumbnailUrl() == null) {
                enabled = false;
            }
        }
        if (isRequirementEnabled("requireTwoStepAutOnWalletCreation")) {
            if (!c.isAdminOnly()) {
                enabled = false;
            }
        }
        if (isRequirementEnabled("requireReferralCodeForWalletCreation")) {
            if (c.getParent() == null) {
                enabled = false;
            }
        }
        if (isRequirementEnabled("requirePhoneForWalletCreation")) {
            if (c.getLink() == null || !c.getLink().isBlocked()) {
                enabled = false;
            }
        }

        // Android does not deliver clicks to a disabled view. onClick for request_wrapper
        // therefore only runs when every flagged requirement is met.
        request_wrapper.setEnabled(enabled);
    }

    /**
     * First hides the optional parts, then shows those that belong to the current state. A state
     * therefore never shows a message or requirement list left over from the previous call.
     */
    private void updateStatusViews() {
        reviewer_message_title.setText(R.string.message_from_tfa_team);

        new_image.setVisibility(View.GONE);

        last_request_wrapper.setVisibility(View.GONE);
        info_text.setVisibility(View.GONE);
        requirements_wrapper.setVisibility(View.GONE);

        // No request yet: shows the approval-process explanation, the requirement list and the
        // request button. The photo block appears only when the dated-photo flag is on.
        if (walletRequestStatus == null) {
            last_request_wrapper.setVisibility(View.VISIBLE);
            reviewer_message.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_text)));
            reviewer_message_title.setText(R.string.approval_process);
            request_wrapper.setVisibility(View.VISIBLE);
            if (isRequirementEnabled("requirePhotoWithDateForWalletCreation")) {
                image.setVisibility(View.VISIBLE);
                image_desc.setVisibility(View.VISIBLE);
                loadImagePreview();
            } else {
                image.setVisibility(View.GONE);
                image_desc.setVisibility(View.GONE);
            }

            request_status.setText(R.string.wallet_request);

            requirements_wrapper.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
            image_desc.setVisibility(View.GONE);

            // INVISIBLE keeps the button's space in the layout, unlike GONE, so the page does not
            // shift. Clicks cannot reach an invisible view.
            request_wrapper.setVisibility(View.INVISIBLE);

            // The status checks run in this order and only the first true one applies, so a
            // request reporting both in-progress and approved shows as pending.
            if (walletRequestStatus.isInProgress()) {
                request_status.setText(R.string.wallet_request_pending);
                if (walletRequestStatus.getReason() != null) {
                    last_request_wrapper.setVisibility(View.VISIBLE);
                    reviewer_message.setText(Html.fromHtml(walletRequestStatus.getReason()));
                }
                info_text.setVisibility(View.VISIBLE);
                info_text.setText(Html.fromHtml(getResources().getString(R.string.request_under_review)));
            } else if (walletRequestStatus.isApproved()) {
                request_status.setText(R.string.wallet_request_approved);
                if (walletRequestStatus.getReason() != null) {
                    last_request_wrapper.setVisibility(View.VISIBLE);
                    reviewer_message.setText(Html.fromHtml(walletRequestStatus.getReason()));
                }
                info_text.setVisibility(View.VISIBLE);
                info_text.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_approved_message)));

            } else if (walletRequestStatus.isRejected()) {
                request_status.setText(R.string.wallet_request_rejected);
                if (walletRequestStatus.getReason() != null) {
                    last_request_wrapper.setVisibility(View.VISIBLE);
                    reviewer_message.setText(Html.fromHtml(walletRequestStatus.getReason()));
                }
                info_text.setVisibility(View.VISIBLE);
                info_text.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_rejected_message)));
            } else if (walletRequestStatus.isRerequestable()) {
                requirements_wrapper.setVisibility(View.VISIBLE);

                if (walletRequestStatus.getReason() != null) {
                    last_request_wrapper.setVisibility(View.VISIBLE);
                    reviewer_message.setText(Html.fromHtml(walletRequestStatus.getReason()));
                }

                request_wrapper.setVisibility(View.VISIBLE);
                if (isRequirementEnabled("requirePhotoWithDateForWalletCreation")) {
                    image.setVisibility(View.VISIBLE);
                    image_desc.setVisibility(View.VISIBLE);
                    loadImagePreview();
                } else {
                    image.setVisibility(View.GONE);
                    image_desc.setVisibility(View.GONE);
                }
                request_status.setText(R.string.wallet_request_rejected_rerequest);
                info_text.setText(
                        Html.fromHtml(getResources().getString(R.string.wallet_request_rejected_rerequest_text)));
            }
        }

        // Listeners are attached after every redraw. Each call replaces the previous listener, so
        // repeated loads do not stack handlers.
        request_wrapper.setOnClickListener(this);
        image.setOnClickListener(this);
        new_image.setOnClickListener(this);
    }

    /**
     * Asks for media permissions first and opens the camera only after all of them are granted.
     * The camera gets the server host, port, scheme and the session cookie so it can work with the
     * same server session. Its result returns as code 66.
     */
    public void openProfileCamera() {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session client = ApiClientHolder.getClient(getActivity());

                Intent i = new Intent(getActivity(), CameraActivity.class);
                i.putExtra("folderName", "futbolApp");
                i.putExtra("host", ApiClientHolder.getHost());
                i.putExtra("port", ApiClientHolder.getPort());
                i.putExtra("scheme", ApiClientHolder.getScheme());
                i.putExtra("cookie", client.getCookie());
                i.putExtra("showPostInForum", true);
                i.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                i.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));

                i.putExtra("onlyCamera", true);
                i.putExtra("forProfile", true);
                i.putExtra("mentionsJSONArray", "");
                i.putExtra("initialPage", 1);
                startActivityForResult(i, 66);
            }
        });
    }

    public void dismissAllProgress() {
        snackBarManager.dismissAll();
    }

    /**
     * Called by the ProfileImageTask started for code 66 once the profile is saved. It closes the
     * upload bar that was left up after the upload finished, and redraws the rows from the stored
     * user so the profile-picture row can become ticked.
     */
    @Override
    public void onImageUpdated(MediaFile file) {
        snackBarManager.dismiss();

        refreshRequirements();
    }

    public void onLayoutReady() {

    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {

    }
    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The order matters: the layout is set before ButterKnife binds the views, and the rows and
     * the snackbar manager need bound views. The status load is started last, after the
     * placeholder layout is in place.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Setting the cancelled result first means that any exit before an explicit result still
        // reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_wallet_request);

        ButterKnife.bind(this);

        // This runs before any flags have loaded, so every gate is off and the button is enabled.
        // It stays hidden until a status arrives.
        refreshRequirements();

        snackBarManager = new SnackProgressBarManager(view_main)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);

        // Percentages from the upload callback map directly onto a maximum of 100. The bar is
        // stored under key 100, which is the key both upload paths pass to showProgress.
        progressBar = new SnackProgressBar(200,
                getResources().getString(R.string.upload_image_progress_title))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        snackBarManager.put(progressBar, 100);

        requirements_wrapper.setVisibility(View.GONE);
        last_request_wrapper.setVisibility(View.VISIBLE);
        request_wrapper.setVisibility(View.INVISIBLE);
        reviewer_message.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_text)));

        invalidateOptionsMenu();

        // The result callbacks are empty, and this task is started before the status load. No
        // order between the two results is enforced here.
        CurrentUserTask task = new CurrentUserTask(getActivity(), true, new CurrentUserTask.CurrentUserListener() {
            @Override
            public void onUserLoaded() {

            }

            @Override
            public void onUserLoadFailed() {

            }
        });
        task.start();

        loadRequestStatus();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    /**
     * message is the key a bar was stored under in snackBarManager, which is 100 for the upload
     * bar.
     */
    public void showProgress(int message, int length) {
        snackBarManager.show(message, length);
    }

    /**
     * Same launch as openProfileCamera, plus the selfie extra. The result returns as code 46 and
     * becomes associatedFile instead of the profile picture.
     */
    public void openSelfieCamera() {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session client = ApiClientHolder.getClient(getActivity());

                Intent i = new Intent(getActivity(), CameraActivity.class);
                i.putExtra("folderName", "futbolApp");
                i.putExtra("host", ApiClientHolder.getHost());
                i.putExtra("port", ApiClientHolder.getPort());
                i.putExtra("scheme", ApiClientHolder.getScheme());
                i.putExtra("cookie", client.getCookie());
                i.putExtra("showPostInForum", true);
                i.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                i.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));

                i.putExtra("onlyCamera", true);
                i.putExtra("forProfile", true);
                i.putExtra("selfie", true);
                i.putExtra("mentionsJSONArray", "");
                i.putExtra("initialPage", 1);
                startActivityForResult(i, 46);
            }
        });
    }

    /**
     * Results other than OK go to the superclass, and for code 89 the screen also closes. OK
     * results are sent by request code to an upload, a row refresh or submitRequest, and unknown
     * codes fall back to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 89) {
                finishWithResult();
            }
            return;
        }

        switch (requestCode) {
            // Selfie from the camera: uploaded only when the extras contain selectedItem and the
            // result carries a URI.
            case 46: { // selfie photo
                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {
                        // one image selected
                        Uri filePath = data.getData();
                        if (filePath != null) {
                            ImageUploadTask imageUploadTask = new ImageUploadTask(getActivity(), filePath, new FileUploadTask.FileUploadListener() {

                                // On failure (null file), the preview is drawn again from the
                                // previous associatedFile, if any, and the bar is closed. On
                                // success the new file replaces the old one before the preview is
                                // redrawn.
                                @Override
                                public void onUploaded(MediaFile file) {
                                    if (file == null) {
                                        // an error occurred
                                        loadImagePreview();
                                        snackBarManager.dismiss();
                                    } else {
                                        associatedFile = file;
                                        loadImagePreview();
                                        snackBarManager.dismiss();
                                    }
                                }
                            });
                            imageUploadTask.setProgressListener(new ServerConnection.UploadCallback() {

                                @Override
                                public void onProgress(Integer progress) {
                                    // Progress arrives through the upload callback and is moved to
                                    // the UI thread before the snackbar is touched.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Values of 0 or less show an empty bar. A value of 42
                                            // shows 42 percent. At 100 or more, the bar switches
                                            // to indeterminate with no percentage for the
                                            // server-side stage.
                                            if (progress <= 0) {
                                                snackBarManager.setProgress(0);
                                            } else if (progress >= 100) {
                                                snackBarManager.dismiss();
                                                progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                                                progressBar.setIsIndeterminate(true);
                                                progressBar.setShowProgressPercentage(false);
                                                showProgress(100, SnackProgressBarManager.LENGTH_INDEFINITE);
                                                snackBarManager.dismiss();
                                            } else {
                                                snackBarManager.setProgress(progress);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public boolean isCancelled() {
                                    return false;
                                }
                            });
                            // Resets the shared bar to percentage mode, because an earlier upload
                            // may have left it indeterminate.
                            progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                            progressBar.setIsIndeterminate(false);
                            progressBar.setShowProgressPercentage(true);
                            showProgress(100, SnackProgressBarManager.LENGTH_INDEFINITE);
                            imageUploadTask.start();
                        }
                    }
                }
                break;
            }
            // Profile photo: after the upload, ProfileImageTask saves it to the profile. The bar
            // stays up until onImageUpdated closes it; a failed upload closes it right away.
            case 66: { // profile image
                if (data != null) {
                    if (data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {
                        // one image selected
                        Uri filePath = data.getData();
                        if (filePath != null) {
                            ImageUploadTask imageUploadTask = new ImageUploadTask(getActivity(), filePath, new FileUploadTask.FileUploadListener() {
                                @Override
                                public void onUploaded(MediaFile file) {
                                    // upload finished
                                    if (file != null) {
                                        // save image to profile
                                        ProfileImageTask profileImageTask = new ProfileImageTask(getActivity(), file, WalletRequestStatusActivity.this);
                                        // Quiet mode is set because this screen gives its own
                                        // feedback through the snackbar and the row redraw.
                                        profileImageTask.setQuiet(true);
                                        profileImageTask.start();
                                    } else {
                                        // upload failed, close progress
                                        snackBarManager.dismiss();
                                    }
                                }
                            });
                            imageUploadTask.setProgressListener(new ServerConnection.UploadCallback() {

                                @Override
                                public void onProgress(Integer progress) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (progress <= 0) {
                                                snackBarManager.setProgress(0);
                                            } else if (progress >= 100) {
                                                snackBarManager.dismiss();
                                                progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                                                progressBar.setIsIndeterminate(true);
                                                progressBar.setShowProgressPercentage(false);
                                                showProgress(100, SnackProgressBarManager.LENGTH_INDEFINITE);
                                                snackBarManager.dismiss();
                                            } else {
                                                snackBarManager.setProgress(progress);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public boolean isCancelled() {
                                    return false;
                                }
                            });
                            progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                            progressBar.setIsIndeterminate(false);
                            progressBar.setShowProgressPercentage(true);
                            showProgress(100, SnackProgressBarManager.LENGTH_INDEFINITE);
                            imageUploadTask.start();
                        }
                    }
                }
                break;
            }
            // Phone validation returned OK, so the rows and the submit gate are redrawn.
            case 75: {
                refreshRequirements();
                break;
            }
            case 90: {
                // 2fa setup
                refreshRequirements();
                break;
            }
            // The rows are redrawn only when the bonus-code screen returns a non-null joinContact,
            // which is how it reports that a connection was made.
            case 91: {
                // referrer code
                if (data != null) {
                    // check if a connection was made
                    ContactInfo contact = null;
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("joinContact")) {
                            contact = (ContactInfo) data.getExtras().getSerializable("joinContact");
                        }
                    }
                    if (contact != null) {
                        refreshRequirements();
                    }

                }
                break;
            }
            // The confirm screen returned OK, so the actual submission starts.
            case 92: {
                submitRequest();
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * The keyboard is hidden before finishing, the same as in finishWithResult.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        finishWithResult();
    }

    /**
     * Tapping the request button while a dated photo is required and none exists opens the selfie
     * camera instead of the confirm screen. Otherwise a sideloaded install gets a toast, and a
     * store install goes to WalletConfirmActivity with code 92.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.request_wrapper) {
            if (isRequirementEnabled("requirePhotoWithDateForWalletCreation")) {
                if (associatedFile == null) {
                    openSelfieCamera();
                    return;
                }
            }
            if (StoreAppChecker.isSideloaded(this)) {
                ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
            } else {
                Intent intent = new Intent(this, WalletConfirmActivity.class);
                startActivityForResult(intent, 92);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        } else if (v.getId() == R.id.new_image) {
            openSelfieCamera();
        } else if (v.getId() == R.id.image) {
            MediaFile file = associatedFile;
            if (file != null) {
                Intent intent = new Intent(this, PreviewFileActivity.class);
                // The extra key is the fully qualified class name of MediaFile.
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.btn_back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);

    }

    /**
     * The home button closes the screen with a cancelled result. The method returns true for every
     * item, so no menu item reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int activeTabId = AppPreferences.getActiveTab(getApplicationContext());
        MenuTab activeTab = MenuTab.fromTabId(activeTabId);
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishWithResult();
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
    }

    /**
     * refresh() is posted to the main looper 100 ms after resume. The toolbar color passed here is
     * the same value getToolbarColor returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
        applyToolbarColor(-8937805);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void refresh() {

    }

    /**
     * Returns the same integer that onResume applies, so the two must be changed together to keep
     * the toolbar color consistent.
     */
    @Override
    protected int getToolbarColor() {
        return -8937805;
    }
}
