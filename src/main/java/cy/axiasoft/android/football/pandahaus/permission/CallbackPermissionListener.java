/*
 * Dexter multi-permission listener that passes the rationale step to the host activity's camera
 * rationale, handing over the token so the host can continue or cancel the request. After the
 * check it reports to an optional callback: onAllGranted when every permission was granted,
 * otherwise onDenied, but only if the callback also implements DeniedListener.
 */
package cy.axiasoft.android.football.pandahaus.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import cy.axiasoft.android.football.pandahaus.BaseActivity;

import java.util.List;

public class CallbackPermissionListener implements MultiplePermissionsListener {

    private final BaseActivity host;
    private CompositePermissionListener.GrantedListener callback;

    public CallbackPermissionListener(BaseActivity host) {
        this.host = host;
    }

    public void setCallback(CompositePermissionListener.GrantedListener callback) {
        this.callback = callback;
    }

    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> permissions,
                                                   PermissionToken permissionToken) {
        host.showCameraRationale(permissionToken);
    }

    public void onPermissionsChecked(MultiplePermissionsReport mprOfCamera) {
        // With no callback set, the report is ignored entirely.
        if (callback != null && mprOfCamera.areAllPermissionsGranted()) {
            callback.onAllGranted();
        } else if (callback != null) {
            if (!mprOfCamera.areAllPermissionsGranted() &
                    callback instanceof CompositePermissionListener.DeniedListener) {
                ((CompositePermissionListener.DeniedListener) callback).onDenied();
            }
        }
    }
}
