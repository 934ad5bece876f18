/*
 * CallbackPermissionListener whose two Dexter callbacks are reposted to the main looper, so the
 * host's rationale UI and the granted or denied callback run on the main thread whatever thread
 * Dexter reports from.
 */
package cy.axiasoft.android.football.pandahaus.permission;

import android.os.Handler;
import android.os.Looper;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import cy.axiasoft.android.football.pandahaus.BaseActivity;

import java.util.List;

public class MainThreadPermissionListener extends CallbackPermissionListener {

    private Handler handler;

    public MainThreadPermissionListener(BaseActivity host) {
        super(host);
        // Bound to the main looper explicitly, so the listener can be constructed on any thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> list,
                                                   final PermissionToken permissionToken) {
        // Forward on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadPermissionListener.super.onPermissionRationaleShouldBeShown(list,
                        permissionToken);
            }
        });
    }

    @Override
    public void onPermissionsChecked(final MultiplePermissionsReport multiplePermissionsReport) {
        // Runs later, not inline; the report is captured and the parent's outcome logic reads it
        // when the runnable executes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadPermissionListener.super.onPermissionsChecked(multiplePermissionsReport);
            }
        });
    }
}
