/*
 * Builds and caches one process-wide Session from the server host, ports and schemes stored in
 * AppPreferences, and exposes the primary address to other code. getClient creates the session
 * lazily under a class lock, testing client and clientStale both before and inside the lock. After
 * invalidate sets the stale flag, the next getClient re-reads the preferences and builds new
 * addresses and a new ServerConnection. Every getClient call fills in the device id and version
 * when the session lacks them. loadServerConfiguration does nothing until a session exists.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.DeviceIdentifier;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ConfigHolder;
import cy.axiasoft.android.r360.core.graphics.ConfigHolderSimple;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.network.server.ServerAddress;
import cy.axiasoft.android.r360.core.view.R360Application;

/**
 * Static holder of the shared client session,
 * for reuse across the application.
 */
public class ApiClientHolder {

    /**
     * Shared session, created in getClient and replaced there whenever clientStale is set.
     */
    private static Session client ;
    private static ServerAddress primaryConfig ;
    private static ServerAddress secondaryConfig ;
    /**
     * Built from the same host, port and scheme as primaryConfig, but as a separate object.
     */
    private static ServerAddress stellarConfig ;
    /**
     * Set by invalidate and cleared inside the lock, just before the replacement session is
     * assigned.
     */
    private static boolean clientStale ;
    /**
     * Cache for getHost, filled from the first primaryConfig seen.
     */
    static String hostname ;

    public static void close() {

        if (null != client) {
            synchronized (ApiClientHolder.class) {
                // Only the cookies are cleared, so later getClient calls return this same session.
                client.clearCookies() ;
            }
        }

    }

    public static Session getClient(Context context) {

        if (null == client || clientStale) {
            synchronized (ApiClientHolder.class) {
                // Tested again inside the lock so that two threads which both saw a null or stale
                // client build only one session.
                if (null == client || clientStale) {

                    if (null == primaryConfig || clientStale) {
                        String host = AppPreferences.getServerHost(context) ;
                        int port = AppPreferences.getEnterprisePort(context) ;
                        // A stored port of zero or less falls back to 443.
                        if (port <= 0) port = 443 ;
                        // With no stored host, the address fields keep their earlier values, which
                        // are null on the first build.
                        if (host != null) {
                            String scheme = AppPreferences.getEnterpriseScheme(context);
                            // With no stored scheme, the port decides: port 8080 gives http, while
                            // 443 or 9000 gives https.
                            if (scheme == null || "".equals(scheme.trim())) {
                                scheme = "https";
                                if (port == 80 || port == 8080) scheme = "http";
                            }
                            host = stripStripped(host) ;
                            primaryConfig = new ServerAddress(host, port, scheme);
                            stellarConfig = new ServerAddress(host, port, scheme);
                        }
                    }
                    if (null == secondaryConfig || clientStale) {
                        String host = AppPreferences.getServerHost(context) ;
                        // Uses the secure port and scheme preferences, with the same host and the
                        // same fallbacks as the primary address.
                        int port = AppPreferences.getEnterprisePortSecure(context) ;
                        if (port <= 0) port = 443 ;
                        if (host != null) {
                            String scheme = AppPreferences.getEnterpriseSchemeSecure(context);
                            if (scheme == null || "".equals(scheme.trim())) {
                                scheme = "https";
                                if (port == 80 || port == 8080) scheme = "http";
                            }
                            host = stripStripped(host) ;
                            secondaryConfig = new ServerAddress(host, port, scheme);
                        }
                    }

                    clientStale = false ;
                    // The last two flags are passed as true and false; the false one means the
                    // config holders are not set up here, which loadServerConfiguration does
                    // later.
                    client = new ServerConnection(primaryConfig, secondaryConfig, stellarConfig, true, false, context) ;

                    client.setUserAgent("cy.axiasoft.android.football.pandahaus");
                }
            }
        }

        // Runs outside the lock on every call. The id is set only when the session has none and
        // the identifier is non-empty.
        String deviceId = client.getDeviceId() ;
        if (null == deviceId) {
            String _deviceId = DeviceIdentifier.getDeviceId(context) ;
            if (null != _deviceId && _deviceId.length() > 0)
                client.setDeviceId(_deviceId);
        }

        Long deviceVersion = client.getDeviceVersion() ;
        if (null == deviceVersion) {
            // The version code is stored once per session and kept from then on.
            client.setDeviceVersion (AppUtils.getVersionCode(context)) ;
        }

        return client ;

    }

    public static String stripStripped (String host) {
        host = host.toLowerCase() ;
        host = host.replaceFirst("http://", "") ;
        host = host.replaceFirst("https://", "") ;
        return host ;
    }

    public static ServerAddress getServerConfig () {
        return primaryConfig ;
    }

    /**
     * The first non-null host is cached in hostname and returned on every later call.
     */
    public static String getHost() {
        if (null == hostname) {
            if (primaryConfig != null)
              hostname = primaryConfig.getHost() ;
        }
        return hostname ;
    }

    /**
     * Falls back to 80 while no primary address has been built.
     */
    public static int getPort() {
        if (primaryConfig != null)
          return primaryConfig.getPort() ;
        else
            return 80 ;
    }

    /**
     * The "http" default pairs with the port 80 default in getPort.
     */
    public static String getScheme() {
        if (primaryConfig != null)
          return primaryConfig.getScheme() ;
        else
            return "http" ;
    }

    /**
     * Hands the shared session to the configuration holders, the step the session skips when it
     * is built here (ServerConnection's init_config is false). Called once a login succeeded.
     */
    public static void loadServerConfiguration() {
        if (null != client) {
            ConfigHolder.init(client, R360Application.getAppContext());
            ConfigHolderSimple.init(client);
        }
    }

    /**
     * Only sets the flag. The rebuild happens lazily on the next getClient call.
     */
    public static void invalidate() {
        clientStale = true ;
    }
}
