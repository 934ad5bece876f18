// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar from
// Google with no Maven coordinates, not served here): a plain stand-in that lets the app run.
// There is no player service here: initialize() reports an initialization failure
// (SERVICE_MISSING). Only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity base the player view needs; a plain Activity here. */
public class YouTubeBaseActivity extends Activity {
}
