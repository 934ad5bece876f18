/*
 * Serializable hook that fills a primary TextView, a secondary TextView and an ImageView supplied
 * by the caller.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public interface OnItemViewsBinder extends Serializable {
    void bindViews(TextView primaryText, TextView secondaryText, ImageView imageView);
}
