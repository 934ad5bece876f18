/*
 * Wraps a 24-hour TimePickerDialog in a dialog fragment. newInstance stores the starting hour and
 * minute in the arguments, and onCreateDialog reads them back. The chosen time is forwarded to the
 * listener given to setListener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

public class TimePickerFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static TimePickerFragment newInstance(int hour, int minute) {

        TimePickerFragment f = new TimePickerFragment();

        Bundle args = new Bundle();
        args.putInt("HOUR_OF_DAY", hour);
        args.putInt("MINUTE", minute);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int hour = getArguments().getInt("HOUR_OF_DAY");
        int minute = getArguments().getInt("MINUTE");

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                true);
    }

    /**
     * Held only in a field, not in the arguments, so a fragment rebuilt by the system has no
     * listener and the chosen time is dropped.
     */
    TimePickerDialog.OnTimeSetListener listener;

    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        if(listener!=null){
            // Only the hour and minute are passed on; the picker view argument is replaced with
            // null.
            listener.onTimeSet(null, hourOfDay, minute);
        }

    }
}
