// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a jar from
// Google with no Maven coordinates, not served here): a plain stand-in that lets the app run.
// On a device the YouTube app is the player; here initialize() succeeds and hands over a player
// that takes the video it is given and shows which one in its view (it plays nothing). Only the
// members the app calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The player's area: initialize() answers, on the main thread afterwards, with its player. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView video;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        video = new TextView(context);
        video.setTextColor(Color.WHITE);
        video.setGravity(Gravity.CENTER);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    /** Takes the video given; the view names it (loaded to play, or cued to show first). */
    private final class Player implements YouTubePlayer {
        @Override
        public void loadVideo(String videoId) {
            video.setText("Playing https://www.youtube.com/watch?v=" + videoId);
        }

        @Override
        public void cueVideo(String videoId) {
            video.setText("Ready to play https://www.youtube.com/watch?v=" + videoId);
        }
    }
}
