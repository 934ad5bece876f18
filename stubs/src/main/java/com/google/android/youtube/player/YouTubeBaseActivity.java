// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar from
// Google with no Maven coordinates, not served here): a plain stand-in that lets the app run.
// On a device the YouTube app is the player; here initialize() succeeds and hands over a player
// that takes the video it is given and shows which one in its view (it plays nothing). Only the
// members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity base the player view needs; a plain Activity here. */
public class YouTubeBaseActivity extends Activity {
}
