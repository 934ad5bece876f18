/*
 * Base activity for the app's screens. It turns the layout toolbar (R.id.appbar_toolbar) into a
 * custom action bar, recolors it, shows one styled dialog at a time and hands link opening to a
 * custom tabs helper. The lifecycle drives the shared state: onCreate builds the helper and
 * onStart connects it. onStart also registers the optional network receiver once. onResume,
 * onPause and onDestroy report getScreenName() to R360Application, and onStop and onDestroy undo
 * the connection and the registration. Toolbar coloring runs from getToolbarColor through
 * applyToolbarColor, which remembers the last color in toolbarColor. Each show*Dialog method
 * dismisses a showing dialog, then builds its own into the shared dialog field.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.currency.CurrencyEditText;
import cy.axiasoft.android.football.pandahaus.customtabs.CustomTabsHelper;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.IdListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must provide getScreenName, the login callbacks and onTitleClicked. The other
 * overridable methods here either do nothing or give defaults, such as no toolbar color of their
 * own and no network receiver.
 */
public abstract class AbstractActivity extends BaseActivity implements ItemActionListener, CustomTabsHelper.PageVisibilityCallback {

	final private DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * Shared by the show*Dialog methods. Each one dismisses a dialog that is still showing, then
	 * replaces both fields with a fresh builder and dialog. isBusy, dismissCurrentDialog and the
	 * button and confirm listeners read dialog at the moment they run, so they act on whichever
	 * dialog was created last.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;

	/**
	 * Starts false. onPageShown, onPageHidden and setScreenActive set it; onResume does not touch
	 * it. While it is false, openUrl does nothing and getCustomTabsSession returns null.
	 */
	boolean resumed = false;
	/**
	 * Last color applyToolbarColor finished with, compared at its start to skip a repaint. It
	 * starts at -1, which as an ARGB int is also opaque white.
	 */
	int toolbarColor = -1;
	/**
	 * Hook for the text-only back label that setToolbarBackText installs. The icon back button
	 * from setToolbarBackButton, and the back wrapper wired in hasCustomActionBar, call
	 * onBackPressed instead.
	 */
	protected void onBackClicked() { }

	/**
	 * Cache for isNightMode, where null means not yet read from the configuration.
	 * onConfigurationChanged resets it to null so the next call reads the new uiMode.
	 */
	Boolean nightMode = null;
	public void onPageReset() {
		//To be overridden.
	}

	@Override
	public void onPageHidden() {
		resumed = false;
	}

	/**
	 * Key passed to R360Application.markVisible, markPaused and markDestroyed in the lifecycle
	 * methods, and to isVisible by isInBackground. Each lifecycle call reads it again, so a value
	 * that changed between onResume and onPause would mark and unmark different keys.
	 */
	public abstract String getScreenName();

	public abstract void onLoginRequired();

	public abstract void onReloginSuccess();

	/**
	 * The screen's own toolbar background; the default -1 tells refreshToolbar there is none. The
	 * menu callbacks also pass this value to applyToolbarColor, subject to their own range test.
	 */
	protected int getToolbarColor() {
		return -1;
	}
	/**
	 * Drawer toggle of a screen that has a navigation drawer; null by default. setDrawerEnabled
	 * switches its indicator, and applyToolbarColor recolors its arrow, only when a subclass
	 * returns one.
	 */
	protected ActionBarDrawerToggle getToolbarActionBar() {
		return null;
	}

	/**
	 * Toolbar background (getToolbarColor) and the text color applyToolbarColor uses on it.
	 */
	public int[] getToolbarColors() {
		final int color = getToolbarColor();
		return new int[] { color, ColorUtils.isDarkColor(color) ? 0xffffffff : 0xff1e1e1e };
	}

	/**
	 * Applies the screen's own toolbar color again, if it has one, and rebuilds the menu.
	 */
	public void refreshToolbar() {
		final int color = getToolbarColor();
		// Skipped for the default -1, so a screen without its own color only gets its menu
		// rebuilt.
		if (color != -1) {
			// A bitwise complement can never equal the value it came from (for 0xff336699 it is
			// 0x00cc9966). So the early return at the top of applyToolbarColor cannot skip this
			// repaint.
			toolbarColor = ~color;
			applyToolbarColor(color);
		}
		// Asks the framework to rebuild the menu, which runs onCreateOptionsMenu and
		// onPrepareOptionsMenu again. toolbarColor already holds the color by then, so their
		// applyToolbarColor calls return at once unless getToolbarColor changed.
		invalidateOptionsMenu();
	}

	public void setToolbarTextColor(int color) {
		// Only the custom title and subtitle change. The back label, menu icons and other toolbar
		// views keep the colors applyToolbarColor gave them, and the next applyToolbarColor with a
		// new color overwrites these two again.
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final TextView title = toolbar.findViewById(R.id.toolbar_title);
		if (title != null) title.setTextColor(color);
		final TextView subtitle = toolbar.findViewById(R.id.toolbar_subtitle);
		if (subtitle != null) subtitle.setTextColor(color);
	}

	public void setStatusBarTint(int color) {
		final Window window = getWindow();
		// Clearing FLAG_TRANSLUCENT_STATUS first lets setStatusBarColor take effect, because a
		// translucent status bar does not draw the color. applyToolbarColor clears it the same way
		// before setting its own status bar color.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
	}

	public void setFullScreen(boolean fullScreen) {
		// FLAG_FULLSCREEN hides the status bar while it is set; passing false clears it again.
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Locks or unlocks the screen's navigation drawer (R.id.main_layout), if it has one, and its
	 * toolbar toggle.
	 */
	public void setDrawerEnabled(boolean enabled) {
		final View root = findViewById(R.id.main_layout);
		// Screens whose main_layout is not a DrawerLayout skip the lock. LOCK_MODE_LOCKED_CLOSED
		// keeps the drawer shut and ignores the edge swipe. The toggle below still has its
		// indicator switched either way.
		if (root instanceof androidx.drawerlayout.widget.DrawerLayout) {
			((androidx.drawerlayout.widget.DrawerLayout) root).setDrawerLockMode(enabled
					? androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
					: androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		final ActionBarDrawerToggle toggle = getToolbarActionBar();
		if (toggle != null) {
			toggle.setDrawerIndicatorEnabled(enabled);
		}
	}

	/**
	 * Shows the toolbar search (see showSearchBar; a null background keeps the toolbar color) or
	 * hides it again.
	 */
	public void showSearchView(boolean visible, Integer searchBackground) {
		if (visible) {
			// A null background becomes 0, which showSearchBar treats as keeping the current
			// toolbar color.
			showSearchBar(searchBackground != null ? searchBackground : 0);
			return;
		}
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		// Hiding only sets the search wrapper to GONE. The back, logo, title and right views that
		// showSearchBar changed keep their state, and the listeners it added stay on the search
		// field.
		final View search = toolbar.findViewById(R.id.toolbar_search_wrapper);
		if (search != null) search.setVisibility(View.GONE);
	}

	/**
	 * Busy while one of the show*Dialog dialogs is on screen.
	 */
	public boolean isBusy() {
		// False when no dialog was ever shown through the dialog field, or when the last one is no
		// longer showing.
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Run before leaving for another screen: closes the keyboard and any dialog of this screen.
	 */
	public void prepareNavigation() {
		// With no focused view, hideKeyboard falls back to the toolbar search text. It returns
		// quietly when neither exists.
		hideKeyboard(getCurrentFocus());
		dismissCurrentDialog();
	}

	public boolean isSearchVisible() {
		ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return false;
		// False when there is no toolbar. GONE and INVISIBLE both read as hidden.
		return toolbar.findViewById(R.id.toolbar_search_wrapper).getVisibility() == View.VISIBLE;
	}

	/**
	 * status is the state updateNetworkState just computed. changed tells whether it differs from
	 * the value stored before the update, so a repeated broadcast with the same state arrives with
	 * changed false.
	 */
	protected void onNetworkStateChanged(boolean status, boolean changed) {
		//To be overridden.
	}

	protected void updateNetworkState(boolean fromReceiver) {
		// Any exception is swallowed, leaving the stored status and the waiting icon as far as
		// they got. That covers exceptions from the preferences, the network check or a subclass's
		// onNetworkStateChanged.
		try {
			// isNetworkReceiverEnabled is false by default. Unless a subclass enables it, the
			// method returns before touching preferences or views.
			if (!isNetworkReceiverEnabled()) return;
			boolean newStatus = ActivityStatus.refreshNetworkState(fromReceiver);
			// The old value is read and then overwritten under getClass().getSimpleName().
			// Example: if the stored value is true and refreshNetworkState returns false, the
			// screen gets onNetworkStateChanged(false, true) and the waiting icon becomes visible.
			boolean oldStatus = AppPreferences.isOnlineStatus(getActivity(), getClass().getSimpleName());
			AppPreferences.saveOnlineStatus(getActivity(), getClass().getSimpleName(), newStatus);
			// Subclasses are told before the waiting icon changes. A screen without
			// R.id.waiting_for_network still gets the callback.
			onNetworkStateChanged(newStatus, newStatus != oldStatus);
			final View waitingIcon = findViewById(R.id.waiting_for_network);
			if (waitingIcon == null) return;
			if (newStatus) {
				waitingIcon.setVisibility(View.GONE);
			}
			else {
				waitingIcon.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ignored) {
		}
	}

	/**
	 * Guards onStart so registration is tried once until onDestroy resets it. The flag becomes
	 * true even when the receiver is disabled and nothing was registered. If registration throws,
	 * it stays false and the next onStart tries again.
	 */
	private boolean receiverRegistered = false;

	public boolean isNetworkReceiverEnabled() {
		return false;
	}

	/**
	 * Registered with LocalBroadcastManager in onStart for the NETWORK_UPDATES action and removed
	 * in onDestroy. Each broadcast recomputes the state with fromReceiver false.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (getActivity() == null) return;
			updateNetworkState(false);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Connected on each start and disconnected in onStop, so the connect and disconnect calls
		// pair up with the start and stop callbacks.
		customTabs.connect(this);
		if (!receiverRegistered) {
			try {
				if (isNetworkReceiverEnabled()) {
					final IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NETWORK_UPDATES");
					LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, filter);
				}
				receiverRegistered = true;
			} catch (Exception e) {
				Logger.logError("AbstractActivity", "ERROR", e);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the custom tabs connection ends here. The network receiver stays registered across
		// stop and start until onDestroy.
		customTabs.disconnect(this);
	}

	/**
	 * Created in onCreate and null only before that. openUrl and getCustomTabsSession check it for
	 * null.
	 */
	private CustomTabsHelper customTabs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTabs = new CustomTabsHelper();
		// The helper gets this activity as its callback host; onDestroy sets it back to null.
		customTabs.setCallbackHost(this);
	}

	protected void refreshState() {
		//To be overridden.
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs before refreshState, so subclass refresh code runs after the screen has been
		// reported visible. onPause reports the same name with markPaused.
		R360Application.markVisible(getScreenName());
		// Hook run on every resume; empty here.
		refreshState();
	}

	@Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean res = super.onCreateOptionsMenu(menu);
		// The >= -1 test passes for -1 (opaque white as an ARGB int) and for ints whose alpha byte
		// is below 0x80. It fails for opaque colors with the top bit set, such as 0xff1e1e1e,
		// which are negative ints below -1. Nothing is applied when super returns false.
		if (res && getToolbarColor() >= -1) applyToolbarColor(getToolbarColor());
        return res;
    }

	@Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean res = super.onPrepareOptionsMenu(menu);
        // Runs before each menu display. applyToolbarColor returns at once when the color equals
        // toolbarColor, so repeated calls only repaint after the color changes.
        if (res && getToolbarColor() >= -1) applyToolbarColor(getToolbarColor());
        return res;
    }

    /**
     * Does its setup only while no support action bar exists yet. It installs R.id.appbar_toolbar
     * as the action bar and turns off the built-in home, title, logo and custom displays. Then it
     * wires the layout's back, predictions, right and logo views to their hooks and starts them
     * hidden. It returns true whenever no action bar existed before, even if the layout has no
     * toolbar, and false once one is set, so a second call changes nothing.
     */
    @Override
	@TargetApi(14)
	protected boolean hasCustomActionBar() {
		if (getSupportActionBar() == null) {
			final Toolbar toolbar = findViewById(R.id.appbar_toolbar);
			if (toolbar != null) {
				setSupportActionBar(toolbar);
				try {
					getSupportActionBar().setDisplayShowHomeEnabled(false);
				}
				catch (NullPointerException ignored) {}
				getSupportActionBar().setHomeButtonEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				getSupportActionBar().setDisplayShowCustomEnabled(false);
				getSupportActionBar().setDisplayUseLogoEnabled(false);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				final View titleWrapper = toolbar.findViewById(R.id.toolbar_title_wrapper);
				if (titleWrapper != null) titleWrapper.setVisibility(View.GONE);
				final View backWrapper = toolbar.findViewById(R.id.toolbar_back_wrapper);
				// Each touch listener here reacts only to ACTION_UP: it calls its hook and
				// consumes that event. Other actions return false and fall through to the view's
				// own handling. The back wrapper stays GONE until setToolbarBackButton,
				// setToolbarBackText or showSearchBar shows it.
				backWrapper.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() != MotionEvent.ACTION_UP) return false;
						onBackPressed();
						return true;
					}
				});
				backWrapper.setVisibility(View.GONE);
				final View predictionsWrapper = toolbar.findViewById(R.id.my_predictions_wrapper);
				if (predictionsWrapper != null) {
					predictionsWrapper.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() != MotionEvent.ACTION_UP) return false;
							onMyPredictionsClicked();
							return true;
						}
					});
					// Hidden until setMyPredictionsVisible(true).
					predictionsWrapper.setVisibility(View.GONE);
					TextView myPredictions = toolbar.findViewById(R.id.my_predictions_text);
					if (myPredictions != null) {
						// The label is uppercased and wrapped in <u>, so Html.fromHtml renders it
						// underlined.
						myPredictions.setText(Html.fromHtml("<u>" + getResources().getString(R.string.my_predictions).toUpperCase() + "</u>"));
					}
				}
				final View leftTitle = toolbar.findViewById(R.id.left_title);
				if (leftTitle != null) {
					// Hidden until setLeftTitle(true, ...).
					leftTitle.setVisibility(View.GONE);
				}
				final View rightWrapper = toolbar.findViewById(R.id.toolbar_right_wrapper);
				if (rightWrapper != null) {
					rightWrapper.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() != MotionEvent.ACTION_UP) return false;
							onRightClicked();
							return true;
						}
					});
					// Hidden until setToolbarRightText, setToolbarRightTextEnabled or
					// setToolbarRightVisible shows it. setToolbarRightIcon alone does not change
					// its visibility.
					rightWrapper.setVisibility(View.GONE);
				}
				final View logoWrapper = toolbar.findViewById(R.id.toolbar_logo_wrapper);
				if (logoWrapper != null) {
					logoWrapper.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() != MotionEvent.ACTION_UP) return false;
							onLogoClicked();
							return true;
						}
					});
					// Returning false reports the long press as not consumed; onLogoLongClicked
					// has already run by then.
					logoWrapper.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							onLogoLongClicked();
							return false;
						}
					});
				}
				final View search = toolbar.findViewById(R.id.toolbar_search_wrapper);
				if (search != null) {
					// Hidden until showSearchBar.
					search.setVisibility(View.GONE);
				}
			}
			return true;
		}
		return false;
    }

	public void onLogoLongClicked() {
		//To be overridden.
	}

	public void onLogoClicked() {
		//To be overridden.
	}

	public void onRightClicked() {
		//To be overridden.
	}

	/**
	 * Called on ACTION_UP over the title wrapper. This happens once setToolbarDropdownIcon(…,
	 * true), setToolbarTitle with a dropdown, setToolbarTitleAndLogo or setToolbarTitleAndLogoUrl
	 * has installed a listener there.
	 */
	protected abstract void onTitleClicked();

	public void onColorsChanged(int bgColor, int borderColor) { }

	protected void applyToolbarColor(final int color) {
		// Returns before any work when the color equals the last one applied. Since toolbarColor
		// starts at -1, applying -1 before any other color does nothing.
		if (toolbarColor == color) return;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				final Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// The status bar gets the toolbar color passed through ColorUtils.scaleColor with
				// factor 0.8. The API check limits this to Lollipop and later, where
				// setStatusBarColor exists.
				window.setStatusBarColor(ColorUtils.scaleColor(color, 0.8f));
			}

			findViewById(R.id.btm_line);

			final Toolbar toolbar = findViewById(R.id.appbar_toolbar);
			if (toolbar != null) {
				final ImageView toolbarDropDown = toolbar.findViewById(R.id.toolbar_title_dropdown);
				final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
				final TextView toolbarSubtitle = toolbar.findViewById(R.id.toolbar_subtitle);

				// The background is set before the foreground pass, so it changes even if a later
				// tint call throws; the finally block still records the color.
				toolbar.setBackgroundColor(color);

				// When ColorUtils.isDarkColor(color) is true, foreground elements are set to
				// white (0xffffffff). Otherwise they are set to 0xff1e1e1e. Each element is looked
				// up and skipped if missing.
				if (ColorUtils.isDarkColor(color)) {

					// On the requests icon, only the ic_static_icon layer of a LayerDrawable is
					// tinted, and any other layers keep their own colors. A plain drawable is
					// tinted whole.
					final TextView myPredictions = toolbar.findViewById(R.id.my_predictions_text);
					if (myPredictions != null) {
						myPredictions.setTextColor(0xffffffff);
					}
					final TextView leftTitle = toolbar.findViewById(R.id.left_title);
					if (leftTitle != null) {
						leftTitle.setTextColor(0xffffffff);
					}
					final ImageView request = toolbar.findViewById(R.id.requests);
					if (request != null) {
						Drawable icon = request.getDrawable();
						if (icon != null) {
							if (icon instanceof LayerDrawable) {
								LayerDrawable icon2 = ((LayerDrawable) icon);
								final Drawable staticIcon = icon2.findDrawableByLayerId(R.id.ic_static_icon);
								ColorUtils.tintDrawable(staticIcon, 0xffffffff);
							} else {
								ColorUtils.tintDrawable(icon, 0xffffffff);
							}
						}
					}
					final TextView backLabel = toolbar.findViewById(R.id.toolbar_back_text);
					if (backLabel != null) {
						backLabel.setTextColor(0xffffffff);
					}
					final ImageView backButton = toolbar.findViewById(R.id.toolbar_back);
					if (backButton != null) {
						ColorUtils.tintDrawable(backButton.getDrawable(), 0xffffffff);
					}
					
					// The overflow (more-actions) icon is tinted only when the toolbar has one.
					if (toolbar.getOverflowIcon() != null) {
						ColorUtils.tintDrawable(toolbar.getOverflowIcon(), 0xffffffff);
					}

					// The toolbar's built-in title and subtitle colors are set as well as the
					// layout's own text views.
					toolbar.setTitleTextColor(0xffffffff);
					toolbar.setSubtitleTextColor(0xffffffff);

					if (toolbarTitle != null) {
						toolbarTitle.setTextColor(0xffffffff);
						// The dropdown arrow is swapped for a white drawable resource rather than
						// tinted, and only when the title view exists. The light branch uses
						// ic_arrow_down.
						if (toolbarDropDown != null) toolbarDropDown.setImageResource(R.drawable.ic_arrow_down_white);
					}
					if (toolbarSubtitle != null) {
						// The subtitle uses white at alpha 0x99 (153 of 255, about 60 percent), so
						// it reads dimmer than the title. The light branch uses black at the same
						// alpha.
						toolbarSubtitle.setTextColor(0x99ffffff);
					}
					try {
						// mutate() gives this drawable its own state, so the color filter does not
						// carry over to other drawables loaded from the same resource. A missing
						// drawer delegate or indicator throws NullPointerException, which is
						// ignored.
						getDrawerToggleDelegate().getThemeUpIndicator().mutate().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
					}
					catch (NullPointerException ignored) {
					}

					if (getToolbarActionBar() != null) {
						if (AppUtils.isLollipopOrLater()) {
							// Color.WHITE equals 0xffffffff, so both API branches set the same
							// arrow color.
							getToolbarActionBar().getDrawerArrowDrawable().setColor(Color.WHITE);
						} else {
							getToolbarActionBar().getDrawerArrowDrawable().setColor(0xffffffff);
						}
					}
					// Menu icons are tinted last with the same foreground color, one item at a
					// time through tintMenuItem.
					tintToolbarMenu(0xffffffff);
				}
				else {
					// Light-background branch. It visits the same views as the dark branch in a
					// slightly different order, using 0xff1e1e1e.
					final ImageView request = toolbar.findViewById(R.id.requests);
					if (request != null) {
						Drawable icon = request.getDrawable();
						if (icon != null) {
							if (icon instanceof LayerDrawable) {
								LayerDrawable icon2 = ((LayerDrawable) icon);
								final Drawable staticIcon = icon2.findDrawableByLayerId(R.id.ic_static_icon);
								ColorUtils.tintDrawable(staticIcon, 0xff1e1e1e);
							} else {
								ColorUtils.tintDrawable(icon, 0xff1e1e1e);
							}
						}
					}
					final TextView myPredictions = toolbar.findViewById(R.id.my_predictions_text);
					if (myPredictions != null) {
						myPredictions.setTextColor(0xff1e1e1e);
					}
					final TextView leftTitle = toolbar.findViewById(R.id.left_title);
					if (leftTitle != null) {
						leftTitle.setTextColor(0xff1e1e1e);
					}
					final TextView backLabel = toolbar.findViewById(R.id.toolbar_back_text);
					if (backLabel != null) {
						backLabel.setTextColor(0xff1e1e1e);
					}
					final ImageView backButton = toolbar.findViewById(R.id.toolbar_back);
					if (backButton != null) {
						ColorUtils.tintDrawable(backButton.getDrawable(), 0xff1e1e1e);
					}

					if (toolbar.getOverflowIcon() != null) {
						ColorUtils.tintDrawable(toolbar.getOverflowIcon(), 0xff1e1e1e);
					}

					toolbar.setTitleTextColor(0xff1e1e1e);
					toolbar.setSubtitleTextColor(0xff1e1e1e);

					if (toolbarTitle != null) {
						toolbarTitle.setTextColor(0xff1e1e1e);
						if (toolbarDropDown != null) toolbarDropDown.setImageResource(R.drawable.ic_arrow_down);
					}
					if (toolbarSubtitle != null) {
						toolbarSubtitle.setTextColor(0x99000000);
					}

					try {
						getDrawerToggleDelegate().getThemeUpIndicator().mutate().setColorFilter(0xff1e1e1e, PorterDuff.Mode.SRC_IN);
					}
					catch (NullPointerException ignored) {
					}

					if (getToolbarActionBar() != null) {
						if (AppUtils.isLollipopOrLater()) {
							getToolbarActionBar().getDrawerArrowDrawable().setColor(0xff1e1e1e);
						}
						else {
							getToolbarActionBar().getDrawerArrowDrawable().setColor(0xff1e1e1e);
						}
					}
					tintToolbarMenu(0xff1e1e1e);
				}
			}
		} finally {
			// Recorded in finally, so even when a step throws, the color counts as applied and a
			// retry with the same color returns early. Only a different color, or refreshToolbar,
			// repaints.
			toolbarColor = color;
		}
	}

	protected void tintToolbarMenu(final int color) {
		// Walks the toolbar's menu by index. Without the toolbar, the menu icons keep their
		// current colors.
		final Toolbar toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar != null && toolbar.getMenu() != null) {
			for (int i = 0; i < toolbar.getMenu().size(); i++) {
				final MenuItem menuItem = toolbar.getMenu().getItem(i);
				tintMenuItem(menuItem, color);
			}
		}
	}

	protected void tintMenuItem(final MenuItem menuItem, final int color) {
		final Drawable icon = menuItem.getIcon();
		if (icon == null) return;
		// For a LayerDrawable, only the ic_static_icon layer gets the SRC_IN filter, which keeps
		// that layer's shape and alpha and replaces its color. Other icons go through
		// ColorUtils.tintMenuItemIcon.
		if (icon instanceof LayerDrawable) {
			final LayerDrawable icon2 = (LayerDrawable) icon;
			final Drawable staticIcon = icon2.findDrawableByLayerId(R.id.ic_static_icon);
			staticIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		} else {
			ColorUtils.tintMenuItemIcon(menuItem, color);
		}
	}

	public void setToolbarBackButton(int icon, int title, boolean show) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View backLayout = toolbar.findViewById(R.id.toolbar_back_wrapper);
		if (backLayout == null) return;
		// With show false, the whole back area is hidden and the method returns before touching
		// the listener or the label.
		if (!show) {
			backLayout.setVisibility(View.GONE);
			return;
		}
		// This listener calls onBackPressed. It replaces one that setToolbarBackText may have
		// installed to call onBackClicked.
		backLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				onBackPressed();
				return true;
			}
		});

		backLayout.setVisibility(View.VISIBLE);

		final TextView backLabel = toolbar.findViewById(R.id.toolbar_back_text);
		if (backLabel != null) {
			// The label loses any background setToolbarBackText gave it and turns black
			// (0xff000000) whatever the toolbar color. A later applyToolbarColor with a new color
			// recolors it.
			backLabel.setBackground(null);
			backLabel.setTextColor(0xff000000);
			backLabel.setText(title);
		}
		final ImageView backButton = toolbar.findViewById(R.id.toolbar_back);
		if (backButton != null) {
			// An icon of 0 or less keeps the image already in the view. The button is made visible
			// either way, undoing the GONE that setToolbarBackText sets.
			if (icon > 0) backButton.setImageResource(icon);
			backButton.setVisibility(View.VISIBLE);
		}
	}

	public void setToolbarBackText(int resource, boolean visible, int bgResource, int textColor) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View backLayout = toolbar.findViewById(R.id.toolbar_back_wrapper);
		if (backLayout == null) return;
		if (!visible) {
			backLayout.setVisibility(View.GONE);
			return;
		}
		backLayout.setVisibility(View.VISIBLE);
		final TextView backLabel = toolbar.findViewById(R.id.toolbar_back_text);
		if (backLabel != null) {
			backLabel.setText(resource);
			// A bgResource of 0 leaves the label's current background in place, for example one
			// set by an earlier call.
			if (bgResource != 0) backLabel.setBackgroundResource(bgResource);
			backLabel.setTextColor(textColor);
		}
		backLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				// Text-only back goes to onBackClicked rather than onBackPressed, and the icon
				// below is hidden.
				onBackClicked();
				return true;
			}
		});

		final ImageView backButton = toolbar.findViewById(R.id.toolbar_back);
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}

	public void setToolbarLogoTeam(FutbolBaseTeam team) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final ImageView logo = toolbar.findViewById(R.id.toolbar_logo);
		final View logoWrapper = toolbar.findViewById(R.id.toolbar_logo_wrapper);
		// The logo wrapper is shown and the title wrapper hidden, so the team logo replaces the
		// title. setToolbarTitle brings the title back and hides the logo again.
		logoWrapper.setVisibility(View.VISIBLE);
		AppUtils.loadTeamLogo(getActivity(), team, logo, true);
		final View tw = toolbar.findViewById(R.id.toolbar_title_wrapper);
		tw.setVisibility(View.GONE);
	}

	public void setToolbarDropdownIcon(int icon, boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View titleTouch = toolbar.findViewById(R.id.toolbar_title_wrapper);
		if (visible) {
			final TextView title = toolbar.findViewById(R.id.toolbar_title);
			// With visible true, only the arrow shows inside the title wrapper, and the title text
			// stays GONE until setToolbarTitle or setToolbarTitleWithTouch makes it visible. With
			// visible false, the whole wrapper, title included, is hidden.
			title.setVisibility(View.GONE);
			final ImageView arrow = toolbar.findViewById(R.id.toolbar_title_dropdown);
			arrow.setImageResource(icon);
			arrow.setVisibility(View.VISIBLE);
			titleTouch.setVisibility(View.VISIBLE);
			titleTouch.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() != MotionEvent.ACTION_UP) return false;
					onTitleClicked();
					return true;
				}
			});
		}
		else {
			titleTouch.setVisibility(View.GONE);
		}
	}

	public void setAppBarColor(int color) {
		// Colors the app bar container only. toolbarColor, the status bar and the foreground
		// colors stay as they were.
		final View appBar = findViewById(R.id.appbar);
		if (appBar == null) return;
		appBar.setBackgroundColor(color);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes every title into the layout's title view, because hasCustomActionBar turned the
		// built-in title off. The title gets no dropdown, and the logo is hidden.
		setToolbarTitle(title, false);
	}

	public void setToolbarTitle(CharSequence title, boolean withDropdown) {
		setToolbarTitleWithTouch(title, withDropdown, true);
	}

	public void setToolbarTitleWithTouch(CharSequence title, boolean withDropdown, boolean setValue) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		// setValue false leaves the logo wrapper as it is, so a logo and a title can show
		// together. setValue true hides the logo.
		if (setValue) {
			final View logoWrapper = toolbar.findViewById(R.id.toolbar_logo_wrapper);
			logoWrapper.setVisibility(View.GONE);
		}
		View tw = toolbar.findViewById(R.id.toolbar_title_wrapper);
		tw.setVisibility(View.VISIBLE);
		View dropDown = toolbar.findViewById(R.id.toolbar_title_dropdown);
		if (withDropdown) {
			if (dropDown != null) dropDown.setVisibility(View.VISIBLE);
			// The title is tappable through onTitleClicked only with a dropdown. Otherwise the
			// listener below replaces any earlier one with one that returns false, so title taps
			// stop reaching onTitleClicked.
			tw.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() != MotionEvent.ACTION_UP) return false;
					onTitleClicked();
					return true;
				}
			});
		}
		else {
			if (dropDown != null) dropDown.setVisibility(View.GONE);
			tw.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		TextView titleView = toolbar.findViewById(R.id.toolbar_title);
		// A null title becomes empty text, and both branches below run the same steps, so an empty
		// title leaves the view visible and blank. The text is parsed as HTML: "A &amp; B" shows
		// as "A & B" and "<b>x</b>" shows a bold x.
		if (title == null) title = "";
		if (title.length() == 0) {
			titleView.setText(Html.fromHtml(title.toString()));
			titleView.invalidate();
			titleView.setVisibility(View.GONE);
			// Going GONE and back to VISIBLE in one pass leaves the view visible and requests a
			// new layout for the changed text.
			titleView.setVisibility(View.VISIBLE);
		}
		else {
			titleView.setText(Html.fromHtml(title.toString()));
			titleView.invalidate();
			titleView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	public void setToolbarSubtitle(CharSequence subtitle) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final TextView subtitleView = toolbar.findViewById(R.id.toolbar_subtitle);
		// A null subtitle becomes empty text, and the view is still made visible;
		// hideToolbarSubtitle is the way to hide it.
		if (subtitle == null) subtitle = "";
		if (subtitleView != null) {
			subtitleView.setText(Html.fromHtml(subtitle.toString()));
			subtitleView.setVisibility(View.VISIBLE);
		}
	}

	public void hideToolbarSubtitle() {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final TextView subtitleView = toolbar.findViewById(R.id.toolbar_subtitle);
		if (subtitleView != null) subtitleView.setVisibility(View.GONE);
	}

	public void hideToolbarSubWrapper() {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View subWrapper = toolbar.findViewById(R.id.sub_wrapper);
		if (subWrapper != null) subWrapper.setVisibility(View.GONE);
	}

	public ImageView getToolbarLogo() {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		// Null when the screen has no toolbar.
		if (toolbar == null) return null;
		return toolbar.findViewById(R.id.toolbar_logo);
	}

	public void setToolbarTitleAndLogo(CharSequence title, int logo) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View tw = toolbar.findViewById(R.id.toolbar_title_wrapper);
		// Installs the title tap without changing the visibility of the title wrapper, logo
		// wrapper or dropdown arrow, so the caller arranges those.
		tw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				onTitleClicked();
				return true;
			}
		});
		TextView titleView = toolbar.findViewById(R.id.toolbar_title);
		if (title == null) title = "";
		titleView.setText(Html.fromHtml(title.toString()));
		titleView.invalidate();
		ImageView logoView = toolbar.findViewById(R.id.toolbar_logo);
		// The logo is a drawable resource id; setToolbarTitleAndLogoUrl takes a URL instead.
		logoView.setImageResource(logo);
	}

	public void setToolbarTitleAndLogoUrl(CharSequence title, String logo_url) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View tw = toolbar.findViewById(R.id.toolbar_title_wrapper);
		tw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				onTitleClicked();
				return true;
			}
		});
		TextView titleView = toolbar.findViewById(R.id.toolbar_title);
		if (title == null) title = "";
		titleView.setText(Html.fromHtml(title.toString()));
		titleView.invalidate();
		ImageView logoView = toolbar.findViewById(R.id.toolbar_logo);
		ImageOptions imageOptions = new ImageOptions();
		// Loads logo_url through DraweeLoader, with R.drawable.toolbar_logo as the resource
		// argument and default ImageOptions.
		DraweeLoader.getInstance().loadStringOrResourceWithShape(logoView, 200, logo_url, R.drawable.toolbar_logo, imageOptions);
	}

	public void setToolbarLogoResource(int logo) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final ImageView logoView = toolbar.findViewById(R.id.toolbar_logo);
		final View logoWrapper = toolbar.findViewById(R.id.toolbar_logo_wrapper);
		// Shows the resource logo and hides the title wrapper, the same swap setToolbarLogoTeam
		// makes.
		logoWrapper.setVisibility(View.VISIBLE);
		logoView.setImageResource(logo);
		final View tw = toolbar.findViewById(R.id.toolbar_title_wrapper);
		tw.setVisibility(View.GONE);
	}

	public boolean isNightMode() {
		if (nightMode == null) {
			// Defaults to FALSE before reading, so UI_MODE_NIGHT_UNDEFINED or any other value
			// counts as light. The result is cached until onConfigurationChanged clears it.
			nightMode = Boolean.FALSE;
			// Masking with UI_MODE_NIGHT_MASK keeps only the night bits of uiMode and drops the UI
			// mode type bits.
			final int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
			switch (currentNightMode) {
				case Configuration.UI_MODE_NIGHT_NO:
					// Night mode is not active, we're using the light theme
					nightMode = Boolean.FALSE;
					break;
				case Configuration.UI_MODE_NIGHT_YES:
					// Night mode is active, we're using dark theme
					nightMode = Boolean.TRUE;
					break;
			}
		}
		return nightMode != null && nightMode;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		// Cleared before super, so anything that calls isNightMode from within
		// super.onConfigurationChanged reads the new configuration.
		nightMode = null;
		super.onConfigurationChanged(configuration);
	}

	public void onConnectivityChanged(boolean networkOn, boolean changed) {
		//To be overridden.
	}

	public void setToolbarRightIcon(int icon) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		View right = toolbar.findViewById(R.id.toolbar_right_wrapper);
		if (right == null) return;
		ImageView rightIcon = toolbar.findViewById(R.id.toolbar_right_icon);
		// An icon of 0 or less hides the icon. The right wrapper's own visibility is not changed
		// here.
		if (rightIcon != null && icon > 0) {
			rightIcon.setImageResource(icon);
			rightIcon.setVisibility(View.VISIBLE);
		}
		else if (rightIcon != null) {
			rightIcon.setVisibility(View.GONE);
		}
	}

	public void setToolbarRightText(int resource, int color, boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		View right = toolbar.findViewById(R.id.toolbar_right_wrapper);
		if (right == null) return;
		// Hiding returns early and leaves the old text and color for the next time the area is
		// shown. resource is a string resource id and color an ARGB int.
		if (!visible) {
			right.setVisibility(View.GONE);
			return;
		}
		else {
			right.setVisibility(View.VISIBLE);
			TextView rightText = toolbar.findViewById(R.id.toolbar_right_text);
			if (rightText == null) return;
			rightText.setText(resource);
			rightText.setTextColor(color);
		}
	}

	public void setToolbarRightTextEnabled(int resource, int color, boolean visible, boolean isEnabled) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		View right = toolbar.findViewById(R.id.toolbar_right_wrapper);
		if (right == null) return;
		if (!visible) {
			right.setVisibility(View.GONE);
			return;
		}
		else {
			right.setVisibility(View.VISIBLE);
			TextView rightText = toolbar.findViewById(R.id.toolbar_right_text);
			if (rightText == null) return;
			rightText.setText(resource);
			rightText.setTextColor(color);
			// Both the wrapper and its text are set. A disabled view does not pass touches to its
			// OnTouchListener, so isEnabled false stops the wrapper's listener from
			// hasCustomActionBar calling onRightClicked.
			right.setEnabled(isEnabled);
			rightText.setEnabled(isEnabled);
		}
	}

	public void setToolbarRightVisible(boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		View right = toolbar.findViewById(R.id.toolbar_right_wrapper);
		if (right == null) return;
		if (!visible) {
			right.setVisibility(View.GONE);
			return;
		}
		else {
			right.setVisibility(View.VISIBLE);
		}
	}

	public void openUrl(String url) {
		// Runs only while the screen is marked shown and the helper exists; otherwise the call
		// does nothing and shows no message.
		if (resumed && customTabs != null) {
			try {
				Uri urlToLoad = null;
				if (url.toLowerCase().startsWith("http")) {
					urlToLoad = Uri.parse(url);
				}
				else {
					urlToLoad = Uri.parse("http://" + url);
				}
				customTabs.launchUrl(urlToLoad, null, null);
			} catch (Exception e) {
				ToastUtil.showShortResource(getApplicationContext(), R.string.invalid_url);
			}
		}
	}

	public void showSearchBar(int searchBackground) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		// 0 keeps the current toolbar background; showSearchView passes 0 for a null color.
		if (searchBackground != 0) toolbar.setBackgroundColor(searchBackground);
		final View searchLayout = toolbar.findViewById(R.id.toolbar_search_wrapper);
		searchLayout.setVisibility(View.VISIBLE);

		// The search layout takes over the toolbar: the back arrow shows, while the back text,
		// logo, title and right views are hidden. The back wrapper keeps whatever touch listener
		// it already had.
		toolbar.findViewById(R.id.toolbar_back_wrapper).setVisibility(View.VISIBLE);
		toolbar.findViewById(R.id.toolbar_back).setVisibility(View.VISIBLE);
		final TextView backText = toolbar.findViewById(R.id.toolbar_back_text);
		backText.setVisibility(View.GONE);
		toolbar.findViewById(R.id.toolbar_logo_wrapper).setVisibility(View.GONE);
		toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.GONE);
		toolbar.findViewById(R.id.toolbar_right_wrapper).setVisibility(View.GONE);
		final EditText searchText = searchLayout.findViewById(R.id.toolbar_search_text);
		final View cancelIcon = searchLayout.findViewById(R.id.toolbar_search_cancel);
		// Any touch event on the cancel icon, not only ACTION_UP, clears the text and is consumed.
		// Clearing fires the text watcher below just as typing does.
		cancelIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchText.setText("");
				return true;
			}
		});
		// Starts hidden; onTextChanged shows it while the trimmed text is non-empty.
		cancelIcon.setVisibility(View.GONE);
		final EditText finalSearchText = searchText;
		searchText.addTextChangedListener(new TextWatcher() {

			// A java.util.Timer cannot schedule again once cancelled, so each change cancels the
			// old timer and creates a new one.
			private Timer timer = new Timer();
			private final long DELAY = 1000;

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (finalSearchText.getText().toString().trim().length() <= 0) {
					cancelIcon.setVisibility(View.GONE);
				}
				else {
					cancelIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Debounce: typing "a", "ab", "abc" within a second cancels two pending tasks.
				// Only one onValueChanged("abc", null, 0) runs, about DELAY (1000 ms) after the
				// last change.
				timer.cancel();
				timer = new Timer();
				timer.schedule(
						new TimerTask() {
							@Override
							public void run() {
								// The TimerTask runs on the timer's own background thread. The
								// query is therefore read, and onValueChanged called, in a task
								// posted to the main looper, where views may be touched.
								final Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {

									@Override
									public void run() {
										final String query = finalSearchText.getText().toString().trim();
										onValueChanged(query, null, 0);
									}
								});
							}
						},
						DELAY
				);
			}
		});

		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Enter key, or the IME done, search or send action, sends the trimmed query
				// at once and closes the keyboard. Returning true consumes the action.
				if ((event != null && (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER))
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_SEND) {

					final String query = searchText.getText().toString().trim();
					onValueChanged(query, null, 0);
					hideKeyboard(searchText);
					return true;
				}
				return false;
			}
		});
	}


	public EditText getToolbarSearchText() {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return null;
		final View searchLayout = toolbar.findViewById(R.id.toolbar_search_wrapper);
		// Null when there is no toolbar. The field is looked up inside the search wrapper.
		return searchLayout.findViewById(R.id.toolbar_search_text);
	}

	public void hideKeyboard(View view) {
		// Fallback order is the given view, then the toolbar search text, then the focused view.
		// Whichever is found only supplies the window token that hideSoftInputFromWindow needs.
		if(view == null) view = findViewById(R.id.toolbar_search_text);
		if (view == null) view = getCurrentFocus();
		if (view == null) return;
		try {
			final InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
			// Two hide requests are sent, first with flags 0 and then with HIDE_IMPLICIT_ONLY. A
			// NullPointerException from a missing input method service is ignored.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
		catch (NullPointerException ignored) {}
	}

	public void resetPage() {
		//To be overridden.
	}

	@Override
	public void onPageShown() {
		resumed = true;
	}

	/**
	 * Marks the screen active (shown) or not, the same flag onPageShown and onPageHidden set;
	 * links open and the custom tabs session is handed out only while it is active.
	 */
	public void setScreenActive(boolean active) {
		resumed = active;
	}

	public androidx.browser.customtabs.CustomTabsSession getCustomTabsSession() {
		// Null while the screen is not marked shown, in which case preloadLink does nothing.
		if (resumed && customTabs != null) return customTabs.getSession();
		return null;
	}

	/**
	 * Tells the custom tab a link is likely to be opened next, so it can load ahead (see openUrl).
	 */
	public void preloadLink(String url) {
		final androidx.browser.customtabs.CustomTabsSession session = getCustomTabsSession();
		if (session != null && url != null) {
			session.mayLaunchUrl(Uri.parse(url), null, null);
		}
	}

	public void setMyPredictionsVisible(boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View myPredictions = toolbar.findViewById(R.id.my_predictions_wrapper);
		if (myPredictions == null) return;
		// Returns early when the layout has no predictions view.
		myPredictions.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftTitle(boolean visible, String text) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final TextView leftTitle = toolbar.findViewById(R.id.left_title);
		if (leftTitle == null) return;
		// The text is replaced even when the call hides the view.
		leftTitle.setText(text);
		leftTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public int[] getScreenSize() {
		final Display display = getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		// Display.getSize fills the point with the display's width and height in pixels, returned
		// as {width, height}.
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		return new int[] { width, height };
	}

	public void setWalletIconVisible(boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View walletIcon = toolbar.findViewById(R.id.wallet_icon);
		if (walletIcon == null) return;
		if (visible) {
			walletIcon.setVisibility(View.VISIBLE);
		}
		else {
			walletIcon.setVisibility(View.GONE);
		}
	}

	public void setNftsIconVisible(boolean visible) {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View nftsIcon = toolbar.findViewById(R.id.nfts_icon);
		if (nftsIcon == null) return;
		if (visible) {
			nftsIcon.setVisibility(View.VISIBLE);
		}
		else {
			nftsIcon.setVisibility(View.GONE);
		}
	}

	public Uri getIntentUri(final Intent data) {
		Uri imageUri = null;
		// The intent's data URI wins. Only when there is no intent, or no data in it, does the
		// method use the capture URI that createCaptureUri stored.
		if (data != null) imageUri = data.getData();
		if (data == null || imageUri == null) {
			// Fall back to the URI stored when the camera capture was started
			String temp = PrefsStore.getStringWithContext("cy.axiasoft.android.football.pandahaus:CaptureUri", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
			// The entry is removed right after it is read, even when the read gave null, so it
			// serves one result: a second call without intent data returns null.
			PrefsStore.removePrefWithContext("cy.axiasoft.android.football.pandahaus:CaptureUri", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
			if (temp != null) {
				imageUri = Uri.parse(temp);
			}
		}
		return imageUri;
	}

	public void onSearchClosed() { }

	public Uri createCaptureUri() throws IOException {
		// The stamp has 15 characters: eight date digits, an underscore and six time digits. The
		// prefix is "JPEG_" + stamp + "_", and createTempFile adds its own unique part and the
		// ".jpg" suffix.
		final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		final String imageFileName = "JPEG_" + timeStamp + "_";
		// A Camera folder under the app's external DCIM files directory, created on first use.
		final File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "Camera");
		if (!storageDir.exists()) storageDir.mkdirs();
		// An IOException from creating the file reaches the caller, as the method declares.
		final File image = File.createTempFile(imageFileName,  ".jpg", storageDir);
		final Uri imageUri;
		try {
			// If building the URI or storing it fails, the stack trace is printed and null is
			// returned. The file just created stays in the folder.
			imageUri = AppUtils.getFileUri(getApplicationContext(), image);
			// Stored under the same key and preferences name that getIntentUri reads, so a later
			// capture result without data can still find this file.
			PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus:CaptureUri", imageUri.toString(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return imageUri;
	}

	@Override
	public void setTitle(int resource) {
		super.setTitle(resource);
	}

	/**
	 * An inner, non-static class, so the dialog used in run() is the activity's field at the
	 * moment the delayed task runs.
	 */
	class EditTextConfirmListener implements View.OnClickListener {
		private final IdListener callback;
		private final AbstractActivity activity;
		private final EditText editText;

		EditTextConfirmListener(AbstractActivity activity, EditText editText, IdListener callback) {
			this.activity = activity;
			this.editText = editText;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			// Waits 200 ms on the main thread, then hides the keyboard, dismisses the dialog and
			// passes the typed number to the callback. showIntegerPaymentDialog enables the button
			// only for values above 50, so by then text such as "75" parses to 75.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.hideKeyboard(editText);
					dialog.dismiss();
					long productId = Long.parseLong(editText.getText().toString());
					callback.onIdReceived(productId);

				}
			}, 200L);
		}
	}

	/**
	 * Positive layout with the back string as the button text.
	 */
	public void showBackDialog(String title, String msg) {
		showPositiveDialog(title, msg, getResources().getString(R.string.back));
	}

	/**
	 * Runs on every dismissal, including the confirm path and outside taps, and hides the keyboard
	 * 200 ms later on the main thread.
	 */
	class EditTextDismissListener implements DialogInterface.OnDismissListener {
		private final AbstractActivity activity;
		private final EditText editText;

		EditTextDismissListener(AbstractActivity activity, EditText editText) {
			this.activity = activity;
			this.editText = editText;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.hideKeyboard(editText);
				}
			}, 200L);
		}
	}

	/**
	 * Same flow as EditTextConfirmListener, but it passes the currency field's raw long value.
	 * showMerchantPaymentDialog enables the button only when that value is above 99.
	 */
	class CurrencyConfirmListener implements View.OnClickListener {
		private final IdListener callback;
		private final AbstractActivity activity;
		private final CurrencyEditText currencyEditText;

		CurrencyConfirmListener(AbstractActivity activity, CurrencyEditText currencyEditText, IdListener callback) {
			this.activity = activity;
			this.currencyEditText = currencyEditText;
			this.callback = callback;
		}

		@Override
		public void onClick(View v) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.hideKeyboard(currencyEditText);
					dialog.dismiss();
					long productId = currencyEditText.getRawValue();
					callback.onIdReceived(productId);
				}
			}, 200L);
		}
	}

	/**
	 * Currency counterpart of EditTextDismissListener: it hides the keyboard 200 ms after any
	 * dismissal.
	 */
	class CurrencyDismissListener implements DialogInterface.OnDismissListener {
		private final AbstractActivity activity;
		private final CurrencyEditText currencyEditText;

		CurrencyDismissListener(AbstractActivity activity, CurrencyEditText currencyEditText) {
			this.activity = activity;
			this.currencyEditText = currencyEditText;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.hideKeyboard(currencyEditText);
				}
			}, 200L);
		}
	}

	protected void onMyPredictionsClicked() {
		//To be overridden.
	}

	/**
	 * Returns this activity; the dialog builders and the preferences calls use it as their
	 * context.
	 */
	public AbstractActivity getActivity() {
		return this;
	}

	@Override
	public AbstractActivity getActiveActivity() {
		// The cast throws ClassCastException if the base returns an activity of another type; null
		// passes through.
		return (AbstractActivity) super.getActiveActivity();
	}

	public void onSyncFinished() {
		//To be overridden.
	}
	/** Called by WalletAdapter once a wallet page is in. */
	public void onWalletLoaded() {
		//To be overridden.
	}
	protected boolean isNetworkAvailable() {
		// Reads the refresh-finished flag kept under this class's simple name, the same key
		// updateNetworkState uses for the online status.
		return AppPreferences.isRefreshFinished(getActivity(), getClass().getSimpleName());
	}

	public void onScreenRefresh() {
		//To be overridden.
	}

	public void markPendingRefresh() {
		//To be overridden.
	}

	@Override
	public void onFileSaved(File file, boolean openFile) {
		//To stay overridden for any activity
	}

	public void openAttachment(AttachedFile file, boolean save) {
		//To stay overridden for any activity
	}

	public boolean isSearchEnabled() {
		return false;
	}

	public void onTabSelected(int tab) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onFragmentRefreshed() {

	}

	@Override
	public void onMatchSelected(Member info, PeopleListAdapter adapter) {

	}

	@Override
	public void onContactClick(Entity entity, View sharedView) {

	}

	@Override
	public void onContactLongClick(Entity entity, View sharedView) {

	}

	@Override
	public void onContactToggled(Entity entity, boolean isChecked) {

	}

	/**
	 * showSearchBar calls this with the trimmed query as key, a null value and type 0. Subclasses
	 * that filter on search override it.
	 */
	@Override
	public void onValueChanged(String key, Object value, int type) {

	}

	public void onSnackProgress(SnackProgressBar progress, int mode) {
	}

	public void onPostToForum(int action) {
	}

	public void onPostToNews(int action, Room forum) {
	}

	/**
	 * Posting hooks of the room lists a screen hosts (ForumPostsFragment, TeamForumFragment,
	 * TeamNewsFragment, LeagueNewsFragment): a screen with a composer overrides them. A list's add
	 * image is a camera post; a thread post opens the composer on the given room.
	 */
	public void addImage() {
		startCameraPost();
	}

	public void startCameraPost() {
	}

	public void startTextPost(int initialPage) {
	}

	public void startThreadPost(int initialPage, Room forum) {
		openPostCamera(initialPage, forum);
	}

	public void openPostCamera(int initialPage, Room room) {
	}

	public void startNewPost() {
	}

	public void openNewPost() {
	}

	public void postToForum(int initialPage) {
	}

	public void postToNews(int initialPage, Room forum) {
	}

	public void openTeamNfts(FutbolBaseTeam team) {
		//To be overridden.
	}

	/** Shows (or with visible false hides) the item the conversation replies to. */
	public void showSelection(BaseDiscussion selection, boolean visible) {
		//To be overridden.
	}

	/** True while this screen is not the visible one (paused or gone). */
	public boolean isInBackground() {
		return !R360Application.isVisible(getScreenName());
	}

	/** Periodic refreshes skip their work while the screen is in the background. */
	public boolean isUpdatesPaused() {
		return isInBackground();
	}

	/** Result of a payment that left an amount owed. */
	public void showPartialPayment(String paidAmount, String owedAmount) {
		// The paid amount is the title and the owed amount the message, with the ic_v_tfc icon and
		// a close button that only dismisses.
		showWarningDialog(paidAmount, owedAmount, getString(R.string.button_close), R.drawable.ic_v_tfc);
	}

	public void showFullPayment(String paidAmount, String status) {
		// Same icon and close button on the small positive layout, with no dismiss listener.
		showSmallPositiveDialogWithIcon(paidAmount, status, getString(R.string.button_close), R.drawable.ic_v_tfc, null);
	}

	/**
	 * Progress snack bars of this screen, at the bottom of its content view: put one under an id,
	 * show it, set its progress, hide it.
	 */
	private SnackProgressBarManager snackProgressManager;

	/**
	 * Created on first use over android.R.id.content, with default_green_color progress and the
	 * default background. hideSnackProgress does not create it.
	 */
	private SnackProgressBarManager getSnackProgressManager() {
		if (snackProgressManager == null) {
			snackProgressManager = new SnackProgressBarManager(findViewById(android.R.id.content))
					.setProgressBarColor(R.color.default_green_color)
					.setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
		}
		return snackProgressManager;
	}

	public void putSnackProgressBar(SnackProgressBar progressBar, int storeId) {
		// storeId names the bar for a later showSnackProgress call.
		getSnackProgressManager().put(progressBar, storeId);
	}

	public void showSnackProgress(int storeId, int duration) {
		getSnackProgressManager().show(storeId, duration);
	}

	public void setSnackProgress(int progress) {
		getSnackProgressManager().setProgress(progress);
	}

	public void hideSnackProgress() {
		// Does nothing when no bar was ever used.
		if (snackProgressManager != null) snackProgressManager.dismiss();
	}

	public void onTeamChanged(FutbolBaseTeam newTeam) {
		//To be overridden.
	}

	public void onLayoutChanged() {
		//To be overridden.
	}

	/**
	 * Dismisses a showing dialog, then shows a code prompt with the keyboard up. Either the close
	 * button reports null, or a six-character entry reports the code. Each path hides the keyboard
	 * and dismisses the dialog.
	 */
	public void showAuthCodeDialog(TextPromptDialogFragment.TextConfirmListener listener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.google_auth_layout, null);
		View closeBtn = dialogView.findViewById(R.id.close);
		final EditText authCiode = dialogView.findViewById(R.id.message);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing reports null to the listener, before the keyboard hides and the dialog
				// is dismissed.
				if (listener != null) listener.onConfirm(null);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(authCiode.getWindowToken(), 0);
				dialog.dismiss();
			}
		});
		authCiode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A complete six-digit code confirms the dialog
				if (authCiode.getText().toString().trim().length() == 6) {
					// The check uses the trimmed length. "12345" waits, " 123456" confirms with
					// "123456", and a pasted seven-character text does not confirm.
					if (listener != null) listener.onConfirm(authCiode.getText().toString().trim());
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(authCiode.getWindowToken(), 0);
					dialog.dismiss();
				}
			}

			@Override
			public void afterTextChanged(Editable s) { }
		});
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard when the dialog window gains
		// focus, and showKeyboardFor below also focuses the field after show.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Outside taps do not close it. The back key can still cancel it, which runs only the
		// dismiss listener below, so the listener gets no onConfirm call.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		showKeyboardFor(this, authCiode);
		// The listener is attached after show() and calls dismiss() again on the dialog it
		// belongs to, not on the shared field.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(authCiode.getWindowToken(), 0);
				dialogInterface.dismiss();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with markVisible in onResume under the same screen name.
		R360Application.markPaused(getScreenName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper drops its reference to this activity.
		customTabs.setCallbackHost(null);
		try {
			// Unregisters only when the receiver is enabled, matching the registration in onStart.
			// The flag is reset in finally even when unregistering throws.
			if (isNetworkReceiverEnabled()) LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			Logger.logError("AbstractActivity", "ERROR", e);
		} finally {
			receiverRegistered = false;
		}
		R360Application.markDestroyed(getScreenName());
	}

	public void hideToolbarLogoAndTitle() {
		final ViewGroup toolbar = findViewById(R.id.appbar_toolbar);
		if (toolbar == null) return;
		final View logoWrapper = toolbar.findViewById(R.id.toolbar_logo_wrapper);
		// Hides both, leaving the toolbar without logo or title until one is set again.
		logoWrapper.setVisibility(View.GONE);
		final View titleWrapper = toolbar.findViewById(R.id.toolbar_title_wrapper);
		titleWrapper.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	public void dismissCurrentDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The dialog methods below share one pattern. Each dismisses a showing dialog, inflates a
	 * layout and fills the title and message. It creates the dialog into the shared field with the
	 * DialogAnimation style and a transparent window background, shows it, and then sets up the
	 * button. A null or blank title or message makes its view INVISIBLE, keeping its space, and
	 * the text goes through Html.fromHtml.
	 */
	public void showWarningDialog(String title, String desc, String posBtnText, int drawableResource) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_positive_layout_small_warn, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		// -1 hides the image, 0 keeps whatever the layout shows, and any other value is loaded as
		// a drawable resource.
		if (drawableResource == -1) {
			imageView.setVisibility(View.GONE);
		}
		else if (drawableResource != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(drawableResource);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The button is configured after show(); a null text hides it.
		if (posBtnText != null) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setText(Html.fromHtml(posBtnText));
		}
		else {
			posButton.setVisibility(View.GONE);
		}
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses whatever the dialog field holds when tapped, which is this dialog
				// unless another show*Dialog call has replaced it in the meantime.
				dialog.dismiss();
			}
		});
	}

	public void showSmallPositiveDialog(String title, String desc, String posBtnText, final View.OnClickListener onclick) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_positive_layout_small, null);
		final Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		ImageView headerImage = dialogView.findViewById(R.id.imageView);
		// The header icon is fixed to ic_v_tfc here.
		headerImage.setImageResource(R.drawable.ic_v_tfc);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		if (posBtnText != null) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setText(Html.fromHtml(posBtnText));
		}
		else {
			posButton.setVisibility(View.GONE);
		}
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a null onclick the button neither dismisses nor reports. Otherwise the
				// dialog is dismissed before onclick runs, so a callback that shows a new dialog
				// does not have it dismissed by this listener.
				if (onclick != null) {
					dialog.dismiss();
					onclick.onClick(posButton);
				}
			}
		});
	}

	public void showPaymentOptionsDialog(String title, String optionOneButton, String optionOne, String optionTwoButton, String optionTwo, boolean optionOneEnabled, boolean optionTwoEnabled, final View.OnClickListener clickListener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_merchant_pay_options, null);
		Button optionOneBtn = dialogView.findViewById(R.id.option_one);
		TextView messageOne = dialogView.findViewById(R.id.message_one);
		Button optionTwoBtn = dialogView.findViewById(R.id.option_two);
		TextView messageTwo = dialogView.findViewById(R.id.message_two);
		// All four option texts go through Html.fromHtml. A disabled option button ignores taps.
		optionOneBtn.setText(Html.fromHtml(optionOneButton));
		messageOne.setText(Html.fromHtml(optionOne));
		optionOneBtn.setEnabled(optionOneEnabled);
		optionTwoBtn.setText(Html.fromHtml(optionTwoButton));
		messageTwo.setText(Html.fromHtml(optionTwo));
		optionTwoBtn.setEnabled(optionTwoEnabled);
		final TextView titleView = dialogView.findViewById(R.id.title);
		if (title != null && title.trim().length() > 0) {
			titleView.setVisibility(View.VISIBLE);
			// The title is trimmed before HTML parsing.
			title = title.trim();
			titleView.setText(Html.fromHtml(title));
		}
		else {
			titleView.setVisibility(View.INVISIBLE);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		// An outside tap closes the dialog without calling clickListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Both option buttons share this listener. It dismisses first and then forwards the tapped
		// view, so the caller tells the options apart by view id (option_one or option_two).
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				clickListener.onClick(view);
			}
		};
		optionOneBtn.setOnClickListener(listener);
		optionTwoBtn.setOnClickListener(listener);
	}

	public void showSmallPositiveDialogWithIcon(String title, String desc, String posBtnText, int drawableResource, DialogInterface.OnDismissListener dismissListener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_positive_layout_small, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		if (drawableResource == -1) {
			imageView.setVisibility(View.GONE);
		}
		else if (drawableResource != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(drawableResource);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		if (posBtnText != null) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setText(Html.fromHtml(posBtnText));
		}
		else {
			posButton.setVisibility(View.GONE);
		}
		// Attached after show. It also runs when the button dismisses the dialog.
		if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showOkDialog(String title, String desc) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_positive_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		// Title and message are set as plain text, not HTML, so markup shows literally. The button
		// reads button_ok, and the receipt icon is always shown.
		posButton.setText(R.string.button_ok);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(title);
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(desc);
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_v_receipt);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showOrangeDialog(String title, String desc) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_orange_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		// Same as showOkDialog, but with the orange layout.
		posButton.setText(R.string.button_ok);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(title);
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(desc);
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_v_receipt);
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showPositiveDialog(String title, String desc, String posBtnText) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_positive_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		// No image setup here: the positive layout's image view keeps whatever the layout defines.
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		if (posBtnText != null) {
			posButton.setVisibility(View.VISIBLE);
			posButton.setText(Html.fromHtml(posBtnText));
		}
		else {
			posButton.setVisibility(View.GONE);
		}
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showMessageDialogSimple(String title, String desc, int drawableResource) {
		// Neutral dialog with the layout's default button text and no dismiss listener.
		showMessageDialog(title, desc, drawableResource, null, null);
	}

	public void showMessageDialog(String title, String desc, int drawableResource, String posBtnText, DialogInterface.OnDismissListener dismissListener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		// A null button text keeps the layout's own label, unlike showWarningDialog, where null
		// hides the button.
		if (posBtnText != null) {
			posButton.setText(Html.fromHtml(posBtnText));
		}
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		if (drawableResource == -1) {
			imageView.setVisibility(View.GONE);
		}
		else if (drawableResource != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(drawableResource);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The listener runs on any dismissal, whether by the button or otherwise.
		if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showNewtralDialog(String title, String desc, int drawableResource, String posBtnText, DialogInterface.OnDismissListener dismissListener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		if (posBtnText != null) {
			posButton.setText(Html.fromHtml(posBtnText));
		}
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			// Title and message are trimmed before HTML parsing; otherwise this matches
			// showMessageDialog.
			detailsTextView.setText(Html.fromHtml(title.trim()));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc.trim()));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		if (drawableResource == -1) {
			imageView.setVisibility(View.GONE);
		}
		else if (drawableResource != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(drawableResource);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		if (dismissListener != null) dialog.setOnDismissListener(dismissListener);
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void showNewtralDialogAction(String title, String desc, int drawableResource, String posBtnText, DialogInterface.OnDismissListener dismissListener) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_layout, null);
		Button posButton = (Button) dialogView.findViewById(R.id.btnDialog);
		if (posBtnText != null) {
			posButton.setText(Html.fromHtml(posBtnText));
		}
		TextView detailsTextView = (TextView) dialogView.findViewById(R.id.title);
		TextView bookRefTextview = (TextView) dialogView.findViewById(R.id.message);
		if (title != null && title.trim().length() > 0) {
			detailsTextView.setVisibility(View.VISIBLE);
			detailsTextView.setText(Html.fromHtml(title.trim()));
		}
		else {
			detailsTextView.setVisibility(View.INVISIBLE);
		}
		if (desc != null && desc.trim().length() > 0) {
			bookRefTextview.setVisibility(View.VISIBLE);
			bookRefTextview.setText(Html.fromHtml(desc.trim()));
		}
		else {
			bookRefTextview.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
		if (drawableResource == -1) {
			imageView.setVisibility(View.GONE);
		}
		else if (drawableResource != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(drawableResource);
		}
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The dismiss listener is not attached to the dialog. The button calls it directly after
		// dismissing, passing the dialog field, so dismissal by back or an outside tap does not
		// reach it.
		posButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dismissListener.onDismiss(dialog);
			}
		});

	}

	public void showIconDialog(String title, String desc, int drawableResource) {
		// No button text override and no listener, through showNewtralDialog.
		showIconDialogWithListener(title, desc, drawableResource, null);
	}

	public void showMerchantPaymentDialog(Post product, String type, IdListener callback) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_merchant_pay_amount_prompt, null);
		final Button payNowBtn = dialogView.findViewById(R.id.proceed);
		// Starts disabled. The watcher enables it once the raw value exceeds 99, so a raw value of
		// 100 enables it and 99 does not.
		payNowBtn.setEnabled(false);
		final CurrencyEditText amountEdit = dialogView.findViewById(R.id.pay_amount_edittext);
		amountEdit.setText("");
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				if (amountEdit.getRawValue() > 99L) {
					payNowBtn.setEnabled(true);
				}
				else {
					payNowBtn.setEnabled(false);
				}
			}
		});
		final TextView titleView = dialogView.findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		// The prompt title is the post's message, parsed as HTML.
		titleView.setText(Html.fromHtml(product.getMessage()));
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Created before the locale is set but attached last. On tap it waits 200 ms, dismisses
		// and passes getRawValue to the callback.
		CurrencyConfirmListener listener = new CurrencyConfirmListener(this, amountEdit, callback);
		dialog.setOnDismissListener(new CurrencyDismissListener(this, amountEdit));
		// The currency code picks the field locale: USD uses Locale.US, EUR Locale.GERMANY, HKD
		// en-HK and THB th-TH. Any other code builds an English locale whose country is
		// product.getShippingMethod().
		if ("USD".equals(type)) {
			amountEdit.setLocale(Locale.US);
		}
		else if ("EUR".equals(type)) {
			amountEdit.setLocale(Locale.GERMANY);
		}
		else if ("HKD".equals(type)) {
			amountEdit.setLocale(new Locale("en", "HK"));
		}
		else if ("THB".equals(type)) {
			amountEdit.setLocale(new Locale("th", "TH"));
		}
		else {
			amountEdit.setLocale(new Locale("en", product.getShippingMethod()));
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// The keyboard request is posted to the main thread 200 ms after show.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getActivity(), amountEdit);
			}
		}, 200L);
		payNowBtn.setOnClickListener(listener);
	}

	public void showIntegerPaymentDialog(String title, String desc, IdListener callback) {
		if (getActivity() == null) return;
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_newtral_integer_prompt, null);
		final Button proceedBtn = dialogView.findViewById(R.id.proceed);
		proceedBtn.setEnabled(false);
		final EditText amountEdit = dialogView.findViewById(R.id.pay_amount_edittext);
		amountEdit.setText("");
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				// Text that does not parse as a long, including empty text, counts as 0. Only
				// values above 50 enable the button, so "51" enables it while "50" or "" keep it
				// disabled.
				long amountLong = 0;
				try {
					amountLong = Long.parseLong(amountEdit.getText().toString());
				}
				catch (Exception ignored) {}
				if (amountLong > 50L) {
					proceedBtn.setEnabled(true);
				}
				else {
					proceedBtn.setEnabled(false);
				}
			}
		});
		final TextView titleView = dialogView.findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		// Title and description both go through Html.fromHtml and are shown without a blank check.
		titleView.setText(Html.fromHtml(title));
		final TextView description = dialogView.findViewById(R.id.desc);
		description.setVisibility(View.VISIBLE);
		description.setText(Html.fromHtml(desc));
		dialogBuilder.setView(dialogView);
		dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// On tap the text is parsed again after a 200 ms delay. The dismiss listener hides the
		// keyboard on every close.
		EditTextConfirmListener listener = new EditTextConfirmListener(this, amountEdit, callback);
		dialog.setOnDismissListener(new EditTextDismissListener(this, amountEdit));
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getActivity(), amountEdit);
			}
		}, 200L);
		proceedBtn.setOnClickListener(listener);
	}

	public void showIconDialogWithListener(String title, String desc, int drawableResource, DialogInterface.OnDismissListener dismissListener) {
		// Neutral layout with no button text override.
		showNewtralDialog(title, desc, drawableResource, null, dismissListener);
	}

	public void showKeyboardFor(final Context context, View view) {
		if (view == null) return;
		try {
			// Focus is requested first, because showSoftInput acts on the focused view.
			// SHOW_IMPLICIT marks the request as not explicitly asked for by the user, and a
			// NullPointerException from a missing service is ignored.
			if (!view.isFocused()) view.requestFocus();
			final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
		catch (NullPointerException ignored) {}
	}
}
