/*
 * Builds a dialog for a rebate post and routes its two button clicks to a RebateSoldoutListener.
 * newInstance stores only the OK label's string resource id, so setRebate must run before the
 * dialog is created; onCreateDialog then reads the rebate back from the arguments. From the rebate
 * it picks a fiat currency code, rounds the condition value to two decimals for the message, and
 * chooses the cover or contact image. Dismissal is passed on to dismissListener after the base
 * handling.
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
 * Dialog for a sold-out rebate offering two actions. Each button notifies the listener, if one is
 * set, and then calls dismiss. There is no other way out, because cancelable stays false.
 */
public class RebateSoldoutDialogFragmentNew extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Prefix for both argument keys (".ok" and ".rebate") and also the tag returned by
     * getDialogTag.
     */
    private static String fragmentName = "cy.axiasoft.android.football.pandahaus.view.RebateSoldoutDialogFragmentNew";
    /**
     * Set by setRebate, then overwritten in onCreateDialog from the arguments, so a recreated
     * fragment still gets its rebate.
     */
    Post rebate;
    /**
     * Package-visible and not set in this class; onDismiss calls it only when it is non-null.
     */
    DialogInterface.OnDismissListener dismissListener;
    private RebateSoldoutListener listener;
    private boolean cancelable = false;

    /**
     * okText is a string resource id, not text; onCreateDialog resolves it with getString. No
     * rebate is stored here.
     */
    public static RebateSoldoutDialogFragmentNew newInstance(int okText) {
        RebateSoldoutDialogFragmentNew f = new RebateSoldoutDialogFragmentNew();
        Bundle b = new Bundle();
        b.putInt(fragmentName + ".ok", okText);

        f.setArguments(b);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Precondition: setRebate has stored a rebate under this key, otherwise rebate is null
        // here.
        rebate = (Post) getArguments().getSerializable(fragmentName + ".rebate");

        StyledAlertDialog dlg = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyleOffwhite);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent and attached with zero spacing, so the layout reaches the
        // dialog edges.
        View view = getInflater().inflate(R.layout.rebate_soldout_dialog_new, null, false);

        dlg.setView(view, 0, 0, 0, 0);

        // USD is the default. With a shipping method, the subtitle is used unless it is null or
        // blank, and then the code comes from currencyForCountry. Without one, the contact
        // username decides: exactly "hkshop" gives HKD, and any name starting with "eushop" in any
        // case, e.g. "EUShop2", gives EUR. Other names keep USD.
        String fiatCurrency = "USD";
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
            // Rule: when the shipping method is null, getContact() must be non-null, because this
            // branch does not check it.
            if (rebate.getContact().getUsername().equals("hkshop")) {
                fiatCurrency = "HKD";
            } else {
                if (rebate.getContact().getUsername().toLowerCase().startsWith("eushop")) {
                    fiatCurrency = "EUR";
                }
            }
        }


        BigDecimal soldoutPriceFiat = new BigDecimal(rebate.getCondition());
        // HALF_UP to two places: 12.345 becomes 12.35, and 7 becomes 7.00. toPlainString below
        // keeps it out of exponent form.
        soldoutPriceFiat = soldoutPriceFiat.setScale(2, RoundingMode.HALF_UP);
        TextView title = (TextView) view.findViewById(R.id.id_dialog_new_title);
        // {merchant} becomes the rebate message and {crypto} becomes the literal TFC.
        // DrawableImageGetter serves any img tags in the HTML.
        title.setText(Html.fromHtml(getResources().getString(R.string.rebate_initial_message_one_xlm).replace("{merchant}", rebate.getMessage()).replace("{crypto}", "TFC"), new DrawableImageGetter(getContext()), null));
        TextView message = (TextView) view.findViewById(R.id.id_dialog_new_message);
        // For example "12.35 EUR" replaces {fiatRebateMinLimit}.
        message.setText(Html.fromHtml(getResources().getString(R.string.rebate_info_text_warn_message_two).replace("{fiatRebateMinLimit}", soldoutPriceFiat.toPlainString() + " " + fiatCurrency), new DrawableImageGetter(getContext()), null));
        ImageView imageView = (ImageView) view.findViewById(R.id.id_dialog_new_imageView);

        // The cover's playback URL comes first, then the contact thumbnail. If neither exists,
        // imageUrl stays null and the loader gets only the ic_v_rebate drawable.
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

        // Needs the id stored by newInstance; getInt returns 0 when the key is absent, and
        // getString(0) then throws.
        String okText = getResources().getString(getArguments().getInt(fragmentName + ".ok"));
        TextView okBtn = ((TextView) view.findViewById(R.id.id_dialog_new_ok));
        okBtn.setText(okText);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The listener is notified before dismiss, so its callback runs ahead of onDismiss
                // and dismissListener.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        // The "or" label and the xlm_100_per button are made visible together as the second
        // choice.
        TextView or = (TextView) view.findViewById(R.id.or);
        TextView xlmOk = (TextView) view.findViewById(R.id.xlm_pay);
        xlmOk.setText(Html.fromHtml(getResources().getString(R.string.xlm_100_per)));
        xlmOk.setVisibility(View.VISIBLE);
        or.setVisibility(View.VISIBLE);
        xlmOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (listener != null) {
                    listener.onPayWithXlm();
                }
                dismiss();
            }
        });

        // Both back-press cancel and outside-touch cancel follow the same cancelable field.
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
     * Left empty: both buttons use their own anonymous listeners.
     */
    @Override
    public void onClick(View view) {

    }

    public void setListener(RebateSoldoutListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the Bundle from newInstance, since getArguments() is used directly. Writing into the
     * arguments is what lets onCreateDialog find the rebate after the fragment is recreated.
     */
    public void setRebate(Post rebate) {
        this.rebate = rebate;
        getArguments().putSerializable(fragmentName + ".rebate", rebate);
    }

    /**
     * Extends Serializable, so an implementation can be stored in a Bundle, although this class
     * keeps it only in a field.
     */
    public interface RebateSoldoutListener extends Serializable {
        public void onPayWithXlm();
        public void onConfirm();
    }
}
