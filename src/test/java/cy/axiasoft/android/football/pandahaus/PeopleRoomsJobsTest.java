package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cy.axiasoft.android.r360.core.model.Room;

import stubs.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs J40-J50 (People tab, rooms and their chats, room details, events, member profiles, invite
 * link) run from the start against the backend stand-in, then the harmless mistakes their screens
 * check and the rules they rest on.
 */
public class PeopleRoomsJobsTest extends JobTest {

    static final String GROUP = "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP";
    /** A private chat room as CoreEntityFactory.parseGroup reads it. */
    static final String ROOM = "{\"id\":31,\"name\":\"Harbour fans\",\"grouptype\":\"private\",\"defaultUserRole\":\"admin\"}";
    /** The user's personal hub (intranet/hub360/{id}), with a join code so HubEnsureTask asks for none. */
    static final String HUB = "{\"id\":90,\"name\":\"ann.hub360\",\"grouptype\":\"personal\",\"joinCode\":\"HB12\"}";

    /**
     * The platform also creates Firebase's init provider from the manifest (JobTest creates only
     * Facebook's): it starts the default FirebaseApp that the invite link asks for.
     */
    @org.junit.Before
    public void createFirebaseProvider() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    // ---- J40 People tab; room and team codes; J41 room conversation ----

    /**
     * Main screen > People: the chats page lists the rooms intranet/groups gives; a row opens the
     * room's conversation (ConversationActivityHybrid), which after the user's membership loads
     * the room's recent posts and shows them with their authors.
     */
    @Test
    public void peopleTabOpensARoomWithItsPosts() throws Exception {
        backend.answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/31/messages/recent", "{\"objects\":[" + POST + "],\"totalCount\":1}");
        ConversationActivityHybrid room = openRoomFromPeople(ROOM);
        assertEquals("false", backend.calls("GET", REST + "intranet/groups").get(0).param("onlyHighlighted"));
        assertEquals(Long.valueOf(31), ((Room) room.getIntent().getSerializableExtra(GROUP)).getId());
        View list = room.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Kick-off at 8") != null; });
        assertNotNull(findText(list, "Maria"));
        assertEquals("1", backend.calls("GET", REST + "intranet/31/messages/recent").get(0).param("pageNumber"));
    }

    /** People tab with the my-team section shown (the "show_my_team_section" setting): the my-team page's team code row opens ActivityTeamCode. */
    @Test
    public void peopleTabTeamCodeRowOpensTheTeamCode() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_my_team_section", true).commit();
        ShareActivity main = openPeopleTab("{\"objects\":[],\"totalCount\":0}");
        View pager = main.findViewById(R.id.people_pager);
        String teamCode = app.getString(R.string.get_your_team_code);
        await(() -> findText(pager, teamCode) != null);
        clickRow(findText(pager, teamCode));
        assertEquals(ActivityTeamCode.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    /** People > "Have a code?" (ActivityRoomPeopleCode): the code joins its room, which is handed back. */
    @Test
    public void roomCodeJoinsTheRoom() throws Exception {
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":true,\"groupId\":31}")
                .answer("GET", REST + "intranet/group/31", ROOM);
        Intent intent = tapOnChatsPage(app.getString(R.string.people_have_code));
        assertEquals(ActivityRoomPeopleCode.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("fromRegister", true));
        ActivityController<ActivityRoomPeopleCode> screen = forResult(ActivityRoomPeopleCode.class, intent);
        ((EditText) screen.get().findViewById(R.id.input_code)).setText("RM42");
        screen.get().findViewById(R.id.id_next).performClick();

        await(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        Room joined = (Room) shadowOf(screen.get()).getResultIntent().getSerializableExtra(GROUP);
        assertEquals("Harbour fans", joined.getName());
        assertEquals("RM42", backend.calls("POST", REST + "intranet/groups/joinByCode").get(0).field("code"));
    }

    /** A code that is neither a room's nor a person's: the no-match message shows and the screen stays. */
    @Test
    public void unknownRoomCodeShowsNoMatch() throws Exception {
        startLoggedIn();
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":false}")
                .answer("POST", REST + "person/follow/ZZ99", "{\"success\":false}");
        Intent intent = new Intent(app, ActivityRoomPeopleCode.class).putExtra("fromRegister", false);
        ActivityRoomPeopleCode screen = forResult(ActivityRoomPeopleCode.class, intent).get();
        ((EditText) screen.findViewById(R.id.input_code)).setText("ZZ99");
        screen.findViewById(R.id.id_next).performClick();

        TextView message = (TextView) screen.findViewById(R.id.id_message_view);
        String noMatch = app.getString(R.string.room_person_code_no_match);
        await(() -> noMatch.equals(message.getText().toString()));
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.id_next).isEnabled());
        assertEquals(1, backend.calls("POST", REST + "person/follow/ZZ99").size());
    }

    // ---- J41 room conversation ----

    static final String MEMBERSHIP = "{\"id\":3,\"groupId\":\"31\",\"roleName\":\"admin\"}";
    static final String POST = "{\"blog\":{\"id\":100,\"title\":\"Derby day\",\"body\":\"Kick-off at 8\","
            + "\"date\":\"2024-05-04 19:30:00\",\"groupId\":31,\"owner\":{\"id\":42,\"firstName\":\"Maria\",\"userName\":\"maria\"}}}";

    /** A room's match post that came by email, with no receiver: its row shows the match and the email's header. */
    @Test
    public void roomMatchPostByEmailShowsTheEmail() throws Exception {
        backend.answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/31/messages/recent", "{\"objects\":[" + POST.replace("\"groupId\":31", "\"groupId\":31,\"goalserveMatch\":"
                        + FootballJobsTest.PAST + ",\"mailMessage\":{\"subject\":\"Tickets\",\"htmlBody\":\"<p>See you at 8</p>\"}") + "],\"totalCount\":1}");
        ConversationActivityHybrid room = openRoomFromPeople(ROOM);
        View list = room.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Harbour FC") != null; });
        assertTrue(PostsJobsTest.row(list, "Harbour FC").findViewById(R.id.id_mail_header).isShown());
    }

    // ---- J42 team fans chat ----

    /**
     * Home > the followed team's "Fans chat" card (the followed teams saved by the startup sync
     * tell the team's chat room): the room is fetched again
     * (intranet/group/{id}) and opens in ConversationActivityHybridMass, which lists the room's
     * recent posts with title, text and author.
     */
    @Test
    public void homeFansChatCardOpensTheTeamChat() throws Exception {
        backend.answer("GET", REST + "intranet/group/31", ROOM)
                .answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/31/messages/recent", "{\"objects\":[" + POST + "],\"totalCount\":1}");
        ShareActivity main = NftJobsTest.startSynced(this, "{\"id\":5,\"name\":\"Harbour FC\",\"chatRoom\":" + ROOM + "}");
        String fansChat = app.getString(R.string.fans_chat);
        View root = main.getWindow().getDecorView();
        await(() -> findText(root, fansChat) != null);
        clickRow(findText(root, fansChat));
        Intent next = awaitStartedActivity();
        assertEquals(ConversationActivityHybridMass.class.getName(), next.getComponent().getClassName());
        ConversationActivityHybridMass chat = forResult(ConversationActivityHybridMass.class, next).get();
        View list = chat.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Kick-off at 8") != null; });
        assertNotNull(findText(list, "Maria"));
    }

    // ---- J43 feed room ----

    /**
     * The user's own hub opens in ConversationActivityFeed (AppUtils.openConversationActivity, as
     * room rows open rooms; the Profile card's "Show my haus" row listens only outside its list
     * modes): its feed lists the posts of followed rooms (intranet/threads/following) by title and
     * author.
     */
    @Test
    public void hubFeedShowsFollowedPosts() throws Exception {
        ShareActivity main = startLoggedIn();
        backend.answer("GET", REST + "intranet/threads/following", "{\"objects\":[" + POST + "],\"totalCount\":1}");
        ConversationActivityFeed feed = forResult(ConversationActivityFeed.class, openRoom(main, HUB)).get();
        View list = feed.findViewById(R.id.fragment_container);
        await(() -> { layOut(list); return findText(list, "Derby day") != null; });
        assertNotNull(findText(list, "maria"));
        assertEquals("true", backend.calls("GET", REST + "intranet/threads/following").get(0).param("withMostRecentReplies"));
    }

    // ---- J44 forum room ----

    /**
     * People > a forum room (ConversationActivityForum) lists the room's threads
     * (intranet/threads/{id}) as title and text with the author; a thread row opens
     * ForumThreadActivity, which loads the thread (intranet/thread/{id}/withMostRecentComment) and
     * shows it with its title and author.
     */
    @Test
    public void forumRoomListsThreadsAndOpensOne() throws Exception {
        backend.answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/threads/31", "{\"objects\":[" + POST + "],\"totalCount\":1}")
                .answer("GET", REST + "intranet/thread/100/withMostRecentComment", POST);
        String forumRoom = "{\"id\":31,\"name\":\"Tactics\",\"grouptype\":\"private\",\"displayMode\":\"forum_private\",\"defaultUserRole\":\"admin\"}";
        ConversationActivityForum forum = openFromPeople(ConversationActivityForum.class, forumRoom);
        View list = forum.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Derby day: Kick-off at 8") != null; });
        assertNotNull(findText(list, "maria"));
        assertEquals("20", backend.calls("GET", REST + "intranet/threads/31").get(1).param("pageSize"));
        layOut(list);

        // the list's add image opens the room's composer, whose post the room hands to PostService
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.findViewById(R.id.add_image).performClick();
        Intent composer = awaitStartedActivity();
        assertEquals(cy.axiasoft.android.core.cam.CameraActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(31L, composer.getLongExtra("forumGroupId", 0));
        shadowOf(forum).receiveResult(composer, Activity.RESULT_OK, new Intent().putExtra("text", "Kick-off at 8").putExtra("forumGroupId", 31L));
        assertTrue(postQueued());

        clickRow(findText(list, "Derby day: Kick-off at 8"));
        Intent next = awaitStartedActivity();
        assertEquals(ForumThreadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100L, next.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0));
        ForumThreadActivity thread = forResult(ForumThreadActivity.class, next).get();
        View posts = thread.findViewById(R.id.id_cloud_thread_list_view);
        await(() -> { layOut(posts); return findText(posts, "Derby day") != null; });
        assertNotNull(findText(posts, "Maria"));
        assertFalse(thread.isFinishing());
    }

    // ---- J45 support chat ----

    /** The support room (id 1) opens SupportActivity, which after the user's membership lists the room's threads with their title and author. */
    @Test
    public void supportChatListsItsThreads() throws Exception {
        ShareActivity main = startLoggedIn();
        backend.answer("GET", REST + "intranet/membership", "{\"id\":3,\"groupId\":\"1\",\"roleName\":\"admin\"}")
                .answer("GET", REST + "intranet/threads/1", "{\"objects\":[" + POST + "],\"totalCount\":1}");
        SupportActivity support = forResult(SupportActivity.class, openRoom(main, SUPPORT)).get();
        View list = support.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Derby day") != null; });
        assertNotNull(findText(list, "Maria"));
        assertEquals("modified", backend.calls("GET", REST + "intranet/threads/1").get(0).param("sortColumn"));
    }

    // ---- J46 create a group ----

    /** People > "New group" (CreateGroupActivity): the typed name is saved as a new room (intranet/groups) and the room is handed back to the People tab. */
    @Test
    public void createGroupSavesTheNewRoom() throws Exception {
        backend.answer("POST", REST + "intranet/groups", "{\"success\":true,\"intranetgroup\":{\"id\":55,\"name\":\"Derby crew\",\"grouptype\":\"private\",\"joinCode\":\"DC55\"}}");
        Intent intent = tapOnChatsPage(app.getString(R.string.people_new_group));
        assertEquals(CreateGroupActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CreateGroupActivity> screen = forResult(CreateGroupActivity.class, intent);
        ((cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline) screen.get().findViewById(R.id.groupNameEditCtrl)).getCenterEt().setText("Derby crew");
        screen.get().findViewById(R.id.id_button_save).performClick();

        await(() -> screen.get().isFinishing());
        assertEquals("Derby crew", backend.calls("POST", REST + "intranet/groups").get(0).field("name"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        assertEquals("Derby crew", ((Room) shadowOf(screen.get()).getResultIntent().getSerializableExtra(GROUP)).getName());
    }

    /** Editing an existing group (opened with its room and another extra): the new name is saved to that room, not as a new one. */
    @Test
    public void editGroupSavesTheSameRoom() throws Exception {
        backend.answer("POST", REST + "intranet/groups/55", "{\"success\":true,\"intranetgroup\":{\"id\":55,\"name\":\"Derby crew 2\",\"grouptype\":\"private\",\"joinCode\":\"DC55\"}}");
        backend.answer("GET", REST + "intranet/hub360/7", HUB);
        startLoggedIn();
        Room room = new Room();
        room.setId(55L);
        room.setName("Derby crew");
        room.setRoomType(cy.axiasoft.android.r360.core.model.ForumType.PRIVATE);
        room.setUserRole(cy.axiasoft.android.r360.core.model.MemberRole.ADVANCED_MEMBER);
        room.setBaseRole(cy.axiasoft.android.r360.core.model.MemberRole.READ_ONLY);
        CreateGroupActivity screen = forResult(CreateGroupActivity.class,
                new Intent(app, CreateGroupActivity.class).putExtra(GROUP, room).putExtra("setAsTeam", false)).get();
        ((cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline) screen.findViewById(R.id.groupNameEditCtrl)).getCenterEt().setText("Derby crew 2");
        screen.findViewById(R.id.id_button_save).performClick();

        await(screen::isFinishing);
        assertEquals("Derby crew 2", backend.calls("POST", REST + "intranet/groups/55").get(0).field("name"));
        assertTrue(backend.calls("POST", REST + "intranet/groups").isEmpty());
    }

    /** A blank group name is not sent: the empty-name message shows and the screen stays. */
    @Test
    public void blankGroupNameIsNotSaved() throws Exception {
        backend.answer("GET", REST + "intranet/hub360/7", HUB);
        startLoggedIn();
        CreateGroupActivity screen = forResult(CreateGroupActivity.class, new Intent(app, CreateGroupActivity.class)).get();
        ((cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline) screen.findViewById(R.id.groupNameEditCtrl)).getCenterEt().setText("   ");
        screen.findViewById(R.id.id_button_save).performClick();
        settle();
        assertEquals(app.getString(R.string.cloud_edit_empty_name_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("POST", REST + "intranet/groups").isEmpty());
        assertFalse(screen.isFinishing());
    }

    // ---- J49 member profile ----

    /**
     * Profile > followers (FollowingFollowersActivity lists the members of the user's hub room,
     * intranet/contacts/{hub id}) > a follower opens that member's profile (ContactDetailsActivity):
     * the profile is loaded (extended/contacts), its card shows the member with the follow button,
     * the posts of the member's hub room are asked for, and "Follow" joins that hub room
     * (intranet/groups/{hub id}).
     */
    @Test
    public void memberProfileFromFollowersFollowsTheMember() throws Exception {
        backend.answer("GET", REST + "intranet/contacts/90", "{\"objects\":[{\"id\":42,\"firstName\":\"Maria\",\"lastName\":\"Silva\",\"userName\":\"maria\"}],\"totalCount\":1}");
        ShareActivity main = startLoggedIn();
        profileCard(main).findViewById(R.id.id_followers).performClick();
        Intent followers = awaitStartedActivity();
        assertEquals("followers", followers.getStringExtra("type"));
        FollowingFollowersActivity screen = forResult(FollowingFollowersActivity.class, followers).get();
        View people = screen.findViewById(R.id.participants_list);
        await(() -> { layOut(people); return findText(people, "Maria Silva") != null; });
        assertEquals("1", backend.calls("GET", REST + "intranet/contacts/90").get(0).param("pageNumber"));

        backend.answer("GET", REST + "extended/contacts", MARIA)
                .answer("POST", REST + "intranet/groups/77", "{\"success\":true}");
        clickRow(findText(people, "Maria Silva"));
        ContactDetailsActivity profile = forResult(ContactDetailsActivity.class, awaitStartedActivity()).get();
        View list = profile.findViewById(R.id.id_profile_list_view);
        String follow = app.getString(R.string.button_follow);
        await(() -> { layOut(list); return findText(list, follow) != null; });
        assertNotNull(findText(list, "Maria Silva"));
        assertNotNull(findText(list, "12"));
        assertEquals("42", backend.calls("GET", REST + "extended/contacts").get(1).param("contactId"));
        await(() -> !backend.calls("GET", REST + "intranet/threads/77").isEmpty());

        clickRow(findText(list, follow));
        await(() -> !backend.calls("POST", REST + "intranet/groups/77").isEmpty());
        assertEquals("join", backend.calls("POST", REST + "intranet/groups/77").get(0).field("action"));
    }

    // ---- J47 room details ----

    /** People > a room > its "info" action (SpaceDetailsActivity with the room): the room is fetched again and its description and member count show; its members are asked for. */
    @Test
    public void roomDetailsShowDescriptionAndMembers() throws Exception {
        backend.answer("GET", REST + "intranet/membership", MEMBERSHIP);
        ConversationActivityHybrid room = openRoomFromPeople(ROOM);
        backend.answer("GET", REST + "intranet/group/31", "{\"id\":31,\"name\":\"Harbour fans\",\"grouptype\":\"private\",\"description\":\"Matchday talk\",\"memberCount\":4}");
        room.findViewById(R.id.id_conversation_actions_info).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(SpaceDetailsActivity.class.getName(), next.getComponent().getClassName());
        SpaceDetailsActivity details = forResult(SpaceDetailsActivity.class, next).get();
        View root = details.getWindow().getDecorView();
        await(() -> findText(root, "Matchday talk") != null);
        assertNotNull(findText(root, "Members (4)"));
        await(() -> !backend.calls("GET", REST + "intranet/contacts/31").isEmpty());
        assertEquals("1", backend.calls("GET", REST + "intranet/contacts/31").get(0).param("pageNumber"));
    }

    // ---- J48 room events ----

    /**
     * People > "Have a code?" > a team room's code: the joined room is handed back and the People
     * tab opens it (ConversationActivityHybrid); its "events" action (TeamEventsActivity with the
     * room) lists the events intranet/{id}/calendarevents gives by name; its add menu opens
     * CreateGroupEventActivity, whose name, place and length are saved and handed back.
     */
    @Test
    public void teamRoomEventsAreListedAndANewOneSaved() throws Exception {
        String teamRoom = ROOM.replace("}", ",\"teamGroup\":true}");
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":true,\"groupId\":31}")
                .answer("GET", REST + "intranet/group/31", teamRoom)
                .answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/31/calendarevents", "{\"objects\":[{\"id\":5,\"name\":\"Away trip\",\"groupId\":31,"
                        + "\"startDate\":\"2024-05-04 19:30:00\",\"originalStartDate\":\"2024-05-04 19:30:00\"}],\"totalCount\":1}");
        Intent codeIntent = tapOnChatsPage(app.getString(R.string.people_have_code));
        ActivityRoomPeopleCode code = forResult(ActivityRoomPeopleCode.class, codeIntent).get();
        ((EditText) code.findViewById(R.id.input_code)).setText("TM31");
        code.findViewById(R.id.id_next).performClick();
        await(() -> code.isFinishing());
        shadowOf(mainScreen.get()).receiveResult(codeIntent, Activity.RESULT_OK, shadowOf(code).getResultIntent());
        Intent roomIntent = awaitStartedActivity();
        assertEquals(ConversationActivityHybrid.class.getName(), roomIntent.getComponent().getClassName());
        ConversationActivityHybrid room = forResult(ConversationActivityHybrid.class, roomIntent).get();

        room.findViewById(R.id.id_conversation_actions_files).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(TeamEventsActivity.class.getName(), next.getComponent().getClassName());
        TeamEventsActivity events = forResult(TeamEventsActivity.class, next).get();
        View list = events.findViewById(R.id.fragment_container);
        await(() -> { layOut(list); return findText(list, "Away trip") != null; });
        // the events list's page load (the room behind it also loads its next event, without participants)
        Backend.Call load = backend.calls("GET", REST + "intranet/31/calendarevents").stream()
                .filter(call -> "true".equals(call.param("withParticipants"))).findFirst().orElse(null);
        assertNotNull(load);
        assertEquals("1", load.param("pageNumber"));

        shadowOf(events).clickMenuItem(R.id.MenuItemAdd);
        Intent add = awaitStartedActivity();
        assertEquals(CreateGroupEventActivity.class.getName(), add.getComponent().getClassName());
        CreateGroupEventActivity form = forResult(CreateGroupEventActivity.class, add).get();
        ((EditText) form.findViewById(R.id.event_name)).setText("Second leg");
        ((EditText) form.findViewById(R.id.event_location)).setText("North stand");
        ((EditText) form.findViewById(R.id.event_duration_hours)).setText("2");
        tapToolbarRight(form);

        await(() -> form.isFinishing());
        Backend.Call save = backend.calls("POST", REST + "intranet/31/calendarevents").get(0);
        assertEquals("Second leg", save.field("name"));
        assertEquals("North stand", save.field("locationName"));
        assertEquals("120", save.field("durationMinutes"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** An event without a name is not sent: the missing-name message shows and the form stays. */
    @Test
    public void eventWithoutNameIsNotSaved() throws Exception {
        startLoggedIn();
        cy.axiasoft.android.r360.core.model.Event2 event = new cy.axiasoft.android.r360.core.model.Event2();
        event.setGroup(cy.axiasoft.android.r360.core.model.CoreEntityFactory.parseGroup(new org.json.JSONObject(ROOM)));
        CreateGroupEventActivity form = forResult(CreateGroupEventActivity.class, new Intent(app, CreateGroupEventActivity.class)
                .putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", event)).get();
        ((EditText) form.findViewById(R.id.event_location)).setText("North stand");
        tapToolbarRight(form);
        settle();
        assertEquals(app.getString(R.string.event_missing_name), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("POST", REST + "intranet/31/calendarevents").isEmpty());
        assertFalse(form.isFinishing());
    }

    // ---- J41 room description ----

    /** The room as intranet/group/{id} gives it to the room screen, with the roles SaveGroupTask sends. */
    static final String ROOM_LOADED = "{\"id\":31,\"name\":\"Harbour fans\",\"grouptype\":\"private\",\"defaultUserRole\":\"member\",\"notificationUserRole\":\"readOnly\"}";

    /** The room's "change description" dialog (as ConversationActivityHybrid shows it): the typed description is saved (intranet/groups/{id}) and the saved room handed to the screen. */
    @Test
    public void roomDescriptionIsChanged() throws Exception {
        ShareActivity main = startLoggedIn();
        backend.answer("POST", REST + "intranet/groups/31", "{\"success\":true,\"intranetgroup\":{\"id\":31,\"name\":\"Harbour fans\",\"grouptype\":\"private\",\"description\":\"Matchday talk\"}}");
        Room[] saved = new Room[1];
        cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog dialog = cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog
                .newInstance(R.string.change_set_group_description, cy.axiasoft.android.r360.core.model.CoreEntityFactory.parseGroup(new org.json.JSONObject(ROOM_LOADED)));
        dialog.setListener((room, message) -> saved[0] = room);
        dialog.showDialog(main.getSupportFragmentManager());
        settle();
        ((EditText) dialog.getDialog().findViewById(R.id.search_filter_field)).setText("Matchday talk");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();

        await(() -> saved[0] != null);
        assertEquals("Matchday talk", backend.calls("POST", REST + "intranet/groups/31").get(0).field("description"));
        assertEquals("Matchday talk", saved[0].getDescription());
    }

    static final String SUPPORT = "{\"id\":1,\"name\":\"Support\",\"grouptype\":\"asupport\"}";

    // ---- rules: which screen a room opens in (AppUtils.openConversationActivity) ----

    /**
     * Room rows open by the room's kind: the support room (id 1) in SupportActivity, the user's own
     * hub in the feed screen, a private room shown as a feed or forum in those screens, and another
     * member's personal room as that member's profile.
     */
    @Test
    public void roomsOpenInTheScreenOfTheirKind() throws Exception {
        backend.answer("GET", REST + "intranet/hub360/7", HUB);
        ShareActivity main = startLoggedIn();
        assertEquals(SupportActivity.class.getName(), openRoom(main, SUPPORT).getComponent().getClassName());
        assertEquals(ConversationActivityFeed.class.getName(), openRoom(main, HUB).getComponent().getClassName());
        assertEquals(ConversationActivityFeed.class.getName(), openRoom(main, "{\"id\":32,\"name\":\"Photos\",\"grouptype\":\"private\",\"displayMode\":\"feed_private\"}").getComponent().getClassName());
        assertEquals(ConversationActivityForum.class.getName(), openRoom(main, "{\"id\":33,\"name\":\"Tactics\",\"grouptype\":\"private\",\"displayMode\":\"forum_private\"}").getComponent().getClassName());

        Intent profile = openRoom(main, "{\"id\":34,\"name\":\"maria.hub360\",\"grouptype\":\"personal\",\"ownerId\":42}");
        assertEquals(ContactDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(Long.valueOf(42), ((cy.axiasoft.android.r360.core.model.Member) profile.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT")).getId());
    }

    // ---- J50 invite link ----

    /**
     * Profile > settings > "Invite friends": Firebase Dynamic Links (a stand-in here) makes the
     * short link of the user's invite URL (follow code as pin, first name) under the app's link
     * domain; the invitation dialog shows it, "copy" puts it on the clipboard, and "send" opens
     * the share chooser with the invitation text and the link filled in.
     */
    @Test
    public void inviteFriendsFromSettingsSharesTheShortLink() throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", ME);
        // an app on the device that shares text
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.ShareActivity");
        android.content.IntentFilter sharesText = new android.content.IntentFilter(Intent.ACTION_SEND);
        sharesText.addCategory(Intent.CATEGORY_DEFAULT);
        sharesText.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger, sharesText);
        ShareActivity main = startLoggedIn();
        profileCard(main).findViewById(R.id.id_settings).performClick();
        EditPreferencesActivity settings = forResult(EditPreferencesActivity.class, awaitStartedActivity()).get();
        androidx.preference.PreferenceFragmentCompat prefs = (androidx.preference.PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag(EditPreferencesActivity.PreferencesFragment.TAG);
        prefs.findPreference("prefs_invite_friends_points").performClick();

        java.util.concurrent.Callable<android.app.Dialog> invitation = () -> settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof cy.axiasoft.android.football.pandahaus.view.InvitationDialogFragment)
                .map(f -> ((androidx.fragment.app.DialogFragment) f).getDialog()).filter(d -> d != null).findFirst().orElse(null);
        await(() -> invitation.call() != null);
        byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest("https://app.example/?pin=AB12CD&name=Ann".getBytes("UTF-8"));
        String link = "https://links.example/" + java.util.Base64.getUrlEncoder().encodeToString(java.util.Arrays.copyOf(hash, 9));
        View content = invitation.call().getWindow().getDecorView();
        assertNotNull(findText(content, link));
        content.findViewById(R.id.id_dialog_new_copy_link).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.link_copied), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        content.findViewById(R.id.id_dialog_new_ok).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.messenger", send.getPackage());
        assertEquals("ann invites you. Join and get 1 TFC: " + link, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    static final String MARIA = "{\"id\":42,\"firstName\":\"Maria\",\"lastName\":\"Silva\",\"userName\":\"maria\",\"groupsCount\":3,"
            + "\"hubGroup\":{\"id\":77,\"name\":\"maria.hub360\",\"grouptype\":\"personal\",\"groupUsersCount\":12,\"postsCount\":5}}";

    // ---- helpers ----

    /** The user as contacts/scope/me answers it once logged in: a follow code and a profile with its points. */
    static final String ME = "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userName\":\"ann\",\"email\":\"" + EMAIL + "\","
            + "\"followCode\":\"ab12cd\",\"profile\":{\"id\":70,\"pointsTotal\":150,\"convertedPoints\":0,\"pointsAvailable\":150}}";

    /**
     * The answers the Profile tab's own card needs (the user with a follow code, the hub room 90
     * with its counts); startLoggedIn() then gives them to the app.
     */
    @org.junit.Before
    public void answerTheUsersProfile() {
        answerTheUsersProfile(backend);
    }

    static void answerTheUsersProfile(Backend backend) {
        backend.answer("GET", REST + "contacts/scope/me", ME)
                .answer("GET", REST + "intranet/hub360/7", HUB)
                .answer("GET", REST + "extended/contacts", "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userName\":\"ann\","
                        + "\"hubGroup\":{\"id\":90,\"name\":\"ann.hub360\",\"grouptype\":\"personal\",\"groupUsersCount\":1}}");
    }

    /** Main screen > Profile tab: its list once the user's own card is bound (its buttons listen). */
    static View profileCard(ShareActivity main) throws Exception {
        await(() -> cy.axiasoft.android.football.pandahaus.model.AppPreferences.getCurrentUserFromContext(main).getDetails() != null);
        main.findViewById(R.id.tab_settings_wrapper).performClick();
        View list = main.findViewById(R.id.id_profile_list_view);
        await(() -> { layOut(list); View settings = list.findViewById(R.id.id_settings); return settings != null && settings.hasOnClickListeners(); });
        shadowOf(main.getApplication()).clearNextStartedActivities();
        return list;
    }

    /** From the start to the People tab, whose chats page lists the rooms intranet/groups answers. */
    ShareActivity openPeopleTab(String groupsJson) throws Exception {
        backend.answer("GET", REST + "intranet/groups", groupsJson)
                .answer("GET", REST + "intranet/teams", "{\"objects\":[]}");
        ShareActivity main = startLoggedIn();
        main.findViewById(R.id.tab_contacts_wrapper).performClick();
        return main;
    }

    /** People tab > the row of this room (JSON as intranet/groups lists it): the room's screen, set up. */
    <T extends Activity> T openFromPeople(Class<T> type, String roomJson) throws Exception {
        ShareActivity main = openPeopleTab("{\"objects\":[" + roomJson + "],\"totalCount\":1}");
        String name = new org.json.JSONObject(roomJson).getString("name");
        final View[] row = new View[1];
        await(() -> (row[0] = findText(main.findViewById(R.id.people_pager), name)) != null);
        clickRow(row[0]);
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return forResult(type, next).get();
    }

    ConversationActivityHybrid openRoomFromPeople(String roomJson) throws Exception {
        return openFromPeople(ConversationActivityHybrid.class, roomJson);
    }

    /** People tab > the chats page's text (an action button): the intent it starts. */
    Intent tapOnChatsPage(String text) throws Exception {
        ShareActivity main = openPeopleTab("{\"objects\":[],\"totalCount\":0}");
        View pager = main.findViewById(R.id.people_pager);
        await(() -> findText(pager, text) != null);
        findText(pager, text).performClick();
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A room screen's intent as the app builds it: the screen class and the room under EXTRA_GROUP. */
    Intent roomIntent(Class<?> type, String roomJson) throws Exception {
        return new Intent(app, type).putExtra(GROUP, cy.axiasoft.android.r360.core.model.CoreEntityFactory.parseGroup(new org.json.JSONObject(roomJson)));
    }

    /** The room's screen as the app opens it from a room row (AppUtils.openConversationActivity). */
    Intent openRoom(ShareActivity main, String roomJson) throws Exception {
        cy.axiasoft.android.football.pandahaus.util.AppUtils.openConversationActivity(main,
                cy.axiasoft.android.r360.core.model.CoreEntityFactory.parseGroup(new org.json.JSONObject(roomJson)), null, false);
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * The screen set up as started for a result by the main screen, as the app starts it
     * (startActivityForResult): the app's BaseActivity.getSafeIntent hands a screen its intent
     * only then.
     */
    static <T extends Activity> ActivityController<T> forResult(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(intent.getComponent().getPackageName(), ShareActivity.class.getName()));
        return controller.setup();
    }

    /** A tap (its release, which AbstractActivity's toolbar wrappers act on) on the toolbar's right text. */
    static void tapToolbarRight(Activity screen) {
        View right = screen.findViewById(R.id.toolbar_right_wrapper);
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        right.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Whether PostService's work is queued with the platform's job scheduler. */
    static boolean postQueued() {
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        return jobs.getAllPendingJobs().stream().anyMatch(job -> cy.axiasoft.android.football.pandahaus.service.PostService.class.getName().equals(job.getService().getClassName()));
    }

    /** Clicks the nearest view from v up that has a click listener (a list row or its text). */
    static void clickRow(View v) {
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull("a clickable row", v);
        v.performClick();
    }

    /** The first visible TextView under root showing text, or null. */
    static View findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lays a list out at a phone's size: the placeholder layouts stack every view in one column,
     * which leaves a list no height of its own.
     */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** A room's post by another member: its like button sends a like for the post (intranet/messages/{id}, action "like"). */
    @Test
    public void likingARoomPostSendsALike() throws Exception {
        backend.answer("GET", REST + "intranet/membership", MEMBERSHIP)
                .answer("GET", REST + "intranet/31/messages/recent", "{\"objects\":[" + POST + "],\"totalCount\":1}")
                .answer("POST", REST + "intranet/messages/100", "{\"success\":true}");
        ConversationActivityHybrid room = openRoomFromPeople(ROOM);
        View list = room.findViewById(R.id.id_conversation_list_view);
        await(() -> { layOut(list); return findText(list, "Kick-off at 8") != null; });
        PostsJobsTest.row(list, "Kick-off at 8").findViewById(R.id.id_btn_like_wrapper).performClick();

        await(() -> !backend.calls("POST", REST + "intranet/messages/100").isEmpty());
        assertEquals("like", backend.calls("POST", REST + "intranet/messages/100").get(0).field("action"));
    }
}
