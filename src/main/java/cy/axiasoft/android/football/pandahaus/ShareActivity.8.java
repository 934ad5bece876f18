package cy.axiasoft.android.football.pandahaus;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.CamPrefs;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.util.IdHistory;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener,
        View.OnClickListener, Serializable, OnItemRangeListener {

    @Override
    public void postToForum(final int initialPage) {
        // The camera screen is built and started only inside onAllGranted, so nothing is posted
        // until every requested media permission has been granted.
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivityContext());
                Intent intent = new Intent(getActivityContext(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                // The camera module gets the server host, port, scheme and current session cookie
                // through the intent so it can talk to the same server as this session.
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                final Contact contact = AppPreferences.getCurrentUserFromContext(getActivityContext());
                intent.putExtra("showPostInPromo", false);
                if (contact != null) {
                    AsyncTask<Void, Void, Void> c = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Mentions are stored per user in a preferences file whose name ends
                            // with the user's nickname. A missing value is written to the camera
                            // module's preferences as an empty string.
                            String mentionsPref = PrefsStore.getString("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), getActivityContext());
                            CamPrefs.putString("mentionsJSONArray", mentionsPref == null ? "" : mentionsPref, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                            return null;
                        }
                    };
                    c.execute();

                    RoomPermissions.addPostOptionsToIntent(getActivityContext(), contact, intent);
                } else {
                    // With no current user, the camera module's mention list is cleared so an
                    // earlier user's mentions are not offered.
                    CamPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }
                final FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivityContext());
                // Without a selected team, or without a forum for the current language, the method
                // returns and the camera is never opened. The mention preferences above have
                // already been written by then.
                if (!(team != null && team.getForum(R360Application.getLanguage()) != null)) {
                    return;
                }
                Entity forum = team.getForum(R360Application.getLanguage());
                intent.putExtra("checkPostInForum", true);
                intent.putExtra("hideTitle", false);
                intent.putExtra("showShareWithText", true);
                intent.putExtra("textTitleString", getResources().getString(R.string.share_to));
                intent.putExtra("isForForum", false);
                intent.putExtra("isForCompanyHaus", true);
                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_haus_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_haus_desc));
                // A hub group must be stored at this point, because its id is read without a null
                // check.
                intent.putExtra("forumGroupId", AppPreferences.getHubGroup(getActivityContext()).getId());
                String title = getResources().getString(R.string.post_in_name_forum).replace("{name}", team.getName());
                // The first image source found wins, in this order: team external URL, logo file,
                // logo preview, then the linked futbol team's external URL. External URLs go under
                // a different key. If none exists, no title image extra is set.
                if (team.getExternalImageUrl() != null) {
                    intent.putExtra("titleImageExtUrl", team.getExternalImageUrl());
                } else if (team.getLogoFile() != null) {
                    intent.putExtra("titleImageUrl", team.getLogoFile().getUrl());
                } else if (team.getLogoPrev() != null) {
                    intent.putExtra("titleImageUrl", team.getLogoPrev());
                } else if (team.getFutbolTeam() != null && team.getFutbolTeam().getExternalImageUrl() != null) {
                    intent.putExtra("titleImageExtUrl", team.getFutbolTeam().getExternalImageUrl());
                }

                intent.putExtra("hubGroupId", forum.getId());
                intent.putExtra("titleString", title);

                intent.putExtra("hideImageHolder", true);
                intent.putExtra("mandatoryTopic", false);
                intent.putExtra("initialPage", initialPage);
                // Any exception from resource lookup or from starting the activity is printed and
                // dropped. The user sees no error and no screen opens.
                try {
                    intent.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title_optional));
                    intent.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));

                    // The result comes back tagged 82 for a forum post, kept apart from news
                    // posts, which use 80.
                    startActivityForResult(intent, 82);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onMyPredictionsClicked() {
        Intent intent1 = new Intent(getActivityContext(), PredictionsActivity.class);
        // Opens PredictionsActivity on its first item.
        intent1.putExtra("currentItem", 0);
        getActivityContext().startActivity(intent1);
    }

    @Override
    public void postToNews(final int initialPage, final Room hubListRoom) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivityContext());
                Intent intent = new Intent(getActivityContext(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                final Contact contact = AppPreferences.getCurrentUserFromContext(getActivityContext());
                intent.putExtra("showPostInPromo", false);
                if (contact != null) {
                    AsyncTask<Void, Void, Void> c = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            String mentionsPref = PrefsStore.getString("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), getActivityContext());
                            CamPrefs.putString("mentionsJSONArray", mentionsPref == null ? "" : mentionsPref, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                            return null;
                        }
                    };
                    c.execute();

                    RoomPermissions.addPostOptionsToIntent(getActivityContext(), contact, intent);
                } else {
                    CamPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }

                String title;
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForum", true);
                final FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivityContext());
                getCurrentTabFragment();
                // Intent extras with the same key replace earlier ones, so the last put wins.
                // Without a chat room this leaves isForForum true and showPostInForum false. With
                // a chat room both are flipped below.
                intent.putExtra("isForForum", true);
                intent.putExtra("showPostInForum", false);
                intent.putExtra("checkPostInForum", true);
                intent.putExtra("hideTitle", false);
                intent.putExtra("showShareWithText", true);
                intent.putExtra("textTitleString", getResources().getString(R.string.share_to));

                // A team must be selected before this is called, because team is dereferenced here
                // with no null check. hubListRoom must also be non-null for the hub group id
                // below.
                Entity chatRoom = team.getChatRoom(R360Application.getLanguage());
                if (chatRoom != null) {
                    intent.putExtra("isForForum", false);
                    String forumTitle = getResources().getString(R.string.share_in_team_chat).replace("{name}", team.getName());
                    intent.putExtra("showPostInForum", true);
                    intent.putExtra("showPostInForumText", forumTitle);
                    intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                    intent.putExtra("showPostInForumDescr", "");
                    intent.putExtra("forumGroupId", chatRoom.getId());
                }
                title = getResources().getString(R.string.post_in_name_news).replace("{name}", team.getName());

                intent.putExtra("hubGroupId", hubListRoom.getId());
                intent.putExtra("titleString", title);

                intent.putExtra("hideImageHolder", true);
                intent.putExtra("mandatoryTopic", false);
                intent.putExtra("initialPage", initialPage);
                try {
                    intent.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));

                    // The result comes back with request code 80, which marks a news post.
                    startActivityForResult(intent, 80);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    MenuItem menuItemAdd;

    /**
     * Returns true when back has been handled here, and false to let the default back behaviour
     * run.
     */
    protected boolean handleBack() {

        Fragment fragment = getCurrentTabFragment();
        if (fragment != null && fragment instanceof ListingView) {
            // An empty listing swallows the back press and leaves the screen as it is.
            if (((ListingView) fragment).isEmpty()) {
                return true;
            }
            // go back to the previously active tab, if any
            int activeTab = IdHistory.pop();
            // A popped value above zero is taken as a previous tab id. Otherwise there is no
            // history, and only the live scores tab falls back to predictions.
            if (activeTab > 0) {
                AppPreferences.saveActiveTab(activeTab, getApplicationContext());
                // The tab is saved first, so the navigation reads the new active tab.
                navigateTo(null, null, false);
                return true;
            } else if (AppPreferences.getActiveTab(getActivityContext()) == R.id.TAB_LIVE_SCORES) {
                AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, getApplicationContext());
                navigateTo(null, null, false);
                return true;
            }
        }
        return false;

    }

    ImageView imageView;
    private Handler handler = new Handler();
    private d.c.a.f.b_2 adHelper;
    private View headerView2;
    private ImageView logoImage;
    DrawerLayout drawerLayout;

    MenuItem menuItemOther;
}
