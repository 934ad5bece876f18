// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar from
// Google with no Maven coordinates, not served here): a plain stand-in that lets the app run.
// On a device the YouTube app is the player; here initialize() succeeds and hands over a player
// that takes the video it is given and shows which one in its view (it plays nothing). Only the
// members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
