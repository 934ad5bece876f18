/*
 * Looks up the device's country and state from an IP geolocation endpoint and saves them to
 * preferences. It also caches the raw response through R360Application under the request URL as
 * key. With useActivityStatus, a response already held by ActivityStatus is reused and no request
 * is made; otherwise a fresh request is always made. Nothing is reported to a caller: onSuccess is
 * empty, and results show only in preferences and the cache.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.view.R360Application;

import org.json.JSONObject;

public class GeoIpTask extends ApiTask {
    private static final String TAG = GeoIpTask.class.getSimpleName();
    private boolean useActivityStatus = false;


    public GeoIpTask(AbstractActivity context, boolean useActivityStatus) {
        super(context);
        this.useActivityStatus = useActivityStatus;
    }
	
	@Override
	protected void runInBackground() {
		JSONObject response = null;

        try
        {
            if(this.useActivityStatus)
            {
                // When ActivityStatus has no instance, the cached read is skipped and the endpoint
                // is queried.
                if(ActivityStatus.getInstance()!=null)
                    response = ActivityStatus.getInstance().readHawkObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY");

                if(response==null)
                {
                    response = ApiClientHolder.getClient(getActivity()).getJsonObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY");

                    // The response is saved and cached only when one was received; a null response
                    // leaves preferences unchanged.
                    if(response!=null)
                    {
                        AppPreferences.saveCountryAndState(response, getActivity());
                        R360Application.putHawkObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY", response);
                    }
                }
                else
                    AppPreferences.saveCountryAndState(response, getActivity());
            }
            else
            {
                response = ApiClientHolder.getClient(getActivity()).getJsonObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY");

                if(response!=null)
                {
                    AppPreferences.saveCountryAndState(response, getActivity());
                    R360Application.putHawkObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY", response);
                }
            }
        }catch (Exception e)
        {
            // Any failure is only printed, leaving earlier saved values in place.
            e.printStackTrace();
        }
		
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
	};
	

	@Override
	protected void onSuccess() {
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
