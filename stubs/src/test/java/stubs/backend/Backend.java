// Stand-in for the app's backend server (api.sports.example, paths under /coil-web/rest|api|blast/),
// which can't be had. Test scope only: started on loopback by tests and by the launcher. It has no
// data of its own: it answers from what the run or test gives it and records what the app sent.
package stubs.backend;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers, in this order: the answer given for the request's method and path (query left out, a
 * trailing slash ignored); the login rule; a write (POST/PUT) echoed back; else 404.
 * <p>
 * Login rule (rest/login/ with j_username, j_password; rest/login/facebook/ with token): a known
 * user gets its JSON as given (it must hold no "success" key, which LoginTask2 reads as a failed
 * login) and the cookie JSESSIONID, which ServerConnection.hasSessionCookie/getSessionId look for;
 * anyone else gets {"success":false,"key":"AuthenticationFailure"}, which ServerConnection
 * turns into AuthenticationException. GET rest/contacts/scope/me answers the session's user the
 * same way, or {"success":false,"key":"AuthorizationFailure","session":true} (AuthorizationException,
 * the app's re-login trigger) without a session.
 * <p>
 * Sign-up (rest/register/simple) registers the user it names, as the login rule then knows it
 * by email (and j_username, or else the email's name part, as its userName) and password, and
 * answers {"person": user}; without the reCAPTCHA token (responseToken) it is refused. The wallet
 * request (POST rest/stellar/account, action request, with responseToken) is kept for the
 * session's user, status REQUEST_WALLET; the request status (action requestStatus) then answers
 * the answer given for that path (the requirements) with that "request".
 * <p>
 * A write with no answer gets the fields it sent (form fields or JSON object) plus "id" and
 * "success": true: the app's callers of writes read "success" and fail without it.
 */
public class Backend implements Closeable {

    /** The app's settings file and keys that AppPreferences/ApiClientHolder build the server address from. */
    public static final String PREFS = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs";

    static final String REST = "/coil-web/rest/";
    /** The answer without a session: AuthorizationException, the app's re-login trigger. */
    private static final String NO_SESSION = "{\"success\":false,\"key\":\"AuthorizationFailure\",\"session\":true}";

    /** Keeps MockWebServer's per-request INFO lines out of the run's output (held so it stays set). */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Wallet requests by the requesting user's id. */
    private final Map<Long, JSONObject> walletRequests = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1);

    public Backend() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Call call = new Call(request);
                calls.add(call);
                return respond(call);
            }
        });
    }

    /** Starts on a free loopback port. */
    public Backend start() throws IOException {
        return start(0);
    }

    /**
     * Starts on the given loopback port. Fixed ports are for URLs the app builds with their own
     * port (e.g. 80: app-server.example reachability check, http://api.ipapi.com).
     */
    public Backend start(int port) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    /**
     * Answers over TLS (before start), for hosts the app calls with https:// and no port (e.g. the
     * contests host on 443); the factory holds the stand-in's certificate.
     */
    public Backend useHttps(SSLSocketFactory factory) {
        server.useHttps(factory, false);
        return this;
    }

    public int port() {
        return server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** Answer for method and full path, e.g. answer("GET", "/coil-web/rest/teams/my", json); a path ending in "*" answers every path starting with the rest. */
    public Backend answer(String method, String path, String json) {
        answers.put(key(method, path), json);
        return this;
    }

    /** A user the login rule accepts: j_username/j_password, answered with userJson. */
    public Backend addUser(String username, String password, String userJson) {
        users.put("u:" + username + "\n" + password, userJson);
        return this;
    }

    /** A user the login rule accepts through login/facebook with this token. */
    public Backend addFacebookUser(String token, String userJson) {
        users.put("f:" + token, userJson);
        return this;
    }

    /** Everything the app sent, in order. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** What the app sent to this method and path (query left out, trailing slash ignored). */
    public List<Call> calls(String method, String path) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (key(call.method, call.path).equals(key(method, path))) result.add(call);
        }
        return result;
    }

    /**
     * Points the app at this stand-in through its own settings: ApiClientHolder reads port and
     * scheme of the primary (ENTERPRISE_PORT/_SCHEME) and secondary (ENTERPRISE_PORT_S/_SCHEME_S)
     * addresses from PREFS; the host stays api.sports.example (hard-coded in
     * AppPreferences.getServerHost), which the JVM hosts file maps to 127.0.0.1. Call before the app
     * first builds its client, or call ApiClientHolder.invalidate() afterwards.
     */
    public void pointAppAt(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt("ENTERPRISE_PORT", port())
                .putString("ENTERPRISE_SCHEME", "http")
                .putInt("ENTERPRISE_PORT_S", port())
                .putString("ENTERPRISE_SCHEME_S", "http")
                .commit();
    }

    private MockResponse respond(Call call) {
        String path = strip(call.path);
        boolean wallet = "POST".equals(call.method) && path.equals(REST + "stellar/account");
        if (wallet && "request".equals(call.field("action"))) return walletRequest(call);
        String answer = answers.get(key(call.method, call.path));
        if (answer == null) answer = prefixAnswer(call);
        if (wallet && "requestStatus".equals(call.field("action"))) return walletStatus(call, answer);
        if (answer != null) return json(answer);

        if ("POST".equals(call.method) && path.equals(REST + "register/simple")) {
            return register(call);
        }
        if ("POST".equals(call.method) && path.equals(REST + "login")) {
            return login("u:" + call.field("j_username") + "\n" + call.field("j_password"));
        }
        if ("POST".equals(call.method) && path.equals(REST + "login/facebook")) {
            return login("f:" + call.field("token"));
        }
        if ("GET".equals(call.method) && path.equals(REST + "contacts/scope/me")) {
            String user = sessions.get(String.valueOf(call.cookies.get("JSESSIONID")));
            return json(user != null ? user : NO_SESSION);
        }
        if ("POST".equals(call.method) || "PUT".equals(call.method)) {
            return json(echo(call));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** An answer given for a path ending in "*" answers every path starting with the rest (paths with a time the app makes up, e.g. files/progress/<time>). */
    private String prefixAnswer(Call call) {
        String key = key(call.method, call.path);
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            String given = answer.getKey();
            if (given.endsWith("*") && key.startsWith(given.substring(0, given.length() - 1))) return answer.getValue();
        }
        return null;
    }

    private MockResponse login(String credentials) {
        String user = users.get(credentials);
        if (user == null) return json("{\"success\":false,\"key\":\"AuthenticationFailure\"}");
        String sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sessionId, user);
        return json(user).addHeader("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
    }

    /** register/simple as RegisterTask sends it: the new user, known to the login rule from now on. */
    private MockResponse register(Call call) {
        String email = call.field("email");
        String password = call.field("j_password");
        if (isBlank(call.field("responseToken"))) return refused("error", "The reCAPTCHA check was not passed");
        if (isBlank(email) || isBlank(password)) return refused("emailError", "An email and a password are needed");
        String userName = call.field("j_username");
        if (isBlank(userName)) userName = email.substring(0, email.indexOf('@') > 0 ? email.indexOf('@') : email.length());
        try {
            JSONObject user = new JSONObject()
                    .put("id", nextId.getAndIncrement())
                    .put("firstName", isBlank(call.field("firstname")) ? "" : call.field("firstname").trim())
                    .put("lastName", isBlank(call.field("lastname")) ? "" : call.field("lastname").trim())
                    .put("userName", userName)
                    .put("email", email);
            addUser(email, password, user.toString()).addUser(userName, password, user.toString());
            return json(new JSONObject().put("person", user).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stellar/account, action request: the session user's wallet request, awaiting review. */
    private MockResponse walletRequest(Call call) {
        Long userId = sessionUserId(call);
        if (userId == null) return json(NO_SESSION);
        if (isBlank(call.field("responseToken"))) return refused("exception", "The reCAPTCHA check was not passed");
        try {
            JSONObject request = new JSONObject()
                    .put("id", nextId.getAndIncrement())
                    .put("status", "REQUEST_WALLET")
                    .put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
            if (call.field("fileId") != null) request.put("fileId", Long.parseLong(call.field("fileId")));
            walletRequests.put(userId, request);
            return json(new JSONObject().put("success", true).put("request", request).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stellar/account, action requestStatus: the given answer (requirements) with the user's request. */
    private MockResponse walletStatus(Call call, String answer) {
        Long userId = sessionUserId(call);
        JSONObject request = userId == null ? null : walletRequests.get(userId);
        try {
            JSONObject status = new JSONObject(answer != null ? answer : "{}");
            if (request != null) status.put("request", request);
            return json(status.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Long sessionUserId(Call call) {
        String user = sessions.get(String.valueOf(call.cookies.get("JSESSIONID")));
        try {
            return user == null ? null : new JSONObject(user).getLong("id");
        } catch (JSONException e) {
            return null;
        }
    }

    /** A refusal as ServerConnection reads it: ServiceException with this message under this name. */
    private static MockResponse refused(String name, String message) {
        try {
            return json(new JSONObject().put("success", false)
                    .put("messages", new JSONArray().put(new JSONObject().put(name, message))).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private String echo(Call call) {
        JSONObject result = new JSONObject();
        try {
            if (call.json() != null) result = new JSONObject(call.json().toString());
            for (Map.Entry<String, List<String>> field : call.form.entrySet()) {
                List<String> values = field.getValue();
                result.put(field.getKey(), values.size() == 1 ? values.get(0) : new JSONArray(values));
            }
            result.put("id", nextId.getAndIncrement());
            result.put("success", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body);
    }

    private static String key(String method, String path) {
        int q = path.indexOf('?');
        return method.toUpperCase() + " " + strip(q >= 0 ? path.substring(0, q) : path);
    }

    private static String strip(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** One request as the app sent it. */
    public static final class Call {
        public final String method;
        /** Path without query, e.g. /coil-web/rest/login/ */
        public final String path;
        public final String host;
        public final Headers headers;
        public final Map<String, List<String>> query;
        /** Form fields of an application/x-www-form-urlencoded body, in order. */
        public final Map<String, List<String>> form;
        public final Map<String, String> cookies = new LinkedHashMap<>();
        /** The body as UTF-8 text (a JSON body, form or multipart as sent). */
        public final String body;

        Call(RecordedRequest request) {
            method = request.getMethod();
            String target = request.getPath();
            int q = target.indexOf('?');
            path = q >= 0 ? target.substring(0, q) : target;
            query = decode(q >= 0 ? target.substring(q + 1) : "");
            headers = request.getHeaders();
            host = request.getHeader("Host");
            body = request.getBody().readUtf8();
            String type = request.getHeader("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(body) : Collections.<String, List<String>>emptyMap();
            String cookieHeader = request.getHeader("Cookie");
            if (cookieHeader != null) {
                for (String pair : cookieHeader.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }

        /** First value of a form field, or null. */
        public String field(String name) {
            List<String> values = form.get(name);
            return values == null ? null : values.get(0);
        }

        /** First value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        /** The body as a JSON object, or null when it is not one. */
        public JSONObject json() {
            try {
                return body.trim().startsWith("{") ? new JSONObject(body) : null;
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " " + form);
        }

        private static Map<String, List<String>> decode(String encoded) {
            Map<String, List<String>> result = new LinkedHashMap<>();
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = unescape(eq >= 0 ? pair.substring(0, eq) : pair);
                String value = eq >= 0 ? unescape(pair.substring(eq + 1)) : "";
                List<String> values = result.get(name);
                if (values == null) result.put(name, values = new ArrayList<>());
                values.add(value);
            }
            return result;
        }

        private static String unescape(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }
}
