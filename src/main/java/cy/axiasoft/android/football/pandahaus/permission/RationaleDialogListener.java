/*
 * Dexter listener that answers the rationale step with an AlertDialog: the positive button opens
 * this app's system settings page and continues the permission request, while the negative button
 * cancels it. Instances are made only through the nested builder, which resolves string and
 * drawable resource ids as each setter is called and fills any missing text with an empty string.
 * The check result itself is ignored.
 */
package cy.axiasoft.android.football.pandahaus.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import cy.axiasoft.android.football.pandahaus.R;

import java.util.List;

public class RationaleDialogListener implements MultiplePermissionsListener {

    private final Context context;
    private final String title, message, positiveText;
    private final Drawable icon;

    /**
     * Private so construction goes through RationaleDialogBuilder.
     */
    private RationaleDialogListener(Context context,
                                    String title, String message,
                                    String positiveText, Drawable icon) {
        this.context = context;

        this.title = title;
        this.message = message;
        this.positiveText = positiveText;

        this.icon = icon;
    }

    private void showDialog(final PermissionToken token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The package: URI with this app's package name targets the app's own details
                // screen in system settings.
                Intent intent = new Intent(Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                        context.getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Needed because startActivity from a context that is not an Activity requires a
                // new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        });
        // Its label is a fixed string resource, not one of the builder's texts.
        builder.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.cancelPermissionRequest();
            }
        });

        // setOnDismissListener on the builder needs API 17, so older devices get no dismiss
        // listener. When present it runs on every dismissal, including after either button, and
        // cancels the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    token.cancelPermissionRequest();
                }
            });
        }

        // icon is null when the builder's setIcon was never called.
        builder.setIcon(icon);
        builder.show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list,
                                                   PermissionToken permissionToken) {
        showDialog(permissionToken);
    }

    /**
     * Nothing to do after the check; this listener only covers the rationale step.
     */
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

    }

    public static class RationaleDialogBuilder {

        private String title, message, positiveText;
        private Drawable icon;
        private final Context context;

        private RationaleDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Public entry point, since the constructor is private.
         */
        public static RationaleDialogBuilder create(Context context) {
            return new RationaleDialogBuilder(context);
        }

        public RationaleDialogListener build() {

            // Fills the builder's own fields, so later builds from the same builder see the
            // defaults.
            if (title == null) title = "";
            if (message == null) message = "";
            if (positiveText == null) positiveText = "";

            return new RationaleDialogListener(context, title, message,
                    positiveText, icon);
        }

        public RationaleDialogBuilder setPositiveText(int resId) {
            this.positiveText = context.getString(resId);
            return this;
        }

        public RationaleDialogBuilder setIcon(int resId) {
            // Loaded immediately from the builder's context resources.
            this.icon = context.getResources().getDrawable(resId);
            return this;
        }

        public RationaleDialogBuilder setMessage(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public RationaleDialogBuilder setTitle(int resId) {
            this.title = context.getString(resId);
            return this;
        }
    }
}
