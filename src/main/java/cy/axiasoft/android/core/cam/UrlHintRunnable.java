/*
 * Runs on the main thread after UrlHintWatcher's delay: it searches the description for a URL with
 * the composer's pattern, stores the result in linkDetected and sets the title hint, mandatory
 * only when no URL is found and titleRequired is set.
 */
package cy.axiasoft.android.core.cam;

import java.util.regex.Matcher;

class UrlHintRunnable implements Runnable {
	
	UrlHintTask task;

	UrlHintRunnable(UrlHintTask task) {
		this.task = task;
	}
	
	@Override public void run() {
		String text = task.watcher.view.getText().toString();
		Matcher regexMatcher = task.watcher.composer.urlPattern.matcher(text);
		if(regexMatcher.find()) {
			task.watcher.composer.linkDetected = true;
			task.watcher.composer.titleEditText.setHint(task.watcher.optionalHint);
		} else {
			task.watcher.composer.linkDetected = false;
			if(task.watcher.composer.titleRequired) {
				task.watcher.composer.titleEditText.setHint(task.watcher.mandatoryHint);
			} else {
				task.watcher.composer.titleEditText.setHint(task.watcher.optionalHint);
			}
		}
	}

}
