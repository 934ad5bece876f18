/*
 * Reads the Post back from the arguments and picks a source currency code. It rounds the display
 * name as an amount, converts it to TFC and places the result into the message text. It also loads
 * a cover image, and wires both buttons to report to the optional callback before dismissing.
 * Dismissal is then forwarded to an optional dismiss listener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Confirm/cancel dialog showing the rebate fee in TFC. setTransaction must be called before onCreateDialog
 * runs, since onCreateDialog dereferences the transaction with no null check. setTransaction keeps it in
 * the arguments too, so a recreated fragment reads it back from there.
 */
public class RebateWarnDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Serves both as the fragment tag and, with ".transaction" appended, as the argument key under
     * which the Post is stored.
     */
    private static String dialogTag = "cy.axiasoft.android.football.pandahaus.view"
            + ".ItemBonusWarnDialogFragmentNew";
    /**
     * This field is never changed, so back and outside taps never dismiss the dialog. Only the two
     * buttons lead to dismiss.
     */
    private boolean cancelable = false;
    private RebateWarnListener callback;
    Post transaction;

    /**
     * Package-private with no setter here; onDismiss calls it after the base class has handled the
     * dismissal.
     */
    DialogInterface.OnDismissListener dismissListener;

    /**
     * Starts with an empty argument bundle so that setTransaction has one to write into.
     */
    public static RebateWarnDialogFragment newInstance(){
        RebateWarnDialogFragment instance = new RebateWarnDialogFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This class overrides onCreateDialog itself, so the base class's createDialog hook is not
        // used for this dialog.
        StyledAlertDialog dialog = new StyledAlertDialog(getActivity(),
                R.style.EmptyAlertDialogStyle);
        // Requested before any content is added, since window features cannot be requested after
        // that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getInflater();
        View viewInflated = inflater
                .inflate(R.layout.rebate_warn_dialog_new, null, false);
        dialog.setView(viewInflated, 0, 0, 0, 0);

        String currencyCode = "USD";
        // The field is reassigned from the arguments, so what setTransaction stored is what gets
        // shown, including after recreation.
        transaction = (Post) getArguments().getSerializable(dialogTag + ".transaction");
        // With a shipping method, the subtitle is the currency code, and a blank one falls back to
        // the country lookup on that method. Without one, two fixed usernames pick HKD or EUR and
        // any other keeps USD.
        if(transaction.getShippingMethod() != null) {
            currencyCode = transaction.getSubtitle();
            if(currencyCode == null || currencyCode.trim().length() <= 0) {
                currencyCode = CurrencyRates.currencyForCountry(transaction.getShippingMethod());
            }
        }else{
            if(transaction.getContact().getUsername().equals("examplepartner")) {
                currencyCode = "HKD";
            }else if(transaction.getContact().getUsername().toLowerCase().startsWith("sampleagency")) {
                currencyCode = "EUR";
            }
        }

        TextView titleTv = viewInflated.findViewById(R.id.id_dialog_new_title);
        TextView messageTv = viewInflated.findViewById(R.id.id_dialog_new_message);

        // fiat price conversion to tfc tokens
        BigDecimal dim = new BigDecimal(transaction.getDisplayName())
                .setScale(2, RoundingMode.HALF_UP);
        // getDisplayName must hold a decimal number or the BigDecimal constructor throws
        // NumberFormatException. It is rounded half-up to two places first, so "12.345" becomes
        // 12.35 before conversion from currencyCode to TFC.
        dim = CurrencyRates.convertToDecimal(dim.toPlainString(), currencyCode, "TFC", false);

        titleTv.setText(Html.fromHtml(getResources()
                .getString(R.string.item_bonus_info_text_warn_message),
                new DrawableImageGetter(getContext()), null
        ));

        // The {rebateFee} placeholder in the string resource receives the converted amount with a
        // " TFC" suffix; DrawableImageGetter supplies drawables for img tags in both texts.
        messageTv.setText(Html.fromHtml(getResources()
                .getString(R.string.item_bonus_initial_message_two)
                .replace("{rebateFee}", dim.toPlainString()+" TFC"),
                new DrawableImageGetter(getContext()), null
        ));

        ImageView iv_cover = viewInflated.findViewById(R.id.id_dialog_new_imageView);
        String coverUrl = null;
        // The cover's playback source URL comes first and the contact's thumbnail is the fallback;
        // with neither, the loader receives null along with the ic_v_tfc drawable.
        MediaFile cover = transaction.getCover();
        if(cover != null){
            MediaFile2 coverMedia = cover.getPlaybackSource();
            if(coverMedia != null){
                coverUrl = coverMedia.getUrl();
            }
        }
        if(coverUrl == null && transaction.getContact() != null){
            coverUrl = transaction.getContact().getThumbnailUrl();
        }
        DraweeLoader.getInstance().loadStringWithShapeTop(iv_cover, 300,
                coverUrl, R.drawable.ic_v_tfc, new ImageOptions());

        // Despite the names, no is the confirm button and yes is cancel. dismiss runs whether or not a
        // callback is set.
        TextView no = viewInflated.findViewById(R.id.id_dialog_new_ok); // on OK
        no.setVisibility(View.VISIBLE);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null)
                    callback.onConfirm();
                // dismiss here is the BaseDialogFragment override, so it closes through
                // dismissAllowingStateLoss.
                dismiss();
            }
        });

        TextView yes = viewInflated.findViewById(R.id.id_dialog_new_cancel); // on cancel
        yes.setVisibility(View.VISIBLE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null)
                    callback.onCancel();
                dismiss();
            }
        });

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return dialogTag;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }

    public void setCallback(RebateWarnListener callback){
        this.callback = callback;
    }

    /**
     * Requires the arguments created by newInstance; on an instance made another way
     * getArguments() is null and this throws.
     */
    public void setTransaction(Post transaction) {
        this.transaction = transaction;
        getArguments().putSerializable(dialogTag + ".transaction", transaction);
    }

    public interface RebateWarnListener extends Serializable {
        public void onConfirm();
        public void onCancel();
    }
}
