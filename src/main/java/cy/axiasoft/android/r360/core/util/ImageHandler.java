/*
 * Resolves an icon reference and loads an image into an ImageView.
 */
package cy.axiasoft.android.r360.core.util;

import android.widget.ImageView;

public interface ImageHandler {

    public int resolveIcon(int reference);

    public void loadInto(ImageView imageView);

}
