/*
 * Sends the app's HTTP requests through one shared OkHttp client to a primary server, an optional
 * secondary server and a mirror server, and returns parsed JSON, raw text or streams. Request
 * methods pick a private builder that joins a server address, a prefix (blast, rest or api) and
 * the caller's arguments. The builder adds headers taken from the device, user agent and token
 * fields, and the body is then read synchronously. JSON bodies pass through checkResponse, which
 * maps success=false to typed exceptions, while I/O and parse failures become NetworkException.
 * Session state lives in the client's persistent cookie jar.
 */
package cy.axiasoft.android.r360.core.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import androidx.core.util.Pair;

import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.AuthorizationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.cookie.ClearableCookieJar;
import cy.axiasoft.android.r360.core.cookie.PersistentCookieJar;
import cy.axiasoft.android.r360.core.cookie.cache.InMemoryCookieStore;
import cy.axiasoft.android.r360.core.cookie.persistence.AndroidCookieStore;
import cy.axiasoft.android.r360.core.network.server.ServerAddress;
import cy.axiasoft.android.r360.core.graphics.ConfigHolder;
import cy.axiasoft.android.r360.core.graphics.ConfigHolderSimple;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.graphics.ProgressRequestBody;
import cy.axiasoft.android.r360.core.util.url.UrlEncoder;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one OkHttpClient, created in the constructor, so the cookies, disk cache and
 * timeouts are shared by every call made through it. All request methods run on the calling thread
 * and block until the server answers.
 */
public class ServerConnection implements Session {

    /**
     * Told the response's Content-Length before the body stream is returned. It receives 0 when
     * the header is missing or is not a number.
     */
    public interface DownloadSizeListener {
        void onContentLength(long totalSize);
    }

    /**
     * Extends the package-level type of the same simple name. Inside this class the bare name
     * UploadCallback means this nested type, which is why uploadFile spells out the full name so
     * it accepts both.
     */
    public interface UploadCallback extends cy.axiasoft.android.r360.core.network.UploadCallback {

        public void onProgress(Integer progress);
        public boolean isCancelled();

    }

    /**
     * Adds no members, so any ProgressCallback can be passed wherever this class's UploadCallback
     * is expected.
     */
    public interface ProgressCallback extends UploadCallback {
    }

    /**
     * Path prefixes joined after the server address. getPathPrefix chooses blastPath for a true
     * report flag and the rest path for a false one, and getRestPathValue can replace the rest
     * path.
     */
    private static final String
            LOG_TAG = "R360Connection",
            filePath = "/coil-web/file",
            restPath = "/coil-web/rest/",
            blastPath = "/coil-web/blast/";

    /**
     * primaryServer is used by most builders, by host resolution and by cookie lookups.
     * secondaryServer is read directly by the api and path builders but only null-checked by the
     * fallback builders. mirrorServer is the upload target.
     */
    private final ServerAddress
            primaryServer,
            secondaryServer,
            mirrorServer;
    private final OkHttpClient httpClient;
    private final boolean gzipEnabled;
    /**
     * When non-null, it replaces restPath in every URL built with a false report flag and in
     * upload URLs.
     */
    private String restPathOverride = null;
    private String deviceId = null;
    private String user_agent = null;
    /**
     * Header names under which addCommonHeaders sends the device id and the device version.
     */
    private String deviceIdHeader = "deviceId";
    private String deviceVersionHeader = "deviceVersion";
    private Long deviceVersion = null;
    /**
     * Sent after the Bearer prefix under auth_header_name, and only when it is non-null.
     */
    private String auth_token = null;
    private String auth_header_name = "Authorization";

    /**
     * Written by setUserAgent and sent as User-Agent by addCommonHeaders when non-null.
     */
    String userAgent = null;

    public ServerConnection(ServerAddress primaryServer, ServerAddress secondaryServer, ServerAddress mirrorServer, boolean gzipEnabled, boolean init_config, Context context) {
        this.primaryServer = primaryServer;
        this.secondaryServer = secondaryServer;
        this.mirrorServer = mirrorServer;
        this.gzipEnabled = gzipEnabled;
        // The client is built before the helpers below receive this, so any call they make back
        // through getHttpClient finds it ready.
        this.httpClient = buildHttpClient(context);

        // When init_config is false the config holders are left untouched, but DraweeLoader is
        // initialised either way.
        if (init_config) {
            ConfigHolder.init(this, context);
            ConfigHolderSimple.init(this);
        }

        DraweeLoader.init(this);
    }

    /**
     * Sets client=android on every request, and sets the device id, version, user agent and bearer
     * token headers only when their fields are non-null. Builder.header replaces an existing
     * value, so the repeated calls from builders, callers and executeResponse leave one copy of
     * each header. A field set back to null later does not remove a header that a builder already
     * carries.
     */
    private void addCommonHeaders(Request.Builder builder) {
        if (builder == null) {
            return;
        }

        builder.header("client", "android");
        if (deviceId != null)
            builder.header(deviceIdHeader, deviceId);
        if (userAgent != null)
            builder.header("User-Agent", userAgent);

        if (deviceVersion != null) {
            builder.header(deviceVersionHeader, "" + deviceVersion);
        }

        if (auth_token != null) {
            builder.header(auth_header_name, "Bearer " + auth_token);
        }

    }

    /**
     * Returns normally when success is true or absent, and otherwise always throws, so a normal
     * return means the body was accepted. key AuthorizationFailure gives AuthorizationException
     * when session is true, else AuthenticationException with the parsed messages. key
     * AuthenticationFailure gives a bare AuthenticationException, and any other key gives
     * ServiceException, carrying messages when parseMessages finds any. Example: success false
     * with key AuthorizationFailure and no session field throws AuthenticationException. These
     * exceptions are unchecked, since the method declares no throws clause.
     */
    private void checkResponse(String responseString, JSONObject jsonResponse) {
        if (jsonResponse.optBoolean("success", true)) return;
        if ("AuthorizationFailure".equals(jsonResponse.opt("key"))) {
            if(jsonResponse.optBoolean("session",false)){
                throw new AuthorizationException(responseString);
            }
            Map<String, String> errorMessages = CoreEntityFactory.parseMessages(jsonResponse);
            throw new AuthenticationException(responseString, errorMessages);
        }else {
            if ("AuthenticationFailure".equals(jsonResponse.opt("key"))) {
                throw new AuthenticationException(responseString);
            }
            Map<String, String> errorMessages = CoreEntityFactory.parseMessages(jsonResponse);
            if (errorMessages.size() > 0) {

                throw new ServiceException(responseString, errorMessages);
            }
            throw new ServiceException(responseString);
        }
    }

    /**
     * Takes an absolute URL and adds no common headers; these requests are read through
     * readStringResponse. The Date tag is the creation time that the request logs print.
     */
    private Request.Builder newGetRequest(String url) {
        Request.Builder request = new Request.Builder().url(url);
        request.tag(new Date());
        return request;
    }

    /**
     * rest_args is used as the whole URL. json must be non-null, since it is serialised with
     * toString as an application/json body.
     */
    private Request.Builder newPostJsonRequest(String url, JSONObject json) {
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), json.toString()));
        request.tag(new Date());
        addCommonHeaders(request);
        return request;
    }

    /**
     * The URL is the primary address, then the prefix, then the args. For example, reportRequest
     * false with args items?page=2 gives the primary address followed by
     * /coil-web/rest/items?page=2, unless restPathOverride is set.
     */
    private Request.Builder newPrimaryRequest(String urlEncodedArgString, boolean reportRequest) {
        Request.Builder request = new Request.Builder()
                .url(primaryServer.toString() + getPathPrefix(reportRequest) + urlEncodedArgString);
        request.tag(new Date());
        addCommonHeaders(request);
        return request;
    }

    /**
     * Joins secondaryServer, the caller's path and the args with no prefix choice, so
     * secondaryServer must be non-null.
     */
    private Request.Builder newApiRequest(String rest_args, String apiPath) {
        Request.Builder request = new Request.Builder()
                .url(secondaryServer.toString() + apiPath + rest_args);
        request.tag(new Date());
        addCommonHeaders(request);
        return request;
    }

    /**
     * Targets secondaryServer when it exists and primaryServer otherwise, with the same prefix
     * rule as newPrimaryRequest.
     */
    private Request.Builder newFallbackRequest(String rest_args, boolean blast) {
        Request.Builder request;
        if (secondaryServer != null) {
            request = new Request.Builder()
                    .url(secondaryServer.toString() + getPathPrefix(blast) + rest_args);
        } else {
            request = new Request.Builder()
                    .url(primaryServer.toString() + getPathPrefix(blast) + rest_args);
        }

        request.tag(new Date());
        addCommonHeaders(request);

        return request;
    }

    /**
     * Form fields are added in list order and encoded by FormBody. The target is always the
     * primary server.
     */
    private Request.Builder newFormRequest(String url, List<Pair<String, String>> params, boolean blast) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0, size = params.size(); i < size; i++) {
            Pair<String, String> item = params.get(i);
            form.add(item.first, item.second);
        }
        Request.Builder request = new Request.Builder()
                .url(primaryServer.toString() + getPathPrefix(blast) + url)
                .post(form.build());

        request.tag(new Date());
        addCommonHeaders(request);

        return request;
    }

    /**
     * Uses the same form encoding as newFormRequest but posts to secondaryServer, then path, then
     * args, so secondaryServer must be non-null.
     */
    private Request.Builder newFormPostToPath(String urlEncodedArgString, List<Pair<String, String>> params, String path) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0, size = params.size(); i < size; i++) {
            Pair<String, String> item = params.get(i);
            form.add(item.first, item.second);
        }
        Request.Builder request = new Request.Builder()
                .url(secondaryServer.toString() + path + urlEncodedArgString)
                .post(form.build());

        request.tag(new Date());
        addCommonHeaders(request);

        return request;
    }

    /**
     * Builds the same form in both branches; only the server differs, secondary when set and
     * primary otherwise.
     */
    private Request.Builder newFormFallbackRequest(String url, List<Pair<String, String>> params, boolean blast) {
        Request.Builder request;
        if (secondaryServer != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0, size = params.size(); i < size; i++) {
                Pair<String, String> item = params.get(i);
                form.add(item.first, item.second);
            }
            request = new Request.Builder()
                    .url(secondaryServer.toString() + getPathPrefix(blast) + url)
                    .post(form.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0, size = params.size(); i < size; i++) {
                Pair<String, String> item = params.get(i);
                form.add(item.first, item.second);
            }
            request = new Request.Builder()
                    .url(primaryServer.toString() + getPathPrefix(blast) + url)
                    .post(form.build());
        }

        request.tag(new Date());
        addCommonHeaders(request);

        return request;
    }

    /**
     * Example: a 16 GB partition gives about 327 MB, which is clamped down to 100 MB, and a 300 MB
     * partition gives 6 MB, which is raised to 10 MB. If StatFs rejects the path, the 10 MB
     * starting value is kept.
     */
    private static long calculateCacheSize(File dir) {
        // 2% of the partition size, clamped to 10..100 MB
        long size = 10 * 1024 * 1024;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting to long before multiplying keeps the product from overflowing int on large
            // partitions. This is the total partition size, not the free space.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        return Math.max(Math.min(size, 100 * 1024 * 1024), 10 * 1024 * 1024);
    }

    /**
     * Returns a subdirectory of the application's cache directory, creating it on first use.
     */
    private static File getCacheDirectory(Context context, String uniqueName) {
        File file = new File(context.getApplicationContext().getCacheDir(), uniqueName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Builds the shared client with TLS through the platform's default trust managers, a
     * persistent cookie jar, a disk cache under core-cache and fixed timeouts. Any failure while
     * setting up TLS is rethrown as RuntimeException, so the constructor fails instead of
     * returning a connection.
     */
    private static OkHttpClient buildHttpClient(Context context) {

        final X509TrustManager trustAllCert;
        final SSLSocketFactory trustAll;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // A single X509TrustManager is required because sslSocketFactory takes the manager
            // alongside the factory. Any other shape aborts with IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            trustAllCert = (X509TrustManager) trustManagers[0];

            // The context is initialised with the same default trust managers, so the socket
            // factory and the manager passed to OkHttp agree on which certificates they accept.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            trustAll = sslContext.getSocketFactory();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        OkHttpClient.Builder okHttpClientBuilder;

        File cacheDirectory = getCacheDirectory(context, "core-cache");
        long cacheSize = calculateCacheSize(cacheDirectory);
        Cache fileCache = new Cache(cacheDirectory, cacheSize);

        if (trustAll != null) {

            // Cookies go to an in-memory store backed by AndroidCookieStore. Reads are allowed 90
            // seconds, while connect and write are allowed 60.
            okHttpClientBuilder = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new InMemoryCookieStore(), new AndroidCookieStore(context)))
                    .socketFactory(SocketFactory.getDefault())
                    .sslSocketFactory(trustAll, trustAllCert)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cache(fileCache);

        } else {

            okHttpClientBuilder = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new InMemoryCookieStore(), new AndroidCookieStore(context)))
                    .socketFactory(SocketFactory.getDefault())
                    .sslSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .cache(fileCache);

        }

        return okHttpClientBuilder.build();

    }

    /**
     * Reads the whole body through executeForStream as text in the default charset. readLine
     * strips line breaks, so a body with the lines a and b comes back as ab.
     */
    private String readStringResponse(Request.Builder requestBuilder) throws IOException {

        BufferedReader in = null;
        String output;
        InputStream stream = null;

        try {

            stream = executeForStream(requestBuilder);
            in = new BufferedReader(new InputStreamReader(stream), 32768);
            String line = in.readLine();
            int capacity = 0;
            StringBuilder response = new StringBuilder(capacity);
            while (line != null) {
                response.append(line);
                line = in.readLine();
            }
            output = response.toString();
            Logger.logInfo(LOG_TAG, "[RESPONSE size]" + output.length());
            Logger.logInfo(LOG_TAG, "[RESPONSE DATE]" + timeFormat.format(new Date()));
            Logger.logInfo(LOG_TAG, "[RESPONSE]" + output);
            in.close();

        } finally {
            // Closing the body stream releases the underlying response, since the Response object
            // itself is not held here.
            if (stream != null) stream.close();
        }

        return output;
    }

    /**
     * Reads like readStringResponse but goes through executeResponse, which also adds common
     * headers and resolves the primary host. The finally block closes both the body and the
     * response whether reading succeeded or threw.
     */
    private String readResponseBody(Request.Builder requestBuilder) throws IOException {

        BufferedReader in;
        String output;
        InputStream stream;
        ResponseBody body;
        Response response = null;

        try {
            response = executeResponse(requestBuilder);
            body = response.body();
            stream = body.byteStream();
            in = new BufferedReader(new InputStreamReader(stream), 32768);
            String line = in.readLine();
            int capacity = 0;
            StringBuilder responseBuilder = new StringBuilder(capacity);
            while (line != null) {
                responseBuilder.append(line);
                line = in.readLine();
            }
            output = responseBuilder.toString();
            Logger.logInfo(LOG_TAG, "[RESPONSE size]" + output.length());
            Logger.logInfo(LOG_TAG, "[RESPONSE DATE]" + timeFormat.format(new Date()));
            Logger.logInfo(LOG_TAG, "[RESPONSE]" + output);
            in.close();

        } finally {
            // Close failures are ignored so they cannot replace an exception already thrown from
            // the try block.
            if (response != null) {
                if (response.body() != null)
                    response.body().close();
                try {
                    response.close();
                } catch (Exception e) {

                }
            }
        }

        return output;
    }


    /**
     * Formats the request tag dates and response times in the logs as hours, minutes and seconds,
     * with no date part.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    private String baseUrl() {
        String urlBase = buildUri("", null).toString();
        if (urlBase.endsWith("/")) {
            urlBase = urlBase.substring(0, urlBase.length() - 1);
        }
        return urlBase;
    }

    /**
     * Builds the request as given, without adding common headers, resolves the request's own host
     * and throws IOException for any non-2xx status. On success the open body stream is returned,
     * and the caller must close it to release the connection.
     */
    private InputStream executeForStream(Request.Builder requestBuilder) throws IOException {

        Request request = requestBuilder.build();

        // Fails early with UnknownHostException when the host cannot be resolved
        InetAddress.getByName(request.url().host());
        // Requests from the builders in this class carry a Date tag and log its time; other
        // requests log only the method and URL.
        if (request.tag() != null && request.tag() instanceof Date)
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | Date: " + timeFormat.format((Date) request.tag()) + " | " + request.url());
        else
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | " + request.url());
        Response response = httpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        return response.body().byteStream();
    }

    /**
     * Adds common headers before building, so every request sent through here carries them. Host
     * resolution checks the primary host even when the request targets the secondary server. A
     * non-2xx response is closed before IOException is thrown, and a successful one is returned
     * open for the caller to close.
     */
    private Response executeResponse(Request.Builder requestBuilder) throws IOException {

        addCommonHeaders(requestBuilder);
        if (gzipEnabled) {
            Logger.logInfo(LOG_TAG, "Gzip enabled");
        }

        // Fails early with UnknownHostException when the primary host cannot be resolved
        InetAddress.getByName(primaryServer.getHost());
        Request request = requestBuilder.build();
        if (request.tag() != null && request.tag() instanceof Date)
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | Date: " + timeFormat.format((Date) request.tag()) + " | " + request.url());
        else
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | " + request.url());
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {

            try {
                response.close();
            } catch (Exception e) {

            }
            throw new IOException("Unexpected code " + response);
        }
        return response;
    }

    /**
     * null gives no prefix, true gives blastPath, and false gives the rest path, including any
     * override. Callers passing a primitive boolean never reach the null case.
     */
    private String getPathPrefix(Boolean reportRequest) {
        String apiUrl = "";
        if (null == reportRequest) {
            apiUrl = "";
        } else if (reportRequest) {
            apiUrl = blastPath;
        } else {
            apiUrl = getRestPathValue();
        }
        return apiUrl;
    }

    /**
     * rest_args is an absolute URL here. The object is returned without checkResponse, so a
     * success=false body comes back like any other, and only I/O and parse errors are logged and
     * wrapped.
     */
    @Override
    public JSONObject getJsonObject(String rest_args) throws NetworkException {

        Request.Builder request = newGetRequest(rest_args);

        JSONObject jsonResponse;
        try {
            String consResponse = readStringResponse(request);
            jsonResponse = new JSONObject(consResponse);
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * Delegates with reportRequest false, so the URL is the primary address, then the rest prefix,
     * then rest_args.
     */
    @Override
    public JSONArray getJsonArray(String rest_args) throws NetworkException {
        return getArrayWithFlag(rest_args, false);
    }

    /**
     * Parses the form response from the primary server as an array without checkResponse, so an
     * error object fails parsing and surfaces as NetworkException.
     */
    @Override
    public JSONArray postFormArray(String url, List<Pair<String, String>> params) throws NetworkException {
        JSONArray jsonResponse;
        try {
            String consResponse = postFormRaw(url, params, false);
            jsonResponse = new JSONArray(consResponse);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * Returns the array when the body is one. Otherwise it re-reads the text as an object and lets
     * checkResponse throw for success=false; if the object passes the check, null is returned.
     * Example: a body with success true returns null, while plain text throws NetworkException
     * carrying the original array error.
     */
    @Override
    public JSONArray getArrayWithFlag(String url, boolean reportRequest) throws NetworkException {
        Request.Builder requestBuilder = newPrimaryRequest(url, reportRequest);
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            return new JSONArray(input);
        } catch (IOException e) {

            throw new NetworkException(e);
        } catch (JSONException arrayParseError) {
            // Not an array: the server may have answered with an error object
            try {
                // input holds the full body text here, because only the array parse failed, not
                // the read.
                JSONObject jsonResponse = new JSONObject(input);
                checkResponse(input, jsonResponse);
            } catch (JSONException e) {
                Logger.logWarning(LOG_TAG, arrayParseError.getMessage(), arrayParseError);
                throw new NetworkException(arrayParseError);
            }
        }

        return null;
    }

    /**
     * Clears two separate stores: the OkHttp jar, when it is a ClearableCookieJar, and the WebView
     * CookieManager. The WebView clearing is posted to the main looper and runs later, so WebView
     * may still hold cookies when this method returns. Any exception is logged and swallowed, so
     * callers never see a failure.
     */
    @Override
    public void clearCookies() {

        try {
            if (null != httpClient) {
                CookieJar cookieJar = httpClient.cookieJar();
                if (cookieJar instanceof ClearableCookieJar) {
                    ((ClearableCookieJar) cookieJar).clear();
                }
                final CookieManager cookieManager = CookieManager.getInstance();
                if (cookieManager != null) {
                    // The WebView step is skipped entirely when the manager reports no cookies.
                    if (cookieManager.hasCookies()) {
                        // From API 21 the asynchronous removal calls are used, and their callbacks
                        // ignore the result. Older versions use the synchronous forms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                                        @Override
                                        public void onReceiveValue(Boolean value) {

                                        }
                                    });
                                    cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                                        @Override
                                        public void onReceiveValue(Boolean value) {

                                        }
                                    });
                                }
                            });

                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    cookieManager.removeAllCookie();
                                    cookieManager.removeSessionCookie();
                                }
                            });

                        }

                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * Posts to the primary server with the rest prefix and checks the object response.
     */
    @Override
    public JSONObject postForm(String url, List<Pair<String, String>> params) throws NetworkException {
        return postFormObject(url, params, false);
    }

    /**
     * Parses the form response as an object and runs checkResponse, so success=false bodies become
     * typed exceptions and malformed text becomes NetworkException.
     */
    @Override
    public JSONObject postFormObject(String url, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException {

        JSONObject jsonResponse;
        try {
            String consResponse = postFormRaw(url, params, reportRequest);
            jsonResponse = new JSONObject(consResponse);
            checkResponse(consResponse, jsonResponse);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * The URL is the primary address, then the prefix, then url, and a null reportDownload adds no
     * prefix. The response stays open, so the caller owns the returned stream and must close it.
     * Unlike executeResponse, no host lookup is done first.
     */
    @Override
    public InputStream downloadStream(String url, Boolean reportDownload, DownloadSizeListener listener) throws IOException {

        final Request.Builder data = new Request.Builder().url(primaryServer.toString() + getPathPrefix(reportDownload) + url);
        addCommonHeaders(data);
        data.tag(new Date());
        final Request request = data.build();

        if (request.tag() != null && request.tag() instanceof Date)
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | Date: " + timeFormat.format((Date) request.tag()) + " | " + request.url());
        else
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | " + request.url());
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        // Content-Length is read only when a listener is given. A missing header gives 0, and a
        // malformed one is logged and also gives 0, so on success the listener is called exactly
        // once.
        if (listener != null) {
            String contentLengthS = response.header("Content-Length");
            long contentLength = 0;
            try {
                if (contentLengthS != null) {
                    contentLength = Long.valueOf(contentLengthS);
                }
            } catch (NumberFormatException e) {
                Logger.logWarning(ServerConnection.class.getSimpleName(), e.getMessage(), e);
            }
            listener.onContentLength(contentLength);
        }
        return response.body().byteStream();
    }

    /**
     * Posts to secondaryServer, then /coil-web/api/, then rest_args. For ads/reporting an empty
     * body is accepted and returns null. Any other empty body fails JSON parsing and becomes
     * NetworkException.
     */
    @Override
    public JSONObject postApiForm(String rest_args, List<Pair<String, String>> params) throws NetworkException {

        JSONObject jsonResponse;
        try {
            String consResponse = postFormToPath(rest_args, params, "/coil-web/api/");
            if ("ads/reporting".equals(rest_args) && "".equals(consResponse)) {
                return null;
            }
            jsonResponse = new JSONObject(consResponse);
            checkResponse(consResponse, jsonResponse);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * rest_args is the whole URL and is passed unchanged to newPostJsonRequest.
     */
    @Override
    public JSONObject postJson(String rest_args, JSONObject json) throws NetworkException {

        JSONObject jsonResponse;
        try {
            String consResponse = postJsonRaw(rest_args, json);
            jsonResponse = new JSONObject(consResponse);
            checkResponse(consResponse, jsonResponse);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * Returns the raw body text, and logs params only when LOG_TAG is loggable at INFO.
     * UnsupportedEncodingException is caught before IOException because it is a subclass of it; it
     * is logged and yields null. Every other IOException becomes NetworkException.
     */
    public String postJsonRaw(String rest_args, JSONObject json) throws NetworkException {
        try {
            if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                Logger.logInfo(LOG_TAG, "Params:");
                if (json != null) {
                    Logger.logInfo(LOG_TAG, json.toString());
                }
            }

            Request.Builder request = newPostJsonRequest(rest_args, json);

            return readResponseBody(request);
        } catch (UnsupportedEncodingException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Follows the same flow as postJsonRaw, with a form body sent to the primary server.
     * reportRequest chooses between the blast and rest prefixes, and each param is logged as
     * name=value when INFO logging is on.
     */
    public String postFormRaw(String urlEncodedArgString, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException {

        try {
            if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                Logger.logInfo(LOG_TAG, "Params:");
                for (int i = 0, size = params.size(); i < size; i++) {
                    Pair<String, String> item = params.get(i);
                    Logger.logInfo(LOG_TAG, item.first + "=" + item.second);
                }
            }

            Request.Builder request = newFormRequest(urlEncodedArgString, params, reportRequest);

            return readResponseBody(request);
        } catch (UnsupportedEncodingException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Works like postFormRaw, but the form goes to secondaryServer when it is set and to
     * primaryServer otherwise.
     */
    public String postFormWithFallback(String urlEncodedArgString, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException {

        try {
            if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                Logger.logInfo(LOG_TAG, "Params:");
                for (int i = 0, size = params.size(); i < size; i++) {
                    Pair<String, String> item = params.get(i);
                    Logger.logInfo(LOG_TAG, item.first + "=" + item.second);
                }
            }

            Request.Builder request = newFormFallbackRequest(urlEncodedArgString, params, reportRequest);

            return readResponseBody(request);
        } catch (UnsupportedEncodingException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Saves the cookie through the jar's saveFromResponse against baseUrl, the same path a cookie
     * set by the server takes. If OkHttp cannot parse the base URL, nothing is stored.
     */
    @Override
    public void addCookie(Cookie cookie) {
        if (null != httpClient) {
            HttpUrl httpUrl = HttpUrl.parse(baseUrl());
            if (null == httpUrl) {
                return;
            }
            List<Cookie> cookies = new ArrayList<>();
            cookies.add(cookie);
            httpClient.cookieJar().saveFromResponse(httpUrl, cookies);
        }
    }

    /**
     * Posts a form to secondaryServer, then path, then the args; postApiForm passes /coil-web/api/
     * as the path.
     */
    public String postFormToPath(String urlEncodedArgString, List<Pair<String, String>> params, String path) throws NetworkException {

        try {
            if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                Logger.logInfo(LOG_TAG, "Params:");
                for (int i = 0, size = params.size(); i < size; i++) {
                    Pair<String, String> item = params.get(i);
                    Logger.logInfo(LOG_TAG, item.first + "=" + item.second);
                }
            }

            Request.Builder request = newFormPostToPath(urlEncodedArgString, params, path);

            return readResponseBody(request);
        } catch (UnsupportedEncodingException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            throw new NetworkException(e);
        }
    }

    /**
     * Applies to requests built after this call; a builder that already carries the header keeps
     * the old value.
     */
    @Override
    public void setDeviceVersion(Long deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * Handles arrays and error objects like getArrayWithFlag, but sends a GET to secondaryServer,
     * then /coil-web/api/, then rest_args.
     */
    @Override
    public JSONArray getApiArray(String rest_args) throws NetworkException {
        Request.Builder requestBuilder = newApiRequest(rest_args, "/coil-web/api/");
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            return new JSONArray(input);
        } catch (IOException e) {

            throw new NetworkException(e);
        } catch (JSONException arrayParseError) {
            // Not an array: the server may have answered with an error object
            try {
                JSONObject jsonResponse = new JSONObject(input);
                checkResponse(input, jsonResponse);
            } catch (JSONException e) {
                Logger.logWarning(LOG_TAG, arrayParseError.getMessage(), arrayParseError);
                throw new NetworkException(arrayParseError);
            }
        }

        return null;
    }

    @Override
    public ServerAddress getMirrorServer() {
        return mirrorServer;
    }

    /**
     * Looks only at cookies stored for the primary host, and only when the jar is a
     * PersistentCookieJar. Either JSESSIONID or SPRING_SECURITY_REMEMBER_ME_COOKIE counts as a
     * session, and any other jar type gives false.
     */
    @Override
    public boolean hasSessionCookie() {
        if (null != httpClient) {
            CookieJar cookieJar = httpClient.cookieJar();

            if (cookieJar instanceof PersistentCookieJar) {
                List<Cookie> list = ((PersistentCookieJar) cookieJar).getCookiesForHost(primaryServer.getHost());
                for (int i = 0, size = list.size(); i < size; i++) {
                    Cookie cookie = list.get(i);
                    if ("JSESSIONID".equals(cookie.name())) {
                        return true;
                    }
                    if ("SPRING_SECURITY_REMEMBER_ME_COOKIE".equals(cookie.name())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public String getRestPath() {
        return getRestPathValue();
    }

    /**
     * Read by getPathPrefix and, through getRestPath, by uploadFile, so setting the override
     * changes both request and upload URLs.
     */
    public String getRestPathValue() {
        if (restPathOverride != null) {
            return restPathOverride;
        }
        return restPath;
    }

    /**
     * Same as downloadStream with no size listener.
     */
    @Override
    public InputStream openDownload(String url, Boolean reportDownload) throws IOException {
        return downloadStream(url, reportDownload, null);
    }

    /**
     * Applies to requests built after this call, like setDeviceVersion.
     */
    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setUserAgent(String user_agent) {
        this.userAgent = user_agent;
    }

    /**
     * Uploads synchronously as multipart to the mirror server. Here restPath is the parameter,
     * which shadows the static field, so the URL is the mirror's scheme, host and port, then
     * getRestPath(), then the caller's path. Example: rest prefix /coil-web/rest/ and restPath
     * files/upload give a URL ending in /coil-web/rest/files/upload. The request carries no common
     * headers, but cookies still come from the shared client's jar.
     */
    public void uploadFile(String restPath, InputStream fis, long length, String name, String type, boolean blast, cy.axiasoft.android.r360.core.network.UploadCallback uploadCallback) throws MalformedURLException {

        final Uri uploadUri = new Uri.Builder()
                .scheme(getMirrorServer().getScheme())
                .encodedOpaquePart("//" + getMirrorServer().getHost() + ":" + getMirrorServer().getPort() + getRestPath() + restPath)
                .build();

        URL url = new URL(uploadUri.toString());

        // A null type falls back to the generic binary media type.
        if (type == null) type = "application/octet-stream";
        ProgressRequestBody fileBody = new ProgressRequestBody(fis, length, type, uploadCallback);

        // The encoded name is used both as the file part's filename and as the separate name
        // field.
        if (name != null) {
            name = UrlEncoder.encode(name);
        }

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userfile", name, fileBody)
                .addFormDataPart("name", name)
                .build();

        // The tag carries the caller's path instead of the Date used by other requests.
        Request uploadReq = new Request.Builder()
                .url(url)
                .tag(restPath)
                .post(requestBody)
                .build();

        Call call = getHttpClient().newCall(uploadReq);
        // The call is passed to the body before execute, so it is in place for the whole write.
        fileBody.setCall(call);

        // This blocks until the server answers. A failed or cancelled upload is only logged: callers
        // learn the outcome by polling files/progress.
        try {
            Response response = call.execute();
            // The response body is closed unread.
            response.close();
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends a GET to secondaryServer, or to primaryServer when there is none, with the rest prefix
     * and rest_args. Arrays and error objects are handled like getArrayWithFlag, including the
     * null return when an object body passes checkResponse.
     */
    @Override
    public JSONArray getFallbackArray(String rest_args) throws NetworkException {
        Request.Builder requestBuilder = newFallbackRequest(rest_args, false);
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            return new JSONArray(input);
        } catch (IOException e) {

            throw new NetworkException(e);
        } catch (JSONException arrayParseError) {
            // Not an array: the server may have answered with an error object
            try {
                JSONObject jsonResponse = new JSONObject(input);
                checkResponse(input, jsonResponse);
            } catch (JSONException e) {
                Logger.logWarning(LOG_TAG, arrayParseError.getMessage(), arrayParseError);
                throw new NetworkException(arrayParseError);
            }
        }
        return null;
    }

    /**
     * Builds the primary server's scheme, host and port, then fileUrl, with the session id
     * appended as a jsessionid path parameter. Example: fileUrl /coil-web/file/7 and session id
     * abc give a URL ending in /coil-web/file/7;jsessionid=abc.
     */
    @Override
    public Uri buildSessionUrl(String fileUrl) {
        String sessionId = getSessionId();

        Uri uri = new Uri.Builder()
                .scheme(primaryServer.getScheme())
                .encodedOpaquePart("//" + primaryServer.getHost() + ":" + primaryServer.getPort() + fileUrl + ";jsessionid=" + sessionId)
                .build();

        Logger.logInfo(LOG_TAG, "result: " + uri.toString());
        return uri;
    }

    /**
     * Delegates to getSessionObject, so the request goes to the primary server with the rest
     * prefix rather than through the fallback builder.
     */
    @Override
    public JSONObject getFallbackObject(String rest_args) throws NetworkException {
        return getSessionObject(rest_args,false);
    }

    @Override
    public Long getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * Uses the fallback builder, then checks the object. ServiceException is rewrapped through its
     * one-argument constructor. Other exceptions, such as AuthenticationException from
     * checkResponse, become NetworkException after a printed stack trace.
     */
    @Override
    public JSONObject getObjectWithFlag(String url, boolean reportRequest) throws NetworkException {
        Request.Builder requestBuilder = newFallbackRequest(url, reportRequest);
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            JSONObject jsonResponse = new JSONObject(input);
            checkResponse(input, jsonResponse);
            return jsonResponse;
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (ServiceException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new ServiceException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException(e);
        }
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sends a GET to secondaryServer, then /coil-web/api/, then rest_args. Exceptions thrown by
     * checkResponse are unchecked and pass through unchanged; only I/O and parse errors are logged
     * and wrapped.
     */
    @Override
    public JSONObject getApiObject(String rest_args) throws NetworkException {
        Request.Builder requestBuilder = newApiRequest(rest_args, "/coil-web/api/");
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            JSONObject jsonResponse = new JSONObject(input);
            checkResponse(input, jsonResponse);
            return jsonResponse;
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }
    }

    /**
     * Joins scheme, host and port with the chosen prefix and fileUrl as an encoded opaque part, so
     * fileUrl must already be URL-encoded. Example: reportDownload true and fileUrl img/1.png give
     * a URL ending in /coil-web/blast/img/1.png.
     */
    @Override
    public Uri buildUri(String fileUrl, Boolean reportDownload) {
        Uri.Builder b = new Uri.Builder();
        Uri uri = b.scheme(primaryServer.getScheme())
                .encodedOpaquePart("//" + primaryServer.getHost() + ":" + primaryServer.getPort() + getPathPrefix(reportDownload) + fileUrl)
                .build();
        b.clearQuery();
        return uri;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Looks for JSESSIONID first among the cookies the jar returns for a request to baseUrl, then,
     * for a PersistentCookieJar, among all cookies stored for the primary host. Returns null when
     * neither lookup finds it or when the base URL cannot be parsed.
     */
    @Override
    public String getSessionId() {
        String sessionIdentifier = "JSESSIONID";
        if (null != httpClient) {
            HttpUrl httpUrl = HttpUrl.parse(baseUrl());
            if (null == httpUrl) {
                return null;
            }
            List<Cookie> list = httpClient.cookieJar().loadForRequest(httpUrl);
            Cookie sessionIdCookie;
            Cookie cookie;
            for (int i = 0, size = list.size(); i < size; i++) {
                cookie = list.get(i);
                if (sessionIdentifier.equals(cookie.name())) {
                    sessionIdCookie = cookie;
                    return sessionIdCookie.value();
                }
            }

            CookieJar cookieJar = httpClient.cookieJar();
            if (cookieJar instanceof PersistentCookieJar) {
                list = ((PersistentCookieJar) cookieJar).getCookiesForHost(primaryServer.getHost());
                if (null == list) {

                } else {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        cookie = list.get(i);
                        if (sessionIdentifier.equals(cookie.name())) {
                            sessionIdCookie = cookie;
                            return sessionIdCookie.value();
                        }
                    }
                }
            }

            return null;
        }
        return null;
    }

    /**
     * Sends a GET to the primary server with the prefix and rest_args, then checks the object with
     * checkResponse. ServiceException and AuthenticationException are rebuilt with the same
     * message and messages map, so the caller sees a new instance of the same type. Any other
     * unexpected exception becomes NetworkException.
     */
    @Override
    public JSONObject getSessionObject(String rest_args, boolean reportRequest) throws NetworkException {
        String sessionId = getSessionId();
        String sessionIdCookie = "JSESSIONID=" + sessionId;
        Request.Builder requestBuilder = newPrimaryRequest(rest_args, reportRequest);
        addCommonHeaders(requestBuilder);

        String input = null;
        try {
            input = readResponseBody(requestBuilder);
            JSONObject jsonResponse = new JSONObject(input);
            checkResponse(input, jsonResponse);
            return jsonResponse;
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (ServiceException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new ServiceException(e.getMessage(), e.getMessages());
        } catch (AuthenticationException e) {
            e.printStackTrace();
            throw new AuthenticationException(e.getMessage(), e.getMessages());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NetworkException(e);
        }
    }

    /**
     * Fetches an absolute URL through the shared client without common headers or a host check;
     * the caller must close the returned stream.
     */
    @Override
    public InputStream openStream(String url) throws IOException {
        final Request.Builder data = new Request.Builder().url(url);
        data.tag(new Date());
        final Request request = data.build();
        if (request.tag() != null && request.tag() instanceof Date)
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | Date: " + timeFormat.format((Date) request.tag()) + " | " + request.url());
        else
            Logger.logInfo(ServerConnection.LOG_TAG, "[REQUEST]" + request.method() + " | " + request.url());
        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        return response.body().byteStream();
    }

    /**
     * Same as getObjectWithFlag with reportRequest false.
     */
    @Override
    public JSONObject getSafeObject(String rest_args) throws NetworkException {
        return getObjectWithFlag(rest_args, false);
    }

    /**
     * Calls uploadFile on the calling thread with blast false, so it blocks until the upload ends.
     */
    @Override
    public void uploadFileAsync(String restPath, InputStream fis, long length, String name, String type, UploadCallback uploadCallback) throws MalformedURLException {

        uploadFile(restPath, fis, length, name, type, false, uploadCallback);

    }

    /**
     * Posts through postFormWithFallback and checks the object; it matches postFormObject except
     * that the secondary server is tried first.
     */
    @Override
    public JSONObject postFormFallbackObject(String rest_args, List<Pair<String, String>> params, boolean reportRequest) throws NetworkException {

        JSONObject jsonResponse;
        try {
            String consResponse = postFormWithFallback(rest_args, params, reportRequest);
            jsonResponse = new JSONObject(consResponse);
            checkResponse(consResponse, jsonResponse);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    /**
     * url is absolute. Like getJsonObject, it sends no common headers and skips checkResponse.
     */
    @Override
    public JSONArray getArrayFromUrl(String url) throws NetworkException {

        Request.Builder data = newGetRequest(url);
        JSONArray jsonResponse;
        try {
            String response = readStringResponse(data);
            jsonResponse = new JSONArray(response);
        } catch (IOException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        } catch (JSONException e) {
            Logger.logWarning(LOG_TAG, e.getMessage(), e);
            throw new NetworkException(e);
        }

        return jsonResponse;
    }

    @Override
    public JSONObject postFormObjectDefault(String rest_args, List<Pair<String, String>> params) throws NetworkException {
        return postFormFallbackObject(rest_args, params, false);
    }

    /**
     * Returns the primary address, the one used for host resolution and session cookie lookups.
     */
    @Override
    public ServerAddress getServerConfig() {
        return primaryServer;
    }

    /**
     * The session cookie as a Cookie header value, "JSESSIONID=<id>", or null without a session.
     */
    @Override
    public String getCookie() {
        // Both lookups in getSessionId apply here, so a cookie found only under the primary host
        // still yields a header value.
        String sessionId = getSessionId();
        if (sessionId == null) {
            return null;
        }
        return "JSESSIONID=" + sessionId;
    }
}
