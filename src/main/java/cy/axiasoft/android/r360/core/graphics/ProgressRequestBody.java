/*
 * Streams an InputStream as an OkHttp request body, reporting progress to an UploadCallback after
 * each chunk is written. The caller supplies the content length and the media type string up
 * front. setCall should be given the Call that carries this body before writing starts, because
 * only then can a cancel request from the listener stop the upload. The input stream is closed
 * once writeTo finishes, returns early or throws.
 */
package cy.axiasoft.android.r360.core.graphics;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.InputStream;

import cy.axiasoft.android.r360.core.network.UploadCallback;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class ProgressRequestBody extends RequestBody {
  private final InputStream stream;
  private final UploadCallback listener;
  private final String mediaType;
  private final long length;
  private Call call;

  public ProgressRequestBody(
      InputStream stream, long length, String mediaType, UploadCallback listener) {
    this.stream = stream;
    this.mediaType = mediaType;
    this.length = length;
    this.listener = listener;
  }

  public void setCall(Call call) {
    this.call = call;
  }

  @Override
  public long contentLength() {
    return this.length;
  }

  @Override
  public MediaType contentType() {
    return MediaType.parse(this.mediaType);
  }

  /**
   * Each pass reads up to 8192 bytes straight into the sink's buffer and ends when the source
   * returns -1.
   */
  @Override
  public void writeTo(BufferedSink sink) throws java.io.IOException {
    Source source = null;
    try {
      source = Okio.source(this.stream);
      for (long read;
          ((read = source.read(sink.buffer(), 8192)) != -1); ) {
        // Cancellation is checked before flushing, so the chunk just read is never sent. Returning
        // leaves the body shorter than contentLength, and the cancelled Call is what ends the
        // request.
        if(this.call != null && this.listener != null && this.listener.isCancelled()) {
          try {
            this.call.cancel();
          } catch(Exception e) {
            e.printStackTrace();
          }
          return;
        }
        sink.flush();
        if (this.listener != null) {
          // The value passed is the byte count of this chunk, not a running total, so the listener
          // has to add the values up itself.
          this.listener.onProgress(Long.valueOf(read).intValue());
        }
      }
    } finally {
      Util.closeQuietly(this.stream);
      Util.closeQuietly(source);
    }
  }
}
