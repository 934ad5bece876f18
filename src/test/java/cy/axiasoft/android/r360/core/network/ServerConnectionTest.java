package cy.axiasoft.android.r360.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.core.util.Pair;

import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.AuthorizationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.network.server.ServerAddress;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/**
 * ServerConnection against the stand-in backend, reached through the app's host name (the test
 * hosts file maps it to loopback).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    private static final String REST = "/coil-web/rest/";
    private static final String USER = "{\"id\":7,\"firstName\":\"Ann\",\"userName\":\"ann\"}";

    private Backend backend;
    private ServerConnection connection;

    @Before
    public void setUp() throws Exception {
        backend = new Backend().start();
        ServerAddress server = new ServerAddress("api.sports.example", backend.port(), "http");
        Context context = RuntimeEnvironment.getApplication();
        connection = new ServerConnection(server, server, server, false, false, context);
    }

    @After
    public void tearDown() throws Exception {
        if (backend != null) backend.close();
    }

    private static List<Pair<String, String>> form(String... pairs) {
        Pair<String, String>[] items = new Pair[pairs.length / 2];
        for (int i = 0; i < items.length; i++) items[i] = Pair.create(pairs[2 * i], pairs[2 * i + 1]);
        return Arrays.asList(items);
    }

    /** Login by form post, the session cookie kept and sent on later reads, GET paths and headers. */
    @Test
    public void loginKeepsSessionCookieAndRequestsGoToTheirPaths() throws Exception {
        backend.addUser("ann", "s3cret", USER)
                .answer("GET", REST + "teams/my", "{\"teams\":[{\"id\":3}]}")
                .answer("GET", "/coil-web/blast/stats", "{\"views\":12}")
                .answer("GET", REST + "teams", "[{\"id\":3},{\"id\":4}]");
        connection.setDeviceId("dev-1");
        assertFalse(connection.hasSessionCookie());
        assertNull(connection.getSessionId());

        JSONObject user = connection.postFormObject("login/", form("j_username", "ann", "j_password", "s3cret", "remember", "on"), false);
        assertEquals(7, user.getLong("id"));
        Backend.Call login = backend.calls("POST", REST + "login/").get(0);
        assertEquals(Arrays.asList("j_username", "j_password", "remember"), Arrays.asList(login.form.keySet().toArray()));
        assertEquals("s3cret", login.field("j_password"));
        assertEquals("android", login.headers.get("client"));
        assertEquals("dev-1", login.headers.get("deviceId"));

        assertTrue(connection.hasSessionCookie());
        String sessionId = connection.getSessionId();
        assertNotNull(sessionId);
        assertEquals("JSESSIONID=" + sessionId, connection.getCookie());

        // The backend answers "me" only for the session it handed out at login.
        JSONObject me = connection.getSessionObject("contacts/scope/me?viewMode=pg", false);
        assertEquals("ann", me.getString("userName"));
        Backend.Call meCall = backend.calls("GET", REST + "contacts/scope/me").get(0);
        assertEquals(sessionId, meCall.cookies.get("JSESSIONID"));
        assertEquals("pg", meCall.param("viewMode"));

        assertEquals(3, connection.getSessionObject("teams/my", false).getJSONArray("teams").getJSONObject(0).getInt("id"));
        // reportRequest true goes under the blast path instead of the rest path
        assertEquals(12, connection.getSessionObject("stats", true).getInt("views"));
        JSONArray teams = connection.getArrayWithFlag("teams", false);
        assertEquals(2, teams.length());
    }

    /** Error answers and transport failures become the exceptions the callers catch. */
    @Test
    public void errorAnswersMapToExceptions() throws Exception {
        // wrong credentials: the backend's AuthenticationFailure
        try {
            connection.postFormObject("login/", form("j_username", "ann", "j_password", "wrong"), false);
            fail("AuthenticationException expected");
        } catch (AuthenticationException expected) {
        }
        assertFalse(connection.hasSessionCookie());

        // a failed session ("session": true) on a post
        backend.answer("POST", REST + "posts/like", "{\"success\":false,\"key\":\"AuthorizationFailure\",\"session\":true}");
        try {
            connection.postFormObject("posts/like", form("id", "1"), false);
            fail("AuthorizationException expected");
        } catch (AuthorizationException expected) {
        }

        // an AuthorizationFailure without the session flag is an authentication error with its messages
        backend.answer("POST", REST + "groups/join", "{\"success\":false,\"key\":\"AuthorizationFailure\",\"messages\":[{\"group\":\"closed\"}]}");
        try {
            connection.postFormObject("groups/join", form("id", "2"), false);
            fail("AuthenticationException expected");
        } catch (AuthenticationException expected) {
            assertEquals("closed", expected.getMessages().get("group"));
        }

        // any other failure is a ServiceException; on a read its field messages and "error" survive
        backend.answer("GET", REST + "wallet", "{\"success\":false,\"key\":\"Validation\",\"messages\":[{\"amount\":\"too low\"}],\"error\":\"rejected\"}");
        try {
            connection.getSessionObject("wallet", false);
            fail("ServiceException expected");
        } catch (ServiceException expected) {
            assertEquals("too low", expected.getMessages().get("amount"));
            assertEquals("rejected", expected.getMessages().get("error"));
        }

        // a read without a session must fail, not hand the error object back as data: the read
        // rethrows the session failure as the AuthenticationException the tasks log in again on
        try {
            connection.getSessionObject("contacts/scope/me", false);
            fail("failure expected without a session");
        } catch (AuthenticationException expected) {
            assertTrue(expected.getMessage().contains("\"session\":true"));
        }

        // unknown path (404), a body that is not JSON, a server that is not there
        try {
            connection.getSessionObject("no/such/path", false);
            fail("NetworkException expected for 404");
        } catch (NetworkException expected) {
        }
        backend.answer("GET", REST + "html", "<html>maintenance</html>");
        try {
            connection.getSessionObject("html", false);
            fail("NetworkException expected for a non-JSON body");
        } catch (NetworkException expected) {
        }
        int port = backend.port();
        backend.close();
        backend = null;
        ServerAddress gone = new ServerAddress("api.sports.example", port, "http");
        ServerConnection offline = new ServerConnection(gone, gone, gone, false, false, RuntimeEnvironment.getApplication());
        try {
            offline.getSessionObject("teams/my", false);
            fail("NetworkException expected with no server");
        } catch (NetworkException expected) {
        }
    }
}
