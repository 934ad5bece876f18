/*
 * Plain View built from the context alone, with default size and no drawing of its own.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;
import android.view.View;

public class PlaceholderView extends View {

	public PlaceholderView(Context context, String width, String height) {
		super(context);
	}

}
