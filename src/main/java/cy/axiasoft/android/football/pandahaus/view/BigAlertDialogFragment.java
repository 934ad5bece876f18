/*
 * Builds a large-styled alert dialog whose title and message come from the arguments bundle. Each
 * is read as a string resource id, or, when that id is zero or below, as a raw string under the
 * matching _STR key, and both are rendered as HTML with inline drawables. The single button sits
 * in the negative slot, takes its label from the ok resource id and notifies the
 * AlertDismissListener. setDialogCancelable must be called before onCreateDialog runs, since the
 * flag is read only there. Once shown, the message text is enlarged and centred.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;

public class BigAlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read only in onCreateDialog and kept outside the arguments, so a recreated fragment falls
     * back to true.
     */
    boolean cancelable = true;

    /**
     * May stay null; each call site checks before notifying.
     */
    AlertDismissListener dismissListener;
    /**
     * Defaults to 0, which makes onCreateDialog skip the custom view.
     */
    int layoutRes;

    public BigAlertDialogFragment() {
    }

    /**
     * All three values are string resource ids. Passing 0 for title or message leaves it out,
     * because the _STR fallback is never written here and yields null. The ok id is resolved
     * without a check, so it must be valid.
     */
    public static BigAlertDialogFragment newInstance(int title, int message, int ok) {
        BigAlertDialogFragment fragment = new BigAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title", title);
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.message", message);
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.ok", ok);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All three button slots get the same dark green, so whichever slot is used looks alike.
        final StyledAlertDialog dialog = new StyledAlertDialog(getContext(), R.style.AlertDialogStyleBig);

        dialog.setPositiveTextColor(getResources().getColor(R.color.default_green_darker_color));
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));
        dialog.setNegativeTextColor(getResources().getColor(R.color.default_green_darker_color));

        String title = null;

        int titleRes = getArguments().getInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title");

        // getInt returns 0 for a missing key, so bundles carrying only _STR strings take this
        // branch.
        if(titleRes <= 0) {
            title = getArguments().getString("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title_STR");

            if(title == null) {
                title = null;
            }
        } else {
            title = getResources().getString(titleRes);
        }

        if (title != null) {
            // fromHtml allows markup and img tags in the title, with images resolved through a
            // DrawableImageGetter on the host activity.
            dialog.setTitle(Html.fromHtml(title, new DrawableImageGetter(getHostActivity()), null));
        }

        int messageRes = getArguments().getInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.message");
        String message = null;

        if(messageRes <= 0) {
            message = getArguments().getString("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.message_STR");

            if(message == null) {
                message = null;
            }
        } else {
            message = getResources().getString(messageRes);
        }

        if (message != null) {
            dialog.setMessage(Html.fromHtml(message, new DrawableImageGetter(getHostActivity()), null));
        }

        if (layoutRes > 0) {
            final View headerWrapper = getInflater().inflate(layoutRes, null, false);
            int _25dip = AppUtils.dpToPx(getResources(), 25);
            int _10dip = AppUtils.dpToPx(getResources(), 10);
            // Insets the custom view by 25dp left and right and 10dp top and bottom, converted to
            // pixels for the screen density.
            dialog.setView(headerWrapper, _25dip, _10dip, _25dip, _10dip);
        }

        // The button's listener only notifies and does not dismiss the dialog itself.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(getArguments().getInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        if (cancelable) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        // The message view is looked up at show time, once the dialog's content views exist; the
        // null check covers dialogs without a message.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                TextView textMessage = (TextView) dialog.findViewById(android.R.id.message);
                if(textMessage != null) {
                    textMessage.setTextSize(20f);
                    textMessage.setGravity(Gravity.CENTER);
                }
            }
        });

        return dialog;
    }


    @Override
    public void onClick(View v) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }

        dismiss();
    }


    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public String getDialogTag() {
        // ConfirmDialogFragment returns the same tag string.
        return "cy.axiasoft.android.rsuite.view.AlertDialogFragment";
    }

    public interface AlertDismissListener {
        void onDismiss();
    }

    public void setDismissListener(AlertDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
