/*
 * Shows a merchant's QR code, optionally labelled for a rebate or an item bonus, and saves that
 * code as a PNG on request. setupViews reads the merchant Post and the two flags from saved state
 * or intent extras. It then calls generateQrCode at once or, when no current user is stored, loads
 * one and waits for onUserLoaded or onUserLoadFailed. generateQrCode and the save handler each
 * build a QrCodeTask from the same cache key and avatar URL rules. Leaving through back or the
 * toolbar home button reports RESULT_OK to the caller.
 */
package cy.axiasoft.android.football.pandahaus;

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
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.QrCodeTask;
import cy.axiasoft.android.football.pandahaus.util.BitmapSaver;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;

/**
 * Shows the QR code of a merchant and lets it be saved on the phone
 */

public class MerchantQRCodeActivity extends OutsideActivity implements View.OnClickListener, CurrentUserTask.CurrentUserListener{

    /**
     * Screen name returned by getScreenName.
     */
    public static final String G = MerchantQRCodeActivity.class.getSimpleName();

    @BindView(R.id.generating_qr_code_wrapper)
    View generating_qr_code_wrapper;

    @BindView(R.id.merchant_name)
    TextView merchant_name;

    @BindView(R.id.qr_code)
    ImageView qr_code;

    @BindView(R.id.save_qr_code_on_phone)
    View save_qr_code_on_phone;

    @BindView(R.id.view_main)
    View view_main;

    /**
     * Merchant whose code is shown. setupViews sets it from saved state or intent extras, under
     * the Post simple class name as key, and generateQrCode and the save handler read it.
     */
    Post merchant;

    @SuppressWarnings("WeakerAccess")
    final int qrSize = 300;

    SnackProgressBar progressBar;

    /**
     * Picks the label text, cache prefix and file suffix. When both this and isItemBonus are true,
     * the rebate choice wins in every branch that checks them.
     */
    @SuppressWarnings("WeakerAccess")
    boolean isRebate = false;

    @SuppressWarnings("WeakerAccess")
    boolean isItemBonus = false;

    private SnackProgressBarManager snackProgressBarManager;

    /**
     * Non-null while a generation started by generateQrCode is running. The ready callback resets
     * it in a finally block, so a later call can start a new task even if updating the views
     * throws.
     */
    private QrCodeTask qrGenerateTask = null;


    /**
     * Ends the screen with the slide-right animation. With resolve true it first starts a
     * CurrentUserTask with no listener to reload the current user, and returns RESULT_OK with the
     * launching intent. Every caller shown passes true.
     */
    private void closeScreen(boolean resolve){
        if(resolve){
            new CurrentUserTask(getActivity(), true,null).start();
            setResult(RESULT_OK, getIntent());
        }
        finish();
        // Called right after finish so that this closing uses the slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }


    /**
     * Fills the label and starts at most one QR generation. It returns at once when no user is
     * stored, because onUserLoaded or onUserLoadFailed call it again once one exists.
     */
    private void generateQrCode(){
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null){
            return;
        }
        String extraInfo = "";
        // The "<br>" is parsed by Html.fromHtml below, so the rebate or item bonus text shows on
        // its own line under the merchant message.
        if(isRebate){
            extraInfo = "<br>" + getResources().getString(R.string.rebate_qr_code);
        } else if(isItemBonus){
            extraInfo = "<br>" + getResources().getString(R.string.item_bonus_qr_code);
        }
        merchant_name.setText(Html.fromHtml(merchant.getMessage() + extraInfo));

        // get avatar for the merchant if any
        String avatarUrl = null;
        MediaFile avatar = merchant.getCover();
        MediaFile2 avatarFile;
        if(avatar != null && (avatarFile = avatar.getImageSource()) != null) {
            avatarUrl = avatarFile.getUrl();
        }
        // Avatar choice: the cover's image source URL when present, else the contact thumbnail,
        // else none, in which case QrCodeTask receives a null URL.
        if(avatarUrl == null && merchant.getContact() != null){
            avatarUrl = merchant.getContact().getThumbnailUrl();
        }
        // The progress wrapper shows only while a task started by this call is pending. If one is
        // already running, no second task starts and the wrapper stays hidden.
        generating_qr_code_wrapper.setVisibility(View.GONE);
        if(qrGenerateTask == null) {
            generating_qr_code_wrapper.setVisibility(View.VISIBLE);
            String codeUrl = null;
            if (avatarUrl != null) {
                // The avatar path goes through the API client's buildUri before it reaches
                // QrCodeTask.
                codeUrl = ApiClientHolder.getClient(this).buildUri(avatarUrl, null).toString();
            }
            // The key is a prefix plus the merchant id, so the three label kinds use different
            // keys; for example, id 42 with isRebate gives "rebate_m_42".
            String cacheKey = "merchant_";
            if(isRebate){
                cacheKey = "rebate_m_";
            } else if(isItemBonus){
                cacheKey = "item_bonus_m_";
            }
            qrGenerateTask = new QrCodeTask(cacheKey + merchant.getId(), codeUrl, new QrCodeTask.OnQrReadyListener() {
                @Override
                public void onQrReady(Bitmap qrCodeBitmap) {
                    try {
                        generating_qr_code_wrapper.setVisibility(View.GONE);
                        // A null bitmap leaves whatever image was already in qr_code.
                        if (qrCodeBitmap != null) {
                            qr_code.setImageBitmap(qrCodeBitmap);
                        }
                    } finally {
                        qrGenerateTask = null;
                    }
                }
            });
            qrGenerateTask.execute();
        }
    }


    /**
     * Used after a RESULT_OK for request code 49; it runs the same path as the first generation,
     * including its user guard.
     */
    private void regenerateQrCode(){
        generateQrCode();
    }

    public void dismissProgressBars() {
        snackProgressBarManager.dismissAll();
    }


    @Override
    public String getScreenName() {
        return G;
    }

    /**
     * Callback of the CurrentUserTask posted by setupViews; once the user is stored,
     * generateQrCode passes its guard.
     */
    @Override
    public void onUserLoaded() {
        // set up the view once the user is available
        generateQrCode();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_merchant_code);
        ButterKnife.bind(this);
        if (savedInstanceState != null) {
            this.merchant = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
            this.isRebate = savedInstanceState.getBoolean("forRebate");
            this.isItemBonus = savedInstanceState.getBoolean("forItemBonus");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.merchant = (Post) getIntent().getExtras().getSerializable(Post.class.getSimpleName());
            this.isRebate = getIntent().getExtras().getBoolean("forRebate");
            this.isItemBonus = getIntent().getExtras().getBoolean("forItemBonus");
        }
        // The progress bar is registered with this manager, which is anchored on view_main;
        // showProgress and dismissProgressBars act through the same manager.
        snackProgressBarManager = new SnackProgressBarManager(view_main).setProgressBarColor(R.color.default_green_color).setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title)).setIsIndeterminate(false).setProgressMax(100).setShowProgressPercentage(true);
        snackProgressBarManager.put(progressBar, 300);
        save_qr_code_on_phone.setOnClickListener(this);
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
            // The user load is posted 100 ms later on the main looper, with this activity as
            // listener, so the result arrives in onUserLoaded or onUserLoadFailed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // no user yet, load the current user and wait for the callback
                    @SuppressWarnings("unused")
                    CurrentUserTask currentUserTask = new CurrentUserTask(getActivity(), false, MerchantQRCodeActivity.this);
                    currentUserTask.start();
                }
            }, 100);
        } else {
            generateQrCode();
        }
    }

    @Override
    public void onUserLoadFailed() {
        if(AppPreferences.getCurrentUserFromContext(getActivity()) != null) {
            // in other words, the user is already or just logged in
            generateQrCode();
        }
    }

    @Override
    protected void refreshState(){
        int screenHeight = (getScreenSize())[1];
    }

    @Override
    public void refresh(){

    }

    public void showProgress(int progress, int progressBarDuration) {
        snackProgressBarManager.show(progress, progressBarDuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == RESULT_OK) {
            switch(requestCode){
                case 49:
                    regenerateQrCode();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeScreen(true);
    }

    @Override
    public void onClick(View view){
        if(AppPreferences.getCurrentUserFromContext(getActivity()) == null){
            return;
        }
        if(view.getId() == R.id.save_qr_code_on_phone){
            getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                @Override
                public void onAllGranted() {
                    // The name is the merchant message without slashes plus a suffix. For example,
                    // "A/B Cafe" gives "AB Cafe_merchant.png", or "AB Cafe_rebate__merchant.png"
                    // for a rebate.
                    String fileName = merchant.getMessage().replace("/", "") + "_merchant.png";
                    if(isRebate) {
                        fileName = merchant.getMessage().replace("/", "") + "_rebate__merchant.png";
                    } else if(isItemBonus){
                        fileName = merchant.getMessage().replace("/", "") + "_item_bonus__merchant.png";
                    }
                    // get avatar for the merchant
                    String avatarUrl = null;
                    MediaFile avatar = merchant.getCover();
                    MediaFile2 avatarFile;
                    if(avatar != null && (avatarFile = avatar.getImageSource()) != null) {
                        avatarUrl = avatarFile.getUrl();
                    }
                    if(avatarUrl == null && merchant.getContact() != null){
                        avatarUrl = merchant.getContact().getThumbnailUrl();
                    }
                    String qrImageUrl = null;
                    if (avatarUrl != null) {
                        qrImageUrl = ApiClientHolder.getClient(MerchantQRCodeActivity.this).buildUri(avatarUrl, null).toString();
                    }
                    // Same cache key rules as generateQrCode, and the avatar URL above uses the
                    // same rules too.
                    String cacheKey = "merchant_";
                    if (isRebate) {
                        cacheKey = "rebate_m_";
                    } else if (isItemBonus) {
                        cacheKey = "item_bonus_m_";
                    }
                    // Effectively final copy so the anonymous listener can capture it, since
                    // fileName is reassigned above.
                    String targetFileName = fileName;
                    new QrCodeTask(cacheKey + merchant.getId(), qrImageUrl, new QrCodeTask.OnQrReadyListener() {
                        @Override
                        public void onQrReady(Bitmap qrCodeBitmap) {
                            if (qrCodeBitmap != null) {
                                String fullPath = BitmapSaver.saveBitmap(getActivity(), qrCodeBitmap, targetFileName);
                                // The toast with the saved path appears only when BitmapSaver
                                // returned a path.
                                if (fullPath != null) {
                                    String textWithPath = getResources().getString(R.string.button_saved) + ": " + fullPath;
                                    ToastUtil.showShortText(getActivity(), textWithPath);
                                }
                            }
                        }
                    }).execute();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.icon_close, R.string.back_cap,true);
    }

    @Override
    public void onRightClicked(){}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            closeScreen(true);
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Post.class.getSimpleName(), merchant);
        outState.putSerializable("forRebate",isRebate);
        outState.putSerializable("forItemBonus",isItemBonus);
        super.onSaveInstanceState(outState);
    }

}
