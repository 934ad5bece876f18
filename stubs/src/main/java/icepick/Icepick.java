// Stand-in for icepick.Icepick (frankiesardo Icepick, not served by any registry): only the
// members this app calls. Icepick saves the @State fields of a target through a helper class that
// its annotation processor generates; no class in this app declares @State fields, so no helper
// exists and both calls find nothing to save or restore, as the library does in that case.
package icepick;

import android.os.Bundle;

public final class Icepick {

    private Icepick() {
    }

    public static <T> void saveInstanceState(T target, Bundle state) {
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
    }
}
