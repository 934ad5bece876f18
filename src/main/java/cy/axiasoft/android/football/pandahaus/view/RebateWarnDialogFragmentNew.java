/*
 * Shows a rebate's fee converted into TFC and reports the user's choice to a RebateWarnListener.
 * setRebate stores the rebate in the arguments, and onCreateDialog reads it back. It picks a fiat
 * currency, rounds the category value to two decimals, converts that amount from the fiat currency
 * to TFC through CurrencyRates, and puts it in the message. It then loads the cover or contact
 * image and wires the confirm and cancel buttons. After the base handling, onDismiss passes
 * dismissal on to dismissListener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Warning dialog that shows the rebate fee converted into TFC. Confirm and cancel each notify the
 * listener, if set, and then call dismiss.
 */
public class RebateWarnDialogFragmentNew extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Prefix for the ".rebate" argument key and the value returned by getDialogTag.
     */
    private static String fragmentName = "cy.axiasoft.android.football.pandahaus.view.RebateWarnDialogFragmentNew";
    /**
     * Overwritten in onCreateDialog from the arguments, so the Bundle copy is the one that counts.
     */
    Post rebate;
    /**
     * Package-visible and not set in this class; it is called from onDismiss only when non-null.
     */
    DialogInterface.OnDismissListener dismissListener;
    private RebateWarnListener listener;
    private boolean cancelable = false;

    /**
     * No arguments are stored yet. The rebate must be supplied through setRebate before the dialog
     * is built; setRebate keeps it in the arguments, so a recreated fragment reads it back from there.
     */
    public static RebateWarnDialogFragmentNew newInstance() {
        RebateWarnDialogFragmentNew f = new RebateWarnDialogFragmentNew();
        Bundle b = new Bundle();

        f.setArguments(b);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses EmptyAlertDialogStyle, and the view is attached with zero spacing so the layout
        // fills the dialog.
        StyledAlertDialog dlg = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getInflater().inflate(R.layout.rebate_warn_dialog_new, null, false);

        dlg.setView(view, 0, 0, 0, 0);

        // Same rule as RebateSoldoutDialogFragmentNew: a non-blank subtitle when there is a
        // shipping method, else currencyForCountry, else the contact username ("hkshop" gives HKD,
        // a case-insensitive "eushop" prefix gives EUR, others keep USD).
        String fiatCurrency = "USD";
        // Precondition: setRebate must have run, otherwise rebate is null and the calls below
        // cannot run.
        rebate = (Post) getArguments().getSerializable(fragmentName + ".rebate");
        if (rebate.getShippingMethod() != null) {
            fiatCurrency = rebate.getSubtitle();
            if (fiatCurrency == null) {
                fiatCurrency = CurrencyRates.currencyForCountry(rebate.getShippingMethod());
            } else {
                if (fiatCurrency.trim().length() <= 0) {
                    fiatCurrency = CurrencyRates.currencyForCountry(rebate.getShippingMethod());
                }
            }
        } else {
            // Rule: without a shipping method the contact must be non-null, because it is not
            // checked here.
            if (rebate.getContact().getUsername().equals("hkshop")) {
                fiatCurrency = "HKD";
            } else {
                if (rebate.getContact().getUsername().toLowerCase().startsWith("eushop")) {
                    fiatCurrency = "EUR";
                }
            }
        }


        // This uses the category value, not the condition; HALF_UP to two places turns 4.005 into
        // 4.01.
        BigDecimal soldoutPriceFiat = new BigDecimal(rebate.getCategory());
        soldoutPriceFiat = soldoutPriceFiat.setScale(2, RoundingMode.HALF_UP);

        // The rounded fiat amount is passed as a plain string with source currency fiatCurrency
        // and target "TFC"; the result is shown as it is returned.
        BigDecimal feeAmount = CurrencyRates.convertToDecimal(soldoutPriceFiat.toPlainString(), fiatCurrency, "TFC", false);

        TextView title = (TextView) view.findViewById(R.id.id_dialog_new_title);
        title.setText(Html.fromHtml(getResources().getString(R.string.rebate_info_text_warn_message), new DrawableImageGetter(getContext()), null));
        TextView message = (TextView) view.findViewById(R.id.id_dialog_new_message);
        // {rebateFee} becomes the converted amount followed by " TFC", e.g. "25.5 TFC".
        message.setText(Html.fromHtml(getResources().getString(R.string.rebate_initial_message_two).replace("{rebateFee}", feeAmount.toPlainString()+" TFC"), new DrawableImageGetter(getContext()), null));
        ImageView imageView = (ImageView) view.findViewById(R.id.id_dialog_new_imageView);

        // The cover's playback URL comes first, then the contact thumbnail; a null URL is passed
        // with the ic_v_rebate drawable.
        MediaFile rebatePhoto = rebate.getCover();
        String imageUrl = null;
        if (rebatePhoto != null) {

            MediaFile2 playbackSource = rebatePhoto.getPlaybackSource();
            if (playbackSource != null) {
                imageUrl = playbackSource.getUrl();
            }
        }
        if (imageUrl == null && rebate.getContact() != null) {
            imageUrl = rebate.getContact().getThumbnailUrl();
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(imageView, 300, imageUrl, R.drawable.ic_v_rebate, new ImageOptions());


        // No label is set here, so the button keeps the text from the layout.
        TextView okBtn = ((TextView) view.findViewById(R.id.id_dialog_new_ok));
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The listener runs before dismiss, so it comes ahead of onDismiss and
                // dismissListener.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        TextView cancelBtn = ((TextView) view.findViewById(R.id.id_dialog_new_cancel));
        cancelBtn.setVisibility(View.VISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        // cancelable stays false, so only the two buttons close the dialog.
        dlg.setCancelable(cancelable);
        dlg.setCanceledOnTouchOutside(cancelable);
        return dlg;
    }

    @Override
    public String getDialogTag() {
        return fragmentName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    /**
     * Left empty: both buttons use anonymous listeners.
     */
    @Override
    public void onClick(View view) {

    }

    public void setListener(RebateWarnListener listener) {
        this.listener = listener;
    }

    /**
     * Relies on the Bundle made in newInstance; writing the rebate there lets onCreateDialog find
     * it again after recreation.
     */
    public void setRebate(Post rebate) {
        this.rebate = rebate;
        getArguments().putSerializable(fragmentName + ".rebate", rebate);
    }

    public interface RebateWarnListener extends Serializable {
        public void onConfirm();

        public void onCancel();
    }
}
