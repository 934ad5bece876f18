/*
 * SimpleDraweeView subclass that adds nothing beyond a single-Context constructor.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

public class DraweeImageView extends SimpleDraweeView {
    public DraweeImageView(Context context) {
        super(context);
    }
}
