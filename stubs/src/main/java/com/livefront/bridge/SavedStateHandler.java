// Stand-in for com.livefront.bridge.SavedStateHandler (livefront Bridge, not served by any
// registry): only the members this app calls.
package com.livefront.bridge;

import android.os.Bundle;

/**
 * Writes a target's state into a bundle and reads it back.
 */
public interface SavedStateHandler {

    void saveInstanceState(Object target, Bundle state);

    void restoreInstanceState(Object target, Bundle state);
}
