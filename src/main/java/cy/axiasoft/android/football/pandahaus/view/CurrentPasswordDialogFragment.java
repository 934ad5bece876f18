/*
 * Asks the user for their current password before a password change, and offers a reset path. The
 * typed text is compared with a password string read from shared preferences. On a match it calls
 * the OnPasswordVerifiedListener if one is set, and otherwise opens ChangePasswordDialogFragment.
 * The positive button, labelled by forgot_q, opens a ConfirmDeleteDialogFragment whose confirm
 * starts a PasswordResetTask for the current user and reports the outcome by toast. All button
 * clicks go to onClick(View), which also decides whether this dialog closes.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.PasswordResetTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

public class CurrentPasswordDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = CurrentPasswordDialogFragment.class.getSimpleName();
    private EditText   currentPasswordField;
    ImageView showPasswordToggle;
    /**
     * Optional. When it is null, a verified password leads straight to the change-password dialog.
     */
    OnPasswordVerifiedListener listener = null;


    /**
     * All four values are string resource ids. createDialog reads title, ok and cancel but not
     * message, so no message text is shown.
     */
    public static CurrentPasswordDialogFragment newInstance(int title, int message, int ok, int cancel) {
        CurrentPasswordDialogFragment f = new CurrentPasswordDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("ok", ok);
        args.putInt("cancel", cancel);

        f.setArguments( args );
        return f;
    }

    @Override
    public Dialog createDialog(Bundle arg0) {


        StyledAlertDialog dialog = new StyledAlertDialog( getActivity());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));


        String title = getResources().getString( getArguments().getInt("title") );
        String ok = getResources().getString( getArguments().getInt("ok") );
        String cancel = getResources().getString( getArguments().getInt("cancel") );

        dialog.setTitle( title );

        // Inflated without a parent and padded by 25 dp horizontally and 10 dp vertically,
        // converted to pixels.
        View rootView = getInflater().inflate(R.layout.change_password_enter_password_dialog, null, false);
        int dpValue = AppUtils.dpToPx(getResources(), 25);
        int vertDp = AppUtils.dpToPx(getResources(), 10);
        dialog.setView(rootView, dpValue, vertDp, dpValue, vertDp);

        currentPasswordField = (EditText) rootView.findViewById(R.id.current_password_field);
        showPasswordToggle = (ImageView) rootView.findViewById(R.id.id_show_password);

        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selected state first; selected means the password is shown as plain
                // text.
                showPasswordToggle.setSelected( !showPasswordToggle.isSelected());

                // The selection is saved before the transformation method changes and restored
                // afterwards, so the cursor stays where it was.
                int startSelection=currentPasswordField.getSelectionStart();
                int endSelection=currentPasswordField.getSelectionEnd();
                if( showPasswordToggle.isSelected() ){
                    currentPasswordField.setTransformationMethod(null);
                }else{
                    currentPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                currentPasswordField.setSelection(startSelection,endSelection);

            }
        });
        showKeyboard(currentPasswordField);
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.setButton( AlertDialog.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        } );
        // The positive slot carries the forgot-password action, so onClick treats neutral as
        // confirm and positive as reset.
        dialog.setButton( AlertDialog.BUTTON_POSITIVE, getResources().getString( R.string.forgot_q ), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        } );
        dialog.setIcon(null);

        dialog.setCancelable(true);

        // Auto-dismiss is off; onClick calls dismiss() itself and skips it for a wrong password.
        dialog.setAutoDismiss(false);

        dialog.setCanceledOnTouchOutside(false);
        // button clicks are handled in onClick(View)
        dialog.setButtonClickListener(this);

        return dialog;

    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        EditText  currentPasswordField = (EditText) getDialog().findViewById(R.id.current_password_field);
        // Stays true for both the reset button and cancel, so those close this dialog; only a
        // wrong password sets it to false.
        boolean shouldDismiss = true;
        int buttonId = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getId();
        if( view.getId() == buttonId ){
            // Reads the saved password from a named preferences file through PrefsStore, using the
            // host activity as context.
            String currentPassword = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getHostActivity());

            // When no saved password is found, nothing is checked, and because shouldDismiss is
            // still true the dialog simply closes.
            if( currentPassword != null && currentPassword.length() > 0 ){

                // The comparison is exact and untrimmed, unlike in the new-password dialog, so '
                // pass' does not match a saved 'pass'.
                if( currentPassword.equals( currentPasswordField.getText().toString() )){
                    // A set listener replaces the default next step. Without one, the
                    // change-password dialog opens with its own title, message and button string
                    // ids.
                    if( listener != null ){
                        listener.onPasswordVerified();
                    }else {
                        ChangePasswordDialogFragment
                                .newInstance(R.string.change_password_enter_new_password, R.string.change_password_enter_new_password_message, R.string.button_change, R.string.button_cancel)
                                .showDialog( getHostActivity().getSupportFragmentManager());
                    }
                }else{
                    ToastUtil.showShortResource( getContext(),R.string.change_password_current_password_no_match);
                    shouldDismiss = false;
                }
            }

        } else if( view.getId() == ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getId() ){
            // The reset path first asks for confirmation. This dialog still closes right after
            // showing it, because shouldDismiss stays true.
            ConfirmDeleteDialogFragment f = ConfirmDeleteDialogFragment.newInstance(R.string.reset_password_message, R.string.forgot_password_reset_button_explain, R.string.button_continue, R.string.button_cancel);
            f.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {

                    // The current user is looked up only when the confirmation arrives, and both
                    // the Contact and its username are passed to the task.
                    Contact current = AppPreferences.getCurrentUserFromContext(getHostActivity());
                    new PasswordResetTask(getHostActivity(), true, new PasswordResetTask.PasswordResetListener() {
                        @Override
                        public void onEmailSent() {
                            // Result toasts use the application context from R360Application
                            // rather than this fragment's host activity.
                            ToastUtil.showShortResource(R360Application.getAppContext(), R.string.forgot_password_reset_button_message_sent);
                        }

                        @Override
                        public void onEmailFailed() {
                            ToastUtil.showShortResource(R360Application.getAppContext(), R.string.forgot_password_reset_button_message_fail);
                        }

                        // The two tab callbacks belong to the listener interface and do nothing
                        // here.
                        @Override
                        public void onTabReselected(int progress) {

                        }

                        @Override
                        public void onTabSelected(int total) {

                        }
                    }, current, current.getUsername()).start();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSecondaryConfirm() {

                }
            });

            // Shown on the host's fragment manager as a separate dialog from this one, which is
            // dismissed just below.
            f.showDialog( getHostActivity().getSupportFragmentManager());
        }



        if( shouldDismiss ){
            // The keyboard is hidden through both the fragment helper and the host activity, using
            // the current password field's token and view.
            hideKeyboard( currentPasswordField.getWindowToken());
            getHostActivity().hideKeyboard( currentPasswordField );
            dismiss();
        }
    }


    /**
     * Sets the listener for password verification.
     */
    public void setListener(OnPasswordVerifiedListener listener) {
        this.listener = listener;
    }

    /**
     * When set, this callback runs on a successful check instead of opening
     * ChangePasswordDialogFragment.
     */
    public interface OnPasswordVerifiedListener extends Serializable {
        void onPasswordVerified();
    }

}
