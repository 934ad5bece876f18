/*
 * Shows a non-cancelable popup announcing a bonus attached to a Post, with a merchant-specific
 * headline, a fixed second text, an image and a single OK button. newInstance stores only the OK
 * label; setBonus must then add the Post to the same arguments before the dialog is created.
 * onCreateDialog reads the Post back from the arguments, fills the text templates, picks an image
 * URL and wires the OK button to the optional BonusListener before dismissing. An optional
 * dismissListener is forwarded from onDismiss.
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

public class ItemBonusDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Used as the dialog tag and as the prefix of the ".ok" and ".bonus" argument keys.
     */
    private static String TAG = "cy.axiasoft.android.football.pandahaus.view.ItemBonusDialogFragmentNew";

    private boolean cancelable = false;
    DialogInterface.OnDismissListener dismissListener;

    private BonusListener listener;
    /**
     * Must be set through setBonus before onCreateDialog runs. setBonus keeps it in the arguments
     * too, so a recreated fragment reads it back from there.
     */
    Post bonus;


    public ItemBonusDialogFragment() {
        super();
    }

    /**
     * ok must be a valid string resource id; getString in onCreateDialog throws
     * Resources.NotFoundException for an unknown id.
     */
    public static ItemBonusDialogFragment newInstance(int ok) {
        ItemBonusDialogFragment frag = new ItemBonusDialogFragment();
        Bundle args = new Bundle();

        args.putInt(TAG + ".ok", ok);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledAlertDialog dlgBuilder = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);
        dlgBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layout = getInflater().inflate(R.layout.rebate_dialog_new, null, false);

        dlgBuilder.setView(layout, 0, 0, 0, 0);

        // Reading from the arguments instead of the field lets a recreated fragment recover the
        // Post; without a prior setBonus call this is null and the next line throws.
        bonus = (Post) getArguments().getSerializable(TAG + ".bonus");
        if (bonus.getShippingMethod() != null) {
            String s = bonus.getSubtitle();

            if (s == null || s.trim().length() <= 0) {
                CurrencyRates.currencyForCountry(bonus.getShippingMethod());
            }
        } else {
            if (!bonus.getContact().getUsername().equals("sampleshop")) {
                bonus.getContact().getUsername().toLowerCase().startsWith("demostore");
            }

        }
        // Rounds the condition amount to two decimals with HALF_UP, for example 2.125 becomes 2.13
        // and 2.124 becomes 2.12.
        BigDecimal itemCash = new BigDecimal(bonus.getCondition());
        itemCash = itemCash.setScale(2, RoundingMode.HALF_UP);

        TextView tvMessage = (TextView) layout.findViewById(R.id.id_dialog_new_title);

        // Fills the {merchant} placeholder with the Post message and {crypto} with the fixed text
        // TFC. getMessage must not return null, since String.replace throws on a null replacement.
        tvMessage.setText(Html.fromHtml(getResources()
                .getString(R.string.item_bonus_message_one).replace("{merchant}", bonus.getMessage()).replace("{crypto}", "TFC"), new DrawableImageGetter(getContext()), null));

        TextView tvMessage2 = (TextView) layout.findViewById(R.id.id_dialog_new_message);

        tvMessage2.setText(Html.fromHtml(getResources()
                .getString(R.string.item_bonus_message_two), new DrawableImageGetter(getContext()), null));


        ImageView iv = (ImageView) layout.findViewById(R.id.id_dialog_new_imageView);
        // Image URL order: the cover's playback source URL, then the contact thumbnail, otherwise
        // null, in which case the loader gets the ic_v_tfc drawable as its fallback.
        MediaFile file = bonus.getCover();
        String url = null;
        if (file != null) {

            MediaFile2 mediaFile = file.getPlaybackSource();
            if (mediaFile != null) {
                url = mediaFile.getUrl();
            }
        }
        if (url == null && bonus.getContact() != null) {
            url = bonus.getContact().getThumbnailUrl();
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(iv, 300, url, R.drawable.ic_v_tfc, new ImageOptions());


        // The OK label comes from the resource id given to newInstance.
        int okResId = getArguments().getInt(TAG + ".ok");
        String okStr = getResources().getString(okResId);
        TextView tvOK = (TextView) layout.findViewById(R.id.id_dialog_new_ok);
        tvOK.setText(okStr);
        tvOK.setVisibility(View.VISIBLE);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and kept only in memory, so a recreated fragment just
                // dismisses on OK.
                if (listener != null) {
                    listener.onConfirm();
                }
                ItemBonusDialogFragment.this.dismiss();
            }
        });

        // cancelable is private and stays false here, so only the OK button closes the dialog.
        dlgBuilder.setCancelable(cancelable);
        dlgBuilder.setCanceledOnTouchOutside(cancelable);
        return dlgBuilder;
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setListener(BonusListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called after newInstance, because it writes into the existing arguments Bundle; with
     * no arguments set, getArguments returns null and this throws.
     */
    public void setBonus(Post bonus) {
        this.bonus = bonus;
        getArguments().putSerializable(TAG + ".bonus", bonus);
    }

    public interface BonusListener extends Serializable {
        void onConfirm();

    }
}
