/*
 * Holds app-wide setup and shared state. onCreate starts one maximum-priority worker thread,
 * initialises Hawk over PreferenceHawkStorage, and registers for activity lifecycle callbacks and
 * screen-off broadcasts. Static helpers store JSON and Long values through Hawk, some inline and
 * some on the worker, beside an in-memory hawkCache that clearHawk also empties. Lifecycle
 * callbacks record each activity's last event by simple name, which onTrimMemory copies into
 * stoppedActivities; activityStates is written only by the mark methods and read by isVisible. The
 * Hawk and executor helpers rely on onCreate having run.
 */
package cy.axiasoft.android.r360.core.view;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.multidex.MultiDexApplication;

import cy.axiasoft.android.r360.core.base.LifecycleRegistrar;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.listener.JsonListener;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R360Application extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

	public static int instanceCount=0;

	public enum ActivityState {PAUSED,DESTROYED,VISIBLE,STOPPED}
	/**
	 * Written by putCached and read by getCached; the Hawk read helpers here do not consult it, so
	 * a value put only here is not persisted.
	 */
	static SimpleArrayMap<String,Object> hawkCache = new SimpleArrayMap<>();

	private static final SimpleArrayMap<String,String> activityEvents = new SimpleArrayMap<>();
	/**
	 * Maps activity simple name to a flag: create, stop and destroy callbacks set it to false,
	 * while screen-off and onTrimMemory set it to true.
	 */
	private static final SimpleArrayMap<String,Boolean> stoppedActivities = new SimpleArrayMap<>();
	/**
	 * Every access locks on this map itself, so mark calls and isVisible from different threads do
	 * not interleave their reads and writes.
	 */
	private static final SimpleArrayMap<String,ActivityState> activityStates = new SimpleArrayMap<>();


	public static void markDestroyed(String simple) {
		synchronized (activityStates) {
			activityStates.put(simple, ActivityState.DESTROYED);
		}
	}

	public static void markPaused(String simple) {
		synchronized (activityStates) {
			activityStates.put(simple, ActivityState.PAUSED);
		}
	}

	public static void markVisible(String simple) {
		synchronized (activityStates) {
			activityStates.put(simple, ActivityState.VISIBLE);
		}
	}

	class ScreenOffReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Flags every activity already present in the map when the screen turns off; names
			// never seen by a lifecycle callback are not added.
			for(int i=0;i<stoppedActivities.size();i++)
				stoppedActivities.put(stoppedActivities.keyAt(i), true);
		}

	}

	ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

	public static void removeCached(String key) {
		hawkCache.remove(key);
	}

	public static void clearCached() {
		hawkCache.clear();
	}

	static protected ExecutorService executor;

	/**
	 * Values are stored unencrypted in the shared-preferences file named here; an init failure is
	 * only printed, not rethrown.
	 */
	private static void initHawk(Context context) {
		try {
			Hawk.init(context)
					.setEncryption(new NoEncryption())
					.setStorage(new PreferenceHawkStorage(context, "HAWKSt"))
					.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set in onCreate; getAppContext throws NullPointerException if called before then, and
	 * returns null once the referenced context has been collected.
	 */
	private static WeakReference<Context> appContext;

	public static Context getAppContext() {
		return appContext.get();
	}



	/**
	 * Returns the default locale's ISO language code, or an empty string when no locale or
	 * language is available.
	 */
	static public String getLanguage() {
		String language="";
		Locale locale = Locale.getDefault();
		if (locale != null)
			language = locale.getLanguage();
		if (language != null)
			return language;
		else
			return "";
	}

	/**
	 * Returns null rather than throwing when the key is null, the entry is missing, or the stored
	 * text is not a JSON array.
	 */
	public static JSONArray getHawkArray(String key) {
		JSONArray output = null;

		try {
			if (key != null) {
				String fromCache = (String)Hawk.get( key);
				if (fromCache != null) {

					try {
						output = new JSONArray(fromCache);
					}
					catch (Exception ex) {

					}
				}
			}
		} catch (Exception ex) {

		}
		return output;
	}

	/**
	 * Runs on the single worker thread, so reads queue behind earlier removeHawk and getHawkAsync
	 * tasks. The listener is called on that thread, with null for a missing key, and not at all if
	 * parsing fails or if key, listener or executor is null.
	 */
	public static void getHawkAsync(final String key, final JsonListener listener) {

		if (listener != null && executor != null && key!=null) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						String fromCache = (String) Hawk.get(key);
						if (fromCache != null) {
							listener.onJson(new JSONObject(fromCache));
						} else {
							listener.onJson(null);
						}
					} catch (Exception ex) {

					}
				}
			});
		}
	}

	/**
	 * A null toStore throws inside the try and is only printed, so nothing is written.
	 */
	public static void putHawkObject(String key,JSONObject toStore) {
		try {
			Hawk.put(key, toStore.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	public static void putHawkArray(String key,JSONArray toStore) {
		try {
			Hawk.put(key, toStore.toString());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static void putHawkLong(String key,Long toStore) {
		try {
			Hawk.put(key, toStore);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Empties the in-memory cache first, then every Hawk entry.
	 */
	public static void clearHawk(Context context) {
		R360Application.clearCached();
		try {
			Hawk.deleteAll();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * Instance counterpart of getHawkObject; any failure, including non-JSON text, is logged with
	 * the key and yields null.
	 */
	public JSONObject readHawkObject(String key) {
		JSONObject output = null;

		try {
			if (key != null) {
				String fromCache = (String)Hawk.get( key);
				if (fromCache != null) {

					output = new JSONObject(fromCache);
				}
			}
		} catch (Exception ex) {
			Logger.logVerbose("HAWK EXC at url",key);
		}
		return output;
	}



	/**
	 * The cast is unchecked, so a value of another type fails with ClassCastException only where
	 * the caller assigns or uses it.
	 */
	public static <E> E getCached(String key, Class<E> type) {
		Object cacheValue = hawkCache.get(key);
		return (E) (cacheValue != null ? cacheValue : null);
	}

	/**
	 * False for names never marked, as well as for paused or destroyed ones.
	 */
	public static boolean isVisible(String simple) {
		synchronized (activityStates) {
			if(activityStates.containsKey(simple))
				return ActivityState.VISIBLE.equals(activityStates.get(simple));
			else
				return false;
		}
	}

	/**
	 * Deletion is queued on the worker thread, so a synchronous read made right after this call
	 * may still see the old value.
	 */
	public static void removeHawk(final String key) {
		if(executor!=null&&key!=null) {
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						Hawk.delete(key);
					} catch (Exception ex) {

					}
				}
			});
		}
	}

	public static void putCached(String key, Object value) {
		hawkCache.put(key, value);
	}

	/**
	 * Unlike readHawkObject, exceptions from Hawk.get itself are not caught here; only malformed
	 * JSON is logged and turned into null.
	 */
	public static JSONObject getHawkObject(String key) {

		JSONObject output = null;
		Object fromCache = Hawk.get(key);
		if (fromCache != null && fromCache instanceof String) {
			try {

				output = new JSONObject((String)fromCache);
			} catch (JSONException exc) {
				Log.i("Zendrom", "GetHawk " + exc);
			}
		}
		return output;
	}

	/**
	 * A null object deletes the key instead of storing anything.
	 */
	public static void setHawkObject(String key,JSONObject toStore) {

		if(toStore!=null)
			Hawk.put(key, toStore.toString());
		else
			Hawk.delete(key);

	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// Keyed by simple class name, so two open instances of the same activity class share one
		// entry.
		stoppedActivities.put(activity.getClass().getSimpleName(),false);
		activityEvents.put(activity.getClass().getSimpleName(), "Create");
	}

	@Override
	public void onActivityStarted(Activity activity) {

		activityEvents.put(activity.getClass().getSimpleName(), "Start");
	}

	@Override
	public void onActivityResumed(Activity activity) {

		activityEvents.put(activity.getClass().getSimpleName(), "Resume");
	}

	@Override
	public void onActivityPaused(Activity activity) {

		activityEvents.put(activity.getClass().getSimpleName(), "Pause");
	}

	@Override
	public void onActivityStopped(Activity activity) {

		stoppedActivities.put(activity.getClass().getSimpleName(),false);
		activityEvents.put(activity.getClass().getSimpleName(), "Stop");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {


	}

	@Override
	public void onActivityDestroyed(Activity activity) {

		stoppedActivities.put(activity.getClass().getSimpleName(), false);
		activityEvents.put(activity.getClass().getSimpleName(), "Destroy");
	}

	@Override
	public void onCreate() {



		// Context, executor and Hawk are set before super.onCreate and before the callbacks are
		// registered, so the static helpers already work when lifecycle callbacks start arriving.
		appContext = new WeakReference<>(getApplicationContext());
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread safeThread= new Thread(r);
				safeThread.setPriority(Thread.MAX_PRIORITY);
				return safeThread;
			}
		});


		initHawk(getApplicationContext());

		super.onCreate();


		LifecycleRegistrar.register(this);

		registerActivityLifecycleCallbacks(this);

		registerReceiver(screenOffReceiver,new IntentFilter(Intent.ACTION_SCREEN_OFF));

	}


	@Override
	public void	onTrimMemory(int level) {

		// On any trim level, every activity whose last recorded event was Stop is flagged in
		// stoppedActivities before the default handling runs.
		for(int i=0;i<activityEvents.size();i++) {
			if(activityEvents.valueAt(i).equals("Stop")) {
				stoppedActivities.put(activityEvents.keyAt(i), true);
			}
		}

		super.onTrimMemory(level);
	}


}
