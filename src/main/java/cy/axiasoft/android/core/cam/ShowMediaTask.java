/*
 * Carries the fragment, position and play flag from showItem. Its background step only posts a
 * ShowMediaRunnable to the main looper, so showPreview always runs on the UI thread. The pre- and
 * post-execute hooks are empty.
 */
package cy.axiasoft.android.core.cam;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

class ShowMediaTask extends AsyncTask<Void, Void, Void> {

	final MediaGalleryFragment fragment;
	final int position;
	final boolean play;

	ShowMediaTask(MediaGalleryFragment fragment, int position, boolean play) {
		super();
		this.fragment = fragment;
		this.position = position;
		this.play = play;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		(new Handler(Looper.getMainLooper())).post(new ShowMediaRunnable(this));
		return null;
	}

}
