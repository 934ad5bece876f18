/*
 * Base YouTube player screen that handles player initialization failures. A recoverable error
 * shows the system dialog with request code 1, and a result with that code starts a new
 * initialization through the subclass's provider; any other error is shown as a toast.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class PlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
	
	protected abstract YouTubePlayer.Provider getPlayerProvider();
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			// Let the user recover from the error
			errorReason.getErrorDialog(this, 1).show();
		} else {
			String errorMessage = "Player error: " + errorReason.toString();
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the one passed to getErrorDialog above, so coming back from that
		// dialog retries initialization with this activity as the listener.
		if (requestCode == 1) {		
			getPlayerProvider().initialize("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", this);
		}
	}
	
}
