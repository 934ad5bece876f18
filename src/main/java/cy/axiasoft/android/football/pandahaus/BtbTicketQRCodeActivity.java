/*
 * Shows a QR code for one ticket reservation, passed in as a serialized Subscription, and lets the
 * user save a copy of the image. setupViews reads the reservation and then calls loadQrCode. It
 * does so directly when a current user is stored; otherwise it first starts a CurrentUserTask,
 * whose callbacks lead back to loadQrCode. loadQrCode fills the caption and builds an encrypted
 * payload that QrCodeTask renders in the background, with qrTask blocking a second render while
 * one is pending. A local broadcast carrying a transactionId closes the screen, and leaving
 * through back or home starts a user refresh and reports RESULT_OK.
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
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

public class BtbTicketQRCodeActivity extends OutsideActivity implements View.OnClickListener, CurrentUserTask.CurrentUserListener {
    public static final String TAG = BtbTicketQRCodeActivity.class.getSimpleName();
    /**
     * Progress snackbar registered with snackManager in setupViews; showProgress and
     * dismissProgressBar act on it only through the manager.
     */
    SnackProgressBar progressBar;
    private SnackProgressBarManager snackManager;
    @BindView(R.id.generating_qr_code_wrapper) View generating_qr_code_wrapper;
    @BindView(R.id.merchant_name) TextView merchant_name;
    @BindView(R.id.qr_code) ImageView qr_code;
    @BindView(R.id.save_qr_code_on_phone) View save_qr_code_on_phone;
    @BindView(R.id.view_main) View view_main;
    final int qrSize = 300;
    /**
     * Render started by loadQrCode. It stays non-null until the listener's finally block clears
     * it, so loadQrCode starts a new render only after the previous one has delivered.
     */
    private QrCodeTask qrTask = null;
    /**
     * Keeps onStart from registering transactionReceiver twice across stop and start cycles;
     * onDestroy resets it.
     */
    private boolean receiverRegistered = false;
    /**
     * Restored in setupViews and onRestoreInstanceState and saved in onSaveInstanceState under the
     * Subscription simple name key. It is dereferenced below without null checks, so the screen
     * needs it in the intent or the saved state.
     */
    Subscription reservation;

    public void dismissProgressBar() {
        snackManager.dismissAll();
    }

    /**
     * Reacts to local broadcasts for the payment action registered in onStart. Only intents whose
     * extras contain transactionId close the screen, and any exception from finish is swallowed.
     */
    public final BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent){
            if(getActivity() == null)
                return;
            if(intent.getExtras() != null && intent.getExtras().containsKey("transactionId")) {
                if(getActivity() == null)
                    return;
                try {
                    finish();
                } catch (Exception e) {}
            }
        }
    };

    /**
     * The CurrentUserTask gets a null listener, so it only refreshes the stored user.
     * overridePendingTransition follows finish so that the slide-right exit animation applies to
     * this close.
     */
    private void finishWithResult(boolean isPaymentSuccessful) {
        new CurrentUserTask(getActivity(), true, null).start();
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }


    /**
     * Called by the CurrentUserTask started in setupViews once the user has been fetched.
     */
    @Override
    public void onUserLoaded() {

        loadQrCode();

    }


    /**
     * Returns without touching any view when no user is stored. The caption converts the
     * reservation's net amount from its own currency into the currency of the stored country,
     * using a null name when none is stored, and appends getTotal as a percentage.
     * stripTrailingZeros turns 12.50 into 12.5, and toPlainString keeps 100 from printing as 1E+2.
     */
    private void loadQrCode() {

        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null)
            return;

        NamedItem cc = AppPreferences.getCountryAndState(getActivity());
        String currency = CurrencyRates.currencyForCountry(cc != null ? cc.getName() : null);
        merchant_name.setText(Html.fromHtml("Valid for " + CurrencyRates.convertRounded(reservation.getNetAmount().toString(), currency, reservation.getCurrency(), false).stripTrailingZeros().toPlainString() + " " + currency + " at " + reservation.getTotal() + "%"));

        // The image URL prefers the cover's playback source and falls back to the contact
        // thumbnail. If neither exists, png_url stays null.
        String imgUrl = null;
        MediaFile cover = reservation.getNextPlan().getCover(); if(cover != null)
            imgUrl = cover.getPlaybackSource() != null ? cover.getPlaybackSource().getUrl() : null; if(imgUrl == null && reservation.getNextPlan().getContact() != null)
            imgUrl = reservation.getNextPlan().getContact().getThumbnailUrl();
        // Hidden up front; the wrapper is shown again only when a new render starts below, so a
        // call made while qrTask is pending leaves it hidden.
        generating_qr_code_wrapper.setVisibility(View.GONE);

        if(qrTask == null) {
            generating_qr_code_wrapper.setVisibility(View.VISIBLE);
            String png_url = (imgUrl != null) ? ApiClientHolder.getClient(this).buildUri(imgUrl, null).toString() : null;
            // If encryption or encoding throws, the stack trace is printed and the plain
            // btbTicketReservation:<id> string becomes the payload.
            final String id = "btbTicketReservation:" + reservation.getId();
            String finalId = id;
            // the QR payload is the reservation id encrypted with a key built from the package name
            try {
                // Line breaks from the Base64 output are removed, so the payload is a single line.
                finalId = com.google.android.gms.common.util.Base64Utils.encode(AesCipher.encrypt(finalId, "0" + getPackageName() + "1")).replaceAll("\\r\\n|\\r|\\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bitmap is set only when it is non-null. qrTask is cleared in finally, so a
            // failure while updating the views does not block later reloads.
            qrTask = new QrCodeTask(finalId, png_url, new QrCodeTask.OnQrReadyListener() {
                @Override
                public void onQrReady(Bitmap qrImage) {
                    try {
                        generating_qr_code_wrapper.setVisibility(View.GONE);
                        if (qrImage != null)
                            qr_code.setImageBitmap(qrImage);
                    } finally {
                        qrTask = null;
                    }
                }
            });
            qrTask.execute();
        }
    }

    /**
     * A failed refresh still draws the code when a user was already stored, so the screen is not
     * left empty.
     */
    @Override
    public void onUserLoadFailed() {
        if(AppPreferences.getCurrentUserFromContext(getActivity()) != null)
            loadQrCode();
    }


    public void showProgress(final int i, final int total) {
        snackManager.show(i, total);
    }

    @Override
    public void refresh() {

    }

    private void reloadQrCode() {
        loadQrCode();
    }

    /**
     * setContentView and ButterKnife.bind must run before any bound field is used. Saved state
     * takes precedence over intent extras. Without a stored user, the task starts 100 ms later on
     * the main looper with this activity as listener, and onUserLoaded or onUserLoadFailed then
     * decides whether to load.
     */
    @Override protected void setupViews(Bundle savedInstanceState){
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_merchant_code);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            reservation = (Subscription) savedInstanceState.getSerializable(Subscription.class.getSimpleName());
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            reservation = (Subscription) getIntent().getExtras().getSerializable(Subscription.class.getSimpleName());
        }

        // Snackbars are anchored to view_main.
        snackManager = new SnackProgressBarManager(view_main).
                setProgressBarColor(R.color.default_green_color).
                setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title)).
                            setIsIndeterminate(false).
                            setProgressMax(100).
                            setShowProgressPercentage(true);
        snackManager.put(progressBar, 300);

        save_qr_code_on_phone.setOnClickListener(this);

        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    new CurrentUserTask(getActivity(), false, BtbTicketQRCodeActivity.this).start();
                }
            }, 100);
        }
        else
            loadQrCode();

    }

    /**
     * Results other than RESULT_OK are dropped before the switch, including those for request
     * codes the superclass would handle. Request code 49 re-renders the QR.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode != RESULT_OK)
            return;

        switch(requestCode){
            case 49: {
                reloadQrCode();
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(true);
    }

    /**
     * Clicks are ignored while no user is stored. The save button requests media permissions and,
     * once all are granted, renders a fresh QR with its own QrCodeTask, untracked by qrTask, so it
     * can run alongside a display render.
     */
    @Override
    public void onClick(View v) {

        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null)
            return;

        switch (v.getId()){
            case R.id.save_qr_code_on_phone:{
                getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener(){
                    @Override
                    public void onAllGranted(){

                        // Slashes are stripped from the plan message, so "Match 1/2" becomes
                        // "Match 12_ticket.png".
                        final String fname = reservation.getNextPlan().getMessage().replace("/","") + "_ticket.png";

                        // Builds the same image URL and the same encrypted payload as loadQrCode,
                        // so the saved file matches the code on screen.
                        String imgUrl = null;
                        MediaFile cover = reservation.getNextPlan().getCover(); if(cover != null)
                            imgUrl = cover.getPlaybackSource() != null ? cover.getPlaybackSource().getUrl() : null; if(imgUrl == null && reservation.getNextPlan().getContact() != null)
                            imgUrl = reservation.getNextPlan().getContact().getThumbnailUrl();
                        String png_url = (imgUrl != null) ? ApiClientHolder.getClient(BtbTicketQRCodeActivity.this).buildUri(imgUrl, null).toString() : null;
                        final String id = "btbTicketReservation:" + reservation.getId();
                        String finalId = id;
                        try {
                            finalId = com.google.android.gms.common.util.Base64Utils.encode(AesCipher.encrypt(id, "0" + getPackageName() + "1")).replaceAll("\\r\\n|\\r|\\n", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new QrCodeTask(finalId, png_url, new QrCodeTask.OnQrReadyListener() {
                            @Override
                            public void onQrReady(Bitmap qrImage) {
                                if (qrImage != null) {
                                    // The toast appears only when BitmapSaver returns a path; a
                                    // null result shows nothing.
                                    String saved_path = BitmapSaver.saveBitmap(getActivity(), qrImage, fname);
                                    if (saved_path != null) {
                                        String msg = getResources().getString(R.string.button_saved) + ": " + saved_path;
                                        ToastUtil.showShortText(getActivity(), msg);
                                    }
                                }
                            }
                        }).execute();
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onRightClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_chevron_left_white_36dp, R.string.back_cap, true);
    }

    /**
     * Unregistering sits in a try block because the receiver may not be registered; the exception
     * is swallowed and the flag is reset either way.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(transactionReceiver);
        } catch (Exception e) {

        } finally {
            receiverRegistered = false;
        }
        super.onDestroy();

    }

    @Override
    protected void refreshState(){
        int screenHeight = getScreenSize()[1];
    }

    /**
     * Returns true for every item, and home finishes the screen exactly like back.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home : {
                finishWithResult(true);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            reservation = (Subscription) savedInstanceState.getSerializable(Subscription.class.getSimpleName());
        }
    }

    /**
     * Uses the same key that setupViews and onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Subscription.class.getSimpleName(), reservation);
        super.onSaveInstanceState(outState);
    }

    /**
     * The filter needs the default category alongside the action, so broadcasts must match both.
     */
    @Override
    protected void onStart(){
        super.onStart();
        if(!receiverRegistered) {
            final IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(transactionReceiver, filter);
            receiverRegistered = true;
        }
    }
}
