/*
 * Shows a one-button rebate notice for a Post. newInstance stores only the ok label id,
 * setRebateInfo adds the Post to the arguments, and onCreateDialog reads it back to derive a
 * currency, a two-decimal minimum amount, two HTML text blocks and an image URL. The ok button
 * reports to the callback and dismisses, and onDismiss then forwards the close to the dismiss
 * listener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One-button dialog describing a rebate for a Post. setRebateInfo must be called before
 * onCreateDialog, which dereferences rebateInfo with no null check. setRebateInfo keeps it in the
 * arguments, so a dialog recreated by a rotation reads it back.
 */
public class RebateDialogFragment extends BaseDialogFragment implements OnClickListener {

    /**
     * Also the prefix of both argument keys; the ok key is spelled out in full in onCreateDialog
     * and must stay equal to FRAGMENT_TAG + ".ok".
     */
    private static String FRAGMENT_TAG = "cy.axiasoft.android.football.pandahaus.view.RebateDialogFragmentNew";

    private RebateCallback callback;
    /**
     * Never assigned in this class, so both cancel calls in onCreateDialog receive false.
     */
    private boolean cancelable = false;
    /**
     * Overwritten from the arguments at the start of onCreateDialog, so the Bundle copy is the one
     * that gets displayed.
     */
    Post rebateInfo;

    /**
     * ok must be a string resource id; the Post is added afterwards with setRebateInfo.
     */
    public static RebateDialogFragment newInstance(int ok) {
        RebateDialogFragment dialogFragment = new RebateDialogFragment();

        Bundle args = new Bundle();
        args.putInt(FRAGMENT_TAG + ".ok", ok);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        rebateInfo = (Post) getArguments().getSerializable(FRAGMENT_TAG + ".rebate");
        StyledAlertDialog alertDialog = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getInflater();
        View view = inflater.inflate(R.layout.rebate_dialog_new, null, false);


        alertDialog.setView(view, 0, 0, 0, 0);

        String currency = "";
        // With a shipping method, the currency is the subtitle if non-blank, else what
        // CurrencyRates gives for that method; without one, it depends on the contact username.
        // Example: username "DemoStore7" lowercases to "demostore7" and gives EUR, while
        // "SampleShop" fails the case-sensitive equals, fails the prefix test and ends as USD.
        if(rebateInfo.getShippingMethod()!=null){
            currency = rebateInfo.getSubtitle();
            if(currency==null || currency.trim().length() <= 0){
                currency = CurrencyRates.currencyForCountry(rebateInfo.getShippingMethod());
            }
        }
        else if(rebateInfo.getContact().getUsername().equals("sampleshop")) {
            currency = "HKD";
        }
        else if(rebateInfo.getContact().getUsername().toLowerCase().startsWith("demostore")) {
            currency = "EUR";
        }
        else{
            currency = "USD";
        }

        // Rounded half up to two decimals: a condition of 2.125 gives 2.13 and 7.5 gives 7.50;
        // toPlainString below keeps the amount out of exponent notation.
        BigDecimal rebateMinFiat = new BigDecimal(rebateInfo.getCondition()).setScale( 2, RoundingMode.HALF_UP );


        TextView tv = (TextView) view.findViewById(R.id.id_dialog_new_title);
        // Parsed with DrawableImageGetter so any img tags in the resource resolve through it;
        // {merchant} takes the Post's message and {crypto} the literal TFC.
        tv.setText(Html.fromHtml(getResources().getString(R.string.rebate_initial_message_one)
                .replace("{merchant}", rebateInfo.getMessage())
                .replace("{crypto}", "TFC")
                , new DrawableImageGetter(getContext()), null));


        tv = (TextView) view.findViewById(R.id.id_dialog_new_message);
        // {fiatRebateMinLimit} becomes amount, a space and the currency, for example "2.13 EUR".
        tv.setText(Html.fromHtml(getResources().getString(R.string.rebate_info_text_warn_message_two)
                        .replace("{fiatRebateMinLimit}", rebateMinFiat.toPlainString() + " " + currency)
                , new DrawableImageGetter(getContext()), null));


        ImageView iv = (ImageView) view.findViewById(R.id.id_dialog_new_imageView);

        // prefer the cover image, fall back to the contact's picture
        String thumbUrl = null;
        MediaFile mediaFile = rebateInfo.getCover();
        if(mediaFile!=null){
            MediaFile2 playbackSource = mediaFile.getPlaybackSource();
            if(playbackSource !=null){
                thumbUrl = playbackSource.getUrl();
            }
        }
        if(thumbUrl == null){
            // Only this fallback checks the contact for null; if both sources are empty, the
            // loader receives a null URL with ic_v_rebate alongside it.
            thumbUrl = rebateInfo.getContact() !=null?rebateInfo.getContact().getThumbnailUrl():null;
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(iv, 300, thumbUrl, R.drawable.ic_v_rebate, new ImageOptions());

        // getString throws for 0 or an unknown id, so newInstance must be given a real string
        // resource.
        String okStr = getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.RebateDialogFragmentNew.ok"));
        TextView okTv= (TextView) view.findViewById(R.id.id_dialog_new_ok);
        okTv.setText(okStr);
        okTv.setVisibility(View.VISIBLE);
        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Callback first, then dismiss, which leads to onDismiss and the dismiss listener.
                if(callback!=null){
                    callback.onConfirm();
                }
                dismiss();

            }
        });


        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelable);

        return alertDialog;
    }

    @Override
    public String getDialogTag() {
        return FRAGMENT_TAG;
    }



    /**
     * Serializable, but held only in the callback field and not in the arguments, so a recreated
     * fragment has no callback.
     */
    public interface RebateCallback extends Serializable {
        public void onConfirm();
    }



    public void setCallback(RebateCallback c){
        this.callback = c;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Package-visible with no setter in this class; called after the base class's dismiss handling
     * when non-null.
     */
    DialogInterface.OnDismissListener dismissListener;
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(dismissListener!=null){
            dismissListener.onDismiss(dialog);
        }

    }


    /**
     * Needs the Bundle created by newInstance, because getArguments() would otherwise be null;
     * call it before the dialog is created so onCreateDialog finds the Post.
     */
    public void setRebateInfo(Post rebateInfo) {
        this.rebateInfo = rebateInfo;
        getArguments().putSerializable(FRAGMENT_TAG + ".rebate", rebateInfo);
    }
}
