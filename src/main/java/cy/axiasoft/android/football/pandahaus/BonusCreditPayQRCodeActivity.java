/*
 * Shows a QR code that identifies the signed-in user as bonus payer at a given merchant, and
 * closes itself when a barcode-payment broadcast carrying a transactionId arrives. setupViews
 * reads the merchant Post from saved state or intent extras, then either generates the code at
 * once or first loads the current user through CurrentUserTask, whose callbacks re-enter
 * generateQrCode. generateQrCode builds a payer-and-merchant payload, encrypts and Base64-encodes
 * it, and hands it with an optional merchant image URL to a QrCodeTask, and the qrCodeTask field
 * lets only one task run at a time. The local receiver is registered in onStart and removed in
 * onDestroy.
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

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.QrCodeTask;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

public class BonusCreditPayQRCodeActivity extends OutsideActivity implements View.OnClickListener, CurrentUserTask.CurrentUserListener{

    public static final String TAG = BonusCreditPayQRCodeActivity.class.getSimpleName();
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
     * Created and handed to snackBarManager in setupViews; showSnackProgress and
     * dismissSnackProgress act on it only through the manager.
     */
    SnackProgressBar progressBar;
    private SnackProgressBarManager snackBarManager;
    Post merchant;

    final int qrCodeSize = 300;
    /**
     * Non-null while a QR generation is in flight, so generateQrCode will not start a second task;
     * the ready callback resets it to null so a later call or regenerate can run again.
     */
    private QrCodeTask qrCodeTask = null;
    /**
     * onStart runs on every return to the foreground, so this flag keeps transactionReceiver
     * registered once until onDestroy clears it.
     */
    private boolean receiverRegistered3 = false;

    public void dismissSnackProgress() {
        snackBarManager.dismissAll();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onUserLoaded() {
        generateQrCode();
    }

    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        this.setContentView(R.layout.activity_merchant_code);
        ButterKnife.bind(this);

        // Saved state takes precedence over intent extras so a recreated activity keeps the
        // merchant it was showing. A merchant must arrive through one of these, because the title
        // below reads it without a null check.
        if(bundle != null){
            this.merchant = (Post) bundle.getSerializable(Post.class.getSimpleName());
        }else if(getIntent() != null && getIntent().getExtras() != null){
            this.merchant = (Post) getIntent().getExtras().getSerializable(Post.class.getSimpleName());
        }

        merchant_name.setText("Bonus Cash Payment at " + merchant.getMessage());

        snackBarManager = new SnackProgressBarManager(this.view_main).setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        progressBar = new SnackProgressBar(
                200,
                getResources().getString(R.string.upload_image_progress_title))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        snackBarManager.put(progressBar, 300);

        this.save_qr_code_on_phone.setVisibility(View.GONE);

        // Without a stored user there is no id for the payload, so the user is loaded first. The
        // task start is posted 100 ms later on the main looper, after setupViews has returned, and
        // onUserLoaded or onUserLoadFailed continues the flow.
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CurrentUserTask(getActivity(), false,
                            BonusCreditPayQRCodeActivity.this)
                            .start();
                }
            }, 100);
        }else{
            generateQrCode();
        }
    }

    @Override
    public void onUserLoadFailed() {
        if(AppPreferences.getCurrentUserFromContext(getActivity()) != null){
            generateQrCode();
        }
    }

    public void showSnackProgress(int percentage, int bytesUploaded) {
        snackBarManager.show(percentage, bytesUploaded);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-OK result is dropped here, so a cancelled child screen never reaches the
        // superclass handler.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            // A successful result for request 49 rebuilds the code; all other request codes go to
            // the superclass.
            case 49:
                this.regenerateQrCode();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        this.finishWithResult(true);
    }

    @Override
    public void onClick(View view) {
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null){
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarBackButton(R.drawable.ic_arrow_back_white_24dp, R.string.back_cap, true);
    }

    @Override
    public void onDestroy() {
        // Any exception from unregistering is swallowed and the flag is reset in finally, so
        // destruction always reaches super.onDestroy.
        try{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.transactionReceiver);
        }catch (Exception e){

        }finally {
            receiverRegistered3 = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.finishWithResult(true);
                break;
        }
        // Returns true for every item, so unhandled items are consumed as well.
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if(bundle != null){
            this.merchant = (Post) bundle.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saved under the same key that setupViews and onRestoreInstanceState read back.
        bundle.putSerializable(Post.class.getSimpleName(), this.merchant);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!receiverRegistered3){
            // Only local broadcasts with this action and the default category reach the receiver;
            // LocalBroadcastManager delivers only within this app's process.
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            // registering the barcode payment listener
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    this.transactionReceiver,
                    intentFilter);
            receiverRegistered3 = true;
        }
    }

    @Override
    protected void refreshState() {

        int screenWidth = this.getScreenSize()[1];

    }

    @Override
    public void refresh() {

    }

    /**
     * Any delivered intent whose extras contain a transactionId key closes the screen with
     * RESULT_OK; the id's value is not read, and exceptions from finishing are swallowed.
     */
    public final BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(getActivity() == null){
                return;
            }

            Bundle dataBundle = intent.getExtras();
            if(dataBundle != null && dataBundle.containsKey("transactionId")){
                if(getActivity() == null){
                    return;
                }
                try{
                    finishWithResult(true);
                }catch (Exception e){}
            }
        }
    };

    private void finishWithResult(boolean exitApp){
       // Starts a CurrentUserTask with a null listener just before finishing, so its outcome is
       // not observed here.
       new CurrentUserTask(this.getActivity(), true, null).start();

        Intent intent = getIntent();
        int resultCode = RESULT_OK;
        // The launching intent is returned unchanged as result data together with RESULT_OK, and
        // the screen slides out to the right.
        this.setResult(resultCode, intent);
        this.finish();
        this.overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    private void generateQrCode(){
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null){
            return;
        }

        NamedItem namedItem = AppPreferences.getCountryAndState(getActivity());
        String countryCode = null;
        if(namedItem != null){
            countryCode = namedItem.getName();
        }
        CurrencyRates.currencyForCountry(countryCode);

        // Image choice: the cover's playback source URL when present, otherwise the contact's
        // thumbnail URL; with neither, imagePath stays null and the task gets null.
        MediaFile image = this.merchant.getCover();
        MediaFile2 imageSource = null;
        String imagePath = null;
        if(image != null){
            imageSource = image.getPlaybackSource();
            if(imageSource != null){
                imagePath = imageSource.getUrl();
            }
        }
        if(imagePath == null && this.merchant.getContact() != null){
            imagePath = this.merchant.getContact().getThumbnailUrl();
        }

        // The spinner is hidden first and shown again only when a new task starts; if a task is
        // already running, this call only hides it and returns.
        this.generating_qr_code_wrapper.setVisibility(View.GONE);
        if(this.qrCodeTask == null) {

            this.generating_qr_code_wrapper.setVisibility(View.VISIBLE);
            if(imagePath != null){
                // The path is rewritten through the API client's buildUri before it is passed to
                // the task.
                imagePath = ApiClientHolder.getClient(this).buildUri(imagePath, null).toString();
            }

            // Example: user id 7 and merchant id 12 give bonuspayer:7,merchant:12 before
            // encryption.
            String message = "bonuspayer:"+ AppPreferences.getCurrentUserFromContext(getActivity()).getId() + ",merchant:"+merchant.getId();
            // After encoding, carriage returns and line feeds the Base64 encoder may insert are
            // stripped so the QR payload is one unbroken string.
            try {
                // encrypt the payload with a key derived from the package name
                message = com.google.android.gms.common.util.Base64Utils.encode(AesCipher.encrypt(message, "0" + this.getPackageName() +"1"))
                        .replaceAll("\\r\\n|\\r|\\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            qrCodeTask = new QrCodeTask(
                    message,
                    imagePath,
                    new QrCodeTask.OnQrReadyListener() {
                @Override
                public void onQrReady(Bitmap bitmap) {
                    // finally clears qrCodeTask even if updating the views throws, so a later call
                    // can start a new task; a null bitmap leaves the previous image in place.
                    try {
                        generating_qr_code_wrapper.setVisibility(View.GONE);
                        if (bitmap != null) {
                            qr_code.setImageBitmap(bitmap);
                        }
                    }finally {
                        qrCodeTask = null;
                    }
                }
            });
            qrCodeTask.execute();
        }
    }

    /**
     * Delegates to generateQrCode, so if a task is still running no new code is built.
     */
    private void regenerateQrCode(){

        this.generateQrCode();
    }
}
