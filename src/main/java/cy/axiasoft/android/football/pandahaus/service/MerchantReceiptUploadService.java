/*
 * Background job that uploads a receipt image for the signed-in user and then sends the stored
 * file to the contact of a given Post. The intent carries the Post under MERCHANT, a MediaClip
 * under GALLERY_ITEM whose title holds the content URI, and an optional TRANSACTION_ID. The upload
 * is started under a time-based token, and files/progress/<token> is polled until it reports the
 * stored file. After that, a form post to files/ with action send and the recipient's username
 * completes the job. Missing input ends the job early; failures during upload or send are logged.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.network.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantReceiptUploadService extends TaggedJobIntentService {
    private static final String TAG =
            MerchantReceiptUploadService.class.getSimpleName();

    private final static int jobId =
            MerchantReceiptUploadService.class.getSimpleName().hashCode();

    public static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, MerchantReceiptUploadService.class, jobId, work);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without a signed-in user there is no id to put in the file name, so the job stops.
        final Entity currentUser = AppPreferences.getCurrentUserFromContext(this.getApplicationContext());
        if (currentUser == null) {
            return;
        }

        Post post = null;
        try {
            post = (Post) intent.getSerializableExtra(MERCHANT);
        } catch (Exception e) {
        }

        if (post == null) {
            return;
        }

        final MediaClip item;
        try {
            item = (MediaClip) intent.getSerializableExtra(GALLERY_ITEM);
        } catch (Exception e) {
            return;
        }
        if (item == null) {
            return;
        }
        // The clip's title is what gets parsed as the content URI below, so a clip without one
        // cannot be uploaded.
        String imgUrl = item.getTitle();
        if (imgUrl == null) {
            return;
        }
        String transactionId = null;
        if (intent.hasExtra(TRANSACTION_ID)) {
            transactionId = intent.getStringExtra(TRANSACTION_ID);
        }
        final Session session = ApiClientHolder.getClient(this.getApplicationContext());
        try {
            item.isReady();
            final Uri contentUri;
            contentUri = Uri.parse(item.getTitle());
            final AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), contentUri);
            // When the clip is not expired, its path replaces the file name taken from the URI.
            if (!item.isExpired()) {
                attachedFile.setFileName(item.getPath());
            }

            if (attachedFile == null) {
                return;
            }
            final long totalSize = attachedFile.getKnownSize();
            String mimeType = getContentResolver().getType(attachedFile.getContentUri());

            // Millisecond timestamp that ties the upload URL to the progress polling below; both
            // must use the same value.
            long token = System.currentTimeMillis();
            // The stored name is rebate_receipt_contactId_<user id>, then _transactionId<id> when
            // a transaction was given, then .jpg. For example, user 7 with transaction 99 gives
            // rebate_receipt_contactId_7_transactionId99.jpg. The extension is .jpg whatever the
            // MIME type.
            String filePath = "rebate_receipt_contactId" + "_" + currentUser.getId();

            if(transactionId!=null) {
                filePath+="_transactionId" + "" + transactionId;
            }
            filePath += ".jpg";
            // The upload runs asynchronously. Progress is the value returned by addBytes over
            // totalSize times 100, e.g. 512 over 2048 gives 25, and isCancelled always answers
            // false.
            session.uploadFileAsync("files/upload/" + token + "/folder/null",
                    attachedFile.openInputStream(getApplicationContext()), attachedFile.getSize(), filePath, mimeType, new ServerConnection.UploadCallback() {
                        @Override
                        public void onProgress(Integer delta) {
                            int progress = (int) (((float) attachedFile.addBytes(delta) / totalSize) * 100);
                            attachedFile.setProgress(progress);
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }
                    });
            Entity uploadedFile = null;
            int tries = 0;
            // Polls at most ten times with about 100 ms between tries, roughly one second in all,
            // and stops at the first response with a file object; if none appears, uploadedFile
            // stays null and nothing is sent.
            do {
                JSONObject jsUploaded = session.getSessionObject("files/progress/" + token, false);

                JSONObject fileJs = jsUploaded.optJSONObject("file");
                if (fileJs != null) {
                    uploadedFile = CoreEntityFactory.parseFile(fileJs);
                    break;
                }
                tries++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException iE) {

                }
            } while (tries < 10);
            // The file is sent only when it was found and the Post has a contact; the contact is
            // named by username and the file by its parsed id.
            if (uploadedFile != null && post.getContact() != null) {
                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "send"));
                params.add(new Pair<String, String>("fileId", "" + uploadedFile.getId()));
                params.add(new Pair<String, String>("personUsername", post.getContact().getUsername()));
                session.postForm("files/", params);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Receipt upload or send failed", ex);
        }
    }

    /**
     * Intent extra keys; GALLERY_ITEM must hold a MediaClip and MERCHANT a Post, since
     * onHandleWork casts both.
     */
    private final static String GALLERY_ITEM = "cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM";
    private final static String MERCHANT = "cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT";
    public final static String TRANSACTION_ID = "cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.TRANSACTION_ID";

}
