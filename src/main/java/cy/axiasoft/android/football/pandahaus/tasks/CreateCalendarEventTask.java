/*
 * Saves an Event2 to the server as a "save" form post under its group's calendarevents path, then
 * reports the outcome to a listener. The background step turns event fields into name/value pairs
 * and adds most optional ones only when they are non-null. Any failure is recorded in the failed
 * flag, which onSuccess reads to pass either the original event or null, so listeners must handle
 * null. A loading dialog is shown before the work and dismissed in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Event2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class CreateCalendarEventTask extends ApiTask {

  /**
   * Receives the same Event2 instance given to the constructor when the save succeeded, or null
   * when it failed.
   */
  public interface EventListener {
    void onEventSaved(Event2 event);
  }

  private static final String TAG = CreateCalendarEventTask.class.getSimpleName();
  private Event2 event;
  private CreateCalendarEventTask.EventListener listener;
  private boolean quiet = false;
  private boolean failed = false;
  private int progressMessage = R.string.processing_message;

  public CreateCalendarEventTask(AbstractActivity activity, Event2 event, CreateCalendarEventTask.EventListener listener) {
    super(activity);
    this.event = event;
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    // Pairs are posted in the order they are added here.
    List params = new ArrayList();
    if (event.getName() != null) {
      params.add(new Pair("name", event.getName()));
    }
    if (event.getVenue() != null) {
      params.add(new Pair("locationName", event.getVenue()));
    }
    // durationMinutes comes from getMaxAttendees and is always sent, unlike the optional fields
    // around it.
    params.add(new Pair("durationMinutes", "" + event.getMaxAttendees()));
    boolean rsvp = event.isVisible();
    params.add(new Pair("rsvp", ""+rsvp));
    // Only a new event, one with a null id, stores its rsvp value as the last one used.
    if (event.getId() == null) {
      AppPreferences.saveLastRsvp(getActivity(), rsvp);
    }

    Date startDate = event.getEndDate();
    // With no date, the start falls back to today with hour and minute set to zero. Seconds and
    // milliseconds are left as they are, and the minute-precision format below drops them anyway.
    if (startDate == null) {
      // default to today at midnight
      startDate = new Date();
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startDate);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      startDate = calendar.getTime();
    }
    // The date is formatted in the device's default zone, whatever timeZone value is sent with it,
    // so the midnight default has the time part 00:00.
    SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    params.add(new Pair("startDate", f.format(startDate)));

    String timezone = event.getTag();
    if (timezone == null) {
      timezone = TimeZone.getDefault().getID();
    }
    params.add(new Pair("timeZone", timezone));

    if (event.getDescription() != null) {
      params.add(new Pair("description", event.getDescription()));
    }
    if (event.getSummary() != null) {
      params.add(new Pair("locationAddress", event.getSummary()));
    }
    if (event.getLocation() != null) {
      params.add(new Pair("locationNotes", event.getLocation()));
    }
    if (event.getContactInfo() != null) {
      params.add(new Pair("locationLink", event.getContactInfo()));
    }
    params.add(new Pair("action", "save"));
    // An id of zero or less is posted without an id pair, the same as a null id.
    if (event.getId() != null && event.getId() > 0) {
      params.add(new Pair("id", "" + event.getId()));
    }
    try {
      if (event.getId() != null) {
        String path = "/" + event.getId();
      }
      // The ts value comes from System.nanoTime, so each request URL differs. A missing success
      // key makes getBoolean throw. The catch turns that into failed, just like a false value, a
      // null reply or a network error.
      JSONObject json = getService().postFormObject("intranet/" + event.getGroupId() + "/calendarevents" + "?ts=" + System.nanoTime(), params, false);
      boolean success = json.getBoolean("success");
      if (!success) {
        failed = true;
      }
    } catch (Exception e) {
      failed = true;
    }
  }

  @Override
  protected void onComplete() {
    dismissDialog();
  }

  @Override
  protected void onSuccess() {
    if (listener == null) return;

    if (!failed) {
      listener.onEventSaved(event);
    } else {
      listener.onEventSaved(null);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (!quiet) {
      showLoadingDialog(progressMessage, R.string.please_wait_message);
    }
  }
}
