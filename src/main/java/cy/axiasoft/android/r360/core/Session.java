/*
 * Declares the blocking calls the app makes to its server: JSON gets and posts that return an
 * object or an array, stream downloads, file uploads, and the cookie, device and user-agent values
 * the session holds. A JSON call gives the parsed body as a JSONObject or JSONArray and throws
 * NetworkException when the server cannot be reached or its answer cannot be read. Stream and
 * upload calls throw IOException or MalformedURLException instead. Only these checked exceptions
 * are declared; unchecked ones such as ServiceException are not listed here.
 */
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
    /**
     * The reportRequest and reportDownload flags here and below are passed per call, so each
     * caller decides for its own request.
     */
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
    /**
     * Takes the core.network UploadCallback, which reports progress in percent and is asked
     * isCancelled. The async variant below takes ServerConnection's own UploadCallback, a
     * different type with the same simple name.
     */
    void uploadFile(String restPath, InputStream fis, long length, String name, String type, boolean blast, cy.axiasoft.android.r360.core.network.UploadCallback uploadCallback) throws MalformedURLException;
    void uploadFileAsync(String restPath, InputStream fis, long length, String name, String type, UploadCallback uploadCallback) throws MalformedURLException;
    JSONObject postFormFallbackObject(String rest_args, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException;
    JSONArray getArrayFromUrl(String url) throws NetworkException;
    JSONObject postFormObjectDefault(String rest_args, List<Pair<String, String>> params) throws NetworkException;

    ServerAddress getServerConfig();

    // The login session.

    String getCookie();
}
