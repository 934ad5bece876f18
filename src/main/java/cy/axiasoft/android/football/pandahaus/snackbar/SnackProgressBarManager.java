package cy.axiasoft.android.football.pandahaus.snackbar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the progress snack bars stored with put(bar, id) at the bottom of the given view, one at
 * a time: show(id, duration) brings one up, setProgress updates it, dismiss takes it down.
 */
public class SnackProgressBarManager {

	public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
	public static final int LENGTH_SHORT = Snackbar.LENGTH_SHORT;
	public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
	/** Colour resource id 0: keep the snack bar's own background. */
	public static final int BACKGROUND_COLOR_DEFAULT = 0;

	private final View parentView;
	private final SparseArray<SnackProgressBar> store = new SparseArray<>();
	private int progressBarColor = 0;
	private int backgroundColor = BACKGROUND_COLOR_DEFAULT;

	private Snackbar snackbar;
	private SnackProgressBar current;
	private ProgressBar progressView;

	public SnackProgressBarManager(View parentView) {
		this.parentView = parentView;
	}

	/** colorId: a colour resource for the progress bar. */
	public SnackProgressBarManager setProgressBarColor(int colorId) {
		this.progressBarColor = colorId;
		return this;
	}

	/** colorId: a colour resource for the background, or BACKGROUND_COLOR_DEFAULT. */
	public SnackProgressBarManager setBackgroundColor(int colorId) {
		this.backgroundColor = colorId;
		return this;
	}

	public void put(SnackProgressBar snackProgressBar, int storeId) {
		store.put(storeId, snackProgressBar);
	}

	/**
	 * Shows the bar stored under storeId for duration (a LENGTH_ constant or milliseconds),
	 * replacing the one on screen. An unknown id shows nothing.
	 */
	public void show(int storeId, int duration) {
		SnackProgressBar bar = store.get(storeId);
		if (bar == null || parentView == null) return;
		dismiss();
		current = bar;
		snackbar = Snackbar.make(parentView, bar.getMessage() == null ? "" : bar.getMessage(), duration);
		if (backgroundColor != BACKGROUND_COLOR_DEFAULT) {
			snackbar.getView().setBackgroundColor(ContextCompat.getColor(parentView.getContext(), backgroundColor));
		}
		if (bar.getType() != SnackProgressBar.TYPE_NORMAL && snackbar.getView() instanceof ViewGroup) {
			progressView = new ProgressBar(parentView.getContext(), null,
					bar.getType() == SnackProgressBar.TYPE_HORIZONTAL ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyleSmall);
			progressView.setIndeterminate(bar.isIndeterminate());
			progressView.setMax(bar.getProgressMax());
			if (progressBarColor != 0) {
				progressView.getProgressDrawable().setTint(ContextCompat.getColor(parentView.getContext(), progressBarColor));
			}
			((ViewGroup) snackbar.getView()).addView(progressView);
		}
		snackbar.show();
	}

	/**
	 * Sets the progress of the bar on screen, and its percentage in the message when the bar
	 * shows one.
	 */
	public void setProgress(int progress) {
		if (snackbar == null || current == null) return;
		if (progressView != null) progressView.setProgress(progress);
		if (current.isShowProgressPercentage() && current.getProgressMax() > 0) {
			int percent = (int) (progress * 100L / current.getProgressMax());
			snackbar.setText((current.getMessage() == null ? "" : current.getMessage()) + " " + percent + "%");
		}
	}

	/** Takes the bar on screen down; the stored bars stay. */
	public void dismiss() {
		if (snackbar != null) snackbar.dismiss();
		snackbar = null;
		current = null;
		progressView = null;
	}

	/** Takes the bar on screen down and forgets every stored bar. */
	public void dismissAll() {
		dismiss();
		store.clear();
	}
}
