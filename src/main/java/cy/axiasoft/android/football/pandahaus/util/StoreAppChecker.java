package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells how this copy of the app was installed and on what kind of device it runs. Wallet and
 * withdrawal screens refuse some actions depending on the install source; registration and the
 * device id are refused on devices that are not phones or tablets.
 */
public class StoreAppChecker {

    /** Installer packages of the app stores. */
    private static final String[] STORE_INSTALLERS = {"com.android.vending", "com.google.android.feedback"};

    /** Present on ChromeOS devices running Android apps. */
    private static final String FEATURE_ARC = "org.chromium.arc.device_management";

    /**
     * True when an app store installed the app. A failed look-up counts as not from a store.
     */
    private static boolean isStoreApp(Context context) {
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (installer == null) {
            return false;
        }
        for (String store : STORE_INSTALLERS) {
            if (store.equals(installer)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app was not installed by an app store.
     */
    public static boolean isSideloaded(Context context) {
        return !isStoreApp(context);
    }

    /**
     * True on devices that are not phones or tablets (Android apps running on ChromeOS).
     */
    public static boolean isUnsupportedDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(FEATURE_ARC);
    }
}
