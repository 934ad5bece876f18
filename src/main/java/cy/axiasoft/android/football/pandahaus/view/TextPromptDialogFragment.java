/*
 * Shows a dialog that asks for one line of text and passes the trimmed result to a
 * TextConfirmListener. newInstance stores the title and hint resource ids in the arguments, and
 * onCreateDialog reads them back under the same keys. The dialog's buttons are routed through
 * setButtonClickListener to this fragment's onClick, which decides whether to call the listener
 * and whether to dismiss. emailMode is read only while the dialog is built, so setEmailMode has to
 * come before that point.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class TextPromptDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * title must be a string resource id because it goes to getString; a hint of 0 means no hint
     * is set.
     */
    public static TextPromptDialogFragment newInstance(int title, int hint) {
        TextPromptDialogFragment f = new TextPromptDialogFragment();
        Bundle args = new Bundle();
        args.putInt(
                "cy.axiasoft.android.football.pandahaus.view.CreateFolderDialogFragment" + ".Title",
                title);
        args.putInt("cy.axiasoft.android.football.pandahaus.view.CreateFolderDialogFragment.hint", hint);
        f.setArguments(args);
        return f;
    }

    private EditText inputField;
    /**
     * When true, Done with empty or whitespace-only input keeps the dialog open and does not call
     * the listener.
     */
    boolean requireText = false;
    private TextConfirmListener listener;

    boolean emailMode = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final StyledAlertDialog dialog = new StyledAlertDialog(getContext());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));

        String title = getResources().getString(
                getArguments().getInt(
                        "cy.axiasoft.android.football.pandahaus.view.CreateFolderDialogFragment" + ".Title"));
        int hint = getArguments().getInt(
                "cy.axiasoft.android.football.pandahaus.view.CreateFolderDialogFragment" + ".hint");
        String done = getResources().getString(R.string.done_cap);
        String cancel = getResources().getString(R.string.button_cancel);

        dialog.setTitle(title);

        View v = getInflater().inflate(R.layout.text_prompt_dialog, null, false);


        // Converted to pixels for the current screen density: 25 dp on the left and right, 10 dp
        // on the top and bottom.
        int defaultPaddingDp = 25;
        int topBottomPadding = 10;
        int defaultPaddingPx = AppUtils.dpToPx(getResources(), defaultPaddingDp);
        int topBottomPaddingPx = AppUtils.dpToPx(getResources(), topBottomPadding);

        dialog.setView(v, defaultPaddingPx, topBottomPaddingPx, defaultPaddingPx, topBottomPaddingPx);


        inputField = (EditText) v.findViewById(R.id.text_field);
        if (hint != 0)
            inputField.setHint(hint);

        if (emailMode) {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Because the editor action presses the Done button, keyboard confirmation takes the same
        // onClick path, including the requireText check.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key or a done/search/send action confirms the input
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_SEND)) {
                    // Click the done button
                    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                    return true;
                }

                return false;
            }
        });
        // Focus and the soft keyboard are requested 200 ms later, through the field's message
        // queue.
        inputField.postDelayed(new Runnable() {

            @Override
            public void run() {
                inputField.requestFocus();
                showKeyboard(inputField);
            }
        }, 200);


        // Both button listeners do nothing; clicks are handled in onClick, which is registered
        // through setButtonClickListener below.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, done, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing
            }
        });

        dialog.setOnDismissListener(null);
        dialog.setCancelable(true);
        dialog.setButtonsClickable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonClickListener(this);
        return dialog;
    }

    /**
     * Hides the keyboard first, then dismisses in every case but one: Done pressed with
     * requireText set and blank input. Done is recognised by comparing ids with the neutral
     * button, so any other button only dismisses.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard(inputField.getWindowToken());

        boolean dismiss = true;

        if (v.getId() == ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getId()) {
            // The listener gets the trimmed text, which can be empty when requireText is false.
            String text = inputField.getText().toString().trim();

            if (requireText && !(text.trim().length() > 0)) {
                dismiss = false;
            } else {
                if (listener != null) {
                    listener.onConfirm(text);
                }
            }
        }
        if (dismiss)
            dismiss();

    }

    public void setEmailMode(boolean modeOn) {
        emailMode = modeOn;
    }

    public void setListener(TextConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public String getDialogTag() {
        return "cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment";
    }

    /**
     * Called only from Done with the trimmed text; cancelling or dismissing in any other way does
     * not call it.
     */
    public static interface TextConfirmListener {

        void onConfirm(String text);
    }
}
