/*
 * Uploads the content behind a file or content Uri and hands the resulting MediaFile, or null on
 * failure, to a FileUploadListener. uploadFile derives a file name, streams the content through
 * the session under a path keyed by a timestamp, then polls files/progress with the same timestamp
 * until the server returns a "file" object. runInBackground uses the current time as that
 * timestamp and marks failure when uploadFile throws or returns null. onSuccess reports the
 * outcome, and onComplete dismisses any dialog. uploadFile is static and takes any ApiTask for its
 * session.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.io.File;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FileUploadTask extends ApiTask {

    private static final String TAG = FileUploadTask.class.getSimpleName();
    protected final Uri uri;
    protected MediaFile uploadedFile;
    protected final FileUploadListener listener;
    protected boolean failed = false;
    protected String fileName = null;

    public static interface FileUploadListener {
        void onUploaded(MediaFile file);
    }

    /**
     * Picks a name in one of three ways, depending on the Uri's scheme and authority.
     */
    public static String getFileName(Uri uri, Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();

        if( "file".equals( scheme ) ) {
            String s = uri.getSchemeSpecificPart();
            int index = s.lastIndexOf( File.separator );
            if( index == -1 )
                return s;
            else
                return s.substring( index + 1 );

        } else if( ContentResolver.SCHEME_CONTENT.equals(scheme) &&
                MediaStore.AUTHORITY.equals(authority) ) {
            // For MediaStore content Uris, the DISPLAY_NAME column of the first row is the name.
            Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME},
                    null, null, null);
            try {
                cursor.moveToNext();
                return cursor.getString(0);

            } finally {
                if( cursor != null )
                    cursor.close();
            }
        } else {
            // Any other Uri gets a generated "AndroidUpload-" name with the current date in the
            // app's default_date_format, plus the extension mapped from the content's MIME type
            // when one is known.
            SimpleDateFormat sdf = new SimpleDateFormat( ctx.getString( R.string.default_date_format ) );
            String type = cr.getType(uri);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String ext = mime.getExtensionFromMimeType(type);
            if( ext != null ) {
                return "AndroidUpload-" + sdf.format( new Date() ) + "." + ext;
            } else
                return "AndroidUpload-" + sdf.format( new Date() );
        }
    }

    /**
     * The same ts value goes into both the upload path and the progress path, so the poll can find
     * this upload.
     */
    public static MediaFile uploadFile(ApiTask task, Activity a, Uri uri, long ts ) throws NetworkException, MalformedURLException {
        String filename = getFileName( uri, a );
        Logger.logInfo( TAG, "File selected for upload: " + filename + " (uri: " + uri + ")") ;

        String type = a.getContentResolver().getType( uri );
        Session service = task.getService();
        AttachedFile file = AttachedFile.fromUri(a, uri);
        service.uploadFile( "files/upload/" + ts + "/folder/" + null, file.openInputStream(a), file.getSize(), filename, type, false, null );

        // poll the upload progress until the server reports the stored file
        int attempts = 10;
        // The post-decrement test runs exactly 10 polls with about a second between them; if no
        // "file" object appears in that time, null is returned.
        while( attempts-- > 0 ) {
            JSONObject prog = service.getSessionObject( "files/progress/" + ts, false );
            JSONObject jsonFile = prog.optJSONObject( "file" );
            if( jsonFile != null ) {
                return CoreEntityFactory.parseFile( jsonFile );
            }
            try {
                Thread.sleep( 1000 );
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling goes on with the next attempt.
                Logger.logDebug( TAG, "File Upload Progress interrrupted! file name: " + filename);
            }
        }
        return null;
    }

    public FileUploadTask(AbstractActivity activity, Uri u, FileUploadListener listener) {
        super( activity );
        this.uri = u;
        this.listener = listener;
        this.failed = false;
    }

    /**
     * Overridden to show no dialog before the upload.
     */
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected void runInBackground() {
        try {
            // The current time in milliseconds is the upload's timestamp key.
            uploadedFile = uploadFile( this, getActivity(), uri, System.currentTimeMillis() );
            if( uploadedFile == null )
                this.failed = true;
        } catch (Exception e) {
            Logger.logError( TAG, e.getMessage(), e );
            this.failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // A failed upload is still reported through onUploaded, with null.
        if( failed )
            listener.onUploaded( (MediaFile)null );
        else
            listener.onUploaded( uploadedFile );
    }
}
