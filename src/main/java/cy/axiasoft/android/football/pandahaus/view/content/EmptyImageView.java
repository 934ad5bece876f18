/*
 * Image view with no image set; its protected constructor limits creation to subclasses and code
 * in this package.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class EmptyImageView extends AppCompatImageView{

	protected EmptyImageView(Context context){
		super(context);
	}
}
