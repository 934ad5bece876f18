package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.TranslationLanguageDialogFragment;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Jobs J51-J58 (posts, threads and media) run from the start against the backend stand-in, then
 * the harmless mistakes their screens check and the rules they rest on.
 */
public class PostsJobsTest extends JobTest {

    static final String THREAD = "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD";
    /** A post in room 31 as CoreEntityFactory.parseBlogPost reads it. */
    static final String POST = "{\"id\":11,\"title\":\"Derby day\",\"body\":\"What a match\",\"groupId\":31,\"owner\":{\"id\":8,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}}";

    /** As JobTest.await, telling what the app sent when the condition is not met. */
    void awaitSent(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        try {
            await(condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; sent: " + backend.calls(), e);
        }
    }

    static Post2 post() throws Exception {
        return CoreEntityFactory.parseBlogPost(new JSONObject(POST));
    }

    // ---- J52 thread replies / comments ----

    /**
     * Hub feed > a post with a reply > its comments: the comments screen shows the thread's
     * comments; a comment typed there is sent to the post's room as a reply to it and gets its row.
     */
    @Test
    public void commentOnAThread() throws Exception {
        ConversationActivityFeed feed = openHubFeed(REPLIED);
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        await(() -> findText(posts, "Derby day") != null);
        backend.answer("POST", REST + "intranet/messages", "{\"success\":true,\"intranetmessage\":{\"id\":12,\"body\":\"Great goal\",\"groupId\":31,\"parentId\":11,\"owner\":" + USER + "}}");
        tap(reveal(posts, row(posts, "Derby day").findViewById(R.id.comments_text)));
        ThreadCommentsActivity screen = open(ThreadCommentsActivity.class, feed);
        ((TextView) screen.findViewById(R.id.id_conversation_text_field)).setText("Great goal");
        tap(screen.findViewById(R.id.id_conversation_add));

        awaitSent(() -> backend.calls("POST", REST + "intranet/messages").size() > 0);
        Backend.Call sent = backend.calls("POST", REST + "intranet/messages").get(0);
        assertEquals("Great goal", sent.field("body"));
        assertEquals("31", sent.field("group"));
        assertEquals("11", sent.field("parent"));
        View comments = screen.findViewById(R.id.thread_recycler_view);
        await(() -> onScreen(findText(comments, "Ann Lee")));
    }

    /** A post's comments button (AppUtils.openThreadComments) opens the thread's chat: a comment typed there goes to the post's room as a reply. */
    @Test
    public void commentInTheThreadChat() throws Exception {
        ShareActivity main = startLoggedIn();
        AppUtils.openThreadComments(main, post(), 47);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ThreadCommentsActivityChat.class.getName(), intent.getComponent().getClassName());
        sendsComment(PeopleRoomsJobsTest.forResult(ThreadCommentsActivityChat.class, intent).get());
    }

    /** Editing one's comment in the thread's chat, then pulling to refresh: the edit is dropped and its text leaves the composer, so it can't go out as a new comment. */
    @Test
    public void threadChatRefreshDropsAnEditInProgress() throws Exception {
        ShareActivity main = startLoggedIn();
        AppUtils.openThreadComments(main, post(), 47);
        ThreadCommentsActivityChat chat = PeopleRoomsJobsTest.forResult(ThreadCommentsActivityChat.class, shadowOf(main).getNextStartedActivityForResult().intent).get();
        settle();
        // the comment's edit action, as its row hands it to the screen
        chat.onItemUpdated(new Draft(CoreEntityFactory.parseBlogPost(new JSONObject("{\"id\":12,\"body\":\"Nice one\",\"groupId\":31,\"parentId\":11,\"owner\":" + USER + "}"))), 0);
        TextView composer = chat.findViewById(R.id.id_conversation_text_field);
        composer.setText("Nice one, really");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        chat.onRefresh();
        settle();
        assertEquals(View.GONE, chat.findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        assertEquals("", composer.getText().toString());
    }

    /** Editing one's comment on the comments screen, then back from a thread it opened (code 47, nothing changed), which reloads the thread: the edit is dropped with its text. */
    @Test
    public void commentsScreenReloadDropsAnEditInProgress() throws Exception {
        startLoggedIn();
        CommentsActivity screen = PeopleRoomsJobsTest.forResult(CommentsActivity.class,
                new Intent(app, CommentsActivity.class).putExtra(THREAD, post()).putExtra("hideKeyboard", false)).get();
        settle();
        screen.onItemUpdated(new Draft(CoreEntityFactory.parseBlogPost(new JSONObject("{\"id\":12,\"body\":\"Nice one\",\"groupId\":31,\"parentId\":11,\"owner\":" + USER + "}"))), 0);
        TextView composer = screen.findViewById(R.id.id_conversation_text_field);
        composer.setText("Nice one, really");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        screen.onActivityResult(47, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        assertEquals("", composer.getText().toString());
    }

    /** A conversation row's comments button opens the comments screen (the intent as the row builds it): a comment goes out the same way. */
    @Test
    public void commentOnTheCommentsScreen() throws Exception {
        startLoggedIn();
        sendsComment(PeopleRoomsJobsTest.forResult(CommentsActivity.class,
                new Intent(app, CommentsActivity.class).putExtra(THREAD, post()).putExtra("hideKeyboard", false)).get());
    }

    /** Types a comment on a comments screen and checks it is sent to room 31 as a reply to post 11. */
    void sendsComment(Activity screen) throws Exception {
        backend.answer("POST", REST + "intranet/messages", "{\"success\":true,\"intranetmessage\":{\"id\":12,\"body\":\"Nice one\",\"groupId\":31,\"parentId\":11,\"owner\":" + USER + "}}");
        settle();
        ((TextView) screen.findViewById(R.id.id_conversation_text_field)).setText("Nice one");
        screen.findViewById(R.id.id_conversation_add).performClick();
        awaitSent(() -> backend.calls("POST", REST + "intranet/messages").size() > 0);
        Backend.Call sent = backend.calls("POST", REST + "intranet/messages").get(0);
        assertEquals("Nice one", sent.field("body"));
        assertEquals("31", sent.field("group"));
        assertEquals("11", sent.field("parent"));
    }

    // ---- J53 single post ----

    /** A notification about a post opens it alone: the screen shows the post's text and author. */
    @Test
    public void singlePostShowsThePost() throws Exception {
        startLoggedIn();
        SinglePostActivity screen = PeopleRoomsJobsTest.forResult(SinglePostActivity.class,
                new Intent(app, SinglePostActivity.class).putExtra(THREAD, post())).get();
        settle();
        View list = screen.findViewById(R.id.id_conversation_list_view);
        assertNotNull(PeopleRoomsJobsTest.findText(list, "Derby day"));
        assertNotNull(PeopleRoomsJobsTest.findText(list, "bob"));
    }

    /** A match post opened alone counts its comments without its likes and the post itself: 10 replies and 3 likes show 6 comments. */
    @Test
    public void singleMatchPostCountsItsComments() throws Exception {
        startLoggedIn();
        Post2 match = CoreEntityFactory.parseBlogPost(new JSONObject(POST.replace("\"groupId\":31",
                "\"groupId\":31,\"allPostCount\":10,\"likeCount\":3,\"goalserveMatch\":" + FootballJobsTest.PAST)));
        SinglePostActivity screen = PeopleRoomsJobsTest.forResult(SinglePostActivity.class,
                new Intent(app, SinglePostActivity.class).putExtra(THREAD, match)).get();
        settle();
        View list = screen.findViewById(R.id.id_conversation_list_view);
        assertNotNull(PeopleRoomsJobsTest.findText(list, "Harbour FC"));
        assertNotNull(PeopleRoomsJobsTest.findText(list, "6 comments"));
    }

    // ---- J54 repost with comment ----

    /** Post menu > repost with comment: the post goes to the user's hub as a repost of the original, the comment as a reply. */
    @Test
    public void repostWithComment() throws Exception {
        backend.answer("GET", REST + "intranet/hub360/7", PeopleRoomsJobsTest.HUB);
        startLoggedIn();
        backend.answer("POST", REST + "intranet/messages", "{\"success\":true,\"intranetmessage\":{\"id\":13,\"body\":\"What a match\",\"groupId\":90,\"originalPost\":11}}");
        ActivityController<RepostWithCommentActivity> c = PeopleRoomsJobsTest.forResult(RepostWithCommentActivity.class,
                new Intent(app, RepostWithCommentActivity.class).putExtra(THREAD, post()));
        RepostWithCommentActivity screen = c.get();
        settle();
        View button = screen.findViewById(R.id.repost_button);
        assertFalse(button.isEnabled());
        ((TextView) screen.findViewById(R.id.repost_text)).setText("Must see");
        assertTrue(button.isEnabled());
        button.performClick();

        awaitSent(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Backend.Call repost = backend.calls("POST", REST + "intranet/messages").get(0);
        assertEquals("11", repost.field("originalPost"));
    }

    // ---- J55 points ----

    /** Hub feed > a post's points: holding the button fills the arc; giving the points awards them to the post and hands back the reloaded post. */
    @Test
    public void awardPointsToAPost() throws Exception {
        ConversationActivityFeed feed = openHubFeed(POST);
        backend.answer("POST", REST + "intranet/messages/11", "{\"success\":true}")
                .answer("GET", REST + "intranet/thread/11", POST);
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        await(() -> findText(posts, "Derby day") != null);
        tap(reveal(posts, row(posts, "Derby day").findViewById(R.id.points_text)));
        PointsActivity screen = open(PointsActivity.class, feed);
        View press = screen.findViewById(R.id.points_button);
        assertTrue(onScreen(press));
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View give = screen.findViewById(R.id.id_give_points);
        awaitSent(() -> give.isEnabled());
        press.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        give.performClick();

        awaitSent(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Backend.Call award = backend.calls("POST", REST + "intranet/messages/11").get(0);
        assertEquals("awardPoints", award.field("action"));
    }

    /** An active user's points button opens the slider: a higher step previews its points and, on release, awards that step. */
    @Test
    public void raisePointsWithTheSlider() throws Exception {
        startLoggedIn();
        backend.answer("POST", REST + "intranet/messages/11", "{\"success\":true}")
                .answer("GET", REST + "intranet/thread/11", POST);
        UpgradedPointsActivity screen = PeopleRoomsJobsTest.forResult(UpgradedPointsActivity.class,
                new Intent(app, UpgradedPointsActivity.class).putExtra(THREAD, post())).get();
        android.widget.SeekBar bar = screen.findViewById(R.id.seek_bar);
        bar.setProgress(3);
        assertEquals("6", ((TextView) screen.findViewById(R.id.points_text)).getText().toString());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        awaitSent(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Backend.Call award = backend.calls("POST", REST + "intranet/messages/11").get(0);
        assertEquals("awardPoints", award.field("action"));
        assertEquals("3", award.field("timeSeconds"));
    }

    /** A comment header's points count opens who gave points: each giver's name with the points, and the points button for someone else's post. */
    @Test
    public void commentPointsListTheGivers() throws Exception {
        startLoggedIn();
        backend.answer("GET", REST + "points/blogs/11", "{\"objects\":[{\"contactId\":8,\"name\":\"Bob Ray\",\"points\":7}]}");
        CommentPointsActivity screen = PeopleRoomsJobsTest.forResult(CommentPointsActivity.class,
                new Intent(app, CommentPointsActivity.class).putExtra(THREAD, post())).get();
        View list = screen.findViewById(R.id.thread_recycler_view);
        // the givers' rows come after the post's header, which may fill the screen: scrolled to as a user would
        awaitSent(() -> {
            androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) list;
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            PeopleRoomsJobsTest.layOut(list);
            return PeopleRoomsJobsTest.findText(list, "Bob Ray") != null && PeopleRoomsJobsTest.findText(list, " 7 ") != null;
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_like_area).getVisibility());
    }

    /** Comment points opened while nobody is signed in: the screen opens without the points button. */
    @Test
    public void commentPointsWithoutAUser() throws Exception {
        backend.answer("GET", REST + "points/blogs/11", "{\"objects\":[]}");
        CommentPointsActivity screen = PeopleRoomsJobsTest.forResult(CommentPointsActivity.class,
                new Intent(app, CommentPointsActivity.class).putExtra(THREAD, post())).get();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.id_like_area).getVisibility());
    }

    // ---- J56 report content ----

    /** Hub feed > a post's options > report > offensive: a member's report is a vote on the post's thread in its room; the screen hands the post back. */
    @Test
    public void reportPostAsSpam() throws Exception {
        ConversationActivityFeed feed = openHubFeed(POST);
        backend.answer("POST", REST + "intranet/messages/spam", "{\"success\":true}");
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        await(() -> findText(posts, "Derby day") != null);
        tap(reveal(posts, row(posts, "Derby day").findViewById(R.id.id_btn_options)));
        String spam = app.getString(R.string.mark_spam_post);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), spam) != null);
        PeopleRoomsJobsTest.clickRow(findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), spam));
        ReportContentActivity screen = open(ReportContentActivity.class, feed);
        tap(screen.findViewById(R.id.offensive));

        awaitSent(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Backend.Call report = backend.calls("POST", REST + "intranet/messages/spam").get(0);
        assertEquals("voteSpam", report.field("action"));
        assertEquals("11", report.field("threadId"));
        assertEquals("31", report.field("groupId"));
        assertEquals("_spam_offensive", report.field("spamReportCause"));
    }

    /** A report the backend does not take keeps the screen open for another reason. */
    @Test
    public void refusedReportKeepsTheScreen() throws Exception {
        startLoggedIn();
        backend.answer("POST", REST + "intranet/messages/spam", "{\"success\":false}");
        ReportContentActivity screen = PeopleRoomsJobsTest.forResult(ReportContentActivity.class,
                new Intent(app, ReportContentActivity.class).putExtra(THREAD, post())).get();
        screen.findViewById(R.id.spam).performClick();

        awaitSent(() -> backend.calls("POST", REST + "intranet/messages/spam").size() == 1);
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(null, backend.calls("POST", REST + "intranet/messages/spam").get(0).field("spamReportCause"));
    }

    // ---- J57 view replies ----

    /**
     * Home > team news > a post the server sends with its latest reply: tapped open, it shows the
     * reply's row, whose tap opens the replies viewer at that reply; the viewer steps to the next and
     * hands the list back on close.
     */
    @Test
    public void viewRepliesStepsThroughThem() throws Exception {
        String bob = "\"owner\":{\"id\":8,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}";
        backend.answer("GET", REST + "intranet/32/messages/recent", NewsAndTeamJobsTest.posts(32, "Derby day")
                        .replace("{\"blog\"", "{\"mostRecentComment\":{\"id\":21,\"body\":\"First\"," + bob + "},\"blog\""))
                .answer("GET", REST + "intranet/thread/messages/100", "{\"objects\":[{\"id\":22,\"body\":\"Second\"," + bob + "},"
                        + "{\"id\":21,\"body\":\"First\"," + bob + "}],\"totalCount\":2}");
        View stats = FootballJobsTest.homeStats(this, true, USER);
        stats.findViewById(R.id.team_news).findViewById(R.id.view_more).performClick();
        TeamNewsActivity news = NewsAndTeamJobsTest.open(TeamNewsActivity.class, awaitStartedActivity(), mainScreen.get());
        await(() -> findText(news.getWindow().getDecorView(), "maria") != null);
        View list = findText(news.getWindow().getDecorView(), "maria");
        while (!(list instanceof androidx.recyclerview.widget.RecyclerView)) list = (View) list.getParent();
        View forum = list;
        FootballJobsTest.rowShowing(forum, "maria").performClick();
        await(() -> rowWith(forum, "First") != null);
        rowWith(forum, "First").performClick();
        Intent viewer = awaitStartedActivity();
        assertEquals(ViewRepliesActivity.class.getName(), viewer.getComponent().getClassName());
        ViewRepliesActivity screen = PeopleRoomsJobsTest.forResult(ViewRepliesActivity.class, viewer).get();
        TextView number = (TextView) screen.findViewById(R.id.number);
        assertEquals("#1", number.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.older_post).getVisibility());
        screen.findViewById(R.id.newer_post).performClick();
        settle();
        assertEquals("#2", number.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.newer_post).getVisibility());
        screen.findViewById(R.id.id_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, ((ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")).size());
    }

    /**
     * Hub feed > the points of one's own post: who gave them, each giver's name with the points,
     * and no points button; on someone else's post with points the button opens the award screen.
     */
    @Test
    public void viewPointsOfAPost() throws Exception {
        String own = "{\"id\":12,\"title\":\"Kick-off\",\"body\":\"At 8\",\"groupId\":31,\"pointsSum\":7,\"owner\":" + USER + "}";
        backend.answer("GET", REST + "points/blogs/12", "{\"objects\":[{\"contactId\":8,\"name\":\"Bob Ray\",\"points\":7}]}")
                .answer("GET", REST + "intranet/thread/12", own);
        ConversationActivityFeed feed = openHubFeed(own);
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        await(() -> findText(posts, "Kick-off") != null);
        tap(reveal(posts, row(posts, "Kick-off").findViewById(R.id.points_text)));
        ThreadPointsActivity screen = open(ThreadPointsActivity.class, feed);
        View givers = screen.findViewById(R.id.thread_recycler_view);
        awaitSent(() -> onScreen(findText(givers, "Bob Ray")) && onScreen(findText(givers, " 7 ")));
        assertEquals(View.GONE, screen.findViewById(R.id.id_like_area).getVisibility());

        Post2 others = CoreEntityFactory.parseBlogPost(new JSONObject(POST.replace("\"groupId\":31", "\"groupId\":31,\"pointsSum\":7")));
        ThreadPointsActivity othersScreen = PeopleRoomsJobsTest.forResult(ThreadPointsActivity.class,
                new Intent(app, ThreadPointsActivity.class).putExtra(THREAD, others)).get();
        settle();
        tap(othersScreen.findViewById(R.id.points_button));
        Intent next = shadowOf(othersScreen).getNextStartedActivityForResult().intent;
        assertTrue(next.getComponent().getClassName().endsWith("PointsActivity"));
        assertEquals(Long.valueOf(11), ((Post2) next.getSerializableExtra(THREAD)).getId());
    }

    /** Team forum post > translate: the language list narrows to the search; a pick is handed to the post and the dialog closes. */
    @Test
    public void pickATranslationLanguage() throws Exception {
        ShareActivity main = startLoggedIn();
        TranslationLanguageDialogFragment dialog = TranslationLanguageDialogFragment.newInstance();
        dialog.setListener(new TranslationLanguageDialogFragment.LanguageSelectedListener() {
            @Override
            public void onLanguageSelected(Location2 language) {
                picked = language;
            }
        });
        dialog.showDialog(main.getSupportFragmentManager());
        settle();
        View content = dialog.getDialog().getWindow().getDecorView();
        TextView search = ((FontImageAutoCompleteEditTextUnderline) content.findViewById(R.id.searchContactsCtrl)).getCenterEt();
        search.setText("Ge");
        search.setText("Germ");
        settle();
        View row = PeopleRoomsJobsTest.findText(content, "German (de)");
        assertNotNull(row);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) content.findViewById(R.id.follow_recycler_view)).getAdapter().getItemCount());
        ((View) row.getParent()).performClick();
        settle();
        assertEquals("de", picked.getCity());
        assertFalse(dialog.isAdded());
    }

    static Location2 picked;

    /** An award or a repost the backend turns down leaves its screen open with the app's message. */
    @Test
    public void refusedAwardAndRepostKeepTheirScreens() throws Exception {
        startLoggedIn();
        backend.answer("POST", REST + "intranet/messages/11", "{\"success\":false}")
                .answer("POST", REST + "intranet/messages", "{\"success\":false}");
        PointsActivity points = PeopleRoomsJobsTest.forResult(PointsActivity.class,
                new Intent(app, PointsActivity.class).putExtra(THREAD, post())).get();
        View press = points.findViewById(R.id.points_button);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        awaitSent(() -> points.findViewById(R.id.id_give_points).isEnabled());
        press.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        points.findViewById(R.id.id_give_points).performClick();
        awaitSent(() -> "Failed to add points...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(points.isFinishing());
        assertEquals(0, backend.calls("GET", REST + "intranet/thread/11").size());

        RepostWithCommentActivity repost = PeopleRoomsJobsTest.forResult(RepostWithCommentActivity.class,
                new Intent(app, RepostWithCommentActivity.class).putExtra(THREAD, post())).get();
        settle();
        ((TextView) repost.findViewById(R.id.repost_text)).setText("Must see");
        repost.findViewById(R.id.repost_button).performClick();
        String failure = app.getString(R.string.repost_failure);
        awaitSent(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(repost.isFinishing());
    }

    // ---- J58 file library ----

    /** Hub feed > a post's comments > attach > from library: the library lists the user's files; a tap hands that file back to the comments screen. */
    @Test
    public void pickAFileFromTheLibrary() throws Exception {
        ConversationActivityFeed feed = openHubFeed(POST);
        backend.answer("GET", REST + "files/type/*", "{\"objects\":[{\"id\":41,\"filename\":\"plan.pdf\",\"mimeType\":\"application/pdf\"}],\"totalCount\":1}");
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        await(() -> findText(posts, "Derby day") != null);
        tap(reveal(posts, row(posts, "Derby day").findViewById(R.id.comments_text)));
        ThreadCommentsActivity comments = open(ThreadCommentsActivity.class, feed);
        tap(comments.findViewById(R.id.id_conversation_attach));
        String library = app.getString(R.string.menu_library_file);
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), library) != null);
        View item = findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), library);
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        android.widget.AdapterView<?> sheet = (android.widget.AdapterView<?>) item.getParent();
        sheet.performItemClick(item, sheet.getPositionForView(item), sheet.getItemIdAtPosition(sheet.getPositionForView(item)));
        SelectFileFromLibraryActivity screen = open(SelectFileFromLibraryActivity.class, comments);
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.center_list_view);
        awaitSent(() -> onScreen(findText(list, "plan.pdf")));
        list.performItemClick(row(list, "plan.pdf"), fileAt(list), 0);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<?> files = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
        assertEquals(Long.valueOf(41), ((MediaFile) files.get(0)).getId());
    }

    /**
     * Main screen > People > a room > its media > shared media: the room's files are asked for as
     * the screen opens (no pull to refresh needed) and shown.
     */
    @Test
    public void roomFilesLoadWhenOpened() throws Exception {
        backend.answer("GET", REST + "intranet/groups", "{\"objects\":[" + PeopleRoomsJobsTest.ROOM + "],\"totalCount\":1}")
                .answer("GET", REST + "intranet/hub360/7", ProfileJobsTest.HUB)
                .answer("GET", REST + "intranet/teams", "{\"objects\":[]}")
                .answer("GET", REST + "intranet/membership", PeopleRoomsJobsTest.MEMBERSHIP)
                .answer("GET", REST + "intranet/group/31", PeopleRoomsJobsTest.ROOM.replace("\"defaultUserRole\"", "\"fileStorageAmount\":1,\"defaultUserRole\""))
                .answer("GET", REST + "intranet/files/31", "{\"objects\":[" + FILE + "],\"totalCount\":1}");
        ShareActivity main = startLoggedIn();
        tap(main.findViewById(R.id.tab_contacts_wrapper));
        View rooms = main.findViewById(R.id.people_pager);
        // (the People tab's layout is the people screens' issue: its row is tapped wherever it lies)
        await(() -> findText(rooms, "Harbour fans") != null);
        PeopleRoomsJobsTest.clickRow(findText(rooms, "Harbour fans"));
        ConversationActivityHybrid room = open(ConversationActivityHybrid.class, main);
        tap(room.findViewById(R.id.id_conversation_actions_files));
        SpaceDetailsActivity details = open(SpaceDetailsActivity.class, room);
        View sections = details.findViewById(R.id.recycler_view);
        await(() -> onScreen(reveal(sections, sections.findViewById(R.id.shared_media_wrapper))));
        tap(sections.findViewById(R.id.shared_media_wrapper));
        RoomDataActivity media = open(RoomDataActivity.class, details);
        awaitSent(() -> !backend.calls("GET", REST + "intranet/files/31").isEmpty());
        View files = media.findViewById(R.id.pager);
        awaitSent(() -> onScreen(findText(files, "match.jpg")));
    }

    /** A link's image opens full screen: the source line names where it is from, and a tap on it opens the page. */
    @Test
    public void previewALinkImage() throws Exception {
        ShareActivity main = startLoggedIn();
        AppUtils.openLinkImagePreview(main, "https://img.example/shot.jpg", "https://www.instagram.com/p/42");
        Intent intent = awaitStartedActivity();
        PreviewLinkImageActivity screen = Robolectric.buildActivity(PreviewLinkImageActivity.class, intent).setup().get();
        TextView source = screen.findViewById(R.id.name_field);
        assertEquals(app.getString(R.string.notify_from) + " www.instagram.com/p/42", source.getText().toString());
        source.performClick();
        Intent page = awaitStartedActivity();
        assertEquals("https://www.instagram.com/p/42", page.getDataString());
    }

    /** A file's direct share picks a contact: a tap on one hands back that contact with the file to share. */
    @Test
    public void pickAContactToShareAFileWith() throws Exception {
        startLoggedIn();
        backend.answer("GET", REST + "contacts/scope/my", "{\"objects\":[{\"id\":8,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}]}");
        ArrayList<MediaFile> files = new ArrayList<>();
        files.add(CoreEntityFactory.parseFile(new JSONObject(FILE)));
        SelectContactActivity screen = PeopleRoomsJobsTest.forResult(SelectContactActivity.class,
                new Intent(app, SelectContactActivity.class).putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", files)).get();
        android.widget.ListView list = screen.findViewById(R.id.id_people_list_view);
        awaitSent(() -> itemAt(list, cy.axiasoft.android.r360.core.model.Member.class) >= 0);
        list.performItemClick(null, itemAt(list, cy.axiasoft.android.r360.core.model.Member.class), 0);

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Long.valueOf(8), ((Entity) ((ArrayList<?>) result.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list")).get(0)).getId());
        assertEquals(Long.valueOf(61), ((MediaFile) ((ArrayList<?>) result.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list")).get(0)).getId());
    }

    /**
     * A file's preview downloads and shares it: the download button starts the download service
     * with the file, which fetches the file's contents from the backend; the share item opens the
     * share sheet (copy link, send to contacts).
     */
    @Test
    public void downloadAFileFromItsPreview() throws Exception {
        ShareActivity main = startLoggedIn();
        backend.answer("GET", "/coil-web/file", "JPEG");
        AppUtils.openFilePreview(main, CoreEntityFactory.parseFile(new JSONObject(FILE)), null, null, -1);
        PreviewFileActivity preview = Robolectric.buildActivity(PreviewFileActivity.class, awaitStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(R.id.download).performClick();
        settle();
        Intent started = shadowOf(app).getNextStartedService();
        // a service of another app (Play services' advertising id) is not the app's
        while (started != null && started.getComponent() == null) started = shadowOf(app).getNextStartedService();
        Intent work = started;
        assertEquals(cy.axiasoft.android.football.pandahaus.service.DownloadService.class.getName(), work.getComponent().getClassName());
        assertEquals(Long.valueOf(61), ((MediaFile) ((ArrayList<?>) work.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list")).get(0)).getId());

        // the service's worker runs the request
        cy.axiasoft.android.football.pandahaus.service.DownloadService service = Robolectric.buildService(cy.axiasoft.android.football.pandahaus.service.DownloadService.class, work).create().get();
        java.lang.reflect.Method handle = cy.axiasoft.android.football.pandahaus.service.DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        new Thread(() -> {
            try { handle.invoke(service, work); } catch (Exception e) { throw new RuntimeException(e); }
        }).start();
        awaitSent(() -> !backend.calls("GET", "/coil-web/file").isEmpty());
        assertEquals("61", backend.calls("GET", "/coil-web/file").get(0).param("id"));

        // the toolbar's share item
        ((androidx.appcompat.widget.Toolbar) preview.findViewById(R.id.appbar_toolbar)).getMenu().performIdentifierAction(R.id.MenuItemFileShare, 0);
        settle();
        cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment sheet = FootballJobsTest.find(preview.getSupportFragmentManager(),
                cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment.class);
        assertNotNull("no share sheet", sheet);
        assertTrue(onScreen(findText(sheet.getDialog().getWindow().getDecorView(), "Copy link")));
        assertTrue(onScreen(findText(sheet.getDialog().getWindow().getDecorView(), "Send to contacts")));
    }

    // ---- J51 compose and publish ----

    /**
     * Hub feed > its post button: the composer page of the camera screen hands the text back; the
     * feed queues PostService, which publishes the post to the user's hub, and the published post
     * takes the place of its posting row.
     */
    @Test
    public void composeAndPublishAPost() throws Exception {
        ConversationActivityFeed feed = openHubFeed(POST);
        backend.answer("POST", REST + "intranet/messages", "{\"success\":true,\"intranetmessage\":{\"id\":14,\"body\":\"Kick-off at 8\",\"groupId\":90,\"owner\":" + USER + "}}");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View feedPage = feed.getSupportFragmentManager().findFragmentByTag(cy.axiasoft.android.football.pandahaus.view.fragment.HausFeedFragment.TAG).getView();
        tap(feedPage.findViewById(R.id.fab_post));
        Intent started = awaitStartedActivity();
        while (started != null && started.getComponent() == null) started = awaitStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        CameraActivity camera = PeopleRoomsJobsTest.forResult(CameraActivity.class, started).get();
        settle();
        View pages = camera.getWindow().getDecorView();
        View textTab = findText(pages, "Text") != null ? findText(pages, "Text") : findText(pages, "TEXT");
        assertTrue(onScreen(textTab));
        ((View) textTab.getParent()).performClick();
        // the pager slides to the page as frames are drawn
        await(() -> { pages.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888)));
            return onScreen(camera.findViewById(R.id.submitButton)); });
        ((TextView) camera.findViewById(R.id.descriptionEditText)).setText("Kick-off at 8");
        tap(camera.findViewById(R.id.submitButton));
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("Kick-off at 8", result.getStringExtra("text"));

        // the feed queues PostService's work with the platform's job scheduler
        shadowOf(feed).receiveResult(started, Activity.RESULT_OK, result);
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().stream().anyMatch(job -> PostService.class.getName().equals(job.getService().getClassName())));
        // which hands the service the composer's result as its work
        runPostService(new Intent(app, PostService.class).putExtras(result).putExtra("hubGroupId", 90L));
        View posts = feedPage.findViewById(R.id.id_conversation_list_view);
        awaitSent(() -> backend.calls("POST", REST + "intranet/messages").size() > 0);
        Backend.Call sent = backend.calls("POST", REST + "intranet/messages").get(0);
        assertEquals("Kick-off at 8", sent.field("body"));
        assertEquals("90", sent.field("group"));
        // the published post (the feed shows its author's username) takes the posting row's place
        awaitSent(() -> findText(posts, "Posting... ") == null && onScreen(findText(posts, "ann")));
    }

    /** A post the server turns down stays in the hub feed as the user's posting row (the draft's author), with the failure and a retry. */
    @Test
    public void refusedPostStaysAsPostingRow() throws Exception {
        ConversationActivityFeed feed = openHubFeed(POST);
        backend.answer("POST", REST + "intranet/messages", "{\"success\":false}");
        runPostService(new Intent(app, PostService.class).putExtra("text", "Kick-off at 8").putExtra("doPostInHAUS", true).putExtra("hubGroupId", 90L));
        View posts = feed.findViewById(R.id.id_conversation_list_view);
        awaitSent(() -> onScreen(findText(posts, "Failed to post. Check your WiFi.")));
        View row = row(posts, "Failed to post. Check your WiFi.");
        assertTrue(onScreen(findText(row, "Ann Lee")));
        assertTrue(onScreen(row.findViewById(R.id.post_retry_post)));
    }

    /** The composer's direct-contacts row picks people from the user's hub: a tapped contact is marked and handed back on done. */
    @Test
    public void pickDirectContactsForAPost() throws Exception {
        startLoggedIn();
        backend.answer("GET", REST + "intranet/contacts/90", "{\"objects\":[{\"id\":8,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}]}");
        PeopleRoomsJobsTest.forResult(CameraActivity.class, composerIntent().putExtra("hubGroupId", 90L)).get();
        settle();
        cy.axiasoft.android.core.cam.SelectContactsActivity screen = PeopleRoomsJobsTest.forResult(cy.axiasoft.android.core.cam.SelectContactsActivity.class,
                new Intent(app, cy.axiasoft.android.core.cam.SelectContactsActivity.class).putExtra("selectedContacts", new ArrayList<>())).get();
        View list = screen.findViewById(R.id.contactsList);
        View done = screen.findViewById(R.id.doneButton);
        assertFalse(done.isEnabled());
        awaitSent(() -> PeopleRoomsJobsTest.findText(list, "@bob") != null);
        PeopleRoomsJobsTest.clickRow(PeopleRoomsJobsTest.findText(list, "@bob"));
        assertTrue(done.isEnabled());
        done.performClick();

        assertTrue(screen.isFinishing());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(screen).getResultIntent().getSerializableExtra("returnContacts");
        assertEquals(Long.valueOf(8), ((Entity) picked.get(0)).getId());
    }

    /** Post from the gallery page: the phone's newest video is shown first; done takes it to the composer, whose result carries the clip with the text. */
    @Test
    public void postAVideoFromTheGallery() throws Exception {
        startLoggedIn();
        java.io.File video = java.io.File.createTempFile("clip", ".mp4");
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] {"_id", "_data", "date_added", "media_type", "mime_type", "title", "duration"});
        rows.addRow(new Object[] {5, video.getPath(), 1, android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", "clip", 5000});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new MediaStoreRows(rows));
        CameraActivity camera = PeopleRoomsJobsTest.forResult(CameraActivity.class, composerIntent().putExtra("initialPage", 0)).get();
        settle();
        camera.findViewById(R.id.doneButton).performClick();
        settle();
        ((TextView) camera.findViewById(R.id.descriptionEditText)).setText("Last minute");
        camera.findViewById(R.id.submitTextButton).performClick();

        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("Last minute", result.getStringExtra("text"));
        assertEquals("content://media/external/video/media/5", ((cy.axiasoft.android.r360.core.model.MediaClip) result.getSerializableExtra("selectedItem")).getTitle());
    }

    /** A composer with nothing written says so and stays open. */
    @Test
    public void emptyComposerIsNotPosted() throws Exception {
        startLoggedIn();
        CameraActivity camera = PeopleRoomsJobsTest.forResult(CameraActivity.class, composerIntent()).get();
        settle();
        camera.findViewById(R.id.submitTextButton).performClick();
        assertFalse(camera.isFinishing());
        assertEquals("Please write something...", ShadowToast.getTextOfLatestToast());
    }

    /** A composer recreated by a rotation keeps what its caller gave it: the post still goes to the room passed through. */
    @Test
    public void rotatedComposerKeepsItsRoom() throws Exception {
        startLoggedIn();
        ActivityController<CameraActivity> composer = PeopleRoomsJobsTest.forResult(CameraActivity.class, composerIntent().putExtra("passThroughGroupPostIds", new long[] {56}));
        settle();
        composer.recreate();
        settle();
        CameraActivity camera = composer.get();
        ((TextView) camera.findViewById(R.id.descriptionEditText)).setText("Kick-off at 8");
        camera.findViewById(R.id.submitTextButton).performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Arrays.asList(56L), shadowOf(camera).getResultIntent().getSerializableExtra("groupIds"));
    }

    // ---- helpers ----

    /** The camera screen opened on its composer page, with the extras the main screen gives it. */
    Intent composerIntent() {
        return new Intent(app, CameraActivity.class).putExtra("folderName", "futbolApp")
                .putExtra("host", ApiClientHolder.getHost()).putExtra("port", ApiClientHolder.getPort())
                .putExtra("scheme", ApiClientHolder.getScheme()).putExtra("cookie", ApiClientHolder.getClient(app).getCookie())
                .putExtra("titleNotMandatoryWhenLinkPresent", true).putExtra("showPostInPromo", false)
                .putExtra("showPostInForum", true).putExtra("initialPage", 2);
    }

    /** The phone's media store as the gallery queries it: the given rows. */
    static class MediaStoreRows extends android.content.ContentProvider {
        final android.database.Cursor rows;
        MediaStoreRows(android.database.Cursor rows) { this.rows = rows; }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) { return rows; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A file as files/type answers it. */
    static final String FILE = "{\"id\":61,\"filename\":\"match.jpg\",\"mimeType\":\"image/jpeg\",\"filesizeBytes\":4}";

    /** Where the list holds an item of the type, or -1. */
    static int itemAt(android.widget.ListView list, Class<?> type) {
        for (int i = 0; i < list.getCount(); i++) if (type.isInstance(list.getItemAtPosition(i))) return i;
        return -1;
    }

    /** Where the list holds a file, or -1. */
    static int fileAt(android.widget.ListView list) {
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i) instanceof MediaFile) return i;
        return -1;
    }

    /** Runs PostService's work as the platform's job engine hands it over. */
    void runPostService(Intent work) throws Exception {
        PostService service = Robolectric.buildService(PostService.class).create().get();
        java.lang.reflect.Method handle = PostService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        new Thread(() -> {
            try { handle.invoke(service, work); } catch (Exception e) { throw new RuntimeException(e); }
        }).start();
    }

    // ---- from the start to the screens ----

    /** POST with a reply (mostRecentComment) and a reply count, as the feeds list it. */
    static final String REPLIED = POST.replace("\"groupId\":31", "\"groupId\":31,\"allPostCount\":1,\"mostRecentComment\":{\"id\":21,\"body\":\"First\",\"owner\":" + USER + "}");

    /**
     * Main screen > Profile > List > Show my haus: the user's hub feed (ConversationActivityFeed),
     * listing the given posts as intranet/threads/following answers them.
     */
    ConversationActivityFeed openHubFeed(String... posts) throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", ProfileJobsTest.ANN)
                .answer("GET", REST + "intranet/hub360/7", ProfileJobsTest.HUB)
                .answer("GET", REST + "extended/contacts", ProfileJobsTest.EXTENDED)
                .answer("GET", REST + "intranet/threads/following", "{\"objects\":[" + String.join(",", posts) + "],\"totalCount\":" + posts.length + "}");
        ShareActivity main = startLoggedIn();
        await(() -> AppPreferences.getHubGroup(app) != null);
        tap(main.findViewById(R.id.tab_settings_wrapper));
        View card = main.findViewById(R.id.id_profile_list_view);
        await(() -> card.findViewById(R.id.id_list) != null && card.findViewById(R.id.id_list).hasOnClickListeners());
        tap(reveal(card, card.findViewById(R.id.id_list)));
        await(() -> onScreen(reveal(card, card.findViewById(R.id.top_wrapper))));
        shadowOf(app).clearNextStartedActivities();
        tap(card.findViewById(R.id.top_wrapper));
        return open(ConversationActivityFeed.class, main);
    }

    /** The screen the app starts next, set up as started for a result by the caller. */
    <T extends Activity> T open(Class<T> type, Activity caller) throws Exception {
        Intent next = awaitStartedActivity();
        // intents for other apps (a browser tab, the system's settings) are not the app's screens
        while (next != null && next.getComponent() == null) next = awaitStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, next);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        T screen = controller.setup().get();
        settle();
        return screen;
    }

    /** Whether a user sees the view: shown, with some of it inside the window. */
    static boolean onScreen(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() > 0 && seen.height() > 0;
    }

    /** Scrolls the list as a user would until the view (one of its rows' views) is on the screen. */
    static View reveal(View list, View view) {
        if (view != null && view.isShown() && !onScreen(view)) {
            int[] at = new int[2], top = new int[2];
            view.getLocationOnScreen(at);
            list.getLocationOnScreen(top);
            list.scrollBy(0, at[1] - top[1]);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return view;
    }

    /** A user's tap: the view must be on the screen. */
    static void tap(View view) {
        assertTrue("not on the screen: " + view, onScreen(view));
        view.performClick();
    }

    static View findText(View root, String text) {
        return PeopleRoomsJobsTest.findText(root, text);
    }

    /** The list row (the list's child) with a text that holds the given text, or null. */
    static View rowWith(View list, String text) {
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) list).getChildAt(i);
            if (FootballJobsTest.texts(row).stream().anyMatch(shown -> shown.contains(text))) return row;
        }
        return null;
    }

    /** The list row (the list's child) that shows the text. */
    static View row(View list, String text) {
        View view = findText(list, text);
        assertNotNull("no row with " + text, view);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    /** A room's shared media whose files fail to load (the server answers with an error): the page shows its retry row, not "Empty list". */
    @Test
    public void roomFilesThatFailToLoadOfferARetry() throws Exception {
        backend.answer("GET", REST + "intranet/membership", PeopleRoomsJobsTest.MEMBERSHIP);
        startLoggedIn();
        RoomDataActivity media = PeopleRoomsJobsTest.forResult(RoomDataActivity.class, new Intent(app, RoomDataActivity.class)
                .putExtra(PeopleRoomsJobsTest.GROUP, CoreEntityFactory.parseGroup(new JSONObject(PeopleRoomsJobsTest.ROOM))).putExtra("EXTRA_DETAILS_TAB", 0)).get();
        awaitSent(() -> !backend.calls("GET", REST + "intranet/files/31").isEmpty());
        View files = media.findViewById(R.id.pager);
        await(() -> onScreen(files.findViewById(R.id.error)));
        assertEquals(null, findText(files, app.getString(R.string.empty_list)));
    }
}
