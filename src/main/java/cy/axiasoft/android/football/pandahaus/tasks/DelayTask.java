/*
 * Waits a given number of milliseconds while a loading dialog tagged with the class name is shown,
 * then tells a listener the wait is over. onPreExecute presents the dialog and onComplete hides it
 * by the same tag, so both must keep using TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class DelayTask extends ApiTask {
    private static final String TAG = DelayTask.class.getSimpleName();

    /**
     * The 1500 default is always replaced by the constructor argument.
     */
    int delayMillis = 1500;
    DelayListener listener;

    public DelayTask(AbstractActivity activity, int delayMillis, DelayListener listener){
        super(activity);
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {

        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        DelayListener tempListener = listener;
        if(tempListener != null){
            tempListener.onDelayFinished();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onPreExecute() {
        presentLoadingDialog(R.string.loading_ad, R.string.please_wait_message, TAG);
    }

    public static interface DelayListener {
        void onDelayFinished();
    }
}
