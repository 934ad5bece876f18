// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar from
// Google with no Maven coordinates, not served here): a plain stand-in that lets the app run.
// There is no player service here: initialize() reports an initialization failure
// (SERVICE_MISSING). Only the members the app calls.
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
