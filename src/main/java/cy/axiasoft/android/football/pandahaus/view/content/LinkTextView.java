/*
 * Text view styled as a white-on-dark-blue button whose label is parsed from HTML; tapping it
 * opens the given address with an ACTION_VIEW intent started from the supplied activity.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextView;

public class LinkTextView extends FontTextView {

	public LinkTextView(final Activity activity, String linkName, final String href) {
		super(activity.getBaseContext());
		
		setText(Html.fromHtml(linkName));
		setClickable(true);
		setBackgroundColor(0xFF2C5063);
        setPadding(10, 10, 10, 10);
		setTextColor(Color.WHITE);
		
		// The dimension resource is read already in pixels, so the unit is PX to avoid scaling it
		// a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dim_15sp));
		
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Whichever installed app handles the address scheme receives the intent.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
				activity.startActivity(browserIntent);
				
			}
		};
		
		setOnClickListener(clickListener);
	}

}
