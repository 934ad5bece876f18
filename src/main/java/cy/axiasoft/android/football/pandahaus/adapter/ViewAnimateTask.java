/*
 * AsyncTask that schedules a collapse animation of a list row. Its background step only posts an
 * AnimateInRunnable to the main looper. That runnable then calls HeightAnimator.collapse with this
 * task's view and listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

class ViewAnimateTask extends AsyncTask<Void, Void, Void>{
        final ForumCloudThreadAdapter adapter;
        final View view;
        final Animation.AnimationListener listener;

        ViewAnimateTask (ForumCloudThreadAdapter adapter, View view, Animation.AnimationListener listener){
            this.adapter = adapter;
            this.view = view;
            this.listener = listener;
        }

    @Override
        protected Void doInBackground(Void... params) {
            // The animation itself has to run on the UI thread
            Handler handler = new Handler(Looper.getMainLooper());
            // Posting returns at once, so the task completes before the animation runs; only the
            // listener follows the animation itself.
            handler.post(new AnimateInRunnable(this));
            return null;
        }
    }
