/*
 * Dexter listener whose only action is passing the rationale step to the host activity's storage
 * rationale, with the token so the host decides whether to continue or cancel.
 */
package cy.axiasoft.android.football.pandahaus.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import cy.axiasoft.android.football.pandahaus.BaseActivity;

import java.util.List;

public class RationaleListener implements MultiplePermissionsListener {

    private final BaseActivity host;

    public RationaleListener(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        host.showStorageRationale(permissionToken);
    }

    /**
     * The check result is ignored here.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

    }
}
