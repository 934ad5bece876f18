/*
 * Builds a confirmation dialog whose title and message come either from string resource ids or
 * from raw strings. Placeholders in both can be swapped out, and the result is rendered as HTML
 * with inline images. The static factories only fill the arguments under keys prefixed with
 * CLASS_NAME, and onCreateDialog reads them back, falling back step by step when a key is absent.
 * Up to three buttons are shown, and each calls one method of the ConfirmDeleteListener supplied
 * through setListener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import java.io.Serializable;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;

public class ConfirmDeleteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Separates several search strings inside one replace argument and the matching replacements
     * inside the other. For example, replace "{a},,,,,,{b}" with replacement "Tom,,,,,,Ann" turns
     * {a} into Tom and {b} into Ann. Commas have no special regex meaning, so split treats them
     * literally.
     */
    public static String SPLIT_DELIMITER = ",,,,,,";

    private ConfirmDeleteListener listener;

    /**
     * Prefixes every argument key and doubles as the tag returned by getDialogTag.
     */
    private static String CLASS_NAME = "cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment";

    /**
     * Null replace strings make onCreateDialog skip substitution.
     */
    public static ConfirmDeleteDialogFragment newInstance(int title, int message, int ok, int cancel) {
        return newInstanceWithReplacements(title, message, null, null, ok, cancel);
    }

    /**
     * The other factories never set ok2, so it reads back as 0 for them and no second button
     * appears.
     */
    public static ConfirmDeleteDialogFragment newInstanceWithSecondAction(int title, int message, int ok, int ok2, int cancel) {
        return newInstanceWithReplacementsAndSecondAction(title, message, null, null, ok, ok2, cancel);
    }

    /**
     * When replace is non-null, replacement must be non-null and split into at least as many
     * pieces; when replace is null, replacement is ignored.
     */
    public static ConfirmDeleteDialogFragment newInstanceWithReplacements(int title, int message, String replace, String replacement, int ok, int cancel) {
        ConfirmDeleteDialogFragment dialogFragment = new ConfirmDeleteDialogFragment();
        // Set attributes for passing through the arguments.
        Bundle arguments = new Bundle();
        arguments.putInt(CLASS_NAME + ".title", title);
        arguments.putInt(CLASS_NAME + ".message", message);
        arguments.putInt(CLASS_NAME + ".ok", ok);
        arguments.putInt(CLASS_NAME + ".cancel", cancel);
        arguments.putString(CLASS_NAME + ".REPLACE_STR", replace);
        arguments.putString(CLASS_NAME + ".REPLACEMENT_STR", replacement);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static ConfirmDeleteDialogFragment newInstanceWithReplacementsAndSecondAction(int title, int message, String replace, String replacement, int ok, int ok2, int cancel) {
        ConfirmDeleteDialogFragment dialogFragment = new ConfirmDeleteDialogFragment();
        // Set attributes for passing through the arguments.
        Bundle arguments = new Bundle();
        arguments.putInt(CLASS_NAME + ".title", title);
        arguments.putInt(CLASS_NAME + ".message", message);
        arguments.putInt(CLASS_NAME + ".ok", ok);
        arguments.putInt(CLASS_NAME + ".ok2", ok2);
        arguments.putInt(CLASS_NAME + ".cancel", cancel);
        arguments.putString(CLASS_NAME + ".REPLACE_STR", replace);
        arguments.putString(CLASS_NAME + ".REPLACEMENT_STR", replacement);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * The int title and message keys stay unset and read back as 0, so onCreateDialog falls
     * through to these strings. The ok and cancel labels are still resource ids.
     */
    public static ConfirmDeleteDialogFragment newInstanceWithText(String title, String confirm, int ok, int cancel) {
        ConfirmDeleteDialogFragment dialogFragment = new ConfirmDeleteDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(CLASS_NAME + ".TITLE_STR", title);
        arguments.putString(CLASS_NAME + ".MESSAGE_STR", confirm);
        arguments.putInt(CLASS_NAME + ".ok", ok);
        arguments.putInt(CLASS_NAME + ".cancel", cancel);
        arguments.putString(CLASS_NAME + ".REPLACE_STR", null);
        arguments.putString(CLASS_NAME + ".REPLACEMENT_STR", null);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final StyledAlertDialog builder = new StyledAlertDialog(getActivity());
        builder.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        String replaceString = getArguments().getString(CLASS_NAME + ".REPLACE_STR");
        String replacementString = getArguments().getString(CLASS_NAME + ".REPLACEMENT_STR");
        String titleStr = null;
        // A non-zero resource id wins, then TITLE_STR, then an empty string, so the replace and
        // HTML steps never see null.
        int titleRes = getArguments().getInt(CLASS_NAME + ".title");
        if (titleRes != 0) {
            titleStr = getResources().getString(titleRes);
        }
        if (titleStr == null) {
            titleStr = getArguments().getString(CLASS_NAME + ".TITLE_STR");
        }
        if (titleStr == null) {
            titleStr = "";
        }
        String confirmStr = null;
        int messageRes = getArguments().getInt(CLASS_NAME + ".message");
        if (messageRes != 0) {
            confirmStr = getResources().getString(messageRes);
        }
        if (confirmStr == null) {
            confirmStr = getArguments().getString(CLASS_NAME + ".MESSAGE_STR");
        }
        if (confirmStr == null) {
            confirmStr = "";
        }
        if (null != replaceString) {
            // Pairs match by index and both sides are trimmed, so "Tom ,,,,,, Ann" gives "Tom" and
            // "Ann". Pairs are applied in turn, so a replacement that contains a later search
            // string gets replaced again. String.split drops trailing empty pieces, so the last
            // replacement must not be empty.
            String[] searches = replaceString.split(SPLIT_DELIMITER);
            String[] replacements = replacementString.split(SPLIT_DELIMITER);
            for (int i = 0; i < searches.length; i++) {
                String searchStr = searches[i].trim();
                String replaceWith = replacements[i].trim();
                titleStr = titleStr.replace(searchStr, replaceWith);
                confirmStr = confirmStr.replace(searchStr, replaceWith);
            }
        }
        // DrawableImageGetter supplies drawables for img tags in the text.
        builder.setTitle(Html.fromHtml(titleStr, new DrawableImageGetter(getContext()), null));
        // A blank message, such as an empty confirm string, leaves a dialog with only a title.
        if (confirmStr.trim().length() > 0) {
            builder.setMessage(Html.fromHtml(confirmStr, new DrawableImageGetter(getContext()), null));
        }
        // These labels have no string fallback, so the ok and cancel ids must name existing
        // resources.
        String okStr = getResources().getString(getArguments().getInt(CLASS_NAME + ".ok"));
        String cancelStr = getResources().getString(getArguments().getInt(CLASS_NAME + ".cancel"));

        builder.setButton(StyledAlertDialog.BUTTON_POSITIVE, okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Only a positive ok2 id adds the second action, placed in the negative slot.
        if (getArguments().getInt(CLASS_NAME + ".ok2") > 0) {
            builder.setButton(StyledAlertDialog.BUTTON_NEGATIVE, getResources().getString(getArguments().getInt(CLASS_NAME + ".ok2")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onSecondaryConfirm();
                    }
                }
            });
        }
        // Cancel sits in the neutral slot, and onCancel is wired only here, so closing with back
        // does not reach the listener from this class.
        builder.setButton(StyledAlertDialog.BUTTON_NEUTRAL, cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(false);
        return builder;
    }

    /**
     * onSecondaryConfirm fires only for dialogs built with an ok2 label.
     */
    public interface ConfirmDeleteListener extends Serializable {

        public void onConfirm();

        public void onCancel();

        public void onSecondaryConfirm();

    }

    /**
     * Buttons use the DialogInterface listeners from onCreateDialog, so nothing is routed here.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Every button checks for null, so without a listener no callback runs. The listener is not in
     * the arguments and is absent after recreation.
     */
    public void setListener(ConfirmDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public String getDialogTag() {
        return CLASS_NAME;
    }
}
