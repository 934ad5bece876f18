/*
 * Aspect-ratio image view that shows a frame drawable as a placeholder and asks DraweeLoader to
 * replace it with the image at the given URL.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.view.AspectRatioImageView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

public class RemoteImageView extends AspectRatioImageView {
	
	public RemoteImageView(BaseActivity activity, String remoteUrl, int width) {
		super(activity.getBaseContext());
		// When a parent is already set, its width replaces the width argument.
		ViewParent pv = this.getParent();
		if (pv != null && pv instanceof ViewGroup){
			width = ((ViewGroup)pv).getWidth();
		}
		
		// A positive width gives a square width by width layout; zero or negative fills the parent
		// in both directions. The params are LinearLayout ones.
		if (width > 0){
			setLayoutParams(new LinearLayout.LayoutParams(width, width));
		}else{
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			
		}
		// FIT_CENTER keeps the whole image inside the square, scaled to fit.
		setScaleType(ScaleType.FIT_CENTER);
		setImageResource(android.R.drawable.picture_frame);
		
		loadImage(activity, remoteUrl);
	}
	
	private void loadImage(BaseActivity activity, String url){
		try{
			// A null URL or any exception from the loader leaves the placeholder showing.
			if (url != null) DraweeLoader.getInstance().loadStringSimple(this, url);
		}catch(Exception e){
			// keeps the placeholder image when loading fails
		}

	}	
}
