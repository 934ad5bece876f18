/*
 * Runs one background request per task on top of AsyncTask: subclasses supply runRequest for the
 * worker thread and onResult for the UI thread. doInBackground turns each thrown exception into a
 * network, authentication or service error flag. onPostExecute passes the result to onResult and
 * then branches on those flags to notify a LoadListener, start a re-login, or call onSuccess. The
 * activity and listener are held through weak references, so a finished or recreated activity is
 * not kept alive. A task registers with its activity when built and removes itself after
 * delivering a result or on cancellation.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.LoginRegisterActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseTask<A, B, C> extends AsyncTask<A, B, C> {
    /**
     * These flags are written on the worker thread by doInBackground and read on the UI thread in
     * onPostExecute; each catch branch sets exactly one of them.
     */
    protected boolean networkError = false;
    protected boolean authError = false;
    protected boolean serviceError = false;
    protected String errorMessage = null;
    /**
     * Filled only for a ServiceException; stays null for every other outcome.
     */
    protected Map<String, String> errorData;
    /**
     * May be null until setListener is called or getListener binds it to the activity.
     */
    WeakReference<LoadListener> listenerRef;
    private ProgressDialogFragment progressDialog = null;
    private LoadingDialogFragment messageDialog = null;
    WeakReference<BaseActivity> activityRef;

    /**
     * Hands itself to the activity's addAsyncTask; the matching removeAsyncTask happens in
     * onPostExecute or onCancelled.
     */
    public BaseTask(BaseActivity activity) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
        this.networkError = false;
        this.authError = false;
        if (getActivity()!= null) {
            getActivity().addAsyncTask(this);
        }
    }

    /**
     * Called only from onPostExecute after the activity has been checked non-null, so
     * getActivity() is safe to dereference here; the cast below also needs the activity to be an
     * AbstractActivity.
     */
    protected void reauthenticate() {
        String pass = null;
        String user = null;
        String fbToken = null;

        user = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        pass = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        fbToken = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());


        boolean reauth = false;
        // User name and password count only when both are non-empty, and they are not trimmed; the
        // token alone is also enough, but a whitespace-only token such as "  " is rejected by
        // trim().
        if (user != null && user.length() > 0 && pass != null && pass.length() > 0) {
            reauth = true;
        }
        // a saved Facebook token is enough to log in again
        if (fbToken != null && fbToken.trim().length() > 0) {
            reauth = true;
        }

        if (reauth) {
            LoginTask2 task = new LoginTask2((AbstractActivity) getActivity(), user, pass, fbToken);
            task.start();
        } else {
            // With no usable saved login, all preferences are wiped before the login screen opens.
            AppPreferences.clearAllPrefs(getActivity());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginRegisterActivity.class);
            // Opens the login screen in a new task and clears the existing one, then finishes this
            // activity, so Back cannot return to the logged-out screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();

        }

    }

    public void start() {
        // Passes a null params array, so runRequest receives null and must not index params;
        // execute uses AsyncTask's default serial executor.
        execute((A[]) null);
    }

	public void startOnThreadPool() {
		// Same as start, but on the shared thread pool, so this task can run in parallel with
		// others.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (A[]) null);
	}



    @SafeVarargs
    @Override
    protected final C doInBackground(A... params) {
        try {
            // The catches are ordered most specific first; anything not matched earlier falls into
            // the last branch as a service error with no message, so errorMessage stays null.
            return runRequest(params);
        } catch (NetworkException e) {
            Logger.logWarning("PBaseTask", e.getMessage(), e);
            networkError = true;
        } catch (AuthenticationException e) {
            Logger.logWarning("PBaseTask", e.getMessage(), e);
            authError = true;
        } catch (ServiceException e) {
            Logger.logWarning("PBaseTask", e.getMessage(), e);
            errorData = e.getErrorData();
            errorMessage = e.getMessage();
            serviceError = true;
        } catch (Exception e) {
            Logger.logWarning("PBaseTask", e.getMessage(), e);
            serviceError = true;
        }
        // Every failure path returns null, so onResult receives null whenever an error flag is
        // set.
        return null;
    }

    public BaseActivity getActivity() {
        return activityRef.get();
    }

    protected abstract C runRequest(A... params) throws NetworkException;

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * If no listener is reachable, the current activity is adopted when it implements
     * LoadListener, so after setActivity the listener follows the new activity; a listener from
     * setListener wins while it is still reachable.
     */
    public LoadListener getListener() {
        //first try reloading listener if activity has been reset
        if ((listenerRef == null || listenerRef.get() == null)) {
            if (getActivity() != null &&
                    getActivity() instanceof LoadListener) {
                listenerRef = new WeakReference<LoadListener>((LoadListener) getActivity());
            }
        }

        if (listenerRef != null && listenerRef.get() != null) {
            return listenerRef.get();
        }
        return null;

    }

    protected abstract void onResult(C result);

    protected void onSuccess() {

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (getActivity() != null) {
            getActivity().removeAsyncTask(this);
        }
    }

    @Override
    protected void onPostExecute(C result) {
        // When the activity is gone or finishing, nothing runs, including removeAsyncTask.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // onResult always runs before the error branch, even with a null result.
        onResult(result);
        if (this.networkError) {
            notifyNetworkError();

        } else if (this.authError) {
            // Re-login happens only when AppPreferences.tryIncrementRetry() returns true;
            // otherwise an authentication failure produces no callback at all.
            if (AppPreferences.tryIncrementRetry()) {
                reauthenticate();
            }

        } else if (this.serviceError) {
            notifyServiceError();


        } else {
            onSuccess();


        }

        if (getActivity() != null) {
            getActivity().removeAsyncTask(this);
        }

    }

    protected void notifyNetworkError() {
        LoadListener l = getListener();

        if (l != null) {
            // Network and service errors use the same "NETWORK_ERROR" code; listeners can tell
            // them apart only by the second argument, which is null here.
            l.onResult("NETWORK_ERROR", null);
        }
    }

    protected void notifyServiceError() {
        LoadListener l = getListener();

        if (l != null) {
            // The message is null when the failure came from a generic exception, which then looks
            // the same as a network error to the listener.
            l.onResult("NETWORK_ERROR", this.getErrorMessage());
        }
    }

    /**
     * Only swaps the weak reference; it does not call addAsyncTask on the new activity.
     */
    public void setActivity(BaseActivity activity) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void setListener(LoadListener listener) {
        this.listenerRef = new WeakReference<LoadListener>(listener);
    }

    /**
     * Does nothing without an activity; it keeps the fragment so dismissProgress can close it
     * later.
     */
    protected void showProgress(int msgId, int titleId) {
        if (getActivity() != null) {
            progressDialog = ProgressDialogFragment.newInstance(msgId, titleId);
            progressDialog.showDialog(getActivity().getSupportFragmentManager());
        }
    }

    protected void showMessage(int msgId, int titleId, String tag) {
        if (getActivity() == null) {
            return;
        }
        try {
            messageDialog = LoadingDialogFragment.newInstanceWithTag(msgId, titleId, tag);
            // Uses the state-loss-tolerant show so it can run after the activity has saved its
            // state; any failure is only printed.
            messageDialog.showDialogAllowingStateLoss(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null && getActivity() != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the dialog from the last showMessage call, if one was shown while an activity
     * existed.
     */
    protected void dismissMessage(final String tag) {
        if (messageDialog != null && getActivity() != null) {
            try {
                messageDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
