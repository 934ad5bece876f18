/*
 * Wraps a platform DatePickerDialog in a fragment, carrying the initial year, month and day in its
 * arguments and forwarding the chosen date to a listener set by the caller. The month is passed
 * straight through, so it follows DatePickerDialog's zero-based convention (0 for January).
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener{
    DatePickerDialog.OnDateSetListener  dateSetListener;
    public static DatePickerDialogFragment newInstance(int year,int month,int dayOfMonth) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args=new Bundle();
        args.putInt("YEAR",year);
        args.putInt("MONTH",month);
        args.putInt("DAY_OF_MONTH",dayOfMonth);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year=getArguments().getInt("YEAR");
        int month=getArguments().getInt("MONTH");
        int dayOfMonth=getArguments().getInt("DAY_OF_MONTH");


        // The fragment is its own callback so it can relay the result to dateSetListener.
        return new DatePickerDialog(getActivity(),this,year,month,dayOfMonth);
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Receivers get null instead of the DatePicker, so they must rely only on the date values.
        if(dateSetListener!=null)
            dateSetListener.onDateSet(null,year,month,dayOfMonth);
    }


}
