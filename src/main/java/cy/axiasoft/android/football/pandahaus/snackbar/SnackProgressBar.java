package cy.axiasoft.android.football.pandahaus.snackbar;

/**
 * What one progress snack bar shows: its type, message and progress settings. The manager
 * keeps these under a store id and shows one at a time.
 */
public class SnackProgressBar {

	public static final int TYPE_NORMAL = 100;
	public static final int TYPE_HORIZONTAL = 200;

	private final int type;
	private String message;
	private boolean isIndeterminate;
	private int progressMax = 100;
	private boolean showProgressPercentage;

	public SnackProgressBar(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public SnackProgressBar setMessage(String message) {
		this.message = message;
		return this;
	}

	public boolean isIndeterminate() {
		return isIndeterminate;
	}

	public SnackProgressBar setIsIndeterminate(boolean isIndeterminate) {
		this.isIndeterminate = isIndeterminate;
		return this;
	}

	public int getProgressMax() {
		return progressMax;
	}

	public SnackProgressBar setProgressMax(int progressMax) {
		this.progressMax = progressMax;
		return this;
	}

	public boolean isShowProgressPercentage() {
		return showProgressPercentage;
	}

	public SnackProgressBar setShowProgressPercentage(boolean showProgressPercentage) {
		this.showProgressPercentage = showProgressPercentage;
		return this;
	}
}
