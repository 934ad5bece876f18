package cy.axiasoft.android.core.cam.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class FileUri {

  private static final String devAuthority = "cy.axiasoft.android.core.cam.provider.GenericFileProvider";

  public static Uri getFileUri(Context context, File file) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return Uri.fromFile(file);
    } else {
      try {
        return androidx.core.content.FileProvider.getUriForFile(context, devAuthority, file);
      } catch (Exception e) {
        return Uri.fromFile(file);
      }
    }
  }
}
