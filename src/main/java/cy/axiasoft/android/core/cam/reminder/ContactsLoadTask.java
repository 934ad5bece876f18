/*
 * Runs one paged contacts request per execution. doInBackground reads the connection settings from
 * shared preferences and builds the query URL with the page number and optional filter. It then
 * sends a GET with the session cookie and parses the JSON "objects" array into members. Every
 * failure, whether missing host, HTTP error, cancellation or parse error, collapses to a null
 * result. onPostExecute then turns that null into onContactsLoadFailed, and any other result into
 * onContactsLoaded along with the page that was asked for.
 */
package cy.axiasoft.android.core.cam.reminder;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.core.cam.util.UrlUtil;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Loads one page of the hub group's contacts, optionally filtered, for the direct-contacts picker.
 * The server address, session cookie and hub group id are the ones CameraActivity stored in the
 * "cy.axiasoft.android.core.cam.util.Prefs" file. The listener gets the members with a flag
 * telling whether a further page may exist, or a failure.
 */
public class ContactsLoadTask extends AsyncTask<Integer, Void, Pair<Boolean, List<Member>>> {

    public interface ContactsLoadListener {
        void onContactsLoaded(Pair<Boolean, List<Member>> result, int page);

        void onContactsLoadFailed();
    }

    private static final String PREFS = "cy.axiasoft.android.core.cam.util.Prefs";
    /**
     * A page holding this many members counts as full, which is what flags that another page may
     * follow.
     */
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final String filter;
    private final ContactsLoadListener listener;
    /**
     * Kept as a field so onPostExecute can report the page that doInBackground actually requested.
     */
    private int page = 1;

    public ContactsLoadTask(Context context, String filter, ContactsLoadListener listener) {
        // The application context is kept, so a task still running does not hold on to the calling
        // screen.
        this.context = context.getApplicationContext();
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<Member>> doInBackground(Integer... pages) {
        // Without a page argument, the default of 1 is used.
        if (pages != null && pages.length > 0 && pages[0] != null) {
            page = pages[0];
        }
        String host = SharedPrefs.getString("host", PREFS, context);
        String scheme = SharedPrefs.getString("scheme", PREFS, context);
        String cookie = SharedPrefs.getString("cookie", PREFS, context);
        int port = SharedPrefs.getInt("port", PREFS, context);
        long hubGroupId = SharedPrefs.getLong("hubGroupId", PREFS, context);
        // Without a stored host no URL can be built; the null result ends in onContactsLoadFailed.
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        if (scheme == null || scheme.trim().length() == 0) {
            scheme = "https";
        }
        // The port is appended only when above 0. For example, page 2 of hub group 7 ends in
        // contacts/7?viewMode=0&pageNumber=2&pageSize=20.
        String url = scheme + "://" + host + (port > 0 ? ":" + port : "")
                + "/coil-web/rest/intranet/contacts/" + hubGroupId
                + "?viewMode=0&pageNumber=" + page + "&pageSize=" + PAGE_SIZE;
        if (filter != null && filter.trim().length() > 0) {
            url += "&filter=" + UrlUtil.encodeUrl(filter.trim());
        }
        Request.Builder request = new Request.Builder().url(url).get();
        if (cookie != null && cookie.length() > 0) {
            // A bare session id is sent as the JSESSIONID cookie.
            request.header("Cookie", cookie.contains("=") ? cookie : "JSESSIONID=" + cookie);
        }
        // Each execution builds its own client, with 30 second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            // A cancelled task stops here before parsing, and onPostExecute then skips the
            // listener.
            if (!response.isSuccessful() || body == null || isCancelled()) {
                return null;
            }
            JSONObject json = new JSONObject(body.string());
            List<Member> members = CoreEntityFactory.parseUsers(json.optJSONArray("objects"));
            if (members == null) {
                members = new ArrayList<>();
            }
            // For example, 20 members give true and 19 give false. A last page of exactly 20 leads
            // to one more request that comes back empty with false.
            return new Pair<>(members.size() >= PAGE_SIZE, members);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Pair<Boolean, List<Member>> result) {
        // A cancelled task reports nothing, not even the failure.
        if (listener == null || isCancelled()) {
            return;
        }
        if (result == null) {
            listener.onContactsLoadFailed();
        } else {
            listener.onContactsLoaded(result, page);
        }
    }
}
