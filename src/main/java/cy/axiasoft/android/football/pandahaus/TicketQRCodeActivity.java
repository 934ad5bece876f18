/*
 * Shows one ticket reservation as a QR code and lets the user save a copy of that code on the
 * device. setupViews reads the Payment3 ticket from saved state or the launching intent. It then
 * draws the code at once, or, when no current user is stored yet, loads the user first and draws
 * it from the CurrentUserListener callbacks. generateQrCode fills the caption, encrypts and
 * Base64-encodes the reservation id, and passes it with an optional cover image URL to a
 * QrCodeTask whose callback fills the image view. A local broadcast carrying a transactionId
 * closes the screen; its receiver is registered in onStart and unregistered in onDestroy.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.QrCodeTask;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.football.pandahaus.util.BitmapSaver;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Payment3;

/**
 * Implements CurrentUserListener so the CurrentUserTask started in setupViews can call back into
 * onUserLoaded or onUserLoadFailed.
 */
public class TicketQRCodeActivity extends OutsideActivity implements View.OnClickListener, CurrentUserTask
        .CurrentUserListener {
    public static final String TAG = TicketQRCodeActivity.class.getSimpleName();
    final int qrSize = 300;
    @BindView(R.id.qr_code)
    ImageView qr_code;
    @BindView(R.id.generating_qr_code_wrapper)
    View generating_qr_code_wrapper;
    @BindView(R.id.save_qr_code_on_phone)
    View save_qr_code_on_phone;
    @BindView(R.id.view_main)
    View view_main;
    @BindView(R.id.merchant_name)
    TextView merchant_name;
    /**
     * Built and registered with snackBarManager in setupViews; showProgress and dismissProgress
     * reach it only through the manager.
     */
    SnackProgressBar progressBar;
    private SnackProgressBarManager snackBarManager;
    /**
     * The reservation shown here, kept in the bundle under the Payment3 simple class name, the
     * same key the launching intent uses; generateQrCode and the save handler dereference it
     * without a null check.
     */
    Payment3 ticket;
    /**
     * Non-null only while an on-screen QR generation is running; the task's callback resets it, so
     * a later generateQrCode call can start a new one.
     */
    private QrCodeTask qrCodeTask = null;
    /**
     * Stops onStart, which runs every time the screen becomes visible, from registering the
     * receiver a second time; onDestroy resets it.
     */
    private boolean receiverRegistered = false;
    /**
     * Finishes this screen when a broadcast on the barcode payment action carries a transactionId
     * extra; broadcasts without that extra are ignored.
     */
    public final BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TicketQRCodeActivity.this.getActivity() == null) {
                return;
            }
            if (intent.getExtras() != null && intent.getExtras().containsKey("transactionId")) {
                if (TicketQRCodeActivity.this.getActivity() == null) {
                    return;
                }
                try {
                    TicketQRCodeActivity.this.finish();
                } catch (Exception ignored) {
                }
            }
        }
    };

    /**
     * Reloads the current user in the background with no listener, returns RESULT_OK with the
     * unchanged launching intent, then sets the slide-right exit animation;
     * overridePendingTransition comes after finish so the animation applies to this exit.
     */
    private void finishWithResult(boolean z) {
        new CurrentUserTask(getActivity(), true, null).start();
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    /**
     * Does nothing without a stored current user. The caption is refreshed on every call, but a
     * new QrCodeTask starts only when none is running.
     */
    private void generateQrCode() {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            return;
        }
        NamedItem countryAndState = AppPreferences.getCountryAndState(getActivity());
        // With no stored country, null is passed to currencyForCountry.
        String currency = CurrencyRates.currencyForCountry(countryAndState != null ? countryAndState.getName() : null);
        // The outstanding amount is converted into that currency using the ticket reference, and
        // the balance is appended as a percentage. stripTrailingZeros turns 12.500 into 12.5, and
        // toPlainString keeps 100.00 as "100" instead of "1E+2".
        this.merchant_name.setText(Html.fromHtml("Valid for " + CurrencyRates.convertRounded(this.ticket.getOutstanding().toString(), currency, this.ticket.getReference(), false).stripTrailingZeros().toPlainString() + " " + currency + " at " + this.ticket.getBalance() + "%"));
        String coverUrl = null;
        // The image URL comes from the cover's playback source, falls back to the contact
        // thumbnail, and stays null when both are missing, so QrCodeTask gets no image.
        MediaFile cover = this.ticket.getAccount().getCover();
        MediaFile2 playbackSource = cover != null ? cover.getPlaybackSource() : null;
        if (playbackSource != null) {
            coverUrl = playbackSource.getUrl();
        }
        if (coverUrl == null && this.ticket.getAccount().getContact() != null) {
            coverUrl = this.ticket.getAccount().getContact().getThumbnailUrl();
        }
        this.generating_qr_code_wrapper.setVisibility(View.GONE);
        if (this.qrCodeTask == null) {
            this.generating_qr_code_wrapper.setVisibility(View.VISIBLE);
            // A relative cover path is resolved to a full URI through the shared API client.
            String url = coverUrl != null ? ApiClientHolder.getClient(this).buildUri(coverUrl, null).toString() : null;
            // The QR payload is the encrypted and encoded reservation id, keyed by the package name
            String payload = "ticketReservation:" + this.ticket.getId();
            try {
                // Base64 output can contain line breaks; they are removed so the payload is a
                // single line.
                payload = com.google.android.gms.common.util.Base64Utils.encode(AesCipher.encrypt(payload, "0" + getPackageName() + "1")).replaceAll("\\r\\n|\\r|\\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            QrCodeTask task = new QrCodeTask(payload, url, new QrCodeTask.OnQrReadyListener() {
                @Override
                public void onQrReady(Bitmap bitmap) {
                    // The finally block clears qrCodeTask even if setting the bitmap throws, so
                    // generation can be retried; a null bitmap leaves the previous image in place.
                    try {
                        TicketQRCodeActivity.this.generating_qr_code_wrapper.setVisibility(View.GONE);
                        if (bitmap != null) {
                            TicketQRCodeActivity.this.qr_code.setImageBitmap(bitmap);
                        }
                    } finally {
                        TicketQRCodeActivity.this.qrCodeTask = null;
                    }
                }
            });
            // The field is set before execute, so a repeat call made while the task runs sees it
            // as busy.
            this.qrCodeTask = task;
            task.execute(new Void[0]);
        }
    }

    /**
     * The entry point onActivityResult uses to redraw after request 49 succeeds.
     */
    private void refreshQrCode() {
        generateQrCode();
    }

    /**
     * Relies on setupViews having created snackBarManager.
     */
    public void dismissProgress() {
        this.snackBarManager.dismissAll();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public void showProgress(int i, int i2) {
        this.snackBarManager.show(i, i2);
    }

    /**
     * Results other than RESULT_OK are dropped for every request code, so those never reach the
     * superclass; only a successful request 49 redraws the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 49) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            refreshQrCode();
        }
    }

    /**
     * Leaves through finishWithResult, so the caller always receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(true);
    }

    /**
     * Handles only the save button, and only while a current user is stored. The work runs only
     * after every requested media permission is granted, and it repeats the payload and cover
     * logic of generateQrCode to build a separate bitmap.
     */
    @Override
    public void onClick(View view) {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            return;
        }
        if (view.getId() == R.id.save_qr_code_on_phone) {
            getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                @Override
                public void onAllGranted() {
                    // Slashes are removed so the account message cannot form directory parts; for
                    // example "A/B" gives "AB_ticket.png".
                    final String fileName = TicketQRCodeActivity.this.ticket.getAccount().getMessage().replace("/", "") + "_ticket.png";
                    MediaFile cover = TicketQRCodeActivity.this.ticket.getAccount().getCover();
                    String coverUrl = null;
                    MediaFile2 playbackSource = cover != null ? cover.getPlaybackSource() : null;
                    if (playbackSource != null) {
                        coverUrl = playbackSource.getUrl();
                    }
                    if (coverUrl == null && TicketQRCodeActivity.this.ticket.getAccount().getContact() != null) {
                        coverUrl = TicketQRCodeActivity.this.ticket.getAccount().getContact().getThumbnailUrl();
                    }
                    String url = coverUrl != null ? ApiClientHolder.getClient(TicketQRCodeActivity.this).buildUri(coverUrl, null).toString() : null;
                    String payload = "ticketReservation:" + TicketQRCodeActivity.this.ticket.getId();
                    try {
                        payload = com.google.android.gms.common.util.Base64Utils.encode(AesCipher.encrypt(payload, "0" + TicketQRCodeActivity.this.getPackageName() + "1")).replaceAll("\\r\\n|\\r|\\n", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept in a local variable, not in qrCodeTask, so saving neither waits for nor
                    // blocks the on-screen generation.
                    QrCodeTask qrCodeTask = new QrCodeTask(payload, url, new QrCodeTask.OnQrReadyListener() {
                        @Override
                        public void onQrReady(Bitmap bitmap) {
                            if (bitmap != null) {
                                // A toast appears only when the saver returns a path; a null
                                // bitmap or null path ends silently.
                                String savedPath = BitmapSaver.saveBitmap(TicketQRCodeActivity.this.getActivity(), bitmap, fileName);
                                if (savedPath != null) {
                                    String message = TicketQRCodeActivity.this.getResources().getString(R.string.button_saved) + ": " + savedPath;
                                    ToastUtil.showShortText(TicketQRCodeActivity.this.getActivity(), message);
                                }
                            }
                        }
                    });
                    qrCodeTask.execute(new Void[0]);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    /**
     * Unregistering is wrapped in a try block, and the finally block resets the flag whether or
     * not it succeeds.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.transactionReceiver);
        } catch (Exception ignored) {
        } finally {
            this.receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Every item is reported as consumed, but only the home button leaves the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finishWithResult(true);
        }
        return true;
    }

    /**
     * Uses the same key as onSaveInstanceState, so the restored ticket is the one saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            this.ticket = (Payment3) bundle.getSerializable(Payment3.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable(Payment3.class.getSimpleName(), this.ticket);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!this.receiverRegistered) {
            // Matches the action that the receivers of both ticket screens listen for;
            // LocalBroadcastManager delivers only within this process.
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(this.transactionReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    @Override
    public void onRightClicked() {
    }

    /**
     * A failed reload still draws the code if a user was already stored earlier.
     */
    @Override
    public void onUserLoadFailed() {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) != null) {
            generateQrCode();
        }
    }

    @Override
    public void onUserLoaded() {
        generateQrCode();
    }

    @Override
    protected void refreshState() {
        int screenHeight = getScreenSize()[1];
    }

    @Override
    public void refresh() {
    }

    /**
     * setContentView and ButterKnife.bind must come first, because every bound view used below is
     * null until then. A saved bundle wins over the launching intent when choosing the ticket.
     */
    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        setContentView(R.layout.activity_merchant_code);
        ButterKnife.bind(this);
        if (bundle != null) {
            this.ticket = (Payment3) bundle.getSerializable(Payment3.class.getSimpleName());
        } else if (!(getIntent() == null || getIntent().getExtras() == null)) {
            this.ticket = (Payment3) getIntent().getExtras().getSerializable(Payment3.class.getSimpleName());
        }
        this.snackBarManager = new SnackProgressBarManager(this.view_main).setProgressBarColor(R.color.default_green_color).setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        this.progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title)).setIsIndeterminate(false).setProgressMax(100).setShowProgressPercentage(true);
        this.snackBarManager.put(this.progressBar, 300);
        this.save_qr_code_on_phone.setOnClickListener(this);
        // With no stored user, the user load is posted to the main looper 100 ms later with this
        // activity as listener, so drawing happens in onUserLoaded or onUserLoadFailed; otherwise
        // the code is drawn at once.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CurrentUserTask(TicketQRCodeActivity.this.getActivity(), false, TicketQRCodeActivity.this).start();
                }
            }, 100);
        } else {
            generateQrCode();
        }
    }
}
