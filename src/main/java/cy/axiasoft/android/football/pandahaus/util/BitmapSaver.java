package cy.axiasoft.android.football.pandahaus.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Simple utility class for saving bitmaps images (to disk).
 */
public class BitmapSaver {
	/**
	 * Save a bitmap to a file, with the given file name, and return the path it was saved to
	 * if successful or null otherwise.
	 *
	 * @param context - calling context.
	 * @param bitmap - bitmap to save.
	 * @param fileName - file name to save bitmap with.
	 * @return path the bitmap was saved to or null if there was an error.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String fileName) {
		OutputStream outputStream;
		// Only the name of this file is used, and the directory is chosen below.
		File imageFile = AppUtils.getFutbolAppPictureFile(context, fileName);

		try {
			// From Q the image goes through MediaStore into DCIM/futbolApp. Older versions write a
			// file into Pictures/futbolApp.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFile.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/futbolApp");
                // IS_PENDING 1 keeps the entry hidden from other apps until it is cleared after a
                // successful write.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

				Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				outputStream = resolver.openOutputStream(imageUri);
                // The image is written as JPEG at quality 90.
                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

				outputStream.flush();
				outputStream.close();

				if (result) {
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(imageUri, contentValues, null, null);

                    // On this branch the result is the path part of the content URI, not a file
                    // system path.
                    return imageUri.getPath();
				} else {
					// A failed compress removes the entry created above.
					resolver.delete(imageUri, null, null);
				}
			} else {
                File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"futbolApp");

				if (!pictureDirectory.exists()) {
					if (!pictureDirectory.mkdirs()) {
						return null;
					}
				}

                File imageToSave = new File(pictureDirectory + File.separator + imageFile.getName());

                outputStream = new FileOutputStream(imageToSave);

                boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

                outputStream.flush();
                outputStream.close();

                if (result) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(imageToSave));

                    // The media scan makes the new file show up in galleries.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(imageToSave));
                    context.sendBroadcast(intent);

                    return imageToSave.getAbsolutePath();
                }
			}
		} catch (Exception e) {
			// Any exception ends in a null return.
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return null;
	}
}
