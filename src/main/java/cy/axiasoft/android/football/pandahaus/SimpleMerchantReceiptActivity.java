/*
 * Shows a receipt for one Transaction, read from saved state or the launching intent under the
 * Transaction class's simple name. setupViews loads the transaction, or shows a toast and finishes
 * when there is none. It then binds the views, builds the title and message from the amounts, and
 * colours the card by whether anything is still owed. Last, it loads an image taken from the
 * transaction's source post. The dialog button and back both finish with RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SimpleMerchantReceiptActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = SimpleMerchantReceiptActivity.class.getSimpleName();

    Transaction transaction;

    @BindView(R.id.main_content)
    View main_content;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.btnDialog)
    Button btnDialog;

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstance) {
        super.setupViews(savedInstance);

        // Saved state is read before the intent, so a recreated screen shows the transaction it
        // held instead of reading the extras again.
        if (savedInstance != null) {
            transaction = (Transaction) savedInstance.getSerializable(Transaction.class.getSimpleName());
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            transaction = (Transaction) getIntent().getExtras().getSerializable(Transaction.class.getSimpleName());
        }

        // Finishes before setContentView, so when there is no transaction the bound views are
        // never touched.
        if (transaction == null) {
            ToastUtil.showShortText(getActivity(), "No transaction found error....");
            finish();
            return;
        }
        setContentView(R.layout.operation_receipt_simple);
        // Binding must follow setContentView, because ButterKnife looks the fields up in the
        // layout that call inflated.
        ButterKnife.bind(this);

        String msg = "", title = "";
        // If any of the three values is null, both strings stay empty and the card keeps the
        // colours set in its layout.
        if(transaction.getAmount() != null && transaction.getSourceAddress() != null && transaction.getHash() != null){
            // The paid amount is parsed from the getSourceAddress string and rounded half up to
            // two decimals. A string that is not a decimal number makes the BigDecimal constructor
            // throw NumberFormatException.
            BigDecimal paid = new BigDecimal(transaction.getSourceAddress()).setScale(2,RoundingMode.HALF_UP);
            BigDecimal amount = transaction.getAmount();
            // Example: amount 10.00 and paid 7.50 give due 2.50, which takes the orange branch. A
            // paid value of 10.00 or more gives due zero or less, which takes the full-payment
            // branch.
            BigDecimal due = amount.subtract(paid);
            if (due.compareTo(BigDecimal.ZERO) > 0) {
                // getHash is appended after each figure exactly as returned.
                title = "Paid "+paid.toPlainString()+" "+transaction.getHash() +" of bill "+amount.toPlainString()+" "+transaction.getHash();
                msg = "Owed "+due.toPlainString()+" "+transaction.getHash();
                main_content.setBackgroundResource(R.drawable.rounded_edittext_orange);
                btnDialog.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_orange_color));
                // The text colour is a literal ARGB value. It is dark here and white in the
                // full-payment branch below.
                message.setTextColor(0xFF141A46);
            } else {
                title = paid.toPlainString()+" "+transaction.getHash();
                main_content.setBackgroundResource(R.drawable.rounded_edittext_def_light);
                btnDialog.setTextColor(ContextCompat.getColor(getActivity(), R.color.default_green_darker_color));
                message.setTextColor(0xFFFFFFFF);
                msg = "Paid in full";
            }
        }

        // this.title is the field; the local String title shadows it inside this method.
        this.title.setText(title);
        message.setText(msg);

        String avatarUrl = null;
        // The image URL comes from the cover's playback source. Only when that yields nothing and
        // the post has a contact is the contact thumbnail used instead.
        Post post = transaction.getSourceAccount();
        MediaFile cover = post.getCover();
        if (cover != null) {
            MediaFile2 mediaSource = cover.getPlaybackSource();
            if (mediaSource != null) {
                avatarUrl = mediaSource.getUrl();
            }
        }
        int defaultImageResourceId;
        // The default image resource is looked up by the contact id when the contact path is
        // taken, and by the post id otherwise.
        if (avatarUrl == null && post.getContact() != null ) {
            avatarUrl = post.getContact().getThumbnailUrl();
            defaultImageResourceId = EntityCache.getAvatarResId(getActivity(), post.getContact().getId());
        } else {
            defaultImageResourceId = EntityCache.getAvatarResId(getActivity(), post.getId());
        }
        // avatarUrl can still be null here; the default image resource id is passed alongside it.
        DraweeLoader.getInstance().loadStringWithShapeTop(imageView, 300, avatarUrl,
                defaultImageResourceId, new ImageOptions());

        btnDialog.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key that setupViews and onSaveInstanceState use, so the field matches the
        // bundle after restore.
        if (savedInstanceState != null) {
            transaction = (Transaction) savedInstanceState.getSerializable(Transaction.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written under the class-name key that setupViews and onRestoreInstanceState read back.
        savedInstanceState.putSerializable(Transaction.class.getSimpleName(), transaction);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When a launching intent exists, it is returned with the cancel result so the caller gets
        // its own extras back.
        if (getIntent() == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_CANCELED, getIntent());
        }
        hideKeyboard(getCurrentFocus());
        // The fade transition is set before finish() so it applies to this exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only btnDialog is handled, and it leaves the screen exactly as back does.
        switch (v.getId()) {
            case R.id.btnDialog:
                onBackPressed();
                break;
        }
    }
}
