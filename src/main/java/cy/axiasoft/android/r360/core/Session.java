package cy.axiasoft.android.r360.core;

import android.net.Uri;

import androidx.core.util.Pair;

import cy.axiasoft.android.r360.core.network.ServerConnection.DownloadSizeListener;
import cy.axiasoft.android.r360.core.network.ServerConnection.UploadCallback;
import cy.axiasoft.android.r360.core.network.server.ServerAddress;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's connection to its server (implemented by ServerConnection). Calls block, so callers
 * stay off the main thread.
 */
public interface Session {

    JSONObject getJsonObject(String rest_args) throws NetworkException;
    JSONArray getJsonArray(String rest_args) throws NetworkException;
    JSONArray postFormArray(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONArray getArrayWithFlag(String url, boolean reportRequest) throws NetworkException;
    void clearCookies();
    JSONObject postForm(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject postFormObject(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    InputStream downloadStream(String url, Boolean reportDownload, DownloadSizeListener listener) throws IOException;
    JSONObject postApiForm(String rest_args, List<Pair<String, String>> params) throws NetworkException;
    JSONObject postJson(String rest_args, JSONObject json) throws NetworkException;
    void addCookie(Cookie cookie);
    void setDeviceVersion(Long deviceVersion);
    JSONArray getApiArray(String rest_args) throws NetworkException;
    ServerAddress getMirrorServer();
    boolean hasSessionCookie();
    String getRestPath();
    InputStream openDownload(String url, Boolean reportDownload) throws IOException;
    void setDeviceId(String deviceId);
    void setUserAgent(String user_agent);
    JSONArray getFallbackArray(String rest_args) throws NetworkException;
    Uri buildSessionUrl(String fileUrl);
    JSONObject getFallbackObject(String rest_args) throws NetworkException;
    Long getDeviceVersion();
    JSONObject getObjectWithFlag(String url, boolean reportRequest) throws NetworkException;
    String getDeviceId();
    JSONObject getApiObject(String rest_args) throws NetworkException;
    Uri buildUri(String fileUrl, Boolean reportDownload);
    OkHttpClient getHttpClient();
    String getSessionId();
    JSONObject getSessionObject(String rest_args, boolean reportRequest) throws NetworkException;
    InputStream openStream(String url) throws IOException;
    JSONObject getSafeObject(String rest_args) throws NetworkException;
    void uploadFileAsync(String restPath, InputStream fis, long length, String name, String type, UploadCallback uploadCallback) throws MalformedURLException;
    JSONObject postFormFallbackObject(String rest_args, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONArray getArrayFromUrl(String url) throws NetworkException;
    JSONObject postFormObjectDefault(String rest_args, List<Pair<String, String>> params) throws NetworkException;

    ServerAddress getServerConfig();

    // Reads on the primary server. A relative url goes under the rest path, or under the blast
    // path when reportRequest is true. An answer with "success": false raises ServiceException,
    // AuthenticationException or AuthorizationException.

    JSONObject getJsonObject(String url, boolean reportRequest) throws NetworkException;
    JSONObject getJson(String url, boolean reportRequest) throws NetworkException;
    JSONObject getJson(String url) throws NetworkException;
    JSONObject get(String url, boolean reportRequest) throws NetworkException;
    JSONObject get(String url) throws NetworkException;
    JSONObject fetchJson(String url, boolean reportRequest) throws NetworkException;
    JSONObject fetchJson(String url) throws NetworkException;
    JSONObject loadJson(String url, boolean reportRequest) throws NetworkException;
    JSONObject loadJson(String url) throws NetworkException;
    JSONObject requestJson(String url, boolean reportRequest) throws NetworkException;
    JSONObject requestJson(String url) throws NetworkException;
    JSONObject request(String url, boolean reportRequest) throws NetworkException;
    JSONObject getJsonResponse(String url, boolean reportRequest) throws NetworkException;
    JSONObject getWithOption(String url, boolean reportRequest) throws NetworkException;
    JSONObject fetchObject(String url, boolean reportRequest) throws NetworkException;
    JSONObject t(String url, boolean reportRequest) throws NetworkException;
    JSONObject getObject(String url) throws NetworkException;
    JSONObject loadObject(String url) throws NetworkException;
    JSONObject fetch(String url) throws NetworkException;
    JSONObject getRaw(String url) throws NetworkException;
    JSONObject p(String url) throws NetworkException;
    JSONObject v(String url) throws NetworkException;
    JSONArray getJsonArray(String url, boolean reportRequest) throws NetworkException;
    JSONArray getArray(String url) throws NetworkException;

    // Form posts to the primary server, paths as for the reads above.

    JSONObject post(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject post(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject postForm(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject postJson(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject postRequest(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject postRequest(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject sendForm(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject sendForm(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject submitForm(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject submitForm(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject request(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject submitAction(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject postAction(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject updateForm(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject putWithOption(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject G(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONObject postParams(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject submit(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject submitJson(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject submitRequest(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject postFormData(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject postTransfer(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject putParams(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject putForm(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject put(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject sendRequest(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject executePost(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject getForm(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject send(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONObject F(String url, List<Pair<String, String>> params) throws NetworkException;
    JSONArray postForArray(String url, List<Pair<String, String>> params) throws NetworkException;

    // Absolute urls of other hosts, fetched without the session's headers.

    JSONObject getExternalObject(String url) throws NetworkException;
    JSONObject getExternalJsonObject(String url) throws NetworkException;
    JSONObject getExternalJson(String url) throws NetworkException;
    JSONObject getExternal(String url) throws NetworkException;
    JSONObject getJsonFromUrl(String url) throws NetworkException;
    JSONObject getUrl(String url) throws NetworkException;
    String fetchText(String url) throws NetworkException;
    InputStream openExternalStream(String url) throws IOException;

    // Files on the primary server.

    InputStream openStream(String url, Boolean reportDownload) throws IOException;
    Uri buildUrl(String fileUrl, Boolean reportDownload);
    Uri resolveUrl(String fileUrl, Boolean reportDownload);
    Uri resolveUri(String fileUrl, Boolean reportDownload);
    Uri getImageUri(String fileUrl, Boolean reportDownload);
    Uri buildImageUri(String fileUrl, Boolean reportDownload);
    Uri getValue(String fileUrl, Boolean reportDownload);
    void upload(String restPath, InputStream fis, long length, String name, String type, cy.axiasoft.android.r360.core.network.UploadCallback uploadCallback) throws MalformedURLException;
    void uploadStream(String restPath, InputStream fis, long length, String name, String type, cy.axiasoft.android.r360.core.network.UploadCallback uploadCallback) throws MalformedURLException;

    // The login session.

    String getCookie();
    boolean isAuthenticated();
    boolean isLoggedIn();
    OkHttpClient getOkHttpClient();
}
