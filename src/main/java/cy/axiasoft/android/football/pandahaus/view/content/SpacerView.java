/*
 * Plain View created from the context alone, with default size.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;
import android.view.View;

public class SpacerView extends View {

	public SpacerView(Context context, String height) {
		super(context);
	}

}
