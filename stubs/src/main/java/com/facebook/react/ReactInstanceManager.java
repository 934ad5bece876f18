// Stand-in for React Native (com.facebook.react:react-native / react-android, not served here in
// a usable version): an engine, so a plain stand-in that lets RNActivity run. No JavaScript is
// loaded or run; only the members the app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the host activity's lifecycle and hands back presses to the activity's default
 * handler, as the library does while no JavaScript context is running (here: always).
 */
public class ReactInstanceManager {
    private final String bundleAssetName;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private Activity currentActivity;
    private LifecycleState lifecycleState;
    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        this.bundleAssetName = builder.bundleAssetName;
        this.jsMainModulePath = builder.jsMainModulePath;
        this.packages = new ArrayList<>(builder.packages);
        this.useDeveloperSupport = builder.useDeveloperSupport;
        this.currentActivity = builder.currentActivity;
        this.lifecycleState = builder.initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.currentActivity = activity;
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        this.lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            currentActivity = null;
            defaultBackButtonImpl = null;
        }
    }

    /** With no JavaScript to ask, the back press goes straight to the default handler. */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    /** No JavaScript module listens for results here. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The developer menu exists only with developer support and a running engine: none here. */
    public void showDevOptionsDialog() {
    }
}
