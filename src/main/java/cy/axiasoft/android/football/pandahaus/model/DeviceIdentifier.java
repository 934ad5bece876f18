/*
 * Works out a device identifier string from the system's Android ID, falling back to the Wi-Fi MAC
 * address and then to a random number. It returns null when StoreAppChecker reports the device as
 * unsupported.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cy.axiasoft.android.football.pandahaus.util.StoreAppChecker;

import java.util.Random;

/**
 * Provides an identifier for the current device.
 */
public class DeviceIdentifier {

    public static String getDeviceId(Context context) {
        if (StoreAppChecker.isUnsupportedDevice(context)) {return null;}
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID, or one particular fixed value, triggers the fallbacks.
        if ("9774d56d682e549c".equals(deviceId) || deviceId == null) {
            deviceId = null;
            // try extracting the wifi MAC address instead if nothing is found
            if (deviceId == null) {
                WifiManager wManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = null;
                if (wManager != null) {
                    wInfo = wManager.getConnectionInfo();
                }
                if (wInfo != null) {
                    deviceId = wInfo.getMacAddress();
                }
            }
            if (deviceId == null) {
                // As a last resort it uses a fresh random long, so the result differs on every
                // call that gets this far.
                deviceId = String.valueOf((new Random()).nextLong());
            }
        }
        return deviceId;
    }

}
