// Stand-in for com.livefront.bridge.Bridge (livefront Bridge, not served by any registry): only
// the members this app calls. Like the library, it keeps each target's saved state in memory,
// outside the system's saved-instance bundle, which only carries a key to it.
package com.livefront.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Bridge {

    private static final String KEY_UUID = "uuid_bridge_state";

    private static SavedStateHandler handler;
    private static final Map<String, Bundle> states = new HashMap<>();
    private static final Map<Object, String> keys = new WeakHashMap<>();

    private Bridge() {
    }

    public static void initialize(Context context, SavedStateHandler savedStateHandler) {
        handler = savedStateHandler;
    }

    public static synchronized void saveInstanceState(Object target, Bundle state) {
        checkInitialized();
        String key = keys.get(target);
        if (key == null) {
            key = UUID.randomUUID().toString();
            keys.put(target, key);
        }
        Bundle saved = new Bundle();
        handler.saveInstanceState(target, saved);
        states.put(key, saved);
        state.putString(KEY_UUID, key);
    }

    /**
     * A bundle without a key (a first start) restores nothing.
     */
    public static synchronized void restoreInstanceState(Object target, Bundle state) {
        checkInitialized();
        if (state == null) {
            return;
        }
        String key = state.getString(KEY_UUID);
        if (key == null) {
            return;
        }
        keys.put(target, key);
        Bundle saved = states.get(key);
        if (saved != null) {
            handler.restoreInstanceState(target, saved);
        }
    }

    /**
     * Forgets the target. Its kept state is dropped only when the target is an activity that is
     * finishing; otherwise (a configuration change) the recreated target still restores it.
     */
    public static synchronized void clear(Object target) {
        String key = keys.remove(target);
        if (key != null && target instanceof Activity && ((Activity) target).isFinishing()) {
            states.remove(key);
        }
    }

    private static void checkInitialized() {
        if (handler == null) {
            throw new IllegalStateException("Bridge.initialize must be called first");
        }
    }
}
