package cy.axiasoft.android.football.pandahaus.tasks;

import java.util.Date;
import java.util.TimeZone;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Member;

/**
 * used to monitor daylight time in the user's selected time zone  
 * 
 */
public class TimeZoneSyncTask extends ApiTask {


	public TimeZoneSyncTask(AbstractActivity activity) {
		super(activity, true);
	}

	/**
	 * The listener learns whether the user's zone differed, so that a reload of the user was
	 * started.
	 */
	public TimeZoneSyncTask(AbstractActivity activity, ResultListener listener) {
		this(activity);
		this.listener = listener;
	}

	private ResultListener listener;
	private boolean reloaded = false;

	@Override
	protected void runInBackground() {
		// get the user to see their assigned time zone
		try {
			Member member = AppPreferences.getCurrentUserFromContext(getActivity());
			if(member != null && member.getNickname() != null) {
				// The member's nickname is used as a time zone ID. TimeZone returns GMT for an ID
				// it does not recognise.
				TimeZone userTz = TimeZone.getTimeZone(member.getNickname());
				// Reloads the user when the device zone rules differ from the user's zone, or when
				// the zone's current daylight state disagrees with isArchived().
				if(!TimeZone.getDefault().hasSameRules(userTz) || userTz.inDaylightTime(new Date()) != member.isArchived()) {
					//reload the user object, to get the latest record...
					new CurrentUserTask((AbstractActivity)getActivity(), true, null).start();
					reloaded = true;
				}
			}
		} catch(Exception ex) {
			// Failures are ignored and nothing is reported.
			;//swallow it
		}
	}

	@Override
	protected void onComplete() {

	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onResult(reloaded);
		}
	}

	@Override
	protected void onPreExecute() {

	}

	public interface ResultListener {
		void onResult(boolean reloaded);
	}
}
