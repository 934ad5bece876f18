/*
 * Resolves a content or file Uri to a filesystem path string, returning null when it cannot.
 * Document-provider URIs on KitKat and later are refused outright. Content URIs get
 * provider-specific handling or a MediaStore data-column lookup, and file URIs yield their path.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriFilePaths{
 
    @TargetApi(19)
    public static String getPath(Context context,Uri uri){
    	// Any exception, including one from the cursor query, is printed and turned into null.
    	try {
	    	final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	    	final boolean isDocumentUri = needToCheckUri && DocumentsContract.isDocumentUri(context, uri);
	        
	    	if(needToCheckUri && isDocumentUri){
	        	return null;
	        }
	    	
	    	if("content".equalsIgnoreCase(uri.getScheme())){
	        	
	        	if(isGooglePhotosUri(uri)) {
	                return uri.getLastPathSegment();
	            } else if(isAdobeReaderUri(uri)) {
	                // Removes the provider's "/root_external" segment, so
	                // "/root_external/Download/a.pdf" becomes "/Download/a.pdf".
	                return uri.getPath().replace("/root_external", "");
	            }
	            return getDataColumnPath(context,uri);
	        } else if("file".equalsIgnoreCase(uri.getScheme())){
	        	return uri.getPath();
	        }

    	} catch(Exception e) {
			e.printStackTrace();
			return null;
		}

    	// Schemes other than content and file, such as http, return null.
    	return null;
    }

    public static boolean isAdobeReaderUri(Uri uri) {
		return "com.adobe.reader.fileprovider".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri){
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }
    
    /**
     * For "image:42", 42 is looked up by _ID; without a colon the whole last segment is used
     * as the id.
     */
    public static String getDataColumnPath(Context context, Uri uri){
    	
    	Cursor cursor = null;
    	
        try{

            String wholeID = uri.getLastPathSegment();
            String[] idParts = wholeID.split(":");
            String id = idParts[idParts.length - 1];
            String column = MediaStore.Images.Media.DATA;
            String[] projection = {column};
            // The query runs against the URI itself and asks for MediaStore's data column, with
            // the id as the only selection argument.
            cursor = context.getContentResolver().query(uri, projection, BaseColumns._ID + "=?", new String[]{id}, null);
            int columnIndex = 0;

            if(!cursor.moveToFirst()){
            	return null;
            }

            columnIndex = cursor.getColumnIndex(column);
            return cursor.getString(columnIndex);

        } finally {

        	// Closing in finally releases the cursor on every path, including the early null
        	// return.
        	if(cursor != null){
        		cursor.close();
        	}
        }
    }
}
