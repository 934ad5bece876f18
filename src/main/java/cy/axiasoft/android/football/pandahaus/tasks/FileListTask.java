/*
 * Loads one page of media files for a file listing and reports the page, a has-more flag and the
 * server's total count to a FileListLoaderCallback. runRequest builds a path from whichever source
 * is set: a group, a contact, or a file type with an optional folder. It then adds filter,
 * extension and starred parameters, fetches the path and parses the objects array. The page number
 * is the first argument the task runs with; it is kept in lastRequestedPage and handed back in
 * onResult with totalCount.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FileListTask extends BaseTask<Integer, Void, Pair<Boolean, List<MediaFile>>> {
    private String folderType;
    private final int typeCode;
    private final String filterQuery;
    private final int filterMode;
    private final String sortDirection;
    private final String sortColumn;
    List<String> extensions;
    private Room group;
    private Member contact;
    private final MediaFile folder;
    private boolean withoutFolders;
    private FileListLoaderCallback listener;
    /**
     * Fixed at 20; it is also the threshold for the has-more flag.
     */
    private int pageSize = 20;
    private int lastRequestedPage = -1;
    /**
     * Stays -1 when the response carries no totalCount key.
     */
    private int totalCount = -1;

    public FileListTask(AbstractActivity activity, String filterQuery, int filterMode, Room group, Member contact, String sortColumn, String sortDirection, MediaFile folder, String folderType, int typeCode, boolean withoutFolders, List<String> extensions, FileListLoaderCallback listener)
    {
        super(activity);
        this.filterQuery = filterQuery;
        this.filterMode = filterMode;
        this.group = group;
        this.contact = contact;
        this.folderType = folderType;
        this.typeCode = typeCode;
        this.sortColumn = sortColumn;
        this.sortDirection = sortDirection;
        this.folder = folder;
        this.withoutFolders = withoutFolders;
        this.extensions = extensions;
        this.listener = listener;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseTask
    protected Pair<Boolean, List<MediaFile>> runRequest(Integer... pages) throws NetworkException {
        List<MediaFile> list;
        int pageNumber = pages[0].intValue();
        // A task cancelled before the request returns has-more false with an empty list, and
        // onResult then reports failure.
        if (isCancelled()) {
            return new Pair<>(false, new ArrayList<>());
        }
        String path;
        // A group takes precedence over a contact, and both skip the type, folder and sort
        // parameters; the filter, extension and starred parameters below still apply.
        if (this.group != null) {
            path = "intranet/files/" + this.group.getId() + "?pageNumber=" + pageNumber + "&pageSize=" + this.pageSize + "&forThreads=true";
        } else if (this.contact != null) {
            path = "files/sharedByContact/" + this.contact.getId() + "?pageNumber=" + pageNumber + "&pageSize=" + this.pageSize;
        } else {
            // Codes 30, 32, 40 and 42 replace the constructor's folderType in the field itself;
            // any other code keeps it, and a null folderType falls back to "my".
            int code = this.typeCode;
            if (code == 30) {
                this.folderType = "sent-attachments";
            } else if (code == 32) {
                this.folderType = "received-attachments";
            } else if (code == 40) {
                this.folderType = "sent";
            } else if (code == 42) {
                this.folderType = "received";
            }
            // Example with no group, no contact, code 40, no folder, page 2 and null sort values:
            // files/type/sent?pageNumber=2&pageSize=20&viewMode=otg&sortColumn=updateTime&sortDirection=desc.
            StringBuilder sb = new StringBuilder();
            sb.append("files/type/");
            String type = this.folderType;
            if (type == null) {
                type = "my";
            }
            sb.append(type);
            String basePath = sb.toString();
            if (this.folder != null) {
                basePath = basePath + "/folder/" + this.folder.getId();
            }
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(basePath);
            pathBuilder.append("?pageNumber=");
            pathBuilder.append(pageNumber);
            pathBuilder.append("&pageSize=");
            pathBuilder.append(this.pageSize);
            pathBuilder.append("&viewMode=otg&sortColumn=");
            String column = this.sortColumn;
            if (column == null) {
                column = "updateTime";
            }
            pathBuilder.append(column);
            pathBuilder.append("&sortDirection=");
            String direction = this.sortDirection;
            if (direction == null) {
                direction = "desc";
            }
            pathBuilder.append(direction);
            path = pathBuilder.toString();
            // woFolders is added only for a listing with no folder and withoutFolders set, and
            // never for code 12.
            if (this.folder == null && this.withoutFolders && this.typeCode != 12) {
                path = path + "&woFolders=true";
            }
        }
        String filter = this.filterQuery;
        if (filter != null) {
            int mode = this.filterMode;
            // Mode 1 sends the query URL-encoded as a single filter parameter, mode 2 appends
            // whatever EntityCache builds from it, and any other mode ignores the query.
            if (mode == 1) {
                path = path + "&filter=" + EntityCache.urlEncode(this.filterQuery);
            } else if (mode == 2) {
                path = path + EntityCache.buildAdvancedFilterQuery(filter);
            }
        }
        List<String> extensionList = this.extensions;
        if (extensionList != null && extensionList.size() > 0) {
            // Each extension adds its own filterExtension parameter, in list order.
            for (String extension : this.extensions) {
                path = path + "&filterExtension=" + extension;
            }
        }
        if (this.typeCode == 12) {
            path = path + "&starred=true";
        }
        Pair<Boolean, List<MediaFile>> result = null;
        list = new ArrayList<>();
        // A null response leaves the empty list, which still yields a result with has-more false,
        // so onResult reports it as loaded rather than failed.
        JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(path, false);
        if (response != null) {
            if (response.has("totalCount")) {
                this.totalCount = response.optInt("totalCount");
            }
            list = CoreEntityFactory.parseFiles(response.optJSONArray("objects"));
        }
        if (list != null) {
            // The has-more flag is true when the page came back full: 20 items with pageSize 20
            // gives true, 7 gives false. A null list from parseFiles leaves result null.
            result = new Pair<>(Boolean.valueOf(list.size() >= this.pageSize), list);
        }
        this.lastRequestedPage = pageNumber;
        return result;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseTask
    protected void onResult(Pair<Boolean, List<MediaFile>> pair) {
        // Cancellation takes priority over any data, and a null pair or a null list also counts as
        // failure.
        if (isCancelled()) {
            this.listener.onLoadFailed();
        } else if (pair != null && pair.second != null) {
            this.listener.onLoaded(pair, this.lastRequestedPage, this.totalCount);
        } else {
            this.listener.onLoadFailed();
        }
    }

    public interface FileListLoaderCallback {
        void onLoadFailed();

        void onLoaded(Pair<Boolean, List<MediaFile>> result, int page, int totalCount);
    }
}
