package cy.axiasoft.android.football.pandahaus.service;

import androidx.core.app.JobIntentService;

/**
 * Base of the app's queued background services: a JobIntentService whose subclasses name
 * themselves with their TAG (each passes the same TAG to AppPreferences' work throttling) and
 * handle each queued intent in onHandleWork.
 */
public abstract class TaggedJobIntentService extends JobIntentService {

    /**
     * @return the service's TAG
     */
    protected abstract String getTag();
}
