/*
 * Builds a link preview off the main thread. doInBackground normalizes the address and fetches it
 * once. For image content it uses the address itself as the thumbnail; for other content it takes
 * the title and Open Graph fields from the HTML with regular expressions. onPostExecute hands the
 * result, or null on any failure, to the callback unless the task was cancelled.
 */
package cy.axiasoft.android.core.cam.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import cy.axiasoft.android.r360.core.model.LinkPreview;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a pasted URL and builds a link preview from the page: the name from og:title or the
 * title element, the image URL from og:image (kept in the description field, which the composer
 * shows as the thumbnail) and the summary from og:description. The callback gets null when the
 * page cannot be fetched.
 */
public class LinkFetchTask extends AsyncTask<Void, Void, LinkPreview> {

    public interface LinkFetchCallback {
        void onLinkFetched(LinkPreview link);
    }

    /**
     * Reluctant and DOTALL, so the first title element matches even when it spans several lines.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Context context;
    private final String url;
    private final LinkFetchCallback callback;

    public LinkFetchTask(Context context, String url, LinkFetchCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Runs on the shared thread pool, so the fetch does not wait behind other AsyncTasks queued on
     * the serial default executor.
     */
    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected LinkPreview doInBackground(Void... voids) {
        String address = url.trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(address).get().build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            LinkPreview link = new LinkPreview();
            link.setUrl(address);
            String contentType = response.header("Content-Type", "");
            // An image address is its own thumbnail, so the HTML is never read and name and
            // summary stay unset.
            if (contentType != null && contentType.startsWith("image/")) {
                link.setDescription(address);
                return link;
            }
            String html = body.string();
            String title = metaContent(html, "og:title");
            if (title == null) {
                Matcher matcher = TITLE.matcher(html);
                if (matcher.find()) {
                    // fromHtml decodes entities such as &amp; in the title text.
                    title = Html.fromHtml(matcher.group(1).trim()).toString();
                }
            }
            link.setName(title);
            link.setDescription(metaContent(html, "og:image"));
            link.setSummary(metaContent(html, "og:description"));
            return link;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Content of the meta tag whose property or name is key, in either attribute order.
     */
    private static String metaContent(String html, String key) {
        // Quoting makes keys such as og:title match literally, whatever characters they hold.
        String quoted = Pattern.quote(key);
        // The first pattern expects the key attribute before content, the second after it. The
        // lookarounds end the value at the same quote type that opened it, so an apostrophe inside
        // a double-quoted value is kept.
        Pattern[] patterns = {
                Pattern.compile("<meta[^>]+(?:property|name)=[\"']" + quoted + "[\"'][^>]*content=[\"']((?<=\")[^\"]*(?=\")|(?<=')[^']*(?='))[\"']",
                        Pattern.CASE_INSENSITIVE),
                Pattern.compile("<meta[^>]+content=[\"']((?<=\")[^\"]*(?=\")|(?<=')[^']*(?='))[\"'][^>]*(?:property|name)=[\"']" + quoted + "[\"']",
                        Pattern.CASE_INSENSITIVE)
        };
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(html);
            // When the first order finds only a blank value, the second order is still tried.
            if (matcher.find()) {
                String value = matcher.group(1).trim();
                if (value.length() > 0) {
                    return Html.fromHtml(value).toString();
                }
            }
        }
        // Null covers both a missing tag and a tag whose content is blank.
        return null;
    }

    @Override
    protected void onPostExecute(LinkPreview link) {
        if (callback != null && !isCancelled()) {
            callback.onLinkFetched(link);
        }
    }
}
