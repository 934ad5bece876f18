/*
 * Builds a custom confirmation dialog from fragment arguments. The static factories write a title,
 * message, button string ids and an image choice into a Bundle, and onCreateDialog reads them back
 * to pick one of three layouts, fill the text, show either a remote thumbnail or a drawable, and
 * wire the buttons. The callback, the dismiss listener and the cancelable flag live only in fields
 * set after construction, so they must be set before the dialog is created and are not part of the
 * arguments that survive recreation. Each button reports to the callback and then dismisses, and
 * onDismiss forwards the close to the listener and then to the callback.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;

import java.io.Serializable;

/**
 * Confirmation dialog built from a custom layout with title, message, image, an ok button, an
 * optional second ok button and a cancel button. Every button notifies the callback first and then
 * calls dismiss().
 */
public class ConfirmDeleteDialogFragment2 extends BaseDialogFragment implements OnClickListener {

    /**
     * Public and shared with callers that build the REPLACE_STR and REPLACEMENT_STR lists;
     * String.split treats it as a regex, which here simply matches six literal commas.
     */
    public static String SPLIT_DELIMITER = ",,,,,,";
    /**
     * Returned by getDialogTag; its value is also the prefix written literally into every argument
     * key below.
     */
    private static String FRAGMENT_TAG = "ConfirmDeleteDialogFragmentNew";
    /**
     * Held only in memory; a fragment recreated by the system starts with null here until
     * setCallback is called again.
     */
    private ConfirmDeleteCallback callback;
    /**
     * Applied only inside onCreateDialog, so setCancelable must run before the dialog is built;
     * false by default and not restored on recreation.
     */
    private boolean cancelable = false;
    /**
     * ok and cancel must be string resource ids because onCreateDialog passes them straight to
     * getString; an imageRes of 0 leaves both image views as the layout defines them.
     */
    public static ConfirmDeleteDialogFragment2 newInstance(String title, String message, int ok, int cancel, int imageRes) {
        ConfirmDeleteDialogFragment2 dialogFragment = new ConfirmDeleteDialogFragment2();

        Bundle args = new Bundle();
        args.putString("ConfirmDeleteDialogFragmentNew.TITLE_STR", title);
        args.putString("ConfirmDeleteDialogFragmentNew.MESSAGE_STR", message);
        args.putInt("ConfirmDeleteDialogFragmentNew.ok", ok);
        args.putInt("ConfirmDeleteDialogFragmentNew.cancel", cancel);
        // Every factory in this class stores null here, so the substitution block in
        // onCreateDialog is skipped for these instances.
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACE_STR", null);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACEMENT_STR", null);
        args.putInt("ConfirmDeleteDialogFragmentNew.IMAGE_RES", imageRes);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * Adds an optional remote thumbnail; when a URL is present, fallbackImageRes goes to the image
     * loader with it, and a 0 there is swapped for the default thumb.
     */
    public static ConfirmDeleteDialogFragment2 newInstanceWithThumb(String title, String message, int ok, int cancel, int fallbackImageRes, String thumbUrl) {
        ConfirmDeleteDialogFragment2 dialogFragment = new ConfirmDeleteDialogFragment2();

        Bundle args = new Bundle();
        args.putString("ConfirmDeleteDialogFragmentNew.TITLE_STR", title);
        args.putString("ConfirmDeleteDialogFragmentNew.MESSAGE_STR", message);
        args.putInt("ConfirmDeleteDialogFragmentNew.ok", ok);
        args.putInt("ConfirmDeleteDialogFragmentNew.cancel", cancel);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACE_STR", null);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACEMENT_STR", null);
        args.putInt("ConfirmDeleteDialogFragmentNew.IMAGE_RES", fallbackImageRes);
        // The key is omitted for null, so onCreateDialog reads null and takes the drawable path
        // instead.
        if(thumbUrl!=null) {
            args.putString("ConfirmDeleteDialogFragmentNew.IMAGE_THUMB_URL", thumbUrl);
        }

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * Sets the RED flag, which makes onCreateDialog inflate confirm_dialog_new_red.
     */
    public static ConfirmDeleteDialogFragment2 newRedInstance(String title, String message, int ok, int cancel, int imageRes) {
        ConfirmDeleteDialogFragment2 dialogFragment = new ConfirmDeleteDialogFragment2();

        Bundle args = new Bundle();
        args.putString("ConfirmDeleteDialogFragmentNew.TITLE_STR", title);
        args.putString("ConfirmDeleteDialogFragmentNew.MESSAGE_STR", message);
        args.putInt("ConfirmDeleteDialogFragmentNew.ok", ok);
        args.putInt("ConfirmDeleteDialogFragmentNew.cancel", cancel);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACE_STR", null);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACEMENT_STR", null);
        args.putInt("ConfirmDeleteDialogFragmentNew.IMAGE_RES", imageRes);
        args.putBoolean("ConfirmDeleteDialogFragmentNew.RED", true);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * Sets the SMALL flag, which onCreateDialog checks before RED.
     */
    public static ConfirmDeleteDialogFragment2 newSmallInstance(String title, String message, int ok, int cancel, int imageRes) {
        ConfirmDeleteDialogFragment2 dialogFragment = new ConfirmDeleteDialogFragment2();

        Bundle args = new Bundle();
        args.putString("ConfirmDeleteDialogFragmentNew.TITLE_STR", title);
        args.putString("ConfirmDeleteDialogFragmentNew.MESSAGE_STR", message);
        args.putInt("ConfirmDeleteDialogFragmentNew.ok", ok);
        args.putInt("ConfirmDeleteDialogFragmentNew.cancel", cancel);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACE_STR", null);
        args.putString("ConfirmDeleteDialogFragmentNew.REPLACEMENT_STR", null);
        args.putInt("ConfirmDeleteDialogFragmentNew.IMAGE_RES", imageRes);
        args.putBoolean("ConfirmDeleteDialogFragmentNew.SMALL", true);

        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        StyledAlertDialog alertDialog = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);

        // Must come before setView and show(), since Android rejects window feature requests after
        // content is added; the inflated layout has its own title view.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout choice: SMALL wins over RED, and with neither flag set the regular layout is
        // used; a missing key reads as false.
        boolean small = getArguments().getBoolean("ConfirmDeleteDialogFragmentNew.SMALL", false);
        View view = null;
        if(small){
            view = getInflater().inflate(R.layout.confirm_dialog_new_small, null, false);
        }
        else {
            if (getArguments().getBoolean("ConfirmDeleteDialogFragmentNew.RED", false)) {
                view = getInflater().inflate(R.layout.confirm_dialog_new_red, null, false);
            } else {
                view = getInflater().inflate(R.layout.confirm_dialog_new, null, false);
            }
        }

        alertDialog.setView(view, 0, 0, 0, 0);


        String replaceStr = getArguments().getString("ConfirmDeleteDialogFragmentNew.REPLACE_STR");
        String replacementStr = getArguments().getString("ConfirmDeleteDialogFragmentNew.REPLACEMENT_STR");

        String titleStr = null, messageStr = null;

        // a string resource id takes precedence over the plain string argument
        int tRes = getArguments().getInt("ConfirmDeleteDialogFragmentNew.title");
        // getInt returns 0 for an absent key, and the factories here never write this one, so the
        // TITLE_STR argument is used.
        if(tRes!=0){
            titleStr = getResources().getString(tRes);
        }
        if(titleStr==null){
            titleStr = getArguments().getString("ConfirmDeleteDialogFragmentNew.TITLE_STR");
        }
        // Null becomes empty so the trim and replace calls below never see a null title.
        if(titleStr==null){
            titleStr = "";
        }

        tRes = getArguments().getInt("ConfirmDeleteDialogFragmentNew.message");
        if(tRes!=0){
            messageStr = getResources().getString(tRes);
        }
        if(messageStr==null){
            messageStr = getArguments().getString("ConfirmDeleteDialogFragmentNew.MESSAGE_STR");
        }
        // The message follows the same chain: resource id, then string argument, then empty.
        if(messageStr==null){
            messageStr = "";
        }


        if(replaceStr != null) {

            // both strings hold delimiter-separated lists matched by position
            String[] searches = replaceStr.split(SPLIT_DELIMITER);
            // replacementStr must be non-null and split into at least as many parts as searches,
            // since replacements[i] is indexed by the search count. Example: "{team},,,,,,{n}"
            // with "Reds,,,,,, 3" turns "{team} has {n} left" into "Reds has 3 left" after each
            // part is trimmed.
            String[] replacements = replacementStr.split(SPLIT_DELIMITER);

            for(int i = 0; i<searches.length; i++ ){
                String search = searches[i].trim();
                String replace = replacements[i].trim();

                // Substitutions run in list order on both strings, so text produced by an earlier
                // pair can be matched by a later search.
                titleStr = titleStr.replace(search, replace);
                messageStr = messageStr.replace(search, replace);
            }
        }


        TextView titleTv, messageTv;

        titleTv = (TextView) view.findViewById(R.id.id_dialog_new_title);
        // The title is parsed as HTML; a blank title is set to GONE so it takes no space.
        if(titleStr!= null && titleStr.trim().length() > 0) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(Html.fromHtml(titleStr));
        }
        else{
            titleTv.setVisibility(View.GONE);
        }

        messageTv = (TextView) view.findViewById(R.id.id_dialog_new_message);
        // A blank message uses INVISIBLE, which keeps its space in the layout, unlike the title.
        if(messageStr.trim().length() > 0) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(Html.fromHtml(messageStr));

        }
        else{
            messageTv.setVisibility(View.INVISIBLE);
        }

        ImageView iv = (ImageView) view.findViewById(R.id.id_dialog_new_imageView);
        ImageView iv2 = (ImageView) view.findViewById(R.id.id_dialog_new_imageView_thumb);

        int imgRes = getArguments().getInt("ConfirmDeleteDialogFragmentNew.IMAGE_RES");
        String thumbUrl = getArguments().getString("ConfirmDeleteDialogFragmentNew.IMAGE_THUMB_URL");

         // A non-blank thumbnail URL wins over the drawable. With neither a URL nor a non-zero
         // imgRes, both views keep the visibility given in the layout.
         if(thumbUrl!=null && thumbUrl.trim().length()>0) {
            iv2.setVisibility(View.VISIBLE);
            iv.setVisibility(View.INVISIBLE);
             if(imgRes==0){ // default placeholder when no image resource was given
                 imgRes=R.drawable.confirm_dialog_default_thumb;
             }
             DraweeLoader.getInstance().loadStringWithShapeTop(iv2, 300, thumbUrl, imgRes,   new ImageOptions2());
        }
        else if(imgRes != 0){
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(imgRes);

            iv2.setVisibility(View.INVISIBLE);

        }


        String okStr = null;
        String cancelStr = null;

        // getString throws Resources.NotFoundException for 0 or an unknown id, so both button ids
        // must be real string resources.
        okStr = getResources().getString(getArguments().getInt("ConfirmDeleteDialogFragmentNew.ok"));
        cancelStr = getResources().getString(getArguments().getInt("ConfirmDeleteDialogFragmentNew.cancel"));


        TextView cancelTv= (TextView) view.findViewById(R.id.id_dialog_new_cancel);
        TextView okTv2= (TextView) view.findViewById(R.id.id_dialog_new_ok_two);

        TextView okTv= (TextView) view.findViewById(R.id.id_dialog_new_ok);
        okTv.setText(okStr);
        okTv.setVisibility(View.VISIBLE);
        // With no callback set, a click only reaches dismiss().
        okTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.onConfirm();
                }
                dismiss();

            }
        });

        // optional second confirm button
        if(getArguments().getInt("ConfirmDeleteDialogFragmentNew.ok2")> 0){
            // Reached only when ok2 holds a positive id; getInt gives 0 for the absent key, which
            // no factory shown here sets, so otherwise the button keeps its layout visibility.
            okTv2.setVisibility(View.VISIBLE);
            okTv2.setText(getResources().getString(getArguments().getInt("ConfirmDeleteDialogFragmentNew.ok2")));
            okTv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if(callback!=null){
                        // Same order as the first button: callback first, then dismiss, which
                        // later leads to onDismiss.
                        callback.onSecondConfirm();
                    }
                    dismiss();

                }
            });
        }

        cancelTv.setText(cancelStr);
        cancelTv.setVisibility(View.VISIBLE);
        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(callback!=null){
                    callback.onCancel();
                }
                dismiss();

            }
        });

        // super.setCancelable is needed because this class's own setCancelable only stores the
        // field; the dialog and the fragment then agree on back-key and outside-touch behaviour.
        alertDialog.setCancelable(cancelable);
        super.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(cancelable);

        return alertDialog;
    }

    @Override
    public String getDialogTag() {
        return FRAGMENT_TAG;
    }

    /**
     * Serializable, but instances are held only in the callback field and never written to the
     * arguments. onCancel is called only from the cancel button; onSecondConfirm and onDismiss
     * have empty defaults, so implementers may skip them.
     */
    public interface ConfirmDeleteCallback extends Serializable{
        public void onConfirm();
        public void onCancel();
        default void onSecondConfirm() {}
        /**
         * Invoked whenever the dialog goes away, after the button callbacks.
         */
        default void onDismiss() {}
    }

    public void setCallback(ConfirmDeleteCallback c){
        this.callback = c;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Overrides DialogFragment.setCancelable but only records the value; it takes effect when
     * onCreateDialog applies it, so a change on a dialog that is already showing waits until the
     * dialog is rebuilt.
     */
    public void setCancelable(boolean b) {
        this.cancelable = b;

    }

    /**
     * Runs for every dismissal, both the button paths and back or outside cancels when allowed;
     * the listener is told before the callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(dismissListener!=null){
            dismissListener.onDismiss(dialog);
        }
        if (callback != null) {
            callback.onDismiss();
        }

    }

    /**
     * Package-visible and not saved on recreation; assigned through setDismissListener.
     */
    DialogInterface.OnDismissListener dismissListener;
    public void setDismissListener(DialogInterface.OnDismissListener l) {
        this.dismissListener = l;

    }

}
