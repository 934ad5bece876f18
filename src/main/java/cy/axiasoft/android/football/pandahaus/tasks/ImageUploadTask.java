/*
 * Uploads an image chosen by URI and then polls the server until a processed version of it is
 * reported. uploadFile starts an asynchronous upload under an id taken from the current time. It
 * turns byte counts into a percentage for an optional progressListener, then asks the progress
 * endpoint up to ten times, a second apart, for the parsed MediaFile. runInBackground stores that
 * result in uploadedFile and sets failed when it is null or an exception was thrown; in the
 * exception case it also sends -100 to the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.app.Activity;
import android.net.Uri;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class ImageUploadTask extends FileUploadTask {
    private static final String TAG = ImageUploadTask.class.getSimpleName();
	ServerConnection.UploadCallback progressListener;

	public ImageUploadTask(AbstractActivity activity, Uri uri, FileUploadListener listener) {
		super(activity, uri, listener);
	}

	/**
	 * Left empty, so this task does nothing before the background work starts.
	 */
	@Override
	protected void onPreExecute() {}

	private MediaFile uploadFile(final ApiTask task, final Activity context, Uri uri)  throws NetworkException, FileNotFoundException, MalformedURLException {
		MediaFile file = null;
		String fileName = getFileName(uri, getActivity());
        // File separators are stripped so the name is sent as a single segment.
        fileName = fileName.replace(File.separator, "");
        Logger.logInfo(TAG, "Image file selected for upload: " + fileName +" (uri: " + uri +")");
		String mimeType = getActivity().getContentResolver().getType(uri);
		// The same millisecond value is used in the upload path and in every progress poll, which
		// is how the two requests are matched on the server.
		long uploadId = System.currentTimeMillis();
		
		Session session = task.getService();

		final AttachedFile attachedFile = AttachedFile.fromUri(getActivity(), uri);

		// Progress is reported only when a size greater than zero is known.
		final long knownSize = attachedFile != null ? attachedFile.getKnownSize() : 0;

		session.uploadFileAsync("files/upload/" + uploadId + "/folder/null",
								attachedFile.openInputStream(context),
								attachedFile.getSize(),
                                fileName, mimeType, new ServerConnection.UploadCallback() {

			@Override
			public void onProgress(Integer addBytes) {
				if (knownSize > 0 && attachedFile != null && progressListener != null) {
					// Example: with addBytes returning 512 and knownSize 2048, this gives 25.0.
					// The int cast below truncates, so 99.9 becomes 99.
					float tempProgress = ((float)attachedFile.addBytes(addBytes))/(knownSize) * 100f;
					int progress = (int)tempProgress;
					attachedFile.setProgress(progress);
					progressListener.onProgress(progress);
				}
			}

			@Override
			public boolean isCancelled() {
				// The upload is never cancelled from this side.
				return false;
			}
		});

		JSONObject response;

		// Each unfinished poll is followed by a one-second sleep, so waiting stops after about ten
		// tries. file then holds whatever was last parsed, which can be null or not yet finished.
		int tries = 10;

		while (tries-- > 0){
			response = session.getSessionObject("files/progress/" + uploadId , false);
			final JSONObject mediaFileObject = response.optJSONObject("file");

			if (response.has("error")){
				// The server's error text is recorded, but polling continues.
				errorMessage = response.optString("error");
			}
			if (mediaFileObject != null){
				file = CoreEntityFactory.parseFile(mediaFileObject);
				if (file != null && file.getSources() != null){
					boolean finished = false;
					for (MediaFile2 mediaFile : file.getSources()){
						// Among the sources, one with height 100 decides the loop: width 201 ends
						// polling, and width 202 aborts the upload with an exception.
						if (mediaFile.getHeight() == 100){
							if (mediaFile.getWidth() == 201){
								finished = true;
								break;
							} else if (mediaFile.getWidth() == 202) {
								throw new FileNotFoundException("Preview generation failed");
							}
						}
					}
					if (finished){
						break;
					}
				}
			}

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
                Logger.logDebug(TAG, "Image file Upload Progress interrrupted! file name: "+ fileName);
            }
		}

		return file;
	}

	@Override
	protected void runInBackground() {
		try {
			uploadedFile = uploadFile(this, getActivity(), uri);
			// A null result from the polling loop is treated as failure, the same as an exception.
			if(uploadedFile == null){
				failed = true;
			}
		} catch (Exception e) {
		    Logger.logWarning(TAG, e.getMessage(), e);
			failed = true;
			if (progressListener != null) {
				// -100 reports failure through the same onProgress channel that carries
				// percentages.
				progressListener.onProgress(-100);
			}
		}
	}
	
	public void setProgressListener(ServerConnection.UploadCallback progressListener) {
		this.progressListener = progressListener;
	}
}
