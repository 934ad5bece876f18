/*
 * Shows a standard two-button confirmation dialog whose title, message and button labels all come
 * from string resource ids stored in the arguments, with one optional literal substitution applied
 * to title and message. onCreateDialog builds a StyledAlertDialog, turns off its auto-dismiss and
 * routes button presses to onClick(View), which maps the pressed view to the callback and then
 * dismisses. The callback is a plain field set after construction and is not kept in the
 * arguments.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

import java.io.Serializable;

public class ConfirmDialogFragment2 extends BaseDialogFragment implements OnClickListener {
    private ConfirmCallback callback;

    /**
     * Passes null for both replacement strings, so no substitution happens.
     */
    public static ConfirmDialogFragment2 newInstance(int title, int message, int ok, int cancel) {
        return ConfirmDialogFragment2.newInstanceWithReplacement(title, message, null, null, ok, cancel);
    }

    /**
     * All four int parameters must be string resource ids, since onCreateDialog feeds each to
     * getString. The keys carry the ConfirmDialogFragment prefix, matching getDialogTag rather
     * than this class's name.
     */
    public static ConfirmDialogFragment2 newInstanceWithReplacement(int title, int message, String replaceStr, String replacementStr, int ok, int cancel) {
        ConfirmDialogFragment2 verifyPhoneNumberFragment = new ConfirmDialogFragment2();
        Bundle args = new Bundle();

        args.putInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.title", title);
        args.putInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.message", message);
        args.putInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.ok", ok);
        args.putInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.cancel", cancel);
        args.putString("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.REPLACE_STR", replaceStr);
        args.putString("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.REPLACEMENT_STR", replacementStr);
        verifyPhoneNumberFragment.setArguments(args);

        return verifyPhoneNumberFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle arg0) {
        super.onSaveInstanceState(arg0);

    }

    @Override
    public Dialog onCreateDialog(Bundle arg0) {
        StyledAlertDialog alertDialog = new StyledAlertDialog(getActivity());

        alertDialog.setAccentColor(getResources().getColor(R.color.default_green_darker_color));

        String replaceStr = getArguments().getString("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.REPLACE_STR");
        String replacementStr = getArguments().getString("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.REPLACEMENT_STR");


        String titleStr = null, messageStr = null, okStr = null, cancelStr = null;

        titleStr = getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.title"));
        messageStr = getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.message"));


        // One literal substitution, not a delimiter list; replacementStr must be non-null whenever
        // replaceStr is, because String.replace rejects a null replacement. Example: "{x}" with
        // "5" turns "Delete {x} items?" into "Delete 5 items?".
        if(replaceStr != null) {
            titleStr = titleStr.replace(replaceStr, replacementStr);
            messageStr = messageStr.replace(replaceStr, replacementStr);
        }
        okStr = getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.ok"));
        cancelStr = getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.cancel"));

        alertDialog.setTitle(titleStr);
        alertDialog.setMessage(messageStr);

        LayoutInflater inflater = getInflater();
        View view = inflater.inflate(R.layout.dialog, null, false);
        // dp5 holds 25dp and dp10 holds 10dp; setView takes left, top, right and bottom spacing,
        // giving 25dp at the sides and 10dp above and below.
        int dp5 = AppUtils.dpToPx(getResources(), 25);
        int dp10 = AppUtils.dpToPx(getResources(), 10);
        alertDialog.setView(view, dp5, dp10, dp5, dp10);

        // clicks are handled in onClick(View) through the dialog's button listener
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, okStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alertDialog.setIcon(null);
        // The back key may close the dialog but outside touches may not; a back-key close does not
        // pass through onClick(View).
        alertDialog.setCancelable(true);
        // Button presses are routed to onClick(View), and every routed click ends in dismiss().
        alertDialog.setAutoDismiss(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButtonClickListener(this);
        return alertDialog;
    }

    @Override
    public String getDialogTag() {
        return "cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment";
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by button id. Any other view gets no callback but still reaches dismiss().
        if (view.getId() == ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getId()) {
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (view.getId() == ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getId()) {
            if (callback != null) {
                callback.onCancel();
            }
        }
        // Reached on every routed click, so a set callback has already run when the dialog starts
        // closing.
        dismiss();
    }

    /**
     * Serializable but held only in the callback field; a recreated fragment has no callback until
     * setCallback is called again.
     */
    public interface ConfirmCallback extends Serializable {
        public void onConfirm();
        public void onCancel();
    }

}
