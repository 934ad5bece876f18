/*
 * Shows a receipt for one Transaction that another screen placed in the R360Application cache
 * under the "saveKey" extra. setupViews looks the transaction up and finishes with a toast if it
 * is gone. Otherwise it fills in the payer, the merchant or customer avatar and name, the paid
 * amount and, for a partial percentage, the cash still due. The key survives recreation through
 * saved state, and onDestroy drops the cached entry only when the screen is finishing. Done and
 * back both close with RESULT_CANCELED, and the help line opens the dialer.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.math.BigDecimal;

public class MerchantReceiptActivity extends OutsideActivity implements View.OnClickListener{

    public static final String G = MerchantReceiptActivity.class.getSimpleName();

    @BindView(R.id.call_for_problems)
    TextView call_for_problems;

    @BindView(R.id.cash_due)
    TextView cash_due;

    @BindView(R.id.cash_due_percent)
    TextView cash_due_percent;

    /**
     * Hidden at the start of setupViews and shown only when the percentage is between 1 and 99.
     */
    @BindView(R.id.cash_due_wrapper)
    View cash_due_wrapper;

    @BindView(R.id.code)
    TextView code;

    @BindView(R.id.done_wrapper)
    View done_wrapper;

    @BindView(R.id.fiat_amount)
    TextView fiat_amount;

    @BindView(R.id.fiat_amount_time)
    TextView fiat_amount_time;

    @BindView(R.id.merchant_name)
    TextView merchant_name;

    @BindView(R.id.merchant_thumbnail)
    ImageView merchant_thumbnail;

    @BindView(R.id.paid_amount)
    TextView paid_amount;

    @BindView(R.id.paid_date)
    TextView paid_date;

    @BindView(R.id.paid_text)
    TextView paid_text;

    @BindView(R.id.who_paid)
    TextView who_paid;

    /**
     * Key of the Transaction held in the R360Application cache. It arrives in the "saveKey" extra
     * or in saved state, and onDestroy removes that entry when the screen is finishing.
     */
    @SuppressWarnings("WeakerAccess")
    String receiptKey = null;


    @Override
    public String getScreenName() {
        return G;
    }

    @Override
    public void onBackPressed() {
        if(getIntent() == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_CANCELED, getIntent());
        }
        hideKeyboard(getCurrentFocus());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View clickedView){
        if(clickedView.getId() == R.id.done_wrapper){
            onBackPressed();
        } else if(clickedView.getId() == R.id.call_for_problems){
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getResources().getString(R.string.token_redeem_contact_phone))));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.icon_close, R.string.back_cap,true);
    }

    @Override
    public void onDestroy(){
        if (isFinishing()) {
            R360Application.removeCached(receiptKey);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            receiptKey = savedInstanceState.getString("saveKey");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saveKey", receiptKey);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        if (savedInstanceState != null) {
            receiptKey = savedInstanceState.getString("saveKey");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            receiptKey = getIntent().getExtras().getString("saveKey");
        }
        // When no Transaction is found for the key, the screen ends before setContentView, so none
        // of the bound views is touched.
        Transaction tx = R360Application.getCached(receiptKey, Transaction.class);
        if(tx == null){
            ToastUtil.showShortText(getActivity(),"Application error....");
            finish();
            return;
        }
        setContentView(R.layout.operation_receipt);
        ButterKnife.bind(this);
        String cryptocode = null;
        cash_due_wrapper.setVisibility(View.GONE);
        // The status label depends only on the transaction's signature text, compared without
        // regard to case.
        if("Rebate Request".equalsIgnoreCase(tx.getSignature())){
            paid_text.setText("REBATE REQ.");
        } else {
            paid_text.setText("PAID");
        }
        Member customerInfo = tx.getTotalFee();
        Post merchant = tx.getSourceAccount();
        Member user = tx.getFee();
        if(user != null){
            who_paid.setText("@" + user.getUsername());
            who_paid.setVisibility(View.VISIBLE);
        }
        Asset crypto = tx.getAsset();
        if(crypto != null){
            cryptocode = crypto.getCode();
            code.setText(crypto.getCode());
            code.setVisibility(View.VISIBLE);
        } else {
            code.setVisibility(View.INVISIBLE);
            // Without an asset the code view keeps its space but is hidden, and "TFC" is used as
            // the unit in the amount texts.
            cryptocode = "TFC";
        }
        // With a merchant, the image is its cover URL, else the getTotalFee member's thumbnail
        // with that member's default avatar. When the cover is used, or there is no such member,
        // the default avatar comes from the transaction id.
        if(merchant != null){
            String avatarImageUrl = null;
            int defaultAvatar = 0;
            // get avatar for the merchant
            MediaFile avatar = merchant.getCover();
            MediaFile2 avatarFile;
            if(avatar != null && (avatarFile = avatar.getImageSource()) != null) {
                avatarImageUrl = avatarFile.getUrl();
            }
            if(avatarImageUrl == null && customerInfo != null){
                avatarImageUrl = customerInfo.getThumbnailUrl();
                defaultAvatar = EntityCache.getAvatarResId(getApplicationContext(),customerInfo.getId());
            } else {
                defaultAvatar = EntityCache.getAvatarResId(getApplicationContext(),tx.getId());
            }
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_thumbnail, 300, avatarImageUrl, defaultAvatar, new ImageOptions());
            merchant_name.setText(merchant.getMessage().trim());
        } else if(customerInfo != null){
            int defaultAvatar = EntityCache.getAvatarResId(getActivity(),customerInfo.getId());
            String avatarImageUrl = customerInfo.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShape(merchant_thumbnail, 300, avatarImageUrl, defaultAvatar, new ImageOptions());
            merchant_name.setText(customerInfo.getDisplayName().trim());
        }
        if(tx.getSummary() != null) {
            // Passing through Double and stripTrailingZeros trims the text; for example, 12.50
            // shows as 12.5, and toPlainString turns the 1E+2 form of 100 back into 100.
            String rawFiatAmount = Double.valueOf(tx.getSummary()).toString();
            // only use digits we need
            BigDecimal amount = new BigDecimal(rawFiatAmount).stripTrailingZeros();
            paid_amount.setText(amount.toPlainString());
            paid_amount.setVisibility(View.VISIBLE);
            // The timeout value is used as a percentage. Values below 0 or at or above 100 count
            // as 100, and 0 stays 0, so the cash-due line appears only for 1 to 99.
            int payCashPercentage = tx.getTimeout();
            if(payCashPercentage < 0 || payCashPercentage >= 100){
                payCashPercentage = 100;
            }
            // With both getSourceAddress and getHash set, the fiat form is shown: getHash text,
            // then the getSourceAddress amount. The due figure then uses 2 decimals and getHash
            // for {crcy}.
            if(tx.getSourceAddress() != null && tx.getHash() != null){
                fiat_amount.setVisibility(View.VISIBLE);
                fiat_amount.setText(tx.getHash() + " " + tx.getSourceAddress());
                if(payCashPercentage > 0 && payCashPercentage < 100) {
                    cash_due_wrapper.setVisibility(View.VISIBLE);
                    if (cryptocode != null) {
                        String cashDuePercent = getResources().getString(R.string.receipt_percent).replace("{perc}", "" + payCashPercentage).replace("{crypto}", cryptocode);
                        cash_due_percent.setText(cashDuePercent);
                    }
                    String fiatAmount = tx.getSourceAddress();
                    // The amount paid is the given percentage of a total, so total = paid /
                    // (percent/100) and due = total - paid. For example, 20 at 40 gives 20.00 /
                    // 0.4 = 50.00 and 30.00 due; at 33 it gives 60.61 and 40.61. A value that is
                    // not a plain number makes this constructor throw NumberFormatException.
                    BigDecimal paidBuySaleFiat = new BigDecimal(fiatAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
                    // the percentage as a fraction
                    String fraction = Double.toString(((double) payCashPercentage) / 100f);
                    BigDecimal fiatTotal = paidBuySaleFiat.divide(new BigDecimal(fraction), 2, BigDecimal.ROUND_HALF_UP);
                    BigDecimal fiatDue = fiatTotal.subtract(paidBuySaleFiat);
                    String dueString = getResources().getString(R.string.receipt_cash_due).replace("{amount}", (fiatDue.setScale(2, BigDecimal.ROUND_HALF_UP)).toPlainString()).replace("{crcy}", tx.getHash());
                    cash_due.setText(dueString);
                }
            } else {
                // Otherwise the trimmed amount is shown with the asset code, and the due amount is
                // worked out the same way at 7 decimals with the asset code as {crcy}. For
                // example, 5 at 25 gives 20.0000000 total and 15.0000000 due.
                fiat_amount.setVisibility(View.VISIBLE);
                fiat_amount.setText(amount.toPlainString() + " " + cryptocode);
                if(payCashPercentage > 0 && payCashPercentage < 100) {
                    cash_due_wrapper.setVisibility(View.VISIBLE);
                    if (cryptocode != null) {
                        String cashDuePercent = getResources().getString(R.string.receipt_percent).replace("{perc}", "" + payCashPercentage).replace("{crypto}", cryptocode);
                        cash_due_percent.setText(cashDuePercent);
                    }
                    String fraction = Double.toString(((double) payCashPercentage) / 100f);
                    BigDecimal fiatTotal = amount.divide(new BigDecimal(fraction), 7, BigDecimal.ROUND_HALF_UP);
                    BigDecimal fiatDue = fiatTotal.subtract(amount);
                    String dueString = getResources().getString(R.string.receipt_cash_due).replace("{amount}", (fiatDue.setScale(7, BigDecimal.ROUND_HALF_UP)).toPlainString()).replace("{crcy}", cryptocode);
                    cash_due.setText(dueString);
                }
            }
        }
        // Both date views show getCreated, one in medium and one in long format.
        paid_date.setText(DateText.formatMediumDateTime(tx.getCreated()));
        fiat_amount_time.setText(DateText.formatLongDateTime(tx.getCreated()));
        done_wrapper.setBackground(AppUtils.getTeamColorButton(getActivity(), 0xFF2D2D2D));
        // Click listeners are attached only here, after binding, so done and help do nothing on
        // the early-finish path.
        done_wrapper.setOnClickListener(this);
        call_for_problems.setText(Html.fromHtml(getResources().getString(R.string.token_redeem_contact)));
        call_for_problems.setOnClickListener(this);
    }
    
    @Override
    protected void onTitleClicked(){

    }
}
