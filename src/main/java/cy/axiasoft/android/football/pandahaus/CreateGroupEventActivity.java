/*
 * Edits an Event2 for a group event and hands it back to the caller. The event comes from saved
 * instance state or the launching intent and is held in teamEvent. On resume, populateForm copies
 * it into the views; on pause and before saving, collectFormValues copies the views back. The
 * date, time and timezone pickers write straight into teamEvent through showDate and setTimezone.
 * Saving checks the name, then the venue, then runs CreateCalendarEventTask with this activity as
 * listener, and onEventSaved returns the saved event with RESULT_OK. Back without saveOnBack, and
 * the home button, leave the result as RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.tasks.CreateCalendarEventTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.TimezoneLoadTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.DatePickerDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TimePickerFragment;
import cy.axiasoft.android.football.pandahaus.view.TimezonePickerDialog;
import cy.axiasoft.android.r360.core.model.Author;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CreateGroupEventActivity extends OutsideActivity implements CreateCalendarEventTask.EventListener,View.OnClickListener{
    public static final String TAG=CreateGroupEventActivity.class.getSimpleName();
    /**
     * The event being edited. Every form field, picker and save path reads or writes this one
     * object, and it is what goes into instance state and into the result intent.
     */
    private Event2 teamEvent;

    @BindView(R.id.event_name) EditText event_name;
    @BindView(R.id.event_location) EditText event_location;
    @BindView(R.id.event_location_address) EditText event_location_address;
    @BindView(R.id.event_location_link) EditText event_location_link;
    @BindView(R.id.event_location_notes) EditText event_location_notes;

    @BindView(R.id.event_date) TextView event_date;
    @BindView(R.id.event_time_hours) TextView event_time_hours;
    @BindView(R.id.event_time_mins) TextView event_time_mins;
    @BindView(R.id.event_time_ampm) TextView event_time_ampm;
    @BindView(R.id.event_timezone) TextView event_timezone;

    @BindView(R.id.event_description) EditText event_description;
    @BindView(R.id.event_duration_hours) EditText event_duration_hours;
    @BindView(R.id.event_duration_mins) EditText event_duration_mins;

    @BindView(R.id.rsvp_check) CheckBox rsvp_check;

    @BindView(R.id.scroll) ScrollView scroll;

    boolean saveOnBack=false;//whether to save when back button is pressed

    /**
     * Shows the readable zone name while storing the raw zone id in the event's tag. The timezone
     * picker reads the tag back as the current selection. populateForm passes whatever the tag
     * holds, possibly null, to resolveTimezoneName.
     */
    private void setTimezone(String timezoneId) {
        String timezoneName= DateText.resolveTimezoneName(timezoneId);
        event_timezone.setText(timezoneName);
        teamEvent.setTag(timezoneId);
    }//setTimezone
    /**
     * Copies every form field into teamEvent. Text that is empty or only whitespace is stored as
     * null, so saveEvent's checks treat it as missing. Mapping: location goes to venue, address to
     * summary, link to contact info and notes to location.
     */
    private void collectFormValues() {
        String name=event_name.getText().toString();
        String location=event_location.getText().toString();
        String locationAddress=event_location_address.getText().toString();
        String locationLink=event_location_link.getText().toString();
        String locationNotes=event_location_notes.getText().toString();
        String description=event_description.getText().toString();
        String durationHrs=event_duration_hours.getText().toString();
        String durationMins=event_duration_mins.getText().toString();
        boolean visible=rsvp_check.isChecked();

        // The RSVP checkbox state is stored as the event's visibility flag.
        teamEvent.setVisible(visible);

        if (name.trim().length()>0) teamEvent.setName(name);
        else teamEvent.setName(null);

        if (location.trim().length()>0) teamEvent.setVenue(location);
        else teamEvent.setVenue(null);

        if (locationAddress.trim().length()>0) teamEvent.setSummary(locationAddress);
        else teamEvent.setSummary(null);

        if (locationLink.trim().length()>0) teamEvent.setContactInfo(locationLink);
        else teamEvent.setContactInfo(null);

        if (locationNotes.trim().length()>0) teamEvent.setLocation(locationNotes);
        else teamEvent.setLocation(null);

        if (description.trim().length()>0) teamEvent.setDescription(description);
        else teamEvent.setDescription(null);

        // Duration is kept as total minutes in the event's max-attendees field; e.g. hours "1" and
        // minutes "30" give 60 + 30 = 90. A part that does not parse, such as "abc", adds nothing
        // instead of failing, and two empty boxes store 0.
        int totalMins=0;
        if (durationHrs.trim().length()>0) {
            try {
                totalMins=totalMins+(Integer.parseInt(durationHrs)*60);
            }catch (Exception ex){}
        }
        if (durationMins.trim().length()>0) {
            try {
                totalMins=totalMins+(Integer.parseInt(durationMins));
            }catch (Exception ex){}
        }
        teamEvent.setMaxAttendees(totalMins);
    }//collectFormValues

    /**
     * Hides the keyboard and syncs the form first, so validation sees exactly what is on screen.
     * The name is checked before the venue, so only one message shows at a time. On either failure
     * the scroll view jumps back to the top.
     */
    private void saveEvent() {
        hideKeyboard(getCurrentFocus());
        collectFormValues();
        if (teamEvent.getName()!=null && teamEvent.getName().trim().length()>0) {
            if (teamEvent.getVenue()!=null && teamEvent.getVenue().trim().length()>0) {
                // The task receives this activity as its EventListener, and onEventSaved handles
                // the outcome.
                CreateCalendarEventTask task=new CreateCalendarEventTask(getActivity(),teamEvent,this);
                task.start();
            }else {
                ToastUtil.showShortResource(getActivity(),R.string.event_missing_location_name);
                scroll.scrollTo(0,0);
            }
        }else {
            ToastUtil.showShortResource(getActivity(),R.string.event_missing_name);
            scroll.scrollTo(0,0);
        }
    }//saveEvent
    /**
     * The result travels in this activity's own intent. setupViews removed the original event
     * extra from it, so the caller gets the updated event under the same key it arrived with.
     */
    private void returnResult() {
        hideKeyboard(getCurrentFocus());
        getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT",teamEvent);
        setResult(RESULT_OK,getIntent());
        finish();
    }//returnResult

    /**
     * Changes only the calendar day. Hour and minute come from the current end date, or from the
     * current moment when none is set yet.
     */
    private void onDateChosen(int year, int monthOfYear, int dayOfMonth) {
        Calendar c= Calendar.getInstance();
        Date d=teamEvent.getEndDate();
        if (d!=null) c.setTime(d);
        c.set(Calendar.YEAR,year);
        c.set(Calendar.MONTH,monthOfYear);
        c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        d=c.getTime();
        this.showDate(d);
    }

    /**
     * The single path for putting a date on screen. It also stores the date as the event's end
     * date, so both pickers and populateForm go through it. A null date leaves the views and the
     * event untouched.
     */
    private void showDate(Date d) {
        if (d==null) return;//still null
        //update
        event_date.setText(DateFormat.format("EEEE MMM dd, yyyy", d));
        event_time_hours.setText(DateFormat.format("hh",d));
        event_time_mins.setText(DateFormat.format("mm",d));
        // The marker follows the default locale; dots are stripped and the text is upper-cased, so
        // "p.m." becomes "PM". The hour uses the 12-hour "hh" pattern, so 14:05 shows as "02",
        // "05", "PM".
        String ampm=new SimpleDateFormat("a").format(d).replace(".","").toUpperCase();
        event_time_ampm.setText(ampm);
        teamEvent.setEndDate(d);
    }

    /**
     * Without an event there is nothing to edit, so the screen closes instead of filling the
     * views.
     */
    public void populateForm() {
        if (teamEvent==null) {
            finish();
            return;
        }
        rsvp_check.setChecked(teamEvent.isVisible());

        event_name.setText(teamEvent.getName());
        event_location.setText(teamEvent.getVenue());
        event_location_address.setText(teamEvent.getSummary());
        event_location_link.setText(teamEvent.getContactInfo());
        event_location_notes.setText(teamEvent.getLocation());
        Date d=teamEvent.getEndDate();
        showDate(d);
        String timeZoneId=teamEvent.getTag();
        setTimezone(timeZoneId);
        event_description.setText(teamEvent.getDescription());
        // Splits the stored minutes back into the two boxes, e.g. 90 becomes "1" and "30". At 0
        // the boxes keep whatever they already show.
        if (teamEvent.getMaxAttendees()>0) {
            int totalMins=teamEvent.getMaxAttendees();
            int hours=totalMins/60;
            int mins=totalMins%60;
            event_duration_hours.setText(""+hours);
            event_duration_mins.setText(""+mins);
        }

    }//populateForm

    @Override
    public String getScreenName() {
        return TAG;
    }

    public void attachFile(MediaFile media) {

    }


    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_create_group_event);

        ButterKnife.bind(this);
        // Cancelled is the default result, so leaving without a successful save reports no event.
        setResult(RESULT_CANCELED,getIntent());
        //extract extras
        if (savedInstanceState!=null) {//coming back from a previous state
            teamEvent=(Event2) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
        }else if (getIntent()!=null && getIntent().getExtras()!=null) {//just coming in from somewhere
            Bundle b=getIntent().getExtras();
            teamEvent=(Event2) b.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
        }
        updateTitle();
        if (teamEvent==null) {
            finish();
            return;
        }else getIntent().removeExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");

        // After 200 ms the soft keyboard is requested for the name field.
        event_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(),event_name);
            }
        },200);

        event_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getCurrentFocus());
                //show dialog
                Calendar c= Calendar.getInstance();
                Date d=teamEvent.getEndDate();
                if (d==null) d=new Date();
                c.setTime(d);
                DatePickerDialogFragment dpf =DatePickerDialogFragment
                        .newInstance(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                dpf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onDateChosen(year,monthOfYear,dayOfMonth);
                    }
                });
                dpf.show(getSupportFragmentManager(),"dateppicker");
            }
        });

        event_timezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getCurrentFocus());
                //load timezones
                TimezoneLoadTask task=new TimezoneLoadTask(getActivity(), new TimezoneLoadTask.TimezonesCallback() {
                    @Override
                    public void onTimezonesLoaded(List<Author> timezones) {
                        String selectedTimezone=teamEvent.getTag();
                        if (selectedTimezone==null || selectedTimezone.trim().length()<=0) selectedTimezone=TimeZone.getDefault().getID();
                        // The callback's list is cast to ArrayList, so anything else delivered
                        // here would throw ClassCastException.
                        TimezonePickerDialog tzPicker=TimezonePickerDialog.newInstance(selectedTimezone, (ArrayList<Author>) timezones);
                        tzPicker.setOnTimezoneSelectedListener(new TimezonePickerDialog.OnTimezoneSelectedListener() {
                            @Override
                            public void onTimezoneSelected(String id) {
                                if (id!=null) {//record the timezone
                                    setTimezone(id);
                                }//another timezone got selected
                            }
                        });
                        tzPicker.showDialog(getSupportFragmentManager());
                    }
                });
                task.start();
            }
        });

        // One listener serves both the hour and the minute views. The calendar is final so the
        // time callback updates the same instance, keeping the date already chosen; with no end
        // date yet, today's date is used.
        View.OnClickListener timeclick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getCurrentFocus());

                final Calendar c= Calendar.getInstance();
                Date d=teamEvent.getEndDate();
                if (d!=null) c.setTime(d);
                TimePickerFragment tpicker = TimePickerFragment.newInstance(c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE));
                tpicker.setListener(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        c.set(Calendar.MINUTE,minute);
                        showDate(c.getTime());
                    }
                });
                tpicker.show(getSupportFragmentManager(),"timepicker");
            }
        };
        this.event_time_hours.setOnClickListener(timeclick);
        this.event_time_mins.setOnClickListener(timeclick);
    }

    /**
     * A null event means failure: the form stays open with the user's input so saving can be
     * retried. On success a refresh flag is marked before the result is returned.
     */
    @Override
    public void onEventSaved(Event2 e) {
        if (e!=null) {
            teamEvent=e;
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
            returnResult();
        }else {
            ToastUtil.showLongResource(getApplicationContext(),R.string.event_save_failure);
        }
    }

    // The toolbar's right text (Save) reaches the screen through AbstractActivity.onRightClicked.
    @Override
    public void onRightClicked() {
        saveEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        // Non-OK results return before the switch, so for any request code they never reach the
        // superclass.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Only the first file of the returned list is attached.
            case 18:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    ArrayList<? extends MediaFile> selectedPeople = (ArrayList<? extends MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    if (selectedPeople != null && selectedPeople.size() > 0) {
                        attachFile(selectedPeople.get(0));
                    }
                }
                break;
            case 46:
                // The check is for the "selectedItem" extra, but the image itself is read from the
                // intent's data URI.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("selectedItem")) {
                    Uri selected = data.getData();
                    if (selected != null) {
                        final ProgressDialogFragment progressDialog = ProgressDialogFragment.newInstance(R.string.upload_image_progress_title, R.string.upload_file_progress_message);
                        // The progress dialog appears right after the task starts. The callback
                        // dismisses it whether or not a file came back, and the form is refreshed
                        // only when the upload produced one.
                        ImageUploadTask task = new ImageUploadTask(getActivity(), selected, new FileUploadTask.FileUploadListener() {
                            @Override
                            public void onUploaded(MediaFile uploaded) {
                                progressDialog.dismiss();
                                if (uploaded != null) {
                                    attachFile(uploaded);
                                    populateForm();
                                }
                            }
                        });
                        task.start();
                        progressDialog.showDialog(getActivity().getSupportFragmentManager());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }//onActivityResult

    @Override
    protected void onTitleClicked() {

    }//onTitleClicked


    @Override
    public void onBackPressed() {
        // With saveOnBack set, back returns the current event as the result. Otherwise the
        // activity closes with the RESULT_CANCELED set in setupViews.
        if (saveOnBack) {
            returnResult();
        }else {
            hideKeyboard(getCurrentFocus());
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same restore order as setupViews: saved state first, then intent extras.
        if (savedInstanceState!=null) {
            teamEvent=(Event2) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
        }else if (getIntent()!=null && getIntent().getExtras()!=null) {
            Bundle b=getIntent().getExtras();
            teamEvent=(Event2) b.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT");
        }
        setToolbarBackButton(R.drawable.back_arrow,R.string.back_cap,true);
        // Puts the save text in the toolbar's right slot; taps on it arrive at onRightClicked.
        setToolbarRightTextEnabled(R.string.button_save, ContextCompat.getColor(getApplicationContext(),R.color.default_green_darker_color),true,true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button cancels. The method returns true for every item, so no menu event
            // reaches the superclass.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                hideKeyboard(getCurrentFocus());
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        // Syncing on pause keeps teamEvent matching the form. Instance state saved afterwards, and
        // the populateForm in onResume, then carry the user's edits.
        collectFormValues();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        populateForm();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT",teamEvent);
        super.onSaveInstanceState(outState);
    }

    /**
     * After a one-second delay on the main thread, picks the title: an event without an id is new,
     * and one with an id is being edited.
     */
    public void updateTitle() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (teamEvent==null || teamEvent.getId()==null) setTitle(getResources().getString(R.string.new_event));
                else setTitle(getResources().getString(R.string.edit_event));
            }
        },1000);
    }


}
