/*
 * Describes one attachment, either local or already uploaded. fromUri turns a file or content URI
 * into an instance and reads its title and size through the content resolver. The MediaFile
 * constructor wraps a file that is already on the server. Transfer code then updates progress,
 * byte count, status and the running AsyncTask on the instance, and cancel stops that task.
 * Equality looks at the remote file when both sides have one, and otherwise at the content URI.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A file attached either locally by URI or remotely as a MediaFile,
 * with transfer progress and status.
 */
public class AttachedFile extends Entity implements Parcelable {

	private static final long serialVersionUID = -354929044264420271L;

		/**
		 * cancel sets this only when the task's cancel call succeeds.
		 */
		public static String statusCancelled = "STATUS_CANCELLED";
		

		public static String statusFailed = "STATUS_FAILED";

		private Uri contentUri;
		private MediaFile remoteFile;
		private Uri localUri;
		private String title;
		/**
		 * A value of -1 means the size is unknown. getKnownSize reports that case as 0.
		 */
		private long size = -1;
		/**
		 * Running total kept by addBytes.
		 */
		private long accumulatedBytes = 0;
		private boolean ready = false;
		private int progress;

		public String status = null;
		private AsyncTask task;
		
		public String fileName;
		
		
		/**
		 * Returns null for a null URI and for any scheme other than file or content. The URI that
		 * survives becomes both the content URI and the local URI of the new instance.
		 */
		public static AttachedFile fromUri(Context context, Uri uri) {
			
			if (uri != null) Log.d("AttachedFile", "createAttachedFile = " + uri.getPath() + " ("+uri.getScheme()+", "+uri.getAuthority()+")");
			else Log.d("AttachedFile", "createAttachedFile = NULL");
			
			if (uri == null) return null;

			long size = -1;
			
			String scheme = uri.getScheme();
			// For a file URI, the URI is replaced by whatever AppUtils.getFileUri returns for that
			// file, and the size comes from the file's length.
			if ( "file".equals( scheme ) ) {
				
				File file = new File( uri.getPath() );
				uri = AppUtils.getFileUri(context, file);
				size = file.length();
				
			} else if ( "content".equals( scheme ) ) {
				
				/* actual file path */
				if (UriFilePaths.getPath(context, uri) != null) {
					
					File file = new File( UriFilePaths.getPath(context, uri) );
					size = file.length();
					Uri possibleCopy = AppUtils.getFileUri(context, file);
					// When the content URI resolves to a real path but no file URI can be made for
					// it, the original content URI is kept.
					if (possibleCopy != null) uri = possibleCopy;
					
				}
			} else uri = null;


			if ( uri != null ) {
				
				String fileName = null;
				
				Cursor cursor = null;
				try {
				    // The resolver query supplies the display name. It supplies the size only when
				    // the file length gave 0 or nothing. A failed query is printed and skipped, so
				    // the attachment is still built, with a null title. The finally block closes
				    // the cursor in every case.
				    cursor = context.getContentResolver().query(uri, null, null, null, null);
				    if (cursor != null && cursor.moveToFirst()) {
				        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
						
				        if ( size <= 0) size = cursor.getLong( cursor.getColumnIndex( OpenableColumns.SIZE ) );
				    }
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
				    if (cursor != null) cursor.close();
				}

				// A size of 0 is stored as unknown. For example, a missing file has length 0 and
				// its query may also report 0; the size then becomes -1, and getKnownSize returns
				// 0 for it.
				if ( size == 0) size = -1;
				
				AttachedFile attachedFile = new AttachedFile( uri );
								
				attachedFile.setTitle( fileName );
				attachedFile.setLocalUri( uri );
				attachedFile.setSize( size );
				
				return attachedFile;
			} else {
				return null;  
			}
			
		}
		
		public boolean hasLocalUri() {
			return localUri != null;
		}
		
		public AttachedFile(Uri contentUri) {
			
			setContentUri( contentUri );
		}
		
		public AttachedFile(MediaFile remoteFile) {
			
			this.remoteFile = remoteFile;
			if (remoteFile != null) setReady(remoteFile.isTrashed());
		}

		public boolean isReady() {
			
			return ready;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
		

		public void setSize(long size) {
			this.size = size;
		}

		public void setLocalUri(Uri uri) {
			localUri = uri;
		}

		public void setRemoteFile(MediaFile mediaFile) {
			
			remoteFile = mediaFile;
			
			if ( remoteFile != null ) setReady( remoteFile.isTrashed() );
		}
		
		public void setReady(boolean ready) {
			this.ready = ready;
		}
		

		public void setProgress(int progress) {
			this.progress = progress;
		}
		

		public void setStatus(String status) {
			
			this.status = status;
		}

		public void setTask(AsyncTask task) {
			
			this.task = task;
		}


		public void setContentUri(Uri uri) {
			
			contentUri = uri;
			
		}


		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		
		public String getFileName() {
			return fileName;
		}

		// True for a photo or video just taken with the camera rather than picked from the gallery.
		private boolean liveShot;

		public boolean isLiveShot() {
			return liveShot;
		}

		public void setLiveShot(boolean liveShot) {
			this.liveShot = liveShot;
		}
		
		public void cancel() {
			
			try {
				
				// AsyncTask.cancel returns false when the task has already finished or was already
				// cancelled, and in that case the status is left as it was.
				if (task != null && task.cancel(true)) setStatus(statusCancelled);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}

		@Override
		public boolean equals(Object o) {
			
			if (o instanceof AttachedFile) {
				
				AttachedFile anotherAtchFile = (AttachedFile) o;
				// Remote files decide equality only when both sides have one. Otherwise content
				// URIs are compared, and two null URIs count as equal. So two local attachments
				// with the same URI are equal even when their titles differ.
				if (remoteFile != null && anotherAtchFile.getRemoteFile() != null) return remoteFile.equals(anotherAtchFile.getRemoteFile());
				else if (contentUri == null) return anotherAtchFile.getContentUri() == null;
				else return contentUri.equals( anotherAtchFile.getContentUri() );
				
			} else {
				
				return false;
				
			}
		}

		/**
		 * A null count leaves the total unchanged. Adding 4096 twice returns 4096 and then 8192.
		 */
		public long addBytes(Integer nOfBytes) {
			
			if (nOfBytes != null) {
				accumulatedBytes += nOfBytes;
			}
			
			return accumulatedBytes;
		}

		public String getTitle() {
			return title;
		}
		
		public long getSize() {
			return size;
		}
		
		public Uri getLocalUri() {
			return localUri;
		}

		/**
		 * The local file behind a file URI, else the file name set from a clip path; null when
		 * neither is known.
		 */
		public File getFile() {
			if (localUri != null && "file".equals(localUri.getScheme()) && localUri.getPath() != null) {
				return new File(localUri.getPath());
			}
			return fileName != null ? new File(fileName) : null;
		}

		/**
		 * The MediaStore row id of a media content URI, or null for any other URI.
		 */
		public Long getMediaStoreId() {
			Uri uri = localUri != null ? localUri : contentUri;
			if (uri == null || !"content".equals(uri.getScheme()) || !"media".equals(uri.getAuthority())) {
				return null;
			}
			try {
				return android.content.ContentUris.parseId(uri);
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * A local file that is not on the server yet.
		 */
		public boolean isUploadable() {
			return localUri != null && remoteFile == null;
		}

		public MediaFile getRemoteFile() {
			return remoteFile;
		}

		public String getDisplayName(Context context) {
			
			// Name chosen in order: the remote file's name, then the title, then a generated name,
			// then an empty string. The generated name joins "android-", the current date in the
			// app's date format, and an extension taken from the MIME type. For image/jpeg that
			// gives "android-<date>.jpg". An unknown type gives no extension.
			if (remoteFile != null) return remoteFile.getName();
			else if (title != null) return title;
			
			else if (contentUri != null) {

				//name not derivable - use date-based + match MIME type
				SimpleDateFormat sdf = new SimpleDateFormat( context.getString( R.string.default_date_format ) );
				
				ContentResolver cR = context.getContentResolver();
				String mime = cR.getType(contentUri);
				
				String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
				if (extension != null) return "android-" + sdf.format(new Date()) + "." + extension;
				else return "android-" + sdf.format(new Date());
				
			} else return "";

		}
		
		public InputStream openInputStream(Context context) {
																			
			if (localUri == null) return null;
			
			InputStream is = null;
			// On FileNotFoundException the open is tried once more. On Q or later it goes through
			// a read-only file descriptor; on older versions it repeats the same call. If the
			// retry also fails, the method returns null. The caller owns the returned stream and
			// must close it.
			try {
								
			    is = context.getContentResolver().openInputStream( localUri );
			    
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
				//retry, through a file descriptor where supported
				
				try {
					
					if (AppUtils.isQOrLater()) is = new FileInputStream( context.getContentResolver().openFileDescriptor(localUri, "r").getFileDescriptor() );
					else is = context.getContentResolver().openInputStream( localUri );
					
				} catch (FileNotFoundException e1) {
					
					e1.printStackTrace();
					return null;
				}
			}
			
			return is;
			

		}
		
		public int getProgress() {
			return progress;
		}

		public long getKnownSize() {
							
			// The remote file's size takes priority over the local size. A negative local size
			// gives 0.
			if (remoteFile != null) return remoteFile.getSize();
			else if (size >= 0) return size;
			else return 0L;
		}

		public String getStatus() {
			return status;
		}

		public Uri getContentUri() {
			return contentUri;
		}
		
		@Override
		public int describeContents() { return 0;	}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			
			// Only these five fields go into the parcel. A rebuilt instance has default progress,
			// status, task, file name and flags. The write order must match the read order in the
			// private Parcel constructor.
			out.writeParcelable( contentUri, 0 );
			out.writeSerializable( remoteFile );
			out.writeParcelable( localUri, 0 );
			out.writeString( title );
			out.writeLong( size );
		}
		
		/**
		 * Android uses this to rebuild instances from a parcel and to allocate arrays of them.
		 */
		public static final Creator<AttachedFile> CREATOR = new Creator<AttachedFile>() {

			public AttachedFile createFromParcel(Parcel in) { return new AttachedFile( in ); }
			public AttachedFile[] newArray(int size) { return new AttachedFile[size]; }
		};
		
		private AttachedFile(Parcel in) {

			contentUri = in.readParcelable( Uri.class.getClassLoader() );
			remoteFile = (MediaFile) in.readSerializable();
			localUri = in.readParcelable( Uri.class.getClassLoader() );
			title = in.readString();
			size = in.readLong();
		}

	}
