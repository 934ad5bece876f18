/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: a plain
 * replacement with only the members the app calls. No ad is ever loaded or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner area: it never loads an ad. */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
