/*
 * Loads the list of timezones, trying an in-memory cache first, then a persisted Hawk array, then
 * the network. A persisted hit is used at once and a refresh of the same URL is queued to
 * DBService. A network result is stored in both the persisted array and the in-memory cache. The
 * callback, if any, receives the list, which stays null when nothing could be loaded or the array
 * was empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.r360.core.model.Author;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.List;

import org.json.JSONArray;

public class TimezoneLoadTask extends ApiTask {

	public interface TimezonesCallback {
		public void onTimezonesLoaded(List<Author> timezones);
	}

	private static final String TAG = TimezoneLoadTask.class.getSimpleName();

	List<Author> timezones;
	boolean silent = false;
	private TimezonesCallback callback;

	/**
	 * Has no callback and forces silent mode, so this form only fills the caches.
	 */
	public TimezoneLoadTask(AbstractActivity activity) {
		super(activity);
		silent = true;
	}
	
	public TimezoneLoadTask(AbstractActivity activity, TimezonesCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		
		// The in-memory key "CoreTimezones" is shared by both fill paths below.
		timezones = R360Application.getCached("CoreTimezones", List.class);
		if(timezones == null){
			
			final StringBuilder path = new StringBuilder("timezones");
	
			JSONArray hawkArray = R360Application.getHawkArray(path.toString());
			if(hawkArray != null){
				try{
					// An empty stored array leaves timezones null and is not cached in memory, but
					// the refresh below is still queued.
					if(hawkArray.length() > 0){
						timezones = CoreEntityFactory.parseTimeZoneList(hawkArray);
						R360Application.putCached("CoreTimezones", timezones);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// queue the URL for DBService
				
				final Intent intent = new Intent();
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", TimezoneLoadTask.class.getSimpleName());
				// Marks the queued URL as returning a JSON array rather than an object.
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.IS_ARRAY", true);
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{path.toString()});
				if(R360Application.getAppContext() != null){
					DBService.enqueue(R360Application.getAppContext(), intent);
				}else if(getActivity() != null){
					DBService.enqueue(getActivity(), intent);
				}
				
			}else{
				try{
					JSONArray arr = ApiClientHolder.getClient(getActivity()).getArrayWithFlag(path.toString(), false);
					if(arr != null){
						// The raw array is stored even when empty, so the next run takes the
						// stored-array path and queues a refresh.
						R360Application.putHawkArray(path.toString(), arr);
						if(arr.length() > 0){
							timezones = CoreEntityFactory.parseTimeZoneList(arr);
							R360Application.putCached("CoreTimezones", timezones);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else{
			try {
				// Even when the list is already in memory, the task waits half a second before
				// finishing.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onComplete() {
		// Uses the same tag as showLoadingDialogTagged so only this task's dialog is closed.
		dismissDialogByTag(TAG);
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onTimezonesLoaded(timezones);
		}
	}

	@Override
	protected void onPreExecute() {
		if(!silent) {
			showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);
		}
	}

}
