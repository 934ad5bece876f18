package cy.axiasoft.android.football.pandahaus.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

// A BitmapDrawable that recycles its Bitmap once it is no longer in use.

public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int viewCount;
    /**
     * Net count of setInUse(true) minus setInUse(false) calls. Recycling needs it at or below
     * zero.
     */
    private int usageCount;
    private boolean recyclable; // Set once the drawable has been used, so it may be recycled later

    private synchronized void recycleIfUnused() {
        // This will recycle this Bitmap as long as
        // - There are no views and no other usages left
        // - It has been marked as recyclable and is still valid
        if (viewCount <= 0 && usageCount <= 0 && recyclable && isBitmapValid()) {
            getBitmap().recycle();
        }
    }

    // Returns true if the Bitmap backing this drawable exists and hasn't been
    // recycled yet.
    private synchronized boolean isBitmapValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    // Call it with 'true' when the drawable starts being used and 'false'
    // when that usage ends
    public void setInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                usageCount++;
                // Only a drawable that was used at least once can be recycled, so one that is
                // never used keeps its Bitmap.
                recyclable = true;
            } else {
                usageCount--;
            }
        }
        // Called outside the lock. recycleIfUnused takes the lock itself and checks the counts
        // again.
        recycleIfUnused();
    }

}
