/*
 * Clickable square thumbnail for a YouTube video: it loads the video's standard-definition still
 * from img.youtube.com through DraweeLoader and, on tap, opens the app's YouTubePlayerActivity
 * with the video token as an extra and a slide transition.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.view.DraweeImageView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

public class YouTubeThumbnailView extends DraweeImageView {

	/**
	 * Video token used both in the thumbnail URL and in the player intent; also returned by
	 * getToken.
	 */
	String token;
	
	public YouTubeThumbnailView(final BaseActivity activity, final String token, int width, boolean noPadding) {
		super(activity);
		
		// Without a positive width the layout params are left for the parent to set.
		if (width > 0) setLayoutParams(new ViewGroup.LayoutParams(width, width));
		
        setImageResource(R.drawable.abc_ic_clear_material);
        setClickable(true);
        // Padding is 10 raw pixels, not density-scaled.
        if (!noPadding) setPadding(10, 10, 10, 10);
        
        this.token = token;
        
        final Activity finalActivity = activity;
        
        OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				final String packageName  = finalActivity.getPackageName();
				// The class name is joined from the application package, so it resolves only while
				// that package name equals the Java package holding YouTubePlayerActivity.
				final String clsName = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
				
				Intent youtubePlayerIntent = new Intent();
				youtubePlayerIntent.setPackage(packageName);
				// The player must read the token under the key youtubeToken.
				youtubePlayerIntent.putExtra("youtubeToken", token);
				youtubePlayerIntent.setComponent(new ComponentName(packageName, clsName));
				
				finalActivity.startActivity(youtubePlayerIntent);
				// Called right after startActivity so the slide animation applies to that launch.
				finalActivity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
				
				
			}
		};
		
		setOnClickListener(clickListener);
		
		String remoteUrl = "http://img.youtube.com/vi/" + token + "/sddefault.jpg";
		
		loadImage(activity, remoteUrl);
	}
	
	private void loadImage(BaseActivity activity, String url){
		try{
			if (url != null) DraweeLoader.getInstance().loadStringSimple(this, url);
		}catch(Exception e){
			// keeps the placeholder image when loading fails
		}

	}
	
	public String getToken(){
		return token;
	}

}
