/*
 * Shows a simple dialog with one button whose title and message come from the arguments bundle,
 * rendered as HTML with inline drawables. newInstance stores string resource ids and
 * newInstanceWithText stores raw strings under _STR keys. onCreateDialog prefers a positive id and
 * otherwise falls back to the string. The single button sits in the negative slot and notifies the
 * DismissListener. Cancelability and the optional custom layout are read from fields when the
 * dialog is built, so setDialogCancelable and setLayoutRes must be called before it is shown.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;

/**
 * Simple dialog with a single dismiss action.
 * call ConfirmDialogFragment.newInstance in order to create an instance.
 *
 */
public class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Not stored in the arguments, so a recreated fragment reverts to true.
     */
    boolean cancelable = true;
    /**
     * Optional; each use checks for null.
     */
    DismissListener dismissListener;
    /**
     * Values of 0 or below mean no custom view; set through setLayoutRes.
     */
    int layoutRes;

    public ConfirmDialogFragment() {
    }

    /**
     * Title and message are resource ids; 0 omits either one, because this factory writes no _STR
     * strings.
     */
    public static ConfirmDialogFragment newInstance(int title, int message, int ok) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title", title);
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.message", message);
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.ok", ok);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No title or message id is written, so both read back as 0 and onCreateDialog uses these
     * strings; a null string omits that part. The ok id is still a resource id.
     */
    public static ConfirmDialogFragment newInstanceWithText(String title, String message, int ok) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title_STR", title);
        args.putString("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.message_STR", message);
        args.putInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.ok", ok);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledAlertDialog dialog = new StyledAlertDialog(getContext());

        // Only the positive and neutral colours are set; the negative slot holding the button
        // keeps the style's default colour.
        dialog.setPositiveTextColor(getResources().getColor(R.color.default_dark_grey_color));
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        String title = null;

        int titleRes = getArguments().getInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title");

        // An id of zero or below, including the 0 that getInt returns for an absent key, selects
        // the raw-string path.
        if(titleRes <= 0) {
            title = getArguments().getString("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.title_STR");

            if(title == null) {
                title = null;
            }
        } else {
            title = getResources().getString(titleRes);
        }

        if (title != null) {
            // HTML markup and img tags are allowed, and images are resolved by DrawableImageGetter
            // against the host activity.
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
            // The message uses the same HTML handling as the title, so resource strings may also
            // carry markup.
            dialog.setMessage(Html.fromHtml(message,  new DrawableImageGetter(getHostActivity()), null));
        }

        if (layoutRes > 0) {
            final View headerWrapper = getInflater().inflate(layoutRes, null, false);
            int _25dip = AppUtils.dpToPx(getResources(), 25);
            int _10dip = AppUtils.dpToPx(getResources(), 10);
            // Insets the custom view 25dp horizontally and 10dp vertically.
            dialog.setView(headerWrapper, _25dip, _10dip, _25dip, _10dip);
        }

        // The ok id is resolved without a fallback, so both factories require a valid resource
        // here.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(getArguments().getInt("cy.axiasoft.android.rsuite.view.ConfirmDeleteDialogFragment.ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener only notifies; this button does not call dismiss itself.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // Back press and outside touch are switched together, so they always agree.
        if (cancelable) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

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
        // BigAlertDialogFragment returns the same tag.
        return "cy.axiasoft.android.rsuite.view.AlertDialogFragment";
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Takes effect only if called before onCreateDialog, since the view is inflated there.
     */
    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}
