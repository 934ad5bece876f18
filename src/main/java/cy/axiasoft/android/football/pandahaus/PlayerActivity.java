package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.b_2;
import com.google.android.youtube.player.c_2;

public abstract class PlayerActivity extends b_2 implements com.google.android.youtube.player.d_2.a {
	
	protected abstract com.google.android.youtube.player.d_2.b_2 getPlayerProvider();
	
	@Override
	public void b(com.google.android.youtube.player.d_2.b_2 provider, c_2 errorReason) {
		// The recovery dialog uses request code 1, which onActivityResult checks.
		if (errorReason.s()) {
			// Let the user recover from the error
			errorReason.a(this, 1).show();
		} else {
			String errorMessage = "Player error: " + errorReason.toString();
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 matches the error dialog above. The provider call runs again for any
		// result code.
		if (requestCode == 1) {		
			getPlayerProvider().a("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", this);
		}
	}
	
}
