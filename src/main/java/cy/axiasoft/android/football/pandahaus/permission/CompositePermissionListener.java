/*
 * Dexter listener that fans each event out to a collection of listeners in iteration order, then
 * reports the final result to its own optional callback using the same granted-or-denied rule as
 * CallbackPermissionListener. The callback fires after all delegates have been called; if a
 * delegate defers its work, as MainThreadPermissionListener does, the callback can run before that
 * work.
 */
package cy.axiasoft.android.football.pandahaus.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CompositePermissionListener implements MultiplePermissionsListener {

    private final Collection<MultiplePermissionsListener> listeners;
    private GrantedListener callback;

    public CompositePermissionListener(MultiplePermissionsListener... permissions) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this(Arrays.asList(permissions));
    }

    public CompositePermissionListener(
            Collection<MultiplePermissionsListener> listeners) {
        this.listeners = listeners;
    }

    public void setCallback(GrantedListener callback) {
        this.callback = callback;
    }

    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions,
                                                   PermissionToken permissionToken) {
        for (MultiplePermissionsListener listener : listeners) {
            listener.onPermissionRationaleShouldBeShown(permissions, permissionToken);
        }
    }

    public void onPermissionsChecked(MultiplePermissionsReport mprOfCamera) {
        for (MultiplePermissionsListener listener : listeners) {
            listener.onPermissionsChecked(mprOfCamera);
        }

        if (callback != null && mprOfCamera.areAllPermissionsGranted()) {
            callback.onAllGranted();
        } else if (callback != null) {
            if (!mprOfCamera.areAllPermissionsGranted() &
                    callback instanceof DeniedListener) {
                ((DeniedListener) callback).onDenied();
            }
        }
    }

    /**
     * Extends GrantedListener so a single object set as the callback can receive both outcomes.
     */
    public interface DeniedListener extends GrantedListener {
        void onDenied();
    }

    public interface GrantedListener {
        void onAllGranted();
    }
}
