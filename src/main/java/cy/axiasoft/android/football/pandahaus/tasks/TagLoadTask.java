/*
 * Loads the first page of items tagged under a room, falling back to the stored hub group, with an
 * optional text filter. It passes the items to a TagsListener as Entity objects. The request runs
 * on the thread pool through start. tags stays null when there is no room, the response is null,
 * the list cannot be parsed or the service reports an error, and the listener then receives null.
 * Network errors propagate out of runRequest.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.url.UrlEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagLoadTask extends BaseTask<Void, Void, Void> {
    private final static String logTag = TagLoadTask.class.getSimpleName();

    TagsListener listener;

    Room tag;

    List<Entity> tags = null;

    String filter;

    private int pageSize = 50;

    public TagLoadTask(AbstractActivity activity, Room tag, String filter, TagsListener listener) {
        super(activity);
        this.listener = listener;
        this.filter = filter;
        this.tag = tag;
        // The field initializer's 50 is always replaced here, so every request asks for 20 items.
        this.pageSize = 20;
    }

    @Override
    public void start() {
        super.startOnThreadPool();
    }

    @Override
    protected Void runRequest(Void... params) throws NetworkException {
        if(isCancelled()) {
            return null;
        }
        if(tag == null) {
            tag = AppPreferences.getHubGroup(getActivity());
        }
        if(tag == null) {
            return null;
        }
        // Only page 1 is requested. For example, room 5 with no filter gives
        // intranet/tags/5?paged=true&pageNumber=1&pageSize=20.
        String uri = "intranet/tags/" + tag.getId() + "?paged=true&pageNumber=1&pageSize=" + pageSize;
        // Blank filters are left out; any other filter is URL-encoded.
        if(filter != null && filter.trim().length() > 0) {
            uri += "&filter=" + UrlEncoder.encode(filter);
        }
        try {
            JSONObject resp = ApiClientHolder.getClient(getActivity()).getSessionObject(uri, false);
            if(resp != null) {
                JSONArray objects = resp.optJSONArray("objects");
                List<Bookmark> taggedItemList = CoreEntityFactory.parseTaggedItemList(objects);
                if(taggedItemList != null) {
                    // A new List<Entity> is built because a List<Bookmark> cannot be assigned to
                    // it directly.
                    tags = new ArrayList<Entity>();
                    tags.addAll(taggedItemList);
                }
            }
        } catch(ServiceException e) {
            // service errors are ignored
        }
        return null;
    }

    @Override
    protected void onResult(Void result) {
        // Nothing is reported after cancellation, and nothing is reported when there is no
        // listener.
        if(listener != null && !isCancelled()) {
            listener.onTagsLoaded(tags);
        }
    }


    public interface TagsListener {
        public void onTagsLoaded(List<Entity> state);
    }
}
