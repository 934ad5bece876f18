/*
 * Image view that shows a fixed clear-icon drawable and registers a click listener that does
 * nothing, so taps on it are consumed rather than passed on to views behind it.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cy.axiasoft.android.football.pandahaus.R;

public class ClickableIconView extends AppCompatImageView {

	public ClickableIconView(Context context, String iconName) {
		super(context);
        setImageResource(R.drawable.abc_ic_clear_material);
        setClickable(true);
        
        // An empty listener still counts as handling the click, which is what stops the event
        // here.
        OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// consumes the click without further action
			}
		};
		
		setOnClickListener(clickListener);
	}

}
