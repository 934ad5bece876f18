// Stand-in for React Native (com.facebook.react:react-native / react-android, not served here in
// a usable version): an engine, so a plain stand-in that lets RNActivity run. No JavaScript is
// loaded or run; only the members the app calls.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
