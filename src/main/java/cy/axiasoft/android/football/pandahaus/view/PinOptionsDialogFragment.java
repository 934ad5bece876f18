/*
 * Lets the user choose which actions need a PIN, with one checkbox for payments and one for
 * one-on-one transfers. createDialog ticks both boxes when checkAll is true, and otherwise sets
 * them from saved user preferences keyed by PinActivity constants. onClick writes both booleans
 * back only for the positive Set button. It then notifies the optional OnConfirmListener after
 * every routed button click, Cancel included.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.PinActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class PinOptionsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Kept as fields because onClick reads their checked state when saving.
     */
    CheckBox paymentCheckBox;
    CheckBox oneOnOneCheckBox;
    private OnConfirmListener confirmListener;


    /**
     * checkAll true ticks both boxes regardless of what is saved.
     */
    public static PinOptionsDialogFragment newInstance(boolean checkAll ) {
        PinOptionsDialogFragment f = new PinOptionsDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("checkAll", checkAll );

        f.setArguments( args );
        return f;
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        StyledAlertDialog dialog = new StyledAlertDialog( getActivity());
        // Only the positive button is recoloured, and it is the one that saves.
        dialog.setPositiveTextColor(getResources().getColor(R.color.default_green_darker_color));

        String showText = getResources().getString(R.string.button_set );
        String hideText = getResources().getString(R.string.button_cancel );

        dialog.setTitle(R.string.enable_pin_code);

        View rootView = getInflater().inflate(R.layout.pin_options_dialog, null, false);
        int dpValue = AppUtils.dpToPx(getResources(), 25);
        int vertDp = AppUtils.dpToPx(getResources(), 10);
        dialog.setView(rootView, dpValue, vertDp, dpValue, vertDp);
        paymentCheckBox      = (CheckBox) rootView.findViewById( R.id.payment );
        oneOnOneCheckBox     = (CheckBox) rootView.findViewById( R.id.one_on_one );

        // With checkAll false, a preference that isUserPrefTrue does not report as true leaves its
        // box unticked.
        boolean checkAll = getArguments().getBoolean("checkAll");
        if( checkAll ){
            paymentCheckBox.setChecked(true);
            oneOnOneCheckBox.setChecked(true);
        } else{
            paymentCheckBox.setChecked(AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_PAYMENT_PIN_KEY ));
            oneOnOneCheckBox.setChecked(AppPreferences.isUserPrefTrue(getHostActivity(), PinActivity.ENABLED_TRANSFER_PIN_KEY ));
        }
        dialog.setButton( AlertDialog.BUTTON_POSITIVE, showText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        } );

        dialog.setButton( AlertDialog.BUTTON_NEGATIVE, hideText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        } );
        dialog.setIcon(null);

        // Back and outside touches cannot close it, so the user has to press Set or Cancel.
        dialog.setCancelable(false);

        dialog.setAutoDismiss(false);

        dialog.setCanceledOnTouchOutside(false);
        // button clicks are handled in onClick(View)
        dialog.setButtonClickListener(this);

        return dialog;

    }

    @Override
    public void onClick(View view) {
        int buttonId = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getId();
        if (view.getId() == buttonId) {
            // Both keys are written on every Set, so unticking a box stores false rather than
            // leaving an earlier true in place.
            AppPreferences.saveUserBoolean( getHostActivity(),PinActivity.ENABLED_PAYMENT_PIN_KEY, (paymentCheckBox.isChecked())?true:false );
            AppPreferences.saveUserBoolean(getHostActivity(),PinActivity.ENABLED_TRANSFER_PIN_KEY, (oneOnOneCheckBox.isChecked())?true:false );

        }
        // Runs after any routed button, including Cancel. This method never calls dismiss()
        // itself.
        if (confirmListener != null ) {
            confirmListener.onConfirm();
        }
    }

    public void setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public String getDialogTag() {
        // Unlike the other dialogs here, this tag is the fully qualified class name, and it cannot
        // be overridden through the arguments.
        return PinOptionsDialogFragment.class.getName();
    }
    public interface OnConfirmListener {
        void onConfirm();

    }
}
