/*
 * Runs on the main thread and calls the fragment's showPreview with the position and play flag of
 * its task.
 */
package cy.axiasoft.android.core.cam;

class ShowMediaRunnable implements Runnable {

	final ShowMediaTask task;

	ShowMediaRunnable(ShowMediaTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.showPreview(task.position, task.play);
	}

}
