/*
 * File-name helpers: extracting an extension, mapping it to a MIME type through Android's
 * MimeTypeMap, picking a path that does not yet exist by inserting a counter, and replacing
 * awkward characters in names.
 */
package cy.axiasoft.android.r360.core.util;

import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Returns the text after the last dot ("photo.JPG" gives JPG), or the whole name when it
        // has no dot; split drops trailing empty strings, so only a name made entirely of dots
        // reaches the MimeTypeMap fallback.
        String[] chunks = fileName.split("\\.");
        if (chunks != null && chunks.length > 0) {
            return chunks[chunks.length - 1];
        }
        return MimeTypeMap.getFileExtensionFromUrl(sanitizeFileName(fileName));
    }

    public static String getMimeType(final String extension) {
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        // The extension is lowercased before lookup, so JPG and jpg resolve alike; an empty
        // extension returns null, and a null one throws.
        if (extension.length() > 0) {
            return singleton.getMimeTypeFromExtension(extension.toLowerCase());
        }
        else {
            return null;
        }
    }

    public static File uniqueFile(String name, String path) {
        // path is prefixed exactly as given, so it must already end with a separator.
        File file = new File(path + name);

        int version = 0;
        // The counter goes before the extension: if a.txt exists it tries a.1.txt, then a.2.txt; a
        // name with no dot gets .1 appended and one ending in a dot gets 1 appended.
        while (file.exists()) {
            final String alternateName;
            final int lastDot = name.lastIndexOf('.');
            if (lastDot < 0) {
                version += 1;
                alternateName = name + "." + version;
            }
            else if (lastDot == name.length() - 1) {
                version += 1;
                alternateName = name + version;
            }
            else {
                version += 1;
                alternateName = name.substring(0, lastDot) + "." + version + name.substring(lastDot);
            }
            file = new File(path + alternateName);
        }
        return file;
    }

    public static String sanitizeFileName(String fileName) {
        // Example: "My File?.PDF" becomes "my_file_.pdf".
        String cleanName = fileName.replace(' ', '_');
        cleanName = cleanName.replace("#", "_");
        cleanName = cleanName.replace("?", "_");
        cleanName = cleanName.replace(":", "_");
        return cleanName.toLowerCase();
    }
}
