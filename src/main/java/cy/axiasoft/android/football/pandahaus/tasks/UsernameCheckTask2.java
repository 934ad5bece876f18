/*
 * Proposes a free username from the part before '@' in the input and returns it through a
 * UsernameListener. runInBackground asks the server about a candidate up to five times. While the
 * name is taken, it appends the current year once and then random numbers. A ServiceException
 * accepts the current candidate, and any other exception yields null. onSuccess hands the result
 * to the listener, and both error hooks report null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class UsernameCheckTask2 extends ApiTask {
	private UsernameListener listener;
	/**
	 * While quiet is true, onPreExecute shows no checking dialog.
	 */
	boolean quiet = true;
	private String desiredUsername;
	private String availableUsername = null;
	
	public UsernameCheckTask2(AbstractActivity activity, String desiredUsername, UsernameListener listener) {
		super(activity, true);
		this.desiredUsername = desiredUsername;
		this.listener = listener;
	}
	
	/**
	 * The generator is seeded with the current time. The first draw gives 1 to 20, which is
	 * multiplied by ten, and a second draw adds 0 to 9, giving 10 to 209. For example, draws 4 and
	 * 7 give 47.
	 */
	private int randomSuffix() {
	    Random rand = new Random(System.currentTimeMillis());
	    int num = rand.nextInt(20) + 1;
	    num = num * 10 + rand.nextInt(10);
	    return num;
	}
	
	@Override
	protected void runInBackground() {
		int attempt = 1;
		
		// The input must contain '@'; otherwise availableUsername stays null.
		int at = desiredUsername == null ? -1 : desiredUsername.indexOf('@');
		if(at < 0) {
		    return;
		}
		String candidate = desiredUsername.substring(0, at);
		
		String year = Calendar.getInstance().get(Calendar.YEAR) + "";
		boolean usedYear = false;
		
		// After five answers saying the name is taken, the loop ends with availableUsername still
		// null.
		while(attempt <= 5) {
			try {
			    JSONObject r = getService()
                            .getSessionObject("register/checkusername/" +
                                    candidate, false);
			    // "success" means the name is already taken, so extend it and retry
			    boolean success = r.optBoolean("success");
		        if(success) {
		            if(!usedYear) {
		                candidate = candidate + year;
		                usedYear = true;
		            } else {
		                // Each retry extends the already extended name. For example, abc, with
		                // year Y, becomes abcY, then abcY47, then abcY4712.
		                candidate = candidate + randomSuffix();
		            }
		            attempt++;
		            continue;
		        }
		        availableUsername = candidate;
			} catch(ServiceException e) {
                // A ServiceException is treated as the name being free, and the current candidate
                // is kept.
                availableUsername = candidate;
			} catch (Exception e) {
                availableUsername = null;
			}
			break;
		}
	}
	
	@Override
	protected void onServiceError() {
	    // The listener is called without a null check, so one must be supplied.
	    listener.onUsernameChecked(null);
	}
	
	@Override
	protected void onNetworkError() {
	    listener.onUsernameChecked(null);
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
	}
	
	@Override
	protected void onSuccess() {
		listener.onUsernameChecked(availableUsername);
	}
	
	@Override
	protected void onPreExecute() {
		// The task is not cancelled here, so runInBackground still runs. Finding no '@', it leaves
		// the result null.
		if(desiredUsername == null || desiredUsername.trim().length() == 0) {
		    listener.onUsernameChecked(null);
		    return;
		}
		if(!quiet) {
		    showLoadingDialog(R.string.checking_username, R.string.please_wait_message);
		}
	}
	
	public interface UsernameListener extends Serializable {
		public void onUsernameChecked(String username);
	}
}
