/*
 * Debounces description edits: each afterTextChanged cancels the pending Timer and schedules a new
 * UrlHintTask after 1000 ms, so the URL check runs only once typing pauses for a second.
 */
package cy.axiasoft.android.core.cam;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.MultiAutoCompleteTextView;

import java.util.Timer;

class UrlHintWatcher implements TextWatcher {
	
	PostComposerFragment composer;
	MultiAutoCompleteTextView view;
	final String optionalHint;
	final String mandatoryHint;
	private Timer debounceTimer;
	private final long debounceDelay;
	
	UrlHintWatcher(PostComposerFragment composer, MultiAutoCompleteTextView view, String optionalHint, String mandatoryHint) {
		this.composer = composer;
		this.view = view;
		this.optionalHint = optionalHint;
		this.mandatoryHint = mandatoryHint;
		debounceTimer = new Timer();
		debounceDelay = 1000;
	}
	
	@Override public void afterTextChanged(Editable s) {
		// A cancelled Timer can't take new tasks, so a new one is created on every change.
		debounceTimer.cancel();
		debounceTimer = new Timer();
		debounceTimer.schedule(new UrlHintTask(this), debounceDelay);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
