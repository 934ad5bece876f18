/*
 * Shows one team's news as a forum list in a single fragment and sends new posts from that list
 * through a camera/compose screen to the post service. On create, the team id comes from saved
 * state or intent extras, and the team is resolved from preferences, a cache or the selected team.
 * A TeamForumFragment is then added under ForumPostsFragment.TAG; with no team the activity
 * finishes instead. A post first needs media permissions, then launches CameraActivity with
 * session details and room ids under request code 80. onActivityResult turns that screen's result
 * extras into a PostService intent and submits it.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.ForumPostsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamForumFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;

public class TeamNewsActivity extends OutsideActivity {

    public static final String TAG = TeamNewsActivity.class.getSimpleName();
    /**
     * Resolved team, filled lazily by loadTeam; later calls reuse it instead of looking it up
     * again.
     */
    FutbolBaseTeam team = null;
    /**
     * Boxed so that null means no id was given, but Bundle.getLong returns 0 for a missing key, so
     * whenever a bundle or extras exist this becomes 0 rather than null.
     */
    private Long teamId = null;

    /**
     * Returns null both when no fragment carries TeamForumFragment.TAG and when the lookup throws,
     * since the exception is printed and swallowed.
     */
    private Fragment findNewsFragment() {
        try {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            return fragmentManager.findFragmentByTag(TeamForumFragment.TAG);
        } catch (Exception ex) {ex.printStackTrace(); }
        return null;
    }

    /**
     * Resolution order: the cached field, then AppPreferences by id, then the application cache
     * keyed "team_" plus the id (id 42 gives "team_42"), then the user's selected team; whatever
     * is found is kept in the field.
     */
    private FutbolBaseTeam loadTeam() {
        if (team == null) {
            if (teamId != null) {
                team = AppPreferences.findTeamById(getActivity(), teamId);
                if (team == null) {
                    team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
                }
            }
        }

        if (team == null) {
            team = AppPreferences.getSelectedTeam(getActivity());
        }

        return team;
    }

    @Override
    public void onValueChanged(String key, Object data, int position) {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Reads the team id the same way onCreate does, so the id is available whichever of the two
     * the base class runs first.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }

        // Defaults the result to cancelled; only the back path in onKeyDown replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_team_news);
        getWindow().setBackgroundDrawable(null);
    }


    @Override
    public void openPostCamera(int initialPage, Room room) {
        // Everything below runs only from onAllGranted, so without media permissions no camera
        // screen is opened.
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {

                final Session session =
                        ApiClientHolder.getClient(getActivity());
                final Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                // The session cookie travels in the intent together with host, port and scheme
                // taken from ApiClientHolder.
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                final Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
                final boolean postInPromo = false;
                intent.putExtra("showPostInPromo", postInPromo);
                if (contact != null) {
                    // Copy the user's stored mentions into the camera module's preferences
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Mentions are read from a preference file named per user nickname,
                            // and null is stored as an empty string; the task runs in the
                            // background while the intent is launched without waiting for it.
                            String mentionsArray =
                                    PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), getActivity()); //Mentions
                            cy.axiasoft.android.core.cam.util.SharedPrefs.putString("mentionsJSONArray", mentionsArray == null ? "" : mentionsArray, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                            return null;
                        }
                    }.execute();
                    RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
                } else {
                    // With no current user the camera module's stored mentions are overwritten
                    // with an empty string.
                    cy.axiasoft.android.core.cam.util.SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForum", true);
                intent.putExtra("isForForum", true);
                // A later putExtra with the same key replaces the earlier one, so showPostInForum
                // ends up false here unless the chat-room branch below sets it true again.
                intent.putExtra("showPostInForum", false);
                intent.putExtra("checkPostInForum", true);
                intent.putExtra("hideTitle", false);
                intent.putExtra("showShareWithText", true);
                intent.putExtra("textTitleString", getResources().getString(R.string.share_to));
                // When the team has a chat room for the current language, the post is offered for
                // that chat: isForForum becomes false and forumGroupId carries the chat room id.
                Entity chatRoom = team.getChatRoom(R360Application.getLanguage());
                if (chatRoom != null) {
                    intent.putExtra("isForForum", false);
                    // The "{name}" placeholder in the resource string is replaced by the team
                    // name.
                    String chatName = getResources().getString(R.string.share_in_team_chat).replace("{name}", team.getName());

                    intent.putExtra("showPostInForum", true);
                    intent.putExtra("showPostInForumText", chatName);
                    intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                    // This replaces the description set just above, so the description extra ends
                    // up empty.
                    intent.putExtra("showPostInForumDescr", "");

                    intent.putExtra("forumGroupId", chatRoom.getId());
                }
                String titleName = getResources().getString(R.string.post_in_name_news).replace("{name}", team.getName());
                // hubGroupId comes from the room passed in; the camera screen hands it back and
                // onActivityResult forwards it when positive.
                intent.putExtra("hubGroupId", room.getId());
                intent.putExtra("titleString", titleName);
                intent.putExtra("hideImageHolder", true);
                intent.putExtra("mandatoryTopic", false);
                intent.putExtra("initialPage", initialPage);

                try {
                    intent.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));
                    // Request code 80 is the value onActivityResult checks; if the launch throws,
                    // the exception is printed and nothing opens.
                    startActivityForResult(intent, 80);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /** The forum list's camera and text posts go to the room it shows (its thread post hands the room itself). */
    @Override
    public void startCameraPost() {
        startTextPost(1);
    }

    @Override
    public void startTextPost(int initialPage) {
        // Looks up the fragment by ForumPostsFragment.TAG, the tag onCreate adds it under, and
        // casts it to TeamForumFragment; its group becomes the room the post targets.
        openPostCamera(initialPage, ((TeamForumFragment) getSupportFragmentManager().findFragmentByTag(ForumPostsFragment.TAG)).getGroup());
    }

    /**
     * Routes through onKeyDown, so the back button and this method share one result-and-finish
     * path; only an unhandled key makes it set RESULT_OK and finish itself.
     */
    public boolean goBack() {
        boolean downButtonHandled = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!downButtonHandled) {
            if (getIntent() != null) {
                setResult(RESULT_OK, getIntent());
            }
            finish();
        }
        return downButtonHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // Any result other than RESULT_OK is dropped here, for every request code, before super
        // can see it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 80) {
            if (data != null && data.getExtras() != null) {
                boolean called_from_share = 82 == requestCode;
                boolean called_from_camera = 80 == requestCode;
                ArrayList<Long> selectedItems = new ArrayList<>();

                // Missing flags default to false, except doPostInHAUS, which counts as true when
                // the key is absent.
                boolean doPostInForum = data.getExtras().containsKey("doPostInForum") ? data.getBooleanExtra("doPostInForum", false) : false;
                boolean doPostInHaus = (!data.getExtras().containsKey("doPostInHAUS") || data.getBooleanExtra("doPostInHAUS", false));
                boolean doPostInPromo = data.getExtras().containsKey("doPostInPromo") ? data.getBooleanExtra("doPostInPromo", false) : false;
                boolean doPostInPitches = data.getExtras().containsKey("doPostInPitches") ? data.getBooleanExtra("doPostInPitches", false) : false;
                boolean doPostInBenefactors = data.getExtras().containsKey("doPostInBenefactors") ? data.getBooleanExtra("doPostInBenefactors", false) : false;

                if (data.getExtras().containsKey("groupIds")) {
                    // Without a "groupIds" extra the empty list stays, and it is still sent as
                    // doPostInGroups below.
                    selectedItems = (ArrayList<Long>) data.getSerializableExtra("groupIds");
                }

                // Hides the news fragment's progress indicator before the post is handed to the
                // service.
                onRefresh();
                String text = data.getExtras().containsKey("text") ? data.getStringExtra("text") : "";
                String title = data.getExtras().containsKey("title") ? data.getStringExtra("title") : "";
                MediaClip selectedLink = data.getExtras().containsKey("selectedItem") ? (MediaClip) data.getSerializableExtra("selectedItem") : null;

                // Absent ids become 0, and only values above 0 are copied into the post intent.
                Long forumGroupId = data.getExtras().containsKey("forumGroupId") ? data.getLongExtra("forumGroupId", 0) : 0;
                Long hubGroupId = data.getExtras().containsKey("hubGroupId") ? data.getLongExtra("hubGroupId", 0) : 0;

                final Intent postIntent = new Intent(getActivity(), cy.axiasoft.android.football.pandahaus.service.PostService.class);
                postIntent.putExtra("text", text);
                postIntent.putExtra("title", title);
                postIntent.putExtra("doPostInForum", doPostInForum);
                postIntent.putExtra("doPostInHAUS", doPostInHaus);
                postIntent.putExtra("doPostInPromo", doPostInPromo);
                postIntent.putExtra("doPostInPitches", doPostInPitches);
                postIntent.putExtra("doPostInBenefactors", doPostInBenefactors);
                if (data.getExtras().containsKey("cloudLink")) {
                    postIntent.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
                }
                if (forumGroupId > 0) {
                    postIntent.putExtra("forumGroupId", forumGroupId);
                }

                // hubGroupId is forwarded only when positive; the two most-recent flags are added
                // only when the request code is 82.
                if ((called_from_camera || called_from_share) && hubGroupId > 0) {
                    postIntent.putExtra("hubGroupId", hubGroupId);
                    if (called_from_share) {
                        postIntent.putExtra("getWithMostRecent", true);
                        postIntent.putExtra("getWithMostRecentWithoutLikes", true);
                    }
                }
                postIntent.putExtra("doPostInGroups", selectedItems);
                if (selectedLink != null) {
                    postIntent.putExtra("selectedItem", selectedLink);
                }
                // The screen does not wait for the post; PostService.submitPost takes over from
                // here.
                PostService.submitPost(getActivity(), postIntent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * teamId must be read before loadTeam, which depends on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
        team = loadTeam();

        Room facebookRoom = null;
        // Without a team there is no news room lookup, and the screen closes below.
        if (team != null) {
            facebookRoom = AppPreferences.getNewsRoomForTeam(getActivity(), team);
        }

        // Marks the home refresh flag each time this screen is created.
        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");

        TeamForumFragment teamNewsFragment = null;
        // Fragment choice: the team's news room from preferences if present; otherwise the team's
        // forum and news room for the current language; with no team the screen finishes and
        // returns before any fragment is added.
        if (facebookRoom != null) {
            teamNewsFragment = TeamForumFragment.newInstance(facebookRoom, null, 12, null);
        } else if (team != null) {
            teamNewsFragment = TeamForumFragment.newInstance(team.getForum(R360Application.getLanguage()), team.getNewsRoom(R360Application.getLanguage()), 12, null);
        } else {
            finish();
            return;
        }

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag ForumPostsFragment.TAG is what startTextPost later looks up.
        fragmentManager.beginTransaction().add(R.id.fragment_container, teamNewsFragment, ForumPostsFragment.TAG).commit();
        // Title and subtitle are set after a 100 ms delay on the current thread's looper rather
        // than immediately.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(getResources().getString(R.string.news));
                if (team != null) {
                    setToolbarSubtitle(team.getName());
                }
            }
        }, 100);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The toolbar colour is applied on a later turn of the message loop, while the menu tint
        // is applied at once.
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                applyToolbarColor(-8937805);
            }
        });
        tintToolbarMenu(Color.WHITE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK when an intent exists, finishes and reports the key as handled;
        // every other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent() != null) {
                    setResult(RESULT_OK, getIntent());
                }
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only when non-null, because putLong takes a primitive long.
        if (this.teamId != null) {
            outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", this.teamId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onRefresh() {
        // Looks up the fragment by TeamForumFragment.TAG and only hides its progress; whether it
        // was found is just logged.
        Fragment fragment = findNewsFragment();
        if (fragment instanceof ListingView) {
            Logger.logInfo(getClass().getSimpleName(), "refresh... OK");
            ((ListingView) fragment).hideProgress();
        } else {
            Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");
        }
    }

    @Override
    protected int getToolbarColor() {
        return -1000;
    }

}
