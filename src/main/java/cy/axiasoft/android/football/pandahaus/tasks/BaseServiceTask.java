/*
 * Runs a server call on the thread pool, turns each failure into a flag, and reports the outcome
 * on the UI thread. The constructor registers the task with its activity. doInBackground calls the
 * subclass's runInBackground and records which kind of exception ended it. onPostExecute then
 * calls onComplete followed by exactly one outcome hook, and deregisters the task. The activity is
 * held only weakly, so nothing runs if it has gone away or is finishing. getListener lazily reuses
 * the activity as the LoadListener when it implements that interface.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.os.AsyncTask;

import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseServiceTask<A, B, C> extends AsyncTask<A, B, C> {

    /**
     * These flags are written on the background thread and read in onPostExecute; each catch block
     * sets only one of them, so at most one is true after a run.
     */
    protected boolean networkError = false;
    protected boolean authError = false;
    protected boolean serviceError = false;
    protected String errorMessage = null;
    /**
     * Filled only from a ServiceException; stays null for other outcomes.
     */
    protected Map<String, String> errors;
    private boolean attached = true;
    /**
     * Weak references keep a running task from holding a destroyed activity in memory; every
     * access must handle a cleared reference.
     */
    WeakReference<LoadListener> listenerRef;
    WeakReference<BaseActivity> activityRef;

    public BaseServiceTask(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
        networkError = false;
        authError = false;
        // Registering lets the activity track its running tasks; it is skipped when the activity
        // is already null.
        if (getActivity() != null) getActivity().addAsyncTask(this);
    }

    public void start() {
        executeTask();
    }

    public void executeTask() {
        // The thread pool lets this task run in parallel with other tasks. doInBackground ignores
        // its params, so passing null as the varargs array is harmless here.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    @SafeVarargs
    protected final C doInBackground(A... params) {
        try {
            runInBackground();
        } catch (NetworkException e) {
            Logger.logWarning("SBaseTask", e.getMessage(), e);
            networkError = true;
        } catch (AuthenticationException e) {
            Logger.logWarning("SBaseTask", e.getMessage(), e);
            authError = true;
        } catch (ServiceException e) {
            Logger.logWarning("SBaseTask", e.getMessage(), e);
            errors = e.getErrors();
            this.errorMessage = e.getMessage();
            serviceError = true;
        } catch (Exception e) {
            Logger.logWarning("SBaseTask", e.getMessage(), e);
            serviceError = true;
        }
        return null;
    }

    public BaseActivity getActivity() {
        return activityRef.get();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    /**
     * If no live listener is cached and the activity implements LoadListener, the activity is
     * cached as the listener. Otherwise null is returned, for example when the activity is gone.
     */
    public LoadListener getListener() {
        if (listenerRef == null || listenerRef.get() == null) {
            if (activityRef.get() != null && activityRef.get() instanceof LoadListener) {
                listenerRef = new WeakReference<LoadListener>((LoadListener) activityRef.get());
            }
        }
        if (listenerRef != null && listenerRef.get() != null) return listenerRef.get();
        return null;
    }

    public boolean isAttached() {
        return this.attached;
    }

    /**
     * This only swaps the weak reference; unlike the constructor, it does not call addAsyncTask on
     * the new activity.
     */
    public void attachActivity(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        //we might have already lost context/activity we are attached to
        if (activityRef.get() != null) {
            activityRef.get().removeAsyncTask(this);
        }
    }

    @Override
    protected void onPostExecute(C result) {
        // When the activity is gone or finishing, no hook runs and the task is not removed. Hooks
        // are chosen by priority: network, then auth, then service, then success.
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get().isFinishing()) return;
            onComplete();
            if (networkError) {
                onNetworkError();
            } else if (authError) {
                // An auth error reaches onAuthError only while AppPreferences.tryIncrementRetry
                // returns true; otherwise it is silently dropped.
                if (AppPreferences.tryIncrementRetry()) {
                    onAuthError();
                }
            } else if (serviceError) {
                onServiceError();
            } else {
                onSuccess();
            }
            // The activity is read again because the weak reference may have been cleared while
            // the hooks ran.
            if (activityRef.get() != null) activityRef.get().removeAsyncTask(this);
        }
    }

    /**
     * Active code that is implemented by subclasses of the task and will run
     * on a background thread.
     */
    protected abstract void runInBackground() throws NetworkException;

    protected abstract void onAuthError();

    protected abstract void onNetworkError();

    protected abstract void onComplete();

    protected abstract void onSuccess();

    protected abstract void onServiceError();
}
