/*
 * Shows a QR code that lets the signed-in user pay the merchant described by a Post. The post
 * comes from saved state or intent extras. Once a current user is known, loadQrCode builds the
 * payload "creditpayer:<user id>,merchant:<post id>", encrypts it with AesCipher and
 * Base64-encodes it. QrCodeTask then returns the bitmap shown in qr_code. When no user is cached
 * yet, setupViews starts CurrentUserTask and the load resumes in onUserLoaded. While the activity
 * is started, a local broadcast receiver waits for a payment confirmation carrying a transaction
 * id. That confirmation, back and the home button each finish with RESULT_OK through
 * finishWithResult.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.util.Base64Utils;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.QrCodeTask;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Post;

public class CreditPayQRCodeActivity extends OutsideActivity implements CurrentUserTask.CurrentUserListener, View.OnClickListener {
    public static final String TAG = CreditPayQRCodeActivity.class.getSimpleName();
    Post post;

    @BindView(R.id.view_main) View view_main;
    @BindView(R.id.merchant_name) TextView merchant_name;
    @BindView(R.id.generating_qr_code_wrapper) View generating_qr_code_wrapper;
    @BindView(R.id.save_qr_code_on_phone) View save_qr_code_on_phone;
    @BindView(R.id.qr_code) ImageView qr_code;

    SnackProgressBar progressBar;
    private SnackProgressBarManager snackManager;

    final int qrSize = 300;
    /**
     * Starts a current-user refresh with no listener, sets RESULT_OK on the incoming intent and
     * closes with a slide-to-the-right transition.
     */
    private void finishWithResult(boolean pinged) {
        CurrentUserTask task = new CurrentUserTask(getActivity(), true, null);
        task.start();
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }//finishWithResult

    /**
     * Non-null only while a QR render is in flight; loadQrCode starts no second render until the
     * callback clears it.
     */
    private QrCodeTask qrLoadTask = null;
    private void loadQrCode() {
        // onUserLoaded, and onUserLoadFailed when a user is cached, call back into this method
        // once a user is available.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;//wait until user is there

        NamedItem countryState = AppPreferences.getCountryAndState(getActivity());
        String countryId = null;
        if (countryState != null) countryId = countryState.getName();
        CurrencyRates.currencyForCountry(countryId);

        MediaFile coverFile = post.getCover();
        String url = null;
        MediaFile2 source = null;
        // The image URL comes from the cover's playback source, or else from the contact's
        // thumbnail. With neither, no handle is passed to the task.
        if (coverFile != null && (source = coverFile.getPlaybackSource()) != null) url = source.getUrl();
        if (url == null && post.getContact() != null) url = post.getContact().getThumbnailUrl();

        // The progress wrapper stays hidden unless a new render is started below.
        generating_qr_code_wrapper.setVisibility(View.GONE);
        if (qrLoadTask == null) {
            generating_qr_code_wrapper.setVisibility(View.VISIBLE);
            String handle = null;
            if (url != null) {
                // The relative URL is resolved through the API client into a full URI string.
                handle = ApiClientHolder.getClient(this).buildUri(url, null).toString();
            }
            // For user 7 and post 42 the plain payload is "creditpayer:7,merchant:42".
            String data = "creditpayer:" + AppPreferences.getCurrentUserFromContext(getActivity()).getId() + ",merchant:" + post.getId();
            try {
                // The key argument is built from the package name. Line breaks that Base64 output
                // may contain are removed, so the QR payload is one continuous string.
                data = Base64Utils.encode(AesCipher.encrypt(data, "0" + CreditPayQRCodeActivity.this.getPackageName() + "1")).replaceAll("\\r\\n|\\r|\\n", "");
            } catch (Exception ex) { ex.printStackTrace(); }

            qrLoadTask = new QrCodeTask(data, handle, new QrCodeTask.OnQrReadyListener() {
                @Override
                public void onQrReady(Bitmap qr) {
                    try {
                        generating_qr_code_wrapper.setVisibility(View.GONE);
                        if (qr != null) qr_code.setImageBitmap(qr);
                    } finally {
                        qrLoadTask = null;
                    }
                }
            });
            qrLoadTask.execute();
        }
    }//loadQrCode

    @Override
    public void onUserLoaded() {
        loadQrCode();
    }

    private void reloadQrCode() {
        loadQrCode();
    }


    public void dismissSnacks() {
        snackManager.dismissAll();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public void onSaveClicked() {

    }

    public void populateForm() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_merchant_code);

        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            post = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            post = (Post) getIntent().getExtras().getSerializable(Post.class.getSimpleName());
        }

        // The header line prefixes the post's message with fixed English text.
        merchant_name.setText("Cash Payment at " + post.getMessage());

        snackManager = new SnackProgressBarManager(view_main)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        snackManager.put(progressBar, 300);

        save_qr_code_on_phone.setVisibility(View.GONE);

        // With no cached user, CurrentUserTask is started after a 100 ms post on the main looper,
        // with this activity as its listener.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CurrentUserTask task = new CurrentUserTask(getActivity(), false, CreditPayQRCodeActivity.this);
                    task.start();
                }
            }, 100);
        } else {
            loadQrCode();
        }
    }

    @Override
    public void onUserLoadFailed() {
        // A failed user load still renders the code when a user is cached anyway.
        if (AppPreferences.getCurrentUserFromContext(getActivity()) != null) loadQrCode();
    }

    public void updateProgress(int indeterminant, int progress) {
        snackManager.show(indeterminant, progress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 49 re-renders the QR. Other successful codes go to the superclass, and
            // non-OK results are dropped for every code.
            case 49:
                reloadQrCode();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(true);
    }

    @Override
    public void onClick(View v) {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;//not ready yet
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.back_arrow,R.string.back_cap,true);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is ignored and the flag is reset regardless, so a later
        // onStart would register again.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
        } catch (Exception ex) {
        } finally {
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(true);
                break;
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            post = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Post.class.getSimpleName(), post);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag stops repeated onStart calls from registering the receiver twice. The receiver
        // stays registered across onStop until onDestroy.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, filter);
            receiverRegistered = true;
        }
    }

    protected void setupToolbar() {
        int[] colors = getToolbarColors();
        int txtColor = colors[1];
    }

    private boolean receiverRegistered = false;

    /**
     * Finishes the screen through finishWithResult when a broadcast carrying a "transactionId"
     * extra arrives. Broadcasts without that extra are ignored, and any exception from finishing
     * is swallowed.
     */
    public final BroadcastReceiver paymentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;

            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("transactionId")) {
                if (getActivity() == null) return;//not ready
                try {
                    finishWithResult(true);
                } catch (Exception ex) {
                }
            }
        }
    };

}
