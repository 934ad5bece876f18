// Stand-in for React Native (com.facebook.react:react-native / react-android, not served here in
// a usable version): an engine, so a plain stand-in that lets RNActivity run. No JavaScript is
// loaded or run; only the members the app calls.
package com.facebook.react;

/** A set of native modules and view managers; none are used without the engine. */
public interface ReactPackage {
}
