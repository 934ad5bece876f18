/*
 * Loads one page of files from a folder, optionally filtered, and reports it to a FileListListener
 * with the page number and the server's total count. The page number is the first execute
 * argument. runRequest builds the query, parses the "objects" array, and records totalCount and
 * pageNumber on the task for onResult to read. onResult sends at most one callback and then drops
 * the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileListTask2 extends BaseTask<Integer, Void, Pair<Boolean, List<MediaFile>>> {
    private static final String TAG = FileListTask2.class.getSimpleName();
    private Long folderId;
    private FileListListener listener;
    /**
     * Keeps its previous value when the reply has no totalCount field, which is 0 for a fresh
     * task.
     */
    int totalCount = 0;
    private final String filter;

    private int pageSize = 20;
    /**
     * Holds -1 until runRequest gets past the cancellation check and copies in the requested page.
     */
    private int pageNumber = -1;

    public FileListTask2(AbstractActivity activity, Long folderId, String filter, FileListListener listener) {
        super(activity);
        this.folderId = folderId;
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<MediaFile>> runRequest(Integer... params) {
        int pageNumber = params[0];
        // A task cancelled here returns an empty page, but onResult then sends no callback at all.
        if (isCancelled()) { return new Pair<>(false, new ArrayList<MediaFile>()); }
        JSONObject body;
        List<MediaFile> objects = new ArrayList<>();
        try {
            Session client = ApiClientHolder.getClient(getActivity());
            StringBuilder builder = new StringBuilder();

            // With folderId 5, a filter and page 2 the query is
            // "intranet/files/5/?ts=...&filter=<encoded>&pageSize=20&pageNumber=2". Without a
            // filter that parameter is omitted.
            builder.append("intranet/files/" + folderId + "/?ts=" + System.nanoTime());
            if (null != filter) {
                builder.append("&filter=");
                builder.append(EntityCache.urlEncode(filter));
            }
            builder.append("&pageSize=" + pageSize);
            builder.append("&pageNumber=" + pageNumber);

            body = client.getSessionObject(builder.toString(), false);
            // A null body keeps the empty list, so the listener gets onFilesLoaded with an empty
            // page rather than onFilesFailed.
            if (body != null) {
                objects = CoreEntityFactory.parseFiles(body.optJSONArray("objects"));
                if (body.has("totalCount")) {
                    totalCount = body.optInt("totalCount");
                }
            }
        } catch (Exception e) {
            // An exception clears objects, so the result is null and the listener gets
            // onFilesFailed rather than onFilesLoaded.
            e.printStackTrace();
            objects = null;
        }
        Pair<Boolean, List<MediaFile>> pair = null;
        if (objects != null) {
            // A full page signals that more may follow: 20 items give true and 7 give false.
            // Exactly 20 remaining items also give true, so the next page can come back empty.
            boolean hasMore = objects.size() >= pageSize;
            pair = new Pair<>(hasMore, objects);
        }
        this.pageNumber = pageNumber;
        return pair;
    }

    @Override
    protected void onResult(Pair<Boolean, List<MediaFile>> result) {
        try {
            if (isCancelled()) {
                return;
            }
            if (result == null || result.second == null) {
                listener.onFilesFailed();
                return;
            }
            listener.onFilesLoaded(result, pageNumber, totalCount);
        } finally {
            // Clearing the listener in finally drops the reference on every path, the cancelled
            // one included, so no later call can reach it.
            listener = null;
        }
    }

    public interface FileListListener {
        void onFilesLoaded(Pair<Boolean, List<MediaFile>> result, int pageNumber, int totalCount);

        void onFilesFailed();
    }
}
