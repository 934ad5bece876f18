package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cy.axiasoft.android.football.pandahaus.JobTest;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;

import stubs.backend.Backend;

/**
 * The start command (README): runs the app the way its host would. Starts the backend stand-in
 * with the data file given by -Dstart.data (users and answers), points the app at it through its own
 * settings, opens the port the reachability probe checks (as JobTest does) so the app runs online,
 * launches the manifest's launcher activity with the launcher intent, lets the main looper run the
 * app's own navigation (each activity the app starts is started in turn), then prints the
 * activity it ends on and the texts it shows, and saves a screenshot (-Dstart.png).
 * Not part of the test run: surefire excludes it unless named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // the network is up, as on a user's device
        try (Backend backend = new Backend().start(); ServerSocket probe = JobTest.networkUp()) {
            Context app = RuntimeEnvironment.getApplication();
            load(backend, app, System.getProperty("start.data", "stubs/src/test/resources/start/new-user.json"));
            backend.pointAppAt(app);
            // the Application built its client before the settings were written
            cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder.invalidate();

            // what the platform does before the app runs: the manifest's content providers are created
            Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
            Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = run(launch);
            for (int step = 0; step < 30; step++) {
                settle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    if (!current.isFinishing()) break;
                    continue;
                }
                current = run(next);
            }
            settle();

            System.out.println("Activity: " + current.getClass().getName());
            List<String> texts = new ArrayList<>();
            collectTexts(current.getWindow().getDecorView(), texts);
            for (String text : texts) System.out.println("  text: " + text);
            screenshot(current.getWindow().getDecorView(), new File(System.getProperty("start.png", "target/start.png")));
        }
    }

    private static Activity run(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        System.out.println("Started: " + type.getName());
        return controller.get();
    }

    /** Lets the main looper and the app's background tasks run until nothing is left for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    /**
     * Users and answers go to the backend stand-in; a "savedLogin" (username, password) is stored in
     * the app's settings as the login screen stores it after a login (LoginTask), so the launcher
     * starts a returning user.
     */
    private static void load(Backend backend, Context app, String path) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        JSONObject savedLogin = data.optJSONObject("savedLogin");
        if (savedLogin != null) {
            PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", savedLogin.getString("username"), Backend.PREFS, app);
            PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", savedLogin.getString("password"), Backend.PREFS, app);
        }
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            backend.addUser(user.getString("username"), user.getString("password"), user.getJSONObject("user").toString());
        }
        JSONArray answers = data.optJSONArray("answers");
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            backend.answer(answer.getString("method"), answer.getString("path"), answer.get("json").toString());
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
