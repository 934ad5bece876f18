/*
 * Shows a dialog where the user types a new password twice and, once confirmed, starts a
 * ChangePasswordTask with it. newInstance packs four string resource ids into the arguments, and
 * createDialog reads them back. createDialog then inflates the two fields and a show-password
 * toggle, and routes button clicks to onClick(View). onClick decides whether the dialog closes. A
 * matching password of at least six characters starts the task and closes it, while a short or
 * mismatched one shows a toast and keeps it open.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ChangePasswordTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

public class ChangePasswordDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    private static final String TAG = ChangePasswordDialogFragment.class.getSimpleName();
    /**
     * Kept as a field so that both anonymous listeners created in createDialog, the show-password
     * toggle and the retype watcher, can reach the new-password input.
     */
    private EditText   newPasswordField;
    ImageView showPasswordToggle;


    /**
     * Each argument is a string resource id, not text. createDialog resolves all four with
     * getResources().getString, so a value that is not a valid string id fails there rather than
     * here.
     */
    public static ChangePasswordDialogFragment newInstance( int title,int message, int ok, int cancel) {
        ChangePasswordDialogFragment f = new ChangePasswordDialogFragment();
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
        String message = getResources().getString( getArguments().getInt("message") );
        String ok = getResources().getString( getArguments().getInt("ok") );
        String cancel = getResources().getString( getArguments().getInt("cancel") );

        dialog.setTitle( title );
        dialog.setMessage( message );

        // The layout is inflated without a parent and handed to setView with 25 dp horizontal and
        // 10 dp vertical padding, converted to pixels for the current screen density.
        View rootView = getInflater().inflate(R.layout.change_password_dialog, null, false);
        int dpValue = AppUtils.dpToPx(getResources(), 25);
        int vertDp = AppUtils.dpToPx(getResources(), 10);
        dialog.setView(rootView, dpValue, vertDp, dpValue, vertDp);

        // The confirm button starts disabled, and the retype watcher below is what turns it on.
        dialog.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, false);


        newPasswordField = (EditText) rootView.findViewById(R.id.new_password_field);
        final EditText retypeField = (EditText) rootView.findViewById(R.id.retype_new_password_field);
       showPasswordToggle = (ImageView) rootView.findViewById(R.id.id_show_password);

        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the toggle's selected state first, so the check below reads the new state.
                // Selected means the password is shown as plain text.
                showPasswordToggle.setSelected( !showPasswordToggle.isSelected());

                // Changing the transformation method can move the cursor, so the current selection
                // is saved here and restored after the swap.
                int startSelection=newPasswordField.getSelectionStart();
                int endSelection=newPasswordField.getSelectionEnd();
                if( showPasswordToggle.isSelected() ){
                    newPasswordField.setTransformationMethod(null);
                }else{
                    newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                newPasswordField.setSelection(startSelection,endSelection);

            }
        });

        showKeyboard( newPasswordField );
        // Only the retype field is watched, so editing the first field changes no button state
        // until the retype text changes again.
        retypeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Both values are trimmed before comparing, so leading or trailing spaces never
                // count toward a match or toward the length.
                String newPass = newPasswordField.getText().toString().trim();
                String confirm = retypeField.getText().toString().trim();

                if( newPass.length() > 0 && newPass.equals(confirm)) {
                    // For a match shorter than six characters only a toast is shown. For example,
                    // 'abc12' typed twice has length 5, and the button is left as it was.
                    if( newPass.length() < 6 ){
                        ToastUtil.showShortResource(getHostActivity().getApplicationContext(), R.string.error_signup_failure_password_too_short);
                    }else{
                        dialog.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, true);
                    }

                }else{
                    dialog.setButtonEnabled(AlertDialog.BUTTON_NEUTRAL, true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The neutral slot holds the confirm action, which is why the colour, the disable step and
        // onClick all refer to BUTTON_NEUTRAL; both listeners here are left empty.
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
        dialog.setIcon(null);

        dialog.setCancelable(true);

        // Auto-dismiss is turned off and dismissal is done explicitly in onClick, which skips
        // dismiss() for a rejected password.
        dialog.setAutoDismiss(false);

        // Back can cancel the dialog, but a touch outside it cannot.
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
        // Looks the fields up again from the shown dialog; this local shadows the field of the
        // same name.
        EditText  newPasswordField = (EditText) getDialog().findViewById(R.id.new_password_field);
        EditText  retypeField = (EditText) getDialog().findViewById(R.id.retype_new_password_field);

        // Starts true, so any button other than the confirm one, such as cancel, falls through and
        // dismisses the dialog.
        boolean shouldDismiss = true;
        // The confirm button is recognised by comparing the clicked view's id with the id of the
        // shown dialog's neutral button.
        int buttonId = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getId();
        if( view.getId() == buttonId ){
            String pass = newPasswordField.getText().toString().trim();
            String passConfirm = retypeField.getText().toString().trim();

            // 'secret1' typed twice has length 7, so the task starts and the dialog closes. 'abc'
            // typed twice keeps it open with a too-short toast. Two empty fields are equal but
            // match neither branch, so the dialog closes with no change.
            if( pass.length() > 0 && pass.equals(passConfirm) ){

                if( pass.length() < 6 ){
                    shouldDismiss = false;
                    ToastUtil.showShortResource(getHostActivity(), R.string.error_signup_failure_password_too_short );
                }else{
                    shouldDismiss = true;
                    // Only this branch starts a ChangePasswordTask, passing the host activity and
                    // the trimmed password.
                    new ChangePasswordTask(getHostActivity(), pass).start();
                }
            }else if( !pass.equals(passConfirm)   ){
                shouldDismiss = false;
                ToastUtil.showShortResource(getHostActivity(),R.string.change_password_current_password_no_match);
            }


        }
        if( shouldDismiss ){
            // The keyboard is hidden twice before dismissing: once by the fragment's helper with
            // the new-password window token, and once by the host activity with the retype field.
            hideKeyboard( newPasswordField.getWindowToken());
            getHostActivity().hideKeyboard( retypeField );
            dismiss();
        }
    }

}
