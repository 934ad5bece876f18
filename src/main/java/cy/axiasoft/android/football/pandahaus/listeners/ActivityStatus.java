package cy.axiasoft.android.football.pandahaus.listeners;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.leagues.TeamLeagueMapper;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ServerReachabilityTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.CoreConfig;
import cy.axiasoft.android.r360.core.model.IdTriple;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.acra.data.StringFormat;

/** Application class holding shared app-wide state and services */
public class ActivityStatus extends R360Application {

    /**
     * Set only in onCreate. The static helpers dereference it, so they fail before then.
     */
    private static ActivityStatus instance;
    static TeamLeagueMapper repository;

    /**
     * Workers run at minimum priority so they yield to the main thread.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    };
    public static com.squareup.otto.Bus tracker;
    /**
     * Screens at least 660 dp tall count as tablets. The height is 0 until onCreate, so isTablet
     * is false before then.
     */
    static int tabletHeightThreshold = 660, screenHeightDp = 0;
    private ThreadPoolExecutor backgroundExecutor;
    private Handler mainHandler;

    private static String logTag = ActivityStatus.class.getSimpleName();
    private static androidx.collection.SimpleArrayMap<String, Typeface> typefaceCache = new androidx.collection.SimpleArrayMap<>();
    protected String userAgent;
    private SimpleCache mediaCache;
    /**
     * Prevents registering the connectivity receiver more than once.
     */
    private static volatile boolean receiverRegistered = false;

    // Last known result of the server reachability check, null when unknown
    private static volatile Boolean networkAvailable = null;

    /** Get the singleton instance of the class */
    public static ActivityStatus getInstance() {
        return instance;
    }

    /**
     * 25 * 10^6 gives 25,000,000 bytes.
     */
    private static int cacheSizeBytes = (int)(25 * Math.pow(10, 6));

    private static ServerReachabilityTask networkCheckTask = null;

    /**
     * Runs before attachBaseContext, so nothing here may touch the context. A main-looper Handler
     * can be built from any thread.
     */
    public ActivityStatus() {
        super();

        // Use all cores when supported, otherwise two worker threads
        int concurrencyLevel = AppUtils.isJellyBeanMr1OrLater()
                ? Runtime.getRuntime().availableProcessors() : 2;
        // Core threads are allowed to time out, so idle workers exit after two seconds.
        backgroundExecutor = new ThreadPoolExecutor(concurrencyLevel, concurrencyLevel, 2L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        backgroundExecutor.allowCoreThreadTimeOut(true);

        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Resolves the repository value for the current language */
    public static String getResolvedLanguage() {
        // Returns the mapper's result for the current language; null before onCreate.
        if (repository == null)
            return null;
        return repository.resolveLanguage(R360Application.getLanguage());
    }

    /** Gets the league info for a team */
    public static IdTriple getTeamInfo(FutbolBaseTeam team) {
        if (repository == null)
            return null;
        return repository.findLeagueMapping(team);
    }

    /**
     * Gets A type face using the name of the type face asset
     * @param name the name of the type face asset
     */
    public static Typeface getTypeface(String name) {
        // Only the two fonts loaded in attachBaseContext are cached; any other name returns null.
        return typefaceCache.get(name);
    }

    // Determine network connectivity status
    private static boolean isNetworkConnected() {
        // Any exception, including a null instance before onCreate, is logged and treated as
        // connected.
        try {
            ConnectivityManager cm = (ConnectivityManager)instance.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // If the active network is connected, return true
            if (networkInfo != null && networkInfo.isConnected())
                return true;

            // Falls back to the per-type checks when no active network is connected.
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null && networkInfo.isConnected())
                return true;

            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            // Log and assume connected
            Logger.logVerbose(logTag, ex.getMessage());
        }
        return true;
    }

    /**
     * Returns a flag representing whether the device is currently connected to the Internet
     * @param forceCheck flag indicating whether to force a server reachability check
     */
    public static boolean refreshNetworkState(boolean forceCheck) {
        // If not connected, returns false. A cached true returns true. A cached false returns
        // false and rechecks. Unknown returns true and checks.
        boolean available;
        try {
            // Check state cheaply via native state
            if (!isNetworkConnected()) {
                // Clear the last remembered reachability state
                networkAvailable = null;
                // Clearing the cache forces a server check on the next connected call.
                available = false;
            }
            else if (networkAvailable != null) {

                // Recheck when the server was last unreachable
                if (!networkAvailable)
                    forceCheck = true;

                // Otherwise, return the last reachability state
                available = networkAvailable;
            }
            else {
                // Reachability unknown: assume available and verify
                forceCheck = true;
                // Returns true while the first check is still running; the real result arrives
                // later by broadcast.
                available = true;
            }
        } finally {
            // Run the reachability check; its result is broadcast when done

            if (forceCheck && networkCheckTask == null) {
                // A non-null task means a check is in flight, so at most one runs. The callback
                // clears it so later calls can start another.
                networkCheckTask = new ServerReachabilityTask(new ServerReachabilityTask.ReachabilityCallback() {
                    @Override
                    public void onReachabilityChecked(Boolean result) {
                        // A null result resets the state to unknown.
                        networkAvailable = result;
                        broadcastNetworkUpdate();
                        networkCheckTask = null;
                    }
                });

                networkCheckTask.execute();
            }
        }
        return available;
    }

    /**
     * Checks whether the current device type is tablet
     */
    public static boolean isTablet() {
        // False until updateScreenHeight has run.
        return screenHeightDp >= tabletHeightThreshold;
    }

    public static void registerConnectivityReceiver() {
        // The flag is set before registering, so a failed attempt is not retried.
        if (receiverRegistered)
            return;

        receiverRegistered = true;
        try {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every throwable is swallowed, so onReceive never throws.
                    try {
                        if (instance == null)
                            return;

                        // Trigger a rechecking of the network state
                        if (networkCheckTask == null) {
                            // Skipped while a check is already running.
                            networkCheckTask = new ServerReachabilityTask(new ServerReachabilityTask.ReachabilityCallback() {
                                @Override
                                public void onReachabilityChecked(Boolean result) {
                                    networkAvailable = result;
                                    broadcastNetworkUpdate();
                                    networkCheckTask = null;
                                }
                            });
                            networkCheckTask.execute();
                        }
                    } catch (Throwable ignored) { }
                }
            };
            if (instance != null)
                instance.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts running on a worker thread
     * @param runnable the runnable to execute
     */
    public static void executeInBackground(Runnable runnable) {
        // Throws NullPointerException if called before onCreate sets instance.
        instance.backgroundExecutor.execute(runnable);
    }

    /**
     * Starts running on the main thread
     * @param runnable the runnable to execute
     */
    public static void runOnMainThread(Runnable runnable) {
        // Runs on the main looper after the current message; it fails before onCreate.
        instance.mainHandler.post(runnable);
    }

    private void updateScreenHeight() {
        // Read only from onCreate.
        screenHeightDp = getResources().getConfiguration().screenHeightDp;
    }

    /**
     * Broadcasts a network state update within the app
     */
    private static void broadcastNetworkUpdate() {
        if (instance == null)
            return;

        Intent intent = new Intent();
        // The intent carries no extras, so receivers call refreshNetworkState for the current
        // value.
        intent.setAction("cy.axiasoft.android.football.pandahaus.service.NETWORK_UPDATES");
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(instance);
        lbm.sendBroadcast(intent);
    }

    public com.google.android.exoplayer2.upstream.DataSource.Factory createDataSourceFactory(com.google.android.exoplayer2.upstream.TransferListener listener) {
        return new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, listener, createHttpDataSource(listener));
    }

    /**
     * userAgent is null until onCreate sets it.
     */
    public HttpDataSource.Factory createHttpDataSource(com.google.android.exoplayer2.upstream.TransferListener listener) {
        // Shares the app's OkHttp client with the player
        return new com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(ApiClientHolder.getClient(this).getHttpClient(), userAgent, listener);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        // Must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);

        // Cleared so that re-attaching does not keep old entries. Keys are the font names from
        // resources, loaded from assets/fonts/. A missing asset throws.
        typefaceCache.clear();
        String regularType = context.getResources().getString(R.string.font_mavenpro_regular);
        typefaceCache.put(regularType,
                Typeface.createFromAsset(context.getAssets(), "fonts/" + regularType));
        String boldType = context.getResources().getString(R.string.font_mavenpro_bold);
        typefaceCache.put(boldType,
                Typeface.createFromAsset(context.getAssets(), "fonts/" + boldType));

        // Initialize the media cache
        // The evictor does nothing: cached media is never evicted.
        mediaCache = new SimpleCache(getCacheDir(), new NoOpCacheEvictor());

        // Initialize the ACRA reporter...
        final org.acra.config.CoreConfigurationBuilder config = new org.acra.config.CoreConfigurationBuilder(this)
                .setBuildConfigClass(CoreConfig.class)
                .setReportFormat(StringFormat.KEY_VALUE_LIST)
                .setSendReportsInDevMode(true)
                .setStopServicesOnCrash(false)
                .setAlsoReportToAndroidFramework(true)
                .setDeleteUnapprovedReportsOnApplicationStart(true)
                .setLogcatFilterByPid(true);
        // Mail reporting is configured but disabled.
        config.getPluginConfigurationBuilder(org.acra.config.MailSenderConfigurationBuilder.class)
                .setMailTo("support@crashreports.example")
                .setReportAsFile(true)
                .setResSubject(R.string.app_crash_toast_subject)
                .setEnabled(false);
        // The crash dialog is the enabled interaction.
        config.getPluginConfigurationBuilder(org.acra.config.DialogConfigurationBuilder.class)
                .setResTheme(R.style.AcraAlertDialogStyle)
                .setResTitle(R.string.app_crash_toast_subject)
                .setResText(R.string.app_crash_toast_message)
                .setResIcon(R.drawable.ic_v_tfc)
                .setEnabled(true);
        // Initialized in attachBaseContext so crashes during onCreate are captured.
        ACRA.init(this, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static helpers work for the rest of onCreate.
        instance = this;

        // Must run before any isTablet call.
        updateScreenHeight();

        // Initialize the Facebook SDK
        com.facebook.FacebookSdk.fullyInitialize();

        // Initialize the data repository
        repository = new TeamLeagueMapper();

        // Initialize Fresco's image pipeline on the shared OkHttp client
        com.facebook.cache.disk.DiskCacheConfig cacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize(30 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(20 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(4 * 1024 * 1024)
                .build();
        // This client is the same one the player's HTTP source uses.
        OkHttpClient client = ApiClientHolder.getClient(this).getHttpClient();
        com.facebook.imagepipeline.core.ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);
        // The app's pipeline setting: Java memory chunks and transcoder, with Fresco's native code off
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(this, client).setDownsampleEnabled(true).setMainDiskCacheConfig(cacheConfig)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(com.facebook.imagepipeline.core.ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
        com.facebook.common.logging.FLog.setMinimumLoggingLevel(com.facebook.common.logging.FLog.WARN);

        // Initialize the player framework
        userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(this, "CorePlayer");

        tracker = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.MAIN);
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.init(this);
        new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).build(this, "YOUR_ANALYTICS_API_KEY");
        // Runs last; reports sent before this point are dropped silently.
        AdReporter.init(this);
    }

    public boolean isBackgroundAllowed() {
        // Always returns false.
        return false;
    }
}
