/*
 * Base screen that sets up permission requests, location lookup, a contextual action mode and the
 * lifetime of background tasks for the app's activities. onCreate carries the task list over from
 * a previous instance and reattaches each task. It then builds the permission handlers and the
 * location service before calling the subclass hooks setupViews and afterCreate, so subclasses can
 * use these from the hooks onward. onRetainCustomNonConfigurationInstance and onDestroy together
 * keep tasks alive across configuration changes and cancel them on a real exit. Plain
 * startActivity calls are turned into for-result calls with request code 1.
 */
package cy.axiasoft.android.football.pandahaus;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.view.ActionMode;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;

import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CallbackPermissionListener;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.permission.MainThreadPermissionListener;
import cy.axiasoft.android.football.pandahaus.permission.RationaleDialogListener;
import cy.axiasoft.android.football.pandahaus.permission.RationaleListener;
import cy.axiasoft.android.football.pandahaus.permission.SecondRationaleListener;
import cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends cy.axiasoft.android.r360.core.ui.BaseActivity implements 
	ItemActionListener {
	
	private final static String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * Holder passed to the next instance across a configuration change; it carries the same list
	 * object, not a copy.
	 */
	private static class RetainedState {
		public List<AsyncTask> tasks;
	}
	
	/**
	 * Built in initPermissionHandlers during onCreate; the request methods set a new callback on
	 * each call, so only the latest caller is notified.
	 */
	private CallbackPermissionListener mediaPermissionHandler;
	private CompositePermissionListener storagePermissionHandler;
	private CompositePermissionListener locationPermissionHandler;
	
	/**
	 * Shared with running tasks and guarded by synchronizing on the list itself; onCreate may
	 * replace it with the retained list.
	 */
	private List<AsyncTask> asyncTasks = new ArrayList<AsyncTask>();
	
	/**
	 * Non-null exactly while the contextual action mode is shown; isActionModeActive depends on
	 * this.
	 */
	ActionMode actionMode;
	OnVisibilityChangeListener actionModeListener;
	/**
	 * Assigned in onCreate; the location methods dereference it, so they must not run before
	 * onCreate.
	 */
	LocationManager locationManager;
		
	/**
	 * Shows the action mode with no menu items; it exists so that closing the mode hides what
	 * opened it.
	 */
	private final class ActionModeCallback implements ActionMode.Callback {

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true; 
		}	

		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		/**
		 * Runs both when the user closes the mode and after actionMode.finish(), so the listener
		 * is told it is hidden in either case, and both fields are cleared.
		 */
		public void onDestroyActionMode(ActionMode mode) {
			if(actionModeListener!=null)
				actionModeListener.onVisibilityChanged(false);
			
			actionModeListener = null;
			
			actionMode = null;
		}
	}
	
	/**
	 * Called from onCreate after the permission handlers and location service exist, and before
	 * the action bar is hidden.
	 */
	protected abstract void setupViews(Bundle savedInstance);
		
	protected void afterCreate(Bundle savedInstance) {}  
	
	/**
	 * Hook reached only from the default listener built in requestLocationUpdates, after the fix
	 * is saved.
	 */
	public void onLocationUpdate(double longitude, double latitude) {}
	
	private boolean isGpsEnabled() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	private boolean isNetworkEnabled() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * Storage and location use different first listeners but the same kind of settings dialog,
	 * each with its own title and message.
	 */
	private void initPermissionHandlers() {
		mediaPermissionHandler = new MainThreadPermissionListener(this);
		
		// Permission handlers
		RationaleListener basePermissionHandler = new RationaleListener(this);
		RationaleDialogListener rationaleHandler = RationaleDialogListener.RationaleDialogBuilder.create(this)
				.setTitle(R.string.card_permission_rationale_title)
				.setMessage(R.string.card_permission_denied_dialog_feedback)
				.setPositiveText(R.string.app_settings)
				.setIcon(R.drawable.ic_launcher)
				.build();
		storagePermissionHandler = new CompositePermissionListener(basePermissionHandler, rationaleHandler);
		
		SecondRationaleListener secondRationaleHandler = new SecondRationaleListener(this);
		RationaleDialogListener locationRationaleHandler = RationaleDialogListener.RationaleDialogBuilder.create(this)
				.setTitle(R.string.location_permission_rationale_title)
				.setMessage(R.string.location_permission_denied_dialog_feedback)
				.setPositiveText(R.string.app_settings)
				.setIcon(R.drawable.ic_launcher)
				.build();
		
		locationPermissionHandler = new CompositePermissionListener(secondRationaleHandler, locationRationaleHandler);
	}
	
	/**
	 * Clears background drawable callbacks and child views depth first; any exception is swallowed
	 * so teardown continues.
	 */
	private void releaseViews(View view) {
		try {
			if(view.getBackground()!=null) {
				view.getBackground().setCallback(null);
			}
			
			// AdapterView subclasses do not support removeAllViews, so their children are left
			// alone.
			if(view instanceof ViewGroup &&
			   !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				   releaseViews(((ViewGroup)view).getChildAt(i));
				}
				
				((ViewGroup)view).removeAllViews();
			}
		} catch (Exception ignore) {}
	}
		
	/**
	 * Null tasks are ignored; the lock matches the one held in onCreate, onDestroy and
	 * removeAsyncTask.
	 */
	public void addAsyncTask(AsyncTask task) {
		if(task!=null)
		synchronized (asyncTasks) {
			asyncTasks.add(task);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void showCameraRationale(final PermissionToken token) {
		// Cancel and Continue decide whether the pending request goes ahead; closing the dialog
		// without a button also cancels it.
		new AlertDialog.Builder(this)
		.setTitle(R.string.camera_permission_rationale_title)
		.setMessage(R.string.camera_permission_rationale_message)
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
				token.cancelPermissionRequest();
			}
		})
		.setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
				token.continuePermissionRequest();				
			}
		})
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				token.cancelPermissionRequest();
			}
		})
		.show();
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void showStorageRationale(final PermissionToken token) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.card_permission_rationale_title)
		.setMessage(R.string.card_permission_rationale_message)
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				token.cancelPermissionRequest();
			}
		})
		.setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				token.continuePermissionRequest();
			}
		})
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				token.cancelPermissionRequest();
			}
		})
		.show();
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void showLocationRationale(final PermissionToken token) {
		new AlertDialog.Builder(this)
		.setTitle(R.string.location_permission_rationale_title)
		.setMessage(R.string.location_permission_rationale_message)
		.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				token.cancelPermissionRequest();
			}
		})
		.setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				token.continuePermissionRequest();
			}
		})
		.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				token.cancelPermissionRequest();
			}
		})
		.show();
	}
				
	/**
	 * The check runs on a new thread, and onSameThread makes Dexter report on that thread rather
	 * than the UI thread.
	 */
	public void requestMediaPermissions(CompositePermissionListener.GrantedListener callback) {
		mediaPermissionHandler.setCallback(callback);
		
		// From Android R, write access to external storage is not requested, which leaves three
		// permissions instead of four.
		if(AppUtils.isROrLater()) {
			new Thread(new Runnable() {
		    public void run() {
		    	Dexter.withActivity(BaseActivity.this)
		    	      .withPermissions(
		    	            Manifest.permission.CAMERA,
		    	            Manifest.permission.RECORD_AUDIO,
		    	            Manifest.permission.READ_EXTERNAL_STORAGE)
		    	      .withListener(mediaPermissionHandler)
		    	      .onSameThread()
		    	      .check();
		      }
			}).start();
		} else {
			new Thread(new Runnable() {
			    public void run() {
			    	Dexter.withActivity(BaseActivity.this)
			    	      .withPermissions(
			    	            Manifest.permission.CAMERA,
			    	            Manifest.permission.RECORD_AUDIO,
			    	            Manifest.permission.WRITE_EXTERNAL_STORAGE,
			    	            Manifest.permission.READ_EXTERNAL_STORAGE)
			    	      .withListener(mediaPermissionHandler)
			    	      .onSameThread()
			    	      .check();
			      }
				}).start();
		}
	}
	
	/**
	 * Runs on the calling thread and uses the same rule as requestMediaPermissions for dropping
	 * the write permission.
	 */
	public void requestStoragePermissions(CompositePermissionListener.GrantedListener callback) {
		storagePermissionHandler.setCallback(callback);
		
		if(AppUtils.isROrLater()) {
			Dexter.withActivity(this)
  	      .withPermissions(
              Manifest.permission.READ_EXTERNAL_STORAGE)
  	      .withListener(storagePermissionHandler)
  	      .check();
		} else {
			Dexter.withActivity(this)
  	      .withPermissions(
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE)
  	      .withListener(storagePermissionHandler)
  	      .check();
		}
	}
	


	public void refresh() {
		Logger.logInfo(TAG, "SUPER refresh");
	}
				
	/**
	 * A null listener is replaced by a one-shot default that saves the fix, calls onLocationUpdate
	 * and then unregisters itself. A listener the caller passes in stays registered until
	 * removeLocationUpdates is called.
	 */
	public void requestLocationUpdates(LocationListener listener) {
		if(listener==null) {
			listener = new LocationListener() {
				
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
				
				public void onProviderEnabled(String provider) {
				}
				
				public void onProviderDisabled(String provider) {
				}
				
				public void onLocationChanged(Location location) {
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					
					// A fix is ignored if either coordinate is exactly zero, for example latitude
					// 0 on the equator; the listener is still removed.
					if (longitude != 0 && latitude != 0) {
						AppPreferences.setLastLocation(location);
						
						onLocationUpdate(longitude, latitude);
					}
					
					removeLocationUpdates(this);
				}
			};
		}
		
		
	    // The network provider is preferred. GPS is tried only when network is off, and nothing
	    // happens when both are off or coarse location is not granted.
	    if (isNetworkEnabled()) {
	    	if (androidx.core.content.ContextCompat.checkSelfPermission(this, 
	                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {	
		       	 	return;
		    }
			// At most one update every 5000 ms, and only after a move of 10 m or more.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					 5000, 10, listener);	
	    } else if (isGpsEnabled()) {
	        Logger.logInfo(TAG, "START GPS LOCATION UPDATE");
    	    if (androidx.core.content.ContextCompat.checkSelfPermission(this, 
		                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {	
    	    	return;
		    }
			// Platforms that need fine location for GPS, which the app does not ask for, refuse
			// the request; then no updates come.
			try {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
						 5000, 10, listener);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Every plain start uses request code 1, so subclasses see 1 in onActivityResult for all of
	 * these launches.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivityForResult(intent, 1);		
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivityForResult(intent, 1, options);
	}
	
	/**
	 * Returns the platform intent, which may be null, unlike getIntent below.
	 */
	public Intent getSuperIntent() {
		return super.getIntent();
	}
		
	/**
	 * While processing, the action mode is opened once and refreshed on each later call; when
	 * processing ends it is finished, and ActionModeCallback clears the state.
	 */
	@Override
	public void onAttachmentChanged(boolean isProcessing, OnVisibilityChangeListener listener) {
		if(isProcessing) {
			if(!isActionModeActive()) {
				actionModeListener = listener;
				if(actionModeListener!=null)
					actionModeListener.onVisibilityChanged(true);
				
				
				actionMode = startSupportActionMode(new ActionModeCallback());
				actionMode.setTitle(R.string.button_close);
			}
			
			// Reached with actionMode set, since the branch above assigns it whenever it was null.
			actionMode.invalidate();
		} else {
			if(isActionModeActive()) {
				actionMode.finish();
			}
		}
	}

	public MenuInflater getInflater() {
		return getMenuInflater();
	}
		
	@Override
	protected void attachBaseContext(Context newBase) {	
		super.attachBaseContext(newBase);		
		// Records the language at attach time so that onConfigurationChanged can tell whether it
		// changed.
		AppPreferences.saveAttachLocale(Locale.getDefault().getLanguage(), getApplicationContext());
	}	
	
	public boolean isActionModeActive() {
		return actionMode!=null;
	}
				
	/**
	 * Callers never get null: a missing intent becomes an empty one.
	 */
	@Override
	public Intent getIntent() {
		Intent i = getSafeIntent();
		
		return i==null?new Intent():i;
	}
	
	public void onItemChanged(Entity root, boolean pending) {
		
	}

	/**
	 * Detaches the task from this activity so it can no longer call back into it.
	 */
	public void removeAsyncTask(AsyncTask task) {
		if(task!=null)
		synchronized (asyncTasks) {
			asyncTasks.remove(task);
			
			if(task instanceof BaseServiceTask) {
				((BaseServiceTask) task).attachActivity(null);
			} else if (task instanceof BaseTask) {
				((BaseTask) task).setActivity(null);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {				
		// Read before the new language is saved, so the comparison below uses the earlier value.
		String currentLang = AppPreferences.getAttachLocale(Locale.getDefault().getLanguage(), getApplicationContext());
		
		super.onConfigurationChanged(newConfig);
		
		if (newConfig!=null && newConfig.locale!=null) {
			AppPreferences.saveAttachLocale(newConfig.locale.getLanguage(), getApplicationContext());
		
			if (newConfig.locale.getLanguage() != null) {
				if (!newConfig.locale.getLanguage().equals(currentLang)) {
					// The screen is recreated only when the language really changes, for example
					// from "en" to "de"; other configuration changes keep this instance.
					recreate();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
			
		// A retained list means this instance replaces one destroyed by a configuration change,
		// whose tasks are still running.
		Object retained = getLastCustomNonConfigurationInstance();
		if (retained != null && retained instanceof RetainedState) {
			// Retrieve the currently running tasks
			RetainedState state = (RetainedState) retained;
			asyncTasks = state.tasks;
			if (asyncTasks != null) {
				synchronized (asyncTasks) {
					// Update each task to point to the new activity
					for (AsyncTask task : asyncTasks) {
						if(task instanceof BaseServiceTask) {
							((BaseServiceTask) task).attachActivity(this);
						} else if (task instanceof BaseTask) {
							((BaseTask) task).setActivity(this);
						}
					}
				}
			}
		}
		
		initPermissionHandlers();
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		setupViews(savedInstance);
		
		// Subclasses that return true from hasCustomActionBar keep the support action bar; for all
		// others it is hidden.
		if (!hasCustomActionBar() && getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		
		afterCreate(savedInstance);
	}

	protected boolean hasCustomActionBar() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Drop background callbacks and child views so they do not keep this activity alive
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		if(root!=null)
			releaseViews(root);
		
		// Views are released before super.onDestroy so they are detached while the window still
		// exists.
		super.onDestroy();
		
		// A configuration change cancels no task: the list goes to the next instance. Otherwise
		// service tasks are cancelled only while attached, and all other tasks always. Every task
		// is detached but stays in the list.
		synchronized (asyncTasks) {
			for (AsyncTask task : asyncTasks) {
				if(task instanceof BaseServiceTask) {
					if(((BaseServiceTask) task).isAttached() && !isChangingConfigurations()) {
						task.cancel(true);
					}
					
					((BaseServiceTask) task).attachActivity(null);
				} else if (task instanceof BaseTask) {
					if(!isChangingConfigurations())
						task.cancel(true);
					((BaseTask) task).setActivity(null);
				} else if(!isChangingConfigurations()) {
					task.cancel(true);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Final so that subclasses cannot stop the task list from reaching the next instance.
	 */
	@Override
	public final Object onRetainCustomNonConfigurationInstance() {
		
        final RetainedState state = new RetainedState();
        state.tasks = asyncTasks;
        return state;
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	/**
	 * Without coarse location permission this returns without unregistering; removal errors are
	 * printed and otherwise ignored.
	 */
	public void removeLocationUpdates(LocationListener listener) {
	    if (androidx.core.content.ContextCompat.checkSelfPermission(this, 
	               Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {	
       	 	return;
	    }
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onPanelChanged(Room room, boolean pending) {
		
	}
}
