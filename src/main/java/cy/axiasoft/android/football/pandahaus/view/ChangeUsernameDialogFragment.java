/*
 * Shows a dialog where the signed-in user types a new username and submits it to
 * ChangeUsernameTask. The arguments carry four string resource ids, which onCreateDialog turns
 * into the title, the message and the two button labels. While the user types, a text watcher
 * keeps the neutral (OK) button disabled whenever the trimmed text matches the stored username,
 * ignoring case. Both buttons are routed to onClick(View), which validates the input and starts
 * the task. The dialog closes on cancel or on a successful change, and success is reported to the
 * optional callback set through setListener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ChangeUsernameTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

public class ChangeUsernameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = ChangeUsernameDialogFragment.class.getSimpleName();

    /**
     * Called with (true, null) only after a successful change; failures become toasts and are not
     * forwarded. It is kept only in this field, not in the arguments, so a fragment the system
     * recreates has none.
     */
    ChangeUsernameTask.Callback listener;
    private EditText usernameField;

    /**
     * Each id must name a string resource, because onCreateDialog resolves all four with
     * getResources().getString.
     */
    public static ChangeUsernameDialogFragment newInstance(int title, int message, int ok, int cancel) {
        ChangeUsernameDialogFragment dialogFragment = new ChangeUsernameDialogFragment();
        // Set attributes for passing through the arguments.
        Bundle arguments = new Bundle();
        arguments.putInt("title", title);
        arguments.putInt("message", message);
        arguments.putInt("ok", ok);
        arguments.putInt("cancel", cancel);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final StyledAlertDialog builder = new StyledAlertDialog(getActivity());
        builder.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));

        String titleStr = getResources().getString(getArguments().getInt("title"));
        String messageStr = getResources().getString(getArguments().getInt("message"));
        String okStr = getResources().getString(getArguments().getInt("ok"));
        String cancelStr = getResources().getString(getArguments().getInt("cancel"));

        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        View content = getInflater().inflate(R.layout.change_username_dialog, null, false);
        // Set the view here.
        builder.setView(content,
                AppUtils.dpToPx(getResources(), 25),
                AppUtils.dpToPx(getResources(), 10),
                AppUtils.dpToPx(getResources(), 25),
                AppUtils.dpToPx(getResources(), 10));

        // Disable button by default.
        builder.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, false);

        usernameField = content.findViewById(R.id.new_username_field);
        showKeyboard(usernameField);

        // Read once here, so the watcher compares against the username as it was when the dialog
        // was built; onClick reads it again at submit time.
        String currentUsername = AppPreferences.getCurrentUserFromContext(getHostActivity()).getUsername();

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With a stored name of "Panda", typing " panda " disables OK and shows a toast on
                // every keystroke that keeps it matching. Any other text enables OK, including an
                // empty field, which is left to the length check in onClick.
                if (usernameField.getText().toString().trim().equalsIgnoreCase(currentUsername)) {

                    ToastUtil.showShortText(getHostActivity(), getHostActivity().getString(R.string.this_is_your_existing_username));
                    builder.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, false);
                } else {
                    builder.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Button clicks are handled in onClick(View).
        builder.setButton(StyledAlertDialog.BUTTON_NEUTRAL, okStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setButton(StyledAlertDialog.BUTTON_NEGATIVE, cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // No cancel listener, so closing with back never reaches listener.
        builder.setOnCancelListener(null);
        builder.setCancelable(true);
        builder.setButtonsClickable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setButtonClickListener(this);
        return builder;
    }

    // Handles clicks on the dialog buttons.
    @Override
    public void onClick(View view) {
        // Looked up from the dialog and shadowing the member field; the success callback below
        // captures this local.
        EditText usernameField = getDialog().findViewById(R.id.new_username_field);
        // Any view other than the neutral button, in practice the cancel button, counts as a
        // dismiss; only the neutral button leads to validation and the task.
        boolean dismiss = view.getId() != ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getId();
        if (!dismiss) {
            final String newUsername = usernameField.getText().toString().trim();
            final String currentUsername = AppPreferences.getCurrentUserFromContext(getHostActivity()).getUsername();
            // Checks stop at the first failure and leave the dialog open: " ab " trims to "ab",
            // length 2, so it gets the short-username toast before the character and same-name
            // checks run.
            if (newUsername.length() < 3) {
                ToastUtil.showShortText(getHostActivity(), getHostActivity().getString(R.string.register_short_username));
                return;
            } else if (InviteSharer.hasSpecialChars(newUsername)) {
                ToastUtil.showShortText(getHostActivity(), getHostActivity().getString(R.string.register_username_illegal_chars));
                return;
            } else if (newUsername.equalsIgnoreCase(currentUsername)) {
                ToastUtil.showShortText(getHostActivity(), getHostActivity().getString(R.string.this_is_your_existing_username));
                return;
            }
            // Change the username.
            ChangeUsernameTask task = new ChangeUsernameTask(getHostActivity(), newUsername, new ChangeUsernameTask.Callback() {
                @Override
                public void onUsernameChanged(boolean success, String errorMessage) {
                    // On success the keyboard is hidden through both the fragment and the host
                    // activity, then the dialog is dismissed before listener is told. On failure a
                    // null errorMessage shows nothing, and the dialog stays open for another try.
                    if (success) {
                        ToastUtil.showShortText(getHostActivity(), getHostActivity().getString(R.string.your_username_is_changed));
                        hideKeyboard(usernameField.getWindowToken());
                        getHostActivity().hideKeyboard(usernameField);
                        dismiss();
                        if (listener != null) {
                            listener.onUsernameChanged(true, null);
                        }
                    } else if (errorMessage != null) {
                        ToastUtil.showShortText(getHostActivity(), errorMessage);
                    }
                }
            });
            task.setQuiet(false);
            task.start();
        }
        // Only non-neutral clicks get here, because the neutral branch either returned or left
        // dismiss false.
        if (dismiss) {
            hideKeyboard(usernameField.getWindowToken());
            getHostActivity().hideKeyboard(usernameField);
            dismiss();
        }
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    public void setListener(ChangeUsernameTask.Callback listener) {
        this.listener = listener;
    }

}
