/*
 * Hosts a React Native app registered as "App", loaded from the bundled index.android.bundle asset
 * with developer support turned off. onCreate builds the instance manager and root view, passing
 * the session, group id, group name and user name from the launching intent as initial properties.
 * The lifecycle overrides forward pause, resume, destroy, back presses and activity results to the
 * manager. Back presses go to the JavaScript side first, which calls invokeDefaultOnBackPressed
 * when it does not handle them.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;

/**
 * When the activity starts, it instantiates a new React Native instance which runs JS code.
 */
public class RNActivity extends OutsideActivity implements DefaultHardwareBackBtnHandler {


    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private final int overlayRequestCode = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is checked for overlay permission on API 23 and later, and a denial is
        // only logged. Every result is still forwarded to React and to super.
        if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // user did not grant permission.
                Log.i("APOSKATA", "Ton ipiame");
            }
        }

        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without a manager, the screen closes with RESULT_OK and the launching intent, or an
        // empty intent if there is none.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            Intent intent = getIntent();
            if(intent == null) {
                intent = new Intent();
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SoLoader must be initialised before the React instance is built, because the instance
        // needs the native libraries it loads.
        SoLoader.init(this, false);

        reactRootView = new ReactRootView(this);

        // Collects the packages listed by the generated PackageList, which the manager registers
        // alongside the core modules.
        ArrayList<ReactPackage> packages = new PackageList(getApplication()).getPackages();

        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setCurrentActivity(this)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackages(packages)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        Bundle initialProperties = new Bundle();

        Intent intent = getSuperIntent();
        // An extra missing from the intent is passed to JavaScript as a null string.
        initialProperties.putString("xJsession", intent.getStringExtra("xJsession"));
        initialProperties.putString("groupId", intent.getStringExtra("groupId"));
        initialProperties.putString("groupName", intent.getStringExtra("groupName"));
        initialProperties.putString("userName", intent.getStringExtra("userName"));

        reactRootView.startReactApplication(reactInstanceManager, "App", initialProperties );

        setContentView(reactRootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy(this);
        }

        if(reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog instead of the normal menu
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }
}
