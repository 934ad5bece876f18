/*
 * Plays one YouTube video, identified by the token in the "youtubeToken" extra or in saved state.
 * onCreate reads the token and sets up a toolbar that keeps only title and back. It then
 * initializes the player view with this activity as listener. The player library calls
 * onInitializationSuccess, which hands the token to a freshly created player. The token is saved
 * again so a recreated activity plays the same video.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.view.MotionEventCompat;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YouTubePlayerActivity extends PlayerActivity {

    /**
     * Stays null when neither saved state nor the intent carries a token.
     */
    String youtubeToken = null;

    private void setupToolbar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);

        // Layouts without this toolbar skip all toolbar setup.
        if (toolbar == null) return;

        TextView toolbarTile = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTile.setText(R.string.preview_title);

        final View toolbarBackWrap = toolbar.findViewById(R.id.toolbar_back_wrapper);

        toolbarBackWrap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = MotionEventCompat.getActionMasked(event);

                // Back fires only when the touch is released.
                if (action != MotionEvent.ACTION_UP) return false;

                onBackPressed();

                return true;

            }

        });

        final View toolbarMenuWrap = toolbar.findViewById(R.id.toolbar_right_wrapper);
        toolbarMenuWrap.setVisibility(View.GONE);

        final View toolbarBuzzWrap = toolbar.findViewById(R.id.toolbar_logo_wrapper);
        toolbarBuzzWrap.setVisibility(View.GONE);

    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {

        return (YouTubePlayerView) findViewById(R.id.youtube_view);

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A restored player keeps its own state, so only a fresh one is given the token.
        if (!wasRestored) {

            player.loadVideo(youtubeToken);
            player.cueVideo(youtubeToken);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            youtubeToken = savedInstanceState.getString("youtubeToken");

        } else if (getIntent() != null && getIntent().getExtras() != null) {

            youtubeToken = getIntent().getExtras().getString("youtubeToken");

        }

        setContentView(R.layout.activity_youtube);

        setupToolbar();

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saved under the key onCreate reads first.
        outState.putString("youtubeToken", youtubeToken);

        super.onSaveInstanceState(outState);

    }

}
