/*
 * Shows a dialog with one text field for editing a group's description and saves the change
 * through a background task. newInstance stores the title resource and the Room in the fragment
 * arguments; onCreateDialog reads them back, prefills the field and routes button clicks to
 * onClick(View). A Change click writes the trimmed text into the Room and starts SaveGroupTask. On
 * success the saved group goes to the listener and the dialog closes; on failure the old
 * description is restored and the dialog stays open. setListener has to be called before a save
 * succeeds, since the success path calls the listener directly.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.Serializable;

public class ChangeGroupDescriptionDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = ChangeGroupDescriptionDialog.class.getSimpleName();
    private static final String TITLE_KEY = TAG + ".Title";
    private static final String CLOUD_KEY = TAG + ".Cloud";

    private SaveGroupTask.SaveCallback listener;
    private Room group;
    /**
     * Description the Room had when the dialog opened, used to roll back the in-memory Room after
     * a failed save.
     */
    private String originalDescription;
    private EditText descriptionField;

    public static ChangeGroupDescriptionDialog newInstance(int titleResId, Room cloud) {
        ChangeGroupDescriptionDialog dialog = new ChangeGroupDescriptionDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleResId);
        args.putSerializable(CLOUD_KEY, cloud);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final StyledAlertDialog dialog = new StyledAlertDialog(getActivity());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));
        String dialogTitle = getResources().getString(getArguments().getInt(TITLE_KEY));
        String proceedMessage = getResources().getString(R.string.button_change);
        String cancelMessage = getResources().getString(R.string.button_cancel);
        dialog.setTitle(dialogTitle);

        LayoutInflater inflater = getInflater();

        View dialogContent = inflater.inflate(R.layout.change_group_description_dialog, null, false);

        int horizontalMargin = AppUtils.dpToPx(getResources(), 25);
        int verticalMargin = AppUtils.dpToPx(getResources(), 10);

        dialog.setView(dialogContent, horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        descriptionField = (EditText) dialogContent.findViewById(R.id.search_filter_field);

        Serializable savedGroup = getArguments().getSerializable(CLOUD_KEY);

        // group and originalDescription are set only when the argument is a Room.
        if ((savedGroup != null) && (savedGroup instanceof Room)) {
            group = ((Room) savedGroup);
            originalDescription = group.getDescription();
        }

        // Enter from a hardware keyboard, or the Done, Search or Send IME action, clicks the
        // neutral button so it follows the same save path as a tap; returning true consumes the
        // event, and any other action returns false and keeps the field's default handling.
        descriptionField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
                    return true;
                }
                return false;
            }
        });

        // Only a description with non-whitespace text is copied in, trimmed; e.g. "  Team A "
        // shows as "Team A", while null or "   " leave the field as the layout defines it.
        if ((group.getDescription() != null) && (group.getDescription().trim().length() > 0)) {
            descriptionField.setText(group.getDescription().trim());
        }

        // Runs 200 ms later, after the dialog has been built and returned, to focus the field,
        // select its whole text so typing replaces it, and raise the keyboard.
        descriptionField.postDelayed(new Runnable() {
            @Override
            public void run() {
                descriptionField.requestFocus();
                descriptionField.selectAll();
                showKeyboard(descriptionField);
            }
        }, 200);

        // The neutral button is the Change action; its listener is empty because button clicks are
        // handled in onClick(View), registered through setButtonClickListener below.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, proceedMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }

        });

        dialog.setCustomTitle(null);
        dialog.setCancelable(true);
        // Touching outside does not close the dialog, but the back key can, since it stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonClickListener(this);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with the neutral button's id to tell Change from any
        // other button.
        if (view.getId() == ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getId()) {
            String name = descriptionField.getText().toString().trim();
            // The Room is changed before saving so the task sends the new text; the callback
            // undoes this on failure.
            group.setDescription(name);

            SaveGroupTask task = new SaveGroupTask(getHostActivity(), group, new SaveGroupTask.SaveCallback() {

                @Override
                public void onSaveResult(Room groupResult, String description) {
                    // A null result means the save failed: the old description is put back, a
                    // toast is shown, and the dialog stays open with the typed text for another
                    // try.
                    if (groupResult == null) {
                        group.setDescription(originalDescription);
                        ToastUtil.showShortResource(getHostActivity(), R.string.failed_to_change_description);
                    } else {
                        // Passes the Room returned by the task, not the local one, and null as the
                        // description.
                        listener.onSaveResult(groupResult, null);
                        hideKeyboard(descriptionField);
                        dismiss();
                    }
                }
            });
            task.setTitleResId(R.string.changing_description);
            task.start();
        } else {
            // Any other button closes without saving; the keyboard is hidden first using the
            // field.
            hideKeyboard(descriptionField);
            dismiss();
        }
    }

    public void setListener(SaveGroupTask.SaveCallback listener) {
        this.listener = listener;
    }
}
