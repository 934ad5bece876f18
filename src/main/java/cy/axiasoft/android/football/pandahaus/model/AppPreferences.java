/*
 * Keeps the app's settings and session data in named preference stores through PrefsStore, and
 * keeps parsed copies in static fields for the life of the process. Callers hand in JSON, which is
 * written as a string and parsed back into model objects on first read. Team lookups, room
 * classification and the sort-mode keys all resolve against the cached team list returned by
 * getMyTeams. Most keys live in the shared store named by PREF_TEAMS, while per-user values go to
 * a store named from the current user's username, so a per-user read or write first needs
 * getCurrentUser to yield a user. clearAllPrefs ends the session: it closes the API client, resets
 * most static caches and removes the known keys and key prefixes.
 */
package cy.axiasoft.android.football.pandahaus.model;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ImageItem;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.ForumCategory;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Photo;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ServerInfo;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one set of caches. Most cached objects follow one
 * cycle. A getter returns the static field if it is set; otherwise it reads the stored JSON,
 * parses it and keeps the result. A parse error is logged and leaves the field null, so the next
 * call tries again. The matching save method writes the JSON and then parses it again, so the
 * store and the cache agree.
 */
public class AppPreferences {

    /**
     * Name of the shared store. Per-user stores take this name followed by "_User_" and the
     * username (see getFullPrefName).
     */
    private static final String PREF_TEAMS = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs";
    private static final String KEY_MY_TEAMS = "KEY_MY_TEAMS";
    /**
     * Parsed copy of the team list stored under KEY_MY_TEAMS. It stays null until getMyTeams or
     * saveMyTeams fills it, and it is the list that every team lookup in this class walks.
     */
    private static List<FutbolBaseTeam> myTeams;
    private static final String KEY_ALL_TEAMS = "KEY_ALL_TEAMS";
    private static List<FutbolBaseTeam> allTeams;
    private static final String KEY_LAST_SELECTD_TEAM = "KEY_LAST_SELECTD_TEAM";
    /**
     * Team chosen through selectTeam. When it is null, getSelectedTeam and getActiveTeam work out
     * a fallback from the team list without writing that fallback back here.
     */
    private static FutbolBaseTeam selectedTeam;
    /**
     * In-memory copy of the per-user set saved under KEY_ACTIVE_TEAM_NOTIFICATIONS.
     * isTeamNotificationActive loads it lazily, saveActiveTeamNotifications refreshes it in place,
     * and clearAllPrefs resets it to null.
     */
    private static List<String> activeTeamNotifications;
    private static final String KEY_IGNORE_CONTACT = "KEY_IGNORE_CONTACT";
    private static final String KEY_MENTIONS = "KEY_MENTIONS";
    private static final String KEY_INVITED_MAILS = "KEY_INVITED_MAILS";
    private static final String KEY_SERVER_CHECKED_MAILS = "KEY_SERVER_CHECKED_MAILS";
    private static final String KEY_ACTIVE_TEAM_NOTIFICATIONS = "ACTIVE_TEAM_NOTIFICATIONS";
    /**
     * Counter behind tryIncrementRetry. It only grows through incrementRetry; setRetryCount is the
     * only way to lower it.
     */
    private static int retryCount;

    // fallback color used when a team has no stored color
    private static final int DEFAULT_TEAM_COLOR = 0xFF779EB3;

    /**
     * A stored value of zero or less falls back to port 80, so a missing or reset entry still
     * gives a usable port. getEnterprisePortSecure does the same with 443.
     */
    public static int getEnterprisePort(Context context) {
        int port = PrefsStore.getIntOrDefault("ENTERPRISE_PORT", PREF_TEAMS, context);
        return port <= 0 ? 80 : port;
    }

    public static String getEnterpriseScheme(Context context) {
        // The scheme has no built-in default; with nothing stored the caller receives null and
        // must choose one itself.
        return PrefsStore.getStringWithDefault("ENTERPRISE_SCHEME", null, PREF_TEAMS, context);
    }

    public static int getEnterprisePortSecure(Context context) {
        int port = PrefsStore.getIntOrDefault("ENTERPRISE_PORT_S", PREF_TEAMS, context);
        return port <= 0 ? 443 : port;
    }

    public static String getEnterpriseSchemeSecure(Context context) {
        return PrefsStore.getStringWithDefault("ENTERPRISE_SCHEME_S", null, PREF_TEAMS, context);
    }

    /**
     * Returns a fixed host name in every case; the context argument is not read.
     */
    public static String getServerHost(Context context) {
        return "api.sports.example";
    }

	private static final String KEY_USER = "user";
    /**
     * User parsed from the JSON under KEY_USER. getCurrentUser fills it lazily, saveUser and
     * setCurrentUser replace it, and clearAllPrefs sets it back to null.
     */
    private static Contact currentUser;



    private static final String KEY_APP_VERSION = "appVersion";

    private static final String KEY_STRIPE_S = "stripeSubscriptionJSON";
    private static Subscription2 stripeSubscription;
    private static final String KEY_STELLAR_S = "stellarSubscriptionJSON";
    private static Subscription stellarSubscription;

    private static final String COUNTRY_AND_STATE_BY_IP = "countryAndStateByIpJSON";
    private static final String COUNTRY_AND_STATE_BY_IP_N = "countryAndStateByIpJSON_N";
    private static final String COUNTRY_AND_STATE_BY_IP_N_UPDATE = "countryAndStateByIpJSON_N_UPDATE";

    private static ImageItem countryAndState;

    private static final String KEY_SPECTRUM_MODE = "SpectrumMode";
    private static final String KEY_PRIVATE_GROUP = "PrivateGroup";

    private static ServerInfo serverInfo;

    private static final String KEY_HUB = "hubGroup";

    private static Room hubGroup;

    private static final String KEY_INTRANET = "intranetGroup";

    private static Photo featuredNftTeam;

    private static Room forumRoom;

    private static final String KEY_TOKEN_SENT = "sentTokenToServer";

    private static Room officialRoom;

    private static final String KEY_POSSIBLE_CONNECTIONS = "POSSIBLE_CONNECTIONS";

    private static final String KEY_AD_REPORT = "CoreAdReport_";

    private static final String KEY_RESUME_REFRESH = "ResumeRefresh_";

    private static final String KEY_DOWNLOAD_TRANSFER = "downloadTransfers";
    private static List<DownloadItem> downloadTransfers;
    private static final String KEY_UPLOAD_TRANSFER = "uploadTransfers";
    private static List<DownloadItem> uploadTransfers;

    private static final String KEY_GEO_LOCS = "geoLocationRooms";

    private static final String KEY_SHOW_LOCATION_PERMISSION = "SHOW_LOCATION_PERMISSION";

    /**
     * Held only in memory; no method here writes it to a store, so it is lost when the process
     * ends and reset by clearAllPrefs.
     */
    private static Location lastLocation;

    private static FutbolBaseTeam momentsNftTeam;

    /**
     * Lazily created Bundles that live as long as the process or until clearAllPrefs drops them.
     * They are never written to a store.
     */
    private static Bundle bundleM;
    private static Bundle bundleN;
    private static Bundle bundleO;
    private static Bundle bundleP;
    private static Bundle bundleQ;
    private static Bundle bundleR;
    private static Bundle bundleS;
    private static Bundle bundleT;
    private static Bundle bundleU;
    private static Bundle bundleV;
    private static Bundle bundleW;

    private static final String KEY_PENDING_TRANSACTIONS = "PENDING_STELLAR_TRANSACTIONS";
	private static List<cy.axiasoft.android.r360.core.stellar.Transaction> pendingTransactions;

    private static final String KEY_SEND_REQUESTS_RUNNING = "SENDING_REQUESTS_RUNNING";
    private static final String KEY_SEND_INVITATIONS_RUNNING = "SENDING_INVITATIONS_RUNNING";
    private static final String KEY_COUNT_MY_REQUESTS = "COUNT_MY_REQUESTS";
    private static final String KEY_COUNT_MY_CONNECTIONS = "COUNT_MY_PEOPLE";
    private static final String KEY_ACTIVE_TAB = "activeTab";

    private static final String KEY_ACTIVE_GROUP_DATA = "activeGroupData";
    private static final String KEY_SPACE_DETAILS_FILTER = "spaceDetailsFilter";
    private static final String KEY_CONTACT_DETAILS_FILTER = "contactDetailsFilter";
    private static final String KEY_CONTACT_DETAILS_FILTER_PARENT = "contactDetailsFilter_";
    private static final String KEY_FILE_DETAILS_FILTER = "fileDetailsFilter";

    private static final String KEY_LAST_UPDATE_CHECK = "LastUpdateCheck";
    private static final String KEY_LAST_UPDATE_CHECK_VERSION = "LastUpdateCheckVersion";
    private static final String KEY_LEADERBOARD_MODE = "LeaderboardScope";
    private static final String KEY_LEADERBOARD_COUNTRY_SCOPE = "LeaderboardCountryScopeIso";

    private static final String KEY_RSVP_IN_EVENT = "last_rsvp_in_event";

    private static final String KEY_MOMENTS_NFT_TEAM = "TFA_MOMENTS_NFT_TEAM"; // json

    private static final String M_RSVP_IN_EVENT = "isInLiveScores";

    private static final String KEY_HAS_TEAMS = "hasTeams";

    private static final String KEY_TEAM_DOMINANT_COLOR_PREFIX = "TEAM_DOMINANT_COLOR_";
    private static final String KEY_TEAM_OPPOSITE_COLOR_PREFIX = "TEAM_OPPOSITE_COLOR_";

    /**
     * Reads a boolean from the current user's store through the context-free PrefsStore call. With
     * no user it answers false rather than falling back to the shared store.
     */
    public static boolean readUserFlag(String name) {
        Contact currentUser = getCurrentUser();
        if (currentUser == null)
            return false;
        return PrefsStore.getBoolean(name, false, getFullPrefName(currentUser));
    }

    // name of the per-user preferences store
    private static String getFullPrefName(Contact currentUser) {
        // For a user whose username is u1, the store name is PREF_TEAMS followed by "_User_u1".
        // The username is read directly, so the argument must not be null; the per-user helpers in
        // this class check for a user before they call here.
        return PREF_TEAMS + "_User_" + currentUser.getUsername();
    }

    public static String readPrefString(Context context, String name, String def) {
        return PrefsStore.getStringWithDefault(name, def, PREF_TEAMS, context);
    }

    /**
     * The selected team is read before the removal because getSelectedTeam may derive it from this
     * same list; read afterwards, the fallback could point at another team and the comparison
     * below would miss. The removal works on the cached list object from getMyTeams and matches by
     * equals, and a team that is not in the list changes nothing.
     */
    public static void removeTeam(Context context, FutbolBaseTeam member, boolean scrollHomeTop) {
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        FutbolBaseTeam previousTeam = getSelectedTeam(context);
        if (teams == null)
            return;
        if (teams.remove(member)) {
            // Selection moves only when the removed team was the selected one and the caller asked
            // for it. It goes to the main team if one remains; otherwise the field is cleared so
            // the next getSelectedTeam computes a fallback. A per-user SCROLL_HOME_TOP flag is set
            // first, and a fetch-teams broadcast tells listeners the list changed.
            if (scrollHomeTop && member.equals(previousTeam)) {
                saveUserFlag("SCROLL_HOME_TOP", true);
                FutbolBaseTeam team = getMainTeam(context);
                if (team != null)
                    selectTeam(context, team);
                else
                    selectedTeam = null;
                AppUtils.sendFetchTeamsBroadcast(context);
            }
        }
    }

    public static void saveRoomViewMode(int viewMode, Long roomId, Context context) {
        PrefsStore.putIntWithContext("ROOM_VIEW_MODE_" + roomId, viewMode, PREF_TEAMS, context);
    }

    /**
     * Creates the Bundle on first use. Later calls return that same instance until clearAllPrefs
     * sets the field back to null.
     */
    public static Bundle getBundleM() {
        if (bundleM == null)
            bundleM = new Bundle();

        return bundleM;
    }

    /**
     * Lazily parses the subscription stored under KEY_STRIPE_S with
     * CoreEntityFactory.parseSubscription. It stays null when nothing is stored or the JSON is
     * malformed, and each later call then tries again.
     */
    public static Subscription2 getStripeSubscription(Context context) {
        if (stripeSubscription == null) {
            String userJSON = PrefsStore.getStringWithContext(KEY_STRIPE_S, PREF_TEAMS, context);
            if (userJSON != null) {
                try {
                    JSONObject json = new JSONObject(userJSON);
                    stripeSubscription = CoreEntityFactory.parseSubscription(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }
        return stripeSubscription;
    }

    /**
     * The stored set is rebuilt from what remains. The member is removed by equals from the
     * freshly parsed list, and every survivor is serialized again with toJson, so the stored
     * strings take the form toJson produces. Because the set drops duplicates, two members with
     * identical JSON end up as one entry.
     */
    public static void removePossibleConnection(Member member, Contact currentUser, Context context) {
        List<Member> mc = getPossibleConnections(currentUser, context);
        mc.remove(member);

        Set<String> possibleConnections = new HashSet<String>();
        for (Member item : mc) {
            possibleConnections.add(item.toJson());
        }

        PrefsStore.putStringSet(KEY_POSSIBLE_CONNECTIONS, possibleConnections, getFullPrefName(currentUser), context);
    }

    /**
     * Key is "SECTION_" plus the type; getSectionIndex reads it and clearAllPrefs removes every
     * entry with that prefix.
     */
    public static void saveSectionIndex(Context context, String type, int index) {
        PrefsStore.putIntWithContext("SECTION_" + type, index, PREF_TEAMS, context);
    }

    /**
     * The key built here, "contactDetailsFilter_" plus the id, is the same string
     * saveContactDetailsFilter builds from KEY_CONTACT_DETAILS_FILTER plus "_", so both reach one
     * entry. For id 7 the key is contactDetailsFilter_7.
     */
    public static String getContactDetailsFilter(Long externalId, Context context) {
        return PrefsStore.getStringWithContext(KEY_CONTACT_DETAILS_FILTER_PARENT + externalId, PREF_TEAMS, context);
    }

    /**
     * Matches on getId, unlike findTeamByExternalId, which matches getExternalId. A null targetId
     * matches no team, because equals(null) is false.
     */
    public static FutbolBaseTeam findTeamById(Context context, Long targetId) {
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return null;
        // Holds the list's monitor while iterating, so code that changes the list under the same
        // lock waits until the scan ends.
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.getId().equals(targetId))
                    return team;
            }
        }
        return null;
    }

    public static void removePref(Context context, String key) {
        PrefsStore.removePrefWithContext(key, PREF_TEAMS, context);
    }

    /**
     * The field is set to the argument before the list is checked. The argument therefore stays
     * selected even when the list is null or holds no team with its id, and in those cases the
     * result is false. When a list team matches, that list instance replaces the field, so the
     * field and the flag set on the list object agree, and every other team is flagged unselected.
     * Example: with list [A id 1, B id 2], selecting a copy of B makes the list's B selectedTeam,
     * sets A unselected and returns true.
     */
    public static boolean selectTeam(Context context, FutbolBaseTeam newSelectedTeam) {
        selectedTeam = newSelectedTeam;
        boolean result = false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null) {
            return result;
        }
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.getId().equals(newSelectedTeam.getId())) {
                    result = true;
                    team.setSelected(true);
                    selectedTeam = team;
                } else {
                    team.setSelected(false);
                }
            }
        }
        return result;
    }

    public static Bundle getBundleQ() {
        if (bundleQ == null)
            bundleQ = new Bundle();

        return bundleQ;
    }

    /**
     * Picks the selected team's chat room for the current app language; with no selected team,
     * even after the fallback, the result is null.
     */
    public static Room getChatRoom(Context context) {
        BaseTeam selectedTeam = getSelectedTeam(context);
        if (selectedTeam != null)
            return selectedTeam.getChatRoom(R360Application.getLanguage());
        else
            return null;
    }

    /**
     * Removes the role JSON that parseRole cached under "grRole_" plus the group id, so the next
     * getRoleForUser falls back to RoleUtils. Nothing happens when no user is logged in or the id
     * is null.
     */
    public static void clearGroupRole(Context context, Long groupId) {
        if (getCurrentUserFromContext(context) == null)
            return;

        if (groupId == null)
            return;

        String hawkKey = "grRole_" + groupId;
        R360Application.removeHawk(hawkKey);
    }

    /**
     * Stored by the enum's toString under one shared key; clearAllPrefs removes it.
     */
    public static void saveSelectedTeamForumType(ForumCategory type, Context context) {
        PrefsStore.putStringWithContext("selectedTeamForumType", type.toString(), PREF_TEAMS, context);
    }

    public static final String KEY_CONVERSATION_VIEW_MODE = "conversationViewMode";

    /**
     * Keys are "conversationViewMode_" plus the id, for example conversationViewMode_12. When
     * nothing is saved the caller's default is returned, and clearAllPrefs removes all of these
     * keys by prefix.
     */
    public static int getConversationViewMode(long id, int def, Context context) {
        return PrefsStore.getInt(KEY_CONVERSATION_VIEW_MODE + "_" + id, PREF_TEAMS, def, context);
    }

    /**
     * Writes the set to the user's store first, then refills the in-memory list in place.
     * isTeamNotificationActive then sees the new ids without reading the store again.
     */
    public static void saveActiveTeamNotifications(Contact currentUser, Context context, Set<String> ids) {

        PrefsStore.putStringSet(KEY_ACTIVE_TEAM_NOTIFICATIONS, ids, getFullPrefName(currentUser), context);

        if (activeTeamNotifications == null)
            activeTeamNotifications = new ArrayList<>();
        else
            activeTeamNotifications.clear();

        activeTeamNotifications.addAll(ids);
    }

    private static final String KEY_SHOW_BONUS_CODE_ON_REGISTER = "show_bonus_code_on_register";

    public static void saveShowBonusCodeOnRegister(Context context, boolean showIt) {
        PrefsStore.putBooleanWithContext(KEY_SHOW_BONUS_CODE_ON_REGISTER, showIt, PREF_TEAMS, context);
    }

    /**
     * Lazily parses the location JSON saved by saveCountryAndState under
     * COUNTRY_AND_STATE_BY_IP_N. needsCountryUpdate and isCurrentUserCountry both read through
     * here.
     */
    public static ImageItem getCountryAndState(Context context) {
        if (countryAndState == null) {
            String userJSON = PrefsStore.getStringWithContext(COUNTRY_AND_STATE_BY_IP_N, PREF_TEAMS, context);
            if (userJSON != null) {
                try {
                    JSONObject json = new JSONObject(userJSON);
                    countryAndState = CoreEntityFactory.parseLocation(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }

        return countryAndState;
    }

    /**
     * A null team, or a team whose available id is null or zero, always gets DEFAULT_TEAM_COLOR.
     * Otherwise the key is the prefix plus that id, for example TEAM_DOMINANT_COLOR_5, with the
     * same default when nothing was saved.
     */
    public static int getTeamDominantColor(FutbolBaseTeam team, Context context) {
        if (team == null || team.getAvailebleId() == null || team.getAvailebleId() == 0)
            return DEFAULT_TEAM_COLOR;
        else {
            return PrefsStore.getInt(KEY_TEAM_DOMINANT_COLOR_PREFIX + team.getAvailebleId(), PREF_TEAMS, DEFAULT_TEAM_COLOR, context);
        }
    }

    /**
     * Defaults to true, so a group counts for a refresh on resume until saveResumeRefresh stores
     * false for it. clearAllPrefs removes every such entry by prefix.
     */
    public static boolean isResumeRefresh(Context context, String groupId) {
        return PrefsStore.getBooleanWithContext(KEY_RESUME_REFRESH + groupId, true, PREF_TEAMS, context);
    }

    private static final String KEY_SHOW_BONUS_CODE_SETTING = "showBonusCodeSetting";

    /**
     * Written to the user's store, so each account keeps its own setting; with no user nothing is
     * written.
     */
    public static void saveShowBonusCodeSetting(Context context, Contact currentUser, boolean show) {

        if (currentUser == null)
            return;

        PrefsStore.putBooleanWithContext(KEY_SHOW_BONUS_CODE_SETTING, show, getFullPrefName(currentUser), context);
    }

    public static final String KEY_DEFAULT_LANGUAGE_FOR_TEAM_PREFIX = "DefaultLanguageForTeam_";

    /**
     * Returns null when no user is logged in or nothing was saved for the team. The stored value
     * is what saveDefaultLanguageForTeam took from Location2.getCity.
     */
    public static String getDefaultLanguageForTeam(Context context, String id) {

        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return null;

        return PrefsStore.getStringWithDefault(KEY_DEFAULT_LANGUAGE_FOR_TEAM_PREFIX + id, null, getFullPrefName(currentUser), context);
    }

    /**
     * Same lookup as getChatRoom, but returns the selected team's forum for the current language.
     */
    public static Room getForumRoom(Context context) {
        BaseTeam selectedTeam = getSelectedTeam(context);
        if (selectedTeam != null)
            return selectedTeam.getForum(R360Application.getLanguage());
        else
            return null;
    }

    /**
     * The same key is removed by clearAllPrefs, so the data does not carry over to the next login.
     */
    public static void saveActiveGroupData(String data, Context context) {
        PrefsStore.putStringWithContext(KEY_ACTIVE_GROUP_DATA, data, PREF_TEAMS, context);
    }

    public static final String KEY_SHOW_SHOWCASE = "showShowcase_";

    /**
     * Key is "showShowcase_" plus the id; isShowcaseShown reads it with default false, and
     * clearAllPrefs removes all such keys by the prefix "showShowcase".
     */
    public static void saveShowShowcase(boolean show, int showcaseId, Context context) {
        PrefsStore.putBooleanWithContext(KEY_SHOW_SHOWCASE + showcaseId, show, PREF_TEAMS, context);
    }

    /**
     * Selected team's news room for the current language, or null with no team; getNewsRoomForTeam
     * does the same for a given team.
     */
    public static Room getNewsRoom(Context context) {
        BaseTeam selectedTeam = getSelectedTeam(context);
        if (selectedTeam != null)
            return selectedTeam.getNewsRoom(R360Application.getLanguage());
        else
            return null;
    }

    /**
     * A negative tab id is stored as R.id.TAB_HOME, so getActiveTab never returns a negative id
     * from this write. The write goes through the context-free putInt.
     */
    public static void saveActiveTabId(int tabId) {
        PrefsStore.putInt(KEY_ACTIVE_TAB, tabId < 0 ? R.id.TAB_HOME : tabId, PREF_TEAMS);
    }

    /**
     * Same rule as saveActiveTabId; the context argument is not passed on, so the write also goes
     * through the context-free putInt.
     */
    public static void saveActiveTab(int tabId, Context context) {
        PrefsStore.putInt(KEY_ACTIVE_TAB, tabId < 0 ? R.id.TAB_HOME : tabId, PREF_TEAMS);
    }

    private static final String KEY_USER_SHOW_TEAM_LOGO_DISCLAIMER = "showTeamLogoDisclaimer";

    /**
     * Per-user setting that isTeamLogoDisclaimerShown reads with default true; with no user
     * nothing is stored.
     */
    public static void saveTeamLogoDisclaimer(Context context, Contact currentUser, boolean show) {

        if (currentUser == null)
            return;

        PrefsStore.putBooleanWithContext(KEY_USER_SHOW_TEAM_LOGO_DISCLAIMER, show, getFullPrefName(currentUser), context);
    }

    /**
     * Same key scheme and fallback as getTeamDominantColor, using the opposite-color prefix
     * instead.
     */
    public static int getTeamOppositeColor(FutbolBaseTeam team, Context context) {
        if (team == null || team.getAvailebleId() == null || team.getAvailebleId() == 0)
            return DEFAULT_TEAM_COLOR;
        else
            return PrefsStore.getInt(KEY_TEAM_OPPOSITE_COLOR_PREFIX + team.getAvailebleId(), PREF_TEAMS, DEFAULT_TEAM_COLOR, context);
    }

    public static void saveSpaceDetailsFilter(String filter, Context context) {
        PrefsStore.putStringWithContext(KEY_SPACE_DETAILS_FILTER, filter, PREF_TEAMS, context);
    }

    /**
     * Once the field is set it is returned without a store read. Otherwise the JSON under
     * KEY_MOMENTS_NFT_TEAM is parsed and cast to FutbolBaseTeam. A parse error is printed and null
     * is returned, and the next call tries again.
     */
    public static FutbolBaseTeam getMomentsNftTeam() {
        if (momentsNftTeam != null)
            return momentsNftTeam;

        String teamJSON = PrefsStore.getString(KEY_MOMENTS_NFT_TEAM, PREF_TEAMS);
        if (teamJSON != null) {
            try {
                momentsNftTeam = (FutbolBaseTeam) FutbolEntityFactory.createTeam(new JSONObject(teamJSON));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return momentsNftTeam;
    }

    /**
     * No context is passed in, so the application context is used; when none is available the time
     * is not saved. The current time in milliseconds is stored under the report's own key, which
     * getReportTime reads back.
     */
    public static void saveReportTime(AdReport report) {
        Context context = R360Application.getAppContext();
        if (context == null)
            return;

        PrefsStore.putLong(report.getReportKey(), new Date().getTime(), PREF_TEAMS, context);
    }

    public static void savePrefString(Context context, String key, String value) {
        PrefsStore.putStringWithContext(key, value, PREF_TEAMS, context);
    }

    /**
     * The checks run in a fixed order, and the first one that claims the room id wins, so a room
     * that two checks would claim gets the earlier category. A null room, or a room that no team
     * claims, falls back to Team_News.
     */
    public static ForumCategory getForumType(Context context, Room room) {
        if (room == null)
            return ForumCategory.Team_News;
        if (isTeamNewsRoom(context, room.getId()))
            return ForumCategory.Team_News;
        if (isTeamMainForum(context, room.getId()))
            return ForumCategory.Team_Penthaus;
        if (isTeamGeneralFootball(context, room.getId()))
            return ForumCategory.General_Football;
        if (isTeamBettingRoom(context, room.getId()))
            return ForumCategory.Betting_and_Gambling;
        if (isTeamPlayersChat(context, room.getId()))
            return ForumCategory.Player_Chat;
        if (isTeamHistoryRoom(context, room.getId()))
            return ForumCategory.Team_History;
        if (isTeamTransferRoom(context, room.getId()))
            return ForumCategory.Team_Abroad;
        return ForumCategory.Team_News;
    }

    private static final String KEY_ALL_LIVE_SCORE_NOTIFICATIONS = "allLiveScoreNotifications";

    /**
     * Per-user permission; with no user the call is ignored and nothing is written.
     */
    public static void saveAllLiveScoreNotifications(Context context, Contact currentUser, boolean allow) {

        if (currentUser == null)
            return;

        PrefsStore.putBooleanWithContext(KEY_ALL_LIVE_SCORE_NOTIFICATIONS, allow, getFullPrefName(currentUser), context);
    }

    /**
     * Writes the JSON first, then replaces the cached object with a fresh parse, so
     * getStripeSubscription returns the new value without another store read.
     */
    public static void saveStripeSubscription(JSONObject json, Context context) {
        PrefsStore.putStringWithContext(KEY_STRIPE_S, json.toString(), PREF_TEAMS, context);
        stripeSubscription = CoreEntityFactory.parseSubscription(json);
    }

    /**
     * With no user this returns the literal "unlock_pin_disabled", which hasUnlockPin treats the
     * same as having no pin. With a user it returns the stored pin, or null if none was saved.
     */
    public static String getUnlockPin(Context context, Contact currentUser) {
        if (currentUser == null)
            return "unlock_pin_disabled";
        return PrefsStore.getStringWithDefault("unlock_pin", null, getFullPrefName(currentUser), context);
    }

    /**
     * Stored as a long in the shared store and removed by clearAllPrefs.
     */
    public static void saveAppVersion(Long a, Context context) {
        PrefsStore.putLong(KEY_APP_VERSION, a, PREF_TEAMS, context);
    }

    /**
     * A null or zero id is never written, which matches the getter: it never reads a key for such
     * an id.
     */
    public static void saveTeamDominantColor(FutbolBaseTeam team, int color, Context context) {
        if (team == null || team.getAvailebleId() == null || team.getAvailebleId() == 0)
            return;

        PrefsStore.putIntWithContext(KEY_TEAM_DOMINANT_COLOR_PREFIX + team.getAvailebleId(), color, PREF_TEAMS, context);
    }

    private static final String KEY_FAST_NOTIF_TIME = "fast_notif_time_";
    private static final String KEY_FAST_NOTIF_EVENT = "fast_notif_event_";

    /**
     * Reads the timestamp saved by saveFastNotification for this id, where zero means nothing is
     * stored. An entry older than deltaTime minutes is deleted and gives null. For deltaTime 5 the
     * limit is 5 × 60 × 1000 = 300000 ms, so an entry saved 301 s ago is removed, while one saved
     * 200 s ago is parsed and returned.
     */
    public static Notification3 getFastNotification(Context context, Long reportId, long deltaTime) {
        Long timeInMillis = PrefsStore.getLong(KEY_FAST_NOTIF_TIME + reportId, 0L, PREF_TEAMS, context);
        if (timeInMillis == null) {
            return null;
        }
        if (timeInMillis > 0) {
            Long diff = System.currentTimeMillis() - timeInMillis;
            if (diff > deltaTime * 60 * 1000) {
                removeFastNotification(context, reportId);
                return null;
            }
            // Blank or unparseable event JSON gives null. A parse failure does not delete the
            // entry, so later calls meet the same text until it expires.
            String eventJSON = PrefsStore.getStringWithDefault(KEY_FAST_NOTIF_EVENT + reportId, "", PREF_TEAMS, context);
            if (eventJSON != null)  {
                if (eventJSON.trim().length() > 0) {
                    try {
                        JSONObject json = new JSONObject(eventJSON);
                        return CoreEntityFactory.parseNotification(json);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Lazily parses the JSON array under KEY_UPLOAD_TRANSFER. It stays null when nothing is stored
     * or parsing fails, a case that addTransfer and clearUploadTransfers both handle.
     */
    public static List<DownloadItem> getUploadTransfers(Context context) {
        if (uploadTransfers == null) {
            String json = PrefsStore.getStringWithContext(KEY_UPLOAD_TRANSFER, PREF_TEAMS, context);
            if (json != null) {
                try {
                    JSONArray jta = new JSONArray(json);
                    uploadTransfers = JsonEntityFactory.parseDownloadItems(jta);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }
        return uploadTransfers;
    }

    public static final String KEY_ATTACH_LOCALE = "KEY_ATTACH_LOCALE";

    /**
     * Shared-store value read by getAttachLocale with a caller-supplied default; clearAllPrefs
     * removes it.
     */
    public static void saveAttachLocale(String locale, Context context) {
        PrefsStore.putStringWithContext(KEY_ATTACH_LOCALE, locale, PREF_TEAMS, context);
    }

    /**
     * Mirrors saveTeamDominantColor: teams without a usable available id are skipped.
     */
    public static void saveTeamOppositeColor(FutbolBaseTeam team, int color, Context context) {
        if (team == null || team.getAvailebleId() == null || team.getAvailebleId() == 0)
            return;

        PrefsStore.putIntWithContext(KEY_TEAM_OPPOSITE_COLOR_PREFIX + team.getAvailebleId(), color, PREF_TEAMS, context);
    }

    public static final String KEY_FEATURED_NFT_TEAM = "featuredNFTTeam";

    /**
     * Lazily parses the JSON under KEY_FEATURED_NFT_TEAM with parseTeamInfo. saveFeaturedNftTeam
     * keeps this key only for JSON that parses to a value.
     */
    public static Photo getFeaturedNftTeam(Context context) {
        if (featuredNftTeam == null) {
            String userJSON = PrefsStore.getStringWithContext(KEY_FEATURED_NFT_TEAM, PREF_TEAMS, context);
            if (userJSON != null) {
                try {
                    JSONObject json = new JSONObject(userJSON);
                    featuredNftTeam = CoreEntityFactory.parseTeamInfo(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }
        return featuredNftTeam;
    }

    /**
     * The store is read through the context-free PrefsStore.getString, so this works from places
     * that have no context. The log records only whether JSON was found, never its content. If the
     * JSON fails to parse, null is returned and the next call tries again.
     */
    public static Contact getCurrentUser() {

        if (currentUser == null) {
            String userJSON = PrefsStore.getString(KEY_USER, PREF_TEAMS);
            Logger.logInfo(AppPreferences.class.getSimpleName(), "static user is null, loaded from prefs = " + (userJSON != null));
            if (userJSON != null) {
                try {
                    JSONObject json = new JSONObject(userJSON);
                    currentUser = CoreEntityFactory.parsePerson(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }

        return currentUser;
    }

    /**
     * Writes to the current user's store and does nothing when no user is logged in.
     * saveRefreshFinished and saveOnlineStatus go through here.
     */
    public static void saveUserBoolean(Context context, String propertyName, boolean value) {
        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return;

        PrefsStore.putBooleanWithContext(propertyName, value, getFullPrefName(currentUser), context);
    }

    /**
     * Sets the cache to the given team and writes the JSON, without checking that the two describe
     * the same team. The caller must keep them consistent, because a later process reads back only
     * the JSON.
     */
    public static void saveMomentsNftTeam(JSONObject json, FutbolBaseTeam team) {
        momentsNftTeam = team;
        PrefsStore.putString(KEY_MOMENTS_NFT_TEAM, json.toString(), PREF_TEAMS);
    }

    public static Bundle getBundleR() {
        if (bundleR == null)
            bundleR = new Bundle();

        return bundleR;
    }

    /**
     * The context is not used; the result is exactly getCurrentUser's.
     */
    public static Contact getCurrentUserFromContext(Context context) {
        return getCurrentUser();
    }

    /**
     * Drops the cached user so the next read parses the stored JSON again, e.g. after the profile
     * was saved.
     */
    public static void updateCurrentUser(Context context) {
        currentUser = null;
        getCurrentUserFromContext(context);
    }

    /**
     * Replaces the cached user; with store set, the user's JSON is also written where
     * getCurrentUser reads it.
     */
    public static void setCurrentUser(Context context, Contact user, boolean store) {
        currentUser = user;
        // The write is skipped when store is false, the user is null or the user has no JSON
        // string. The stored copy then stays as it was, and a later updateCurrentUser reloads that
        // copy rather than this user.
        if (store && user != null && user.getJsonString() != null) {
            PrefsStore.putStringWithContext(KEY_USER, user.getJsonString(), PREF_TEAMS, context);
        }
    }

    /**
     * Colours the activity's app bar with the team's dominant colour (see getTeamDominantColor).
     */
    public static void applyTeamTheme(FutbolBaseTeam team, cy.axiasoft.android.football.pandahaus.AbstractActivity activity) {
        if (activity == null)
            return;
        activity.setAppBarColor(getTeamDominantColor(team, activity));
    }

    /**
     * Context-free counterpart of saveUserBoolean; with no user nothing is written.
     */
    public static void saveUserFlag(String propName, boolean value) {
        Contact currentUser = getCurrentUser();
        if (currentUser == null)
            return;

        PrefsStore.putBoolean(propName, value, getFullPrefName(currentUser));
    }

    public static void saveUnlockPin(Context context, Contact currentUser, String pin) {
        if (currentUser == null)
            return;

        // The pin goes to the user's store, so each account on the device keeps its own;
        // hasUnlockPin and getUnlockPin read it back.
        PrefsStore.putStringWithContext("unlock_pin", pin, getFullPrefName(currentUser), context);
    }

    public static final String KEY_FORUM_SORT_MODE = "FORUM_SORT_MODE";

    /**
     * Team forum rooms, and any room whose id belongs to one of the user's teams, share the single
     * "_team_forum" key, so a mode set in one applies to all of them. Other rooms get their own
     * key, for example FORUM_SORT_MODE_42, and a null room uses the bare key. The default is 1 in
     * every case.
     */
    public static int getForumSortMode(Context context, Room room) {
        if (room == null) {
            return PrefsStore.getInt(KEY_FORUM_SORT_MODE, PREF_TEAMS, 1, context);
        } else {
            if (isTeamForum(context, room.getId()))
                return PrefsStore.getInt(KEY_FORUM_SORT_MODE + "_team_forum", PREF_TEAMS, 1, context);
            else if (isTeamWithGroup(context, room.getId()))
                return PrefsStore.getInt(KEY_FORUM_SORT_MODE + "_team_forum", PREF_TEAMS, 1, context);
            else
                return PrefsStore.getInt(KEY_FORUM_SORT_MODE + "_" + room.getId(), PREF_TEAMS, 1, context);
        }
    }

    /**
     * Reads the stored string on every call and returns a fresh JSONObject, independent of the
     * cached currentUser. The result is null when the entry is absent or malformed.
     */
    public static JSONObject getUserJson(Context context) {
        String userJSON = PrefsStore.getStringWithContext(KEY_USER, PREF_TEAMS, context);
        if (userJSON != null) {
            try {
                return new JSONObject(userJSON);
            } catch (JSONException ex) {
            ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Key is the prefix plus the group id in the shared store; isSilentRefresh reads it and
     * clearAllPrefs removes all of them by prefix.
     */
    public static void saveSilentRefresh(String groupId, boolean refresh, Context context) {
        PrefsStore.putBooleanWithContext(KEY_SILENT_REFERSH + groupId, refresh, PREF_TEAMS, context);
    }

    /**
     * Writes the array and then replaces the cached list with a new parse, so any list a caller
     * held before now refers to objects that are no longer cached.
     */
    public static void saveUploadTransfers(JSONArray jta, Context context) {
        PrefsStore.putStringWithContext(KEY_UPLOAD_TRANSFER, jta.toString(), PREF_TEAMS, context);
        uploadTransfers = JsonEntityFactory.parseDownloadItems(jta);
    }

    public static final String KEY_SILENT_REFERSH = "KEY_SILENT_REFERSH_";

    /**
     * The mode is stored as the enum's string under "FORUM_SORT_MODE_" plus the target id and
     * parsed back with SortOrder.parse. Nothing saved means HOT. saveForumSortModeForKey writes
     * the same key.
     */
    public static MessageFeedTask.SortOrder getForumSortModeEnum(Context context, String targetId) {
        String modeValue = PrefsStore.getStringWithDefault(KEY_FORUM_SORT_MODE + "_" + targetId, MessageFeedTask.SortOrder.HOT.toString(), PREF_TEAMS, context);
        return MessageFeedTask.SortOrder.parse(modeValue);
    }

    public static Bundle getBundleO() {
        if (bundleO == null)
            bundleO = new Bundle();

        return bundleO;
    }

    private static final String KEY_CAN_UNLOCK_WALLET = "canUnlockWallet";

    /**
     * getCurrentUserFromContext loads the user into the static currentUser field, which the write
     * below then reads directly.
     */
    public static void saveCanUnlockWallet(Context context, boolean can) {
        if (getCurrentUserFromContext(context) == null)
            return;

        PrefsStore.putBooleanWithContext(KEY_CAN_UNLOCK_WALLET, can, getFullPrefName(currentUser), context);
    }

    /**
     * The raw JSON is stored before parsing. serverTime and previousUpdateTime are written as a
     * pair: the first comes from the user's updatedAt, the second from the device clock at save
     * time. Both are skipped when updatedAt is null, which leaves any earlier values in place.
     */
    public static void saveUser(JSONObject json, Context context) {
        PrefsStore.putStringWithContext(KEY_USER, json.toString(), PREF_TEAMS, context);

        currentUser = CoreEntityFactory.parsePerson(json);

        if (currentUser.getUpdatedAt() != null) {
            PrefsStore.putLong("serverTime", currentUser.getUpdatedAt().getTime(), PREF_TEAMS, context);
            PrefsStore.putLong("previousUpdateTime", new Date().getTime(), PREF_TEAMS, context);
        }
    }

    /**
     * Same key layout as getForumSortMode, but with the FORUM_VIEW_MODE prefix, and only team
     * forum rooms share the "_team_forum" key; other rooms of a team keep per-room keys.
     * saveForumViewModeForRoom uses the same choice.
     */
    public static int getRoomSortModeForForum(Context context, Room room) {
        if (room == null) {
            return PrefsStore.getInt(KEY_FORUM_VIEW_MODE, PREF_TEAMS, 1, context);
        } else {
            if (isTeamForum(context, room.getId()))
                return PrefsStore.getInt(KEY_FORUM_VIEW_MODE + "_team_forum", PREF_TEAMS, 1, context);
            else
                return PrefsStore.getInt(KEY_FORUM_VIEW_MODE + "_" + room.getId(), PREF_TEAMS, 1, context);
        }
    }

    /**
     * On the first call the per-user set is copied into the in-memory list. Later calls reuse that
     * list whatever user is passed, until saveActiveTeamNotifications refills it or clearAllPrefs
     * resets it. A match on either urn or altUrn counts; when both are null the answer is false.
     */
    public static boolean isTeamNotificationActive(Contact currentUser, Context context, String urn, String altUrn) {

        if (activeTeamNotifications == null) {
            Set<String> savedNotifications = PrefsStore.getStringSet(KEY_ACTIVE_TEAM_NOTIFICATIONS, getFullPrefName(currentUser), context);
            activeTeamNotifications = new ArrayList<>();
            activeTeamNotifications.addAll(savedNotifications);

        }

        if (urn != null && activeTeamNotifications.indexOf(urn) >= 0)
            return true;

        if (altUrn != null && activeTeamNotifications.indexOf(altUrn) >= 0)
            return true;

        return false;
    }

    /**
     * Writes the key that getContactDetailsFilter reads, for example contactDetailsFilter_7 for id
     * 7; clearAllPrefs removes it by the same prefix.
     */
    public static void saveContactDetailsFilter(String filter, Long externalId, Context context) {
        PrefsStore.putStringWithContext(KEY_CONTACT_DETAILS_FILTER + "_" + externalId, filter, PREF_TEAMS, context);
    }

    /**
     * Defaults to true, so the bonus code setting shows until the user turns it off; with no user
     * the answer is false.
     */
    public static boolean isShowBonusCodeSetting(Context context, Contact currentUser) {

        if (currentUser == null)
            return false;

        return PrefsStore.getBooleanWithContext(KEY_SHOW_BONUS_CODE_SETTING, true, getFullPrefName(currentUser), context);
    }

    /**
     * The mode is stored as the enum's string. Nothing saved means MIXED_BEST_AND_FANS, which is
     * passed through parseAudience like any stored value.
     */
    public static PostAudience getHausFilterMode(Context context) {
        return PostAudience.parseAudience(PrefsStore.getStringWithDefault(KEY_HAUS_FILTER_MODE, PostAudience.MIXED_BEST_AND_FANS.toString(), PREF_TEAMS, context));
    }

    private static final String KEY_FAST_NETIF_IN_MATCH_START = "fast_notif_match_start_";

    /**
     * Per-report flag in the shared store; clearFastNotifMatchStart removes it for one report, and
     * clearAllPrefs removes all of them by prefix.
     */
    public static boolean isFastNotifMatchStart(Context context, Long reportId) {
        return PrefsStore.getBooleanWithContext(KEY_FAST_NETIF_IN_MATCH_START + reportId, false, PREF_TEAMS, context);
    }

    public static void saveConversationViewMode(long id, int viewMode, Context context) {
        PrefsStore.putIntWithContext(KEY_CONVERSATION_VIEW_MODE + "_" + id, viewMode, PREF_TEAMS, context);
    }

    /**
     * Defaults to true until saveTeamLogoDisclaimer stores false; with no user the answer is
     * false.
     */
    public static boolean isTeamLogoDisclaimerShown(Context context, Contact currentUser) {
        if (currentUser == null)
            return false;
        return PrefsStore.getBooleanWithContext(KEY_USER_SHOW_TEAM_LOGO_DISCLAIMER, true, getFullPrefName(currentUser), context);
    }

    /**
     * Lazily parses the group JSON under KEY_HUB and logs whether a stored value existed.
     * saveHubGroup writes the same key and refreshes the field.
     */
    public static Room getHubGroup(Context context) {
        if (hubGroup == null) {
            String jsonStr = PrefsStore.getStringWithContext(KEY_HUB, PREF_TEAMS, context);
            Logger.logInfo(AppPreferences.class.getSimpleName(), "hubGroup is null, loaded from prefs = " + (jsonStr != null));
            if (jsonStr != null) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    hubGroup = CoreEntityFactory.parseGroup(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }

        return hubGroup;
    }

    /**
     * Defaults to false, so a fresh install or a cleared session counts as not yet sent.
     */
    public static boolean hasSentTokenToServer(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_TOKEN_SENT, false, PREF_TEAMS, context);
    }

    /**
     * The update time is stamped only when the parse yields a country code. A reply without one
     * leaves any earlier stamp in place; with no earlier stamp, needsCountryUpdate keeps returning
     * true.
     */
    public static void saveCountryAndState(JSONObject json, Context context) {
        PrefsStore.putStringWithContext(COUNTRY_AND_STATE_BY_IP_N, json.toString(), PREF_TEAMS, context);
        countryAndState = CoreEntityFactory.parseLocation(json);

        if (countryAndState != null && countryAndState.getCountryCode() != null)
            PrefsStore.putLong(COUNTRY_AND_STATE_BY_IP_N_UPDATE, System.currentTimeMillis(), PREF_TEAMS, context);
    }

    /**
     * A work tag that was never recorded reads as -10 and counts as due. Example: with minInterval
     * 60000 ms, a last run 30000 ms ago gives a difference below the interval and returns false,
     * while one 90000 ms ago returns true. A minInterval of zero or less always returns true.
     * saveLastWorkTime records the time.
     */
    public static boolean shouldRunWork(Context context, String workTag, long minInterval) {
        if (minInterval > 0) {
            long last = PrefsStore.getLong(KEY_LAST_WORK_TIME + workTag, -10L, PREF_TEAMS, context);
            if (last > 0) {
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - last;
                if ( diff < minInterval ) {
                    return false;
                }
            }
        }

        return true;
    }

    public static final String KEY_LAST_WORK_TIME = "LastWorkTime_";

    /**
     * Join code of the cached hub group, or null when no hub group is stored or it failed to
     * parse.
     */
    public static String getHubJoinCode(Context context) {
        Room hub = getHubGroup(context);
        if (hub != null)
            return hub.getJoinCode();
        else
            return null;
    }

    /**
     * Defaults to false; saveHasTeams writes it.
     */
    public static boolean hasTeams(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_HAS_TEAMS, false, PREF_TEAMS, context);
    }

    /**
     * A null language removes the team's entry. Otherwise the value of Location2.getCity is stored
     * under the team's key in the user's store, and getDefaultLanguageForTeam returns it.
     */
    public static void saveDefaultLanguageForTeam(Context context, Location2 language, String id) {

        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return;

        if (language == null)
            PrefsStore.removePrefWithContext(KEY_DEFAULT_LANGUAGE_FOR_TEAM_PREFIX + id, getFullPrefName(currentUser), context);
        else
            PrefsStore.putStringWithContext(KEY_DEFAULT_LANGUAGE_FOR_TEAM_PREFIX + id, language.getCity(), getFullPrefName(currentUser), context);
    }

    /**
     * A missing stamp (0) or missing location data means an update is due. Otherwise the window is
     * 11 × 60 × 60 × 1000 = 39600000 ms: a stamp 10 hours old gives false and one 12 hours old
     * gives true.
     */
    public static boolean needsCountryUpdate(Context context) {
        Long lastUpatedOn = PrefsStore.getLong(COUNTRY_AND_STATE_BY_IP_N_UPDATE, 0L, PREF_TEAMS, context);

        if (lastUpatedOn == 0)
            return true;

        ImageItem cs = getCountryAndState(context);
        if (cs == null)
            return true;

        // if it's more than 11 hours
        if (System.currentTimeMillis() - lastUpatedOn <= 11 * 60 * 60 * 1000)
            return false;

        return true;
    }

    /**
     * Reads the raw stored string on each call, independent of the cached hubGroup; the result is
     * null when the entry is absent or malformed.
     */
    public static JSONObject getHubGroupJson(Context context) {
        String jsonStr = PrefsStore.getStringWithContext(KEY_HUB, PREF_TEAMS, context);
        if (jsonStr != null) {
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No logged-in user counts as not enabled.
     */
    public static boolean isCurrentUserEnabled(Context context) {
        Member currentUser = getCurrentUserFromContext(context);
        if (currentUser == null) {
            return false;
        }
        return currentUser.isEnabled();
    }

    /**
     * Entries are keyed by the external id of the report's subtitle, so getFastNotification must
     * be asked with that same id. The time and the JSON are written as a pair; a report without a
     * JSON string or a subtitle stores nothing.
     */
    public static void saveFastNotification(Context context, Notification3 report) {
        if (report == null)
            return;

        if (report.getJsonString() == null)
            return;

        if (report.getSubtitle() == null)
            return;

        Long now = System.currentTimeMillis();
        PrefsStore.putLong(KEY_FAST_NOTIF_TIME + report.getSubtitle().getExternalId(), now, PREF_TEAMS, context);
        PrefsStore.putStringWithContext(KEY_FAST_NOTIF_EVENT + report.getSubtitle().getExternalId(), report.getJsonString(), PREF_TEAMS, context);
    }

    /**
     * Defaults to true until saveShowBonusCodeOnRegister stores false.
     */
    public static boolean showBonusCodeOnRegister(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_SHOW_BONUS_CODE_ON_REGISTER, true, PREF_TEAMS, context);
    }

    public static Bundle getBundleU() {
        if (bundleU == null)
            bundleU = new Bundle();

        return bundleU;
    }

    /**
     * Per-user flag under "finished_refresh_" plus the group id, default false; clearAllPrefs
     * removes these by prefix when the user is cached.
     */
    public static boolean isRefreshFinished(Context context, String groupId) {
        return readUserBoolean(context, "finished_refresh_" + groupId, false);
    }

    /**
     * Parses before storing. The JSON is kept only when parsing gives a team; otherwise the key is
     * removed, so a later getFeaturedNftTeam does not meet text that parsed to null.
     */
    public static void saveFeaturedNftTeam(JSONObject json, Context context) {
        featuredNftTeam = CoreEntityFactory.parseTeamInfo(json);
        if (featuredNftTeam != null)
            PrefsStore.putString(KEY_FEATURED_NFT_TEAM, json.toString(), PREF_TEAMS);
        else
            PrefsStore.removePref(KEY_FEATURED_NFT_TEAM, PREF_TEAMS);
    }

    public static boolean isShowcaseShown(int showcaseId, Context context) {
        return PrefsStore.getBooleanWithContext(KEY_SHOW_SHOWCASE + showcaseId, false, PREF_TEAMS, context);
    }

    /**
     * Copies the stored set into a new list, so changes to the list do not reach the store; the
     * order follows the set's iteration.
     */
    public static List<String> getInvitedMails(Contact currentUser, Context context) {
        Set<String> mailSet = PrefsStore.getStringSet(KEY_INVITED_MAILS, getFullPrefName(currentUser), context);
        return new ArrayList<>(mailSet);
    }

    /**
     * A null room or a negative id is always joinable. Otherwise a room is joinable only when no
     * team in the list owns its id.
     */
    public static boolean canJoinRoom(Context context, Room room) {
        if (room == null)
            return true;
        if (room.getId() < 0)
            return true;
        return !isTeamWithGroup(context, room.getId());
    }

    public static void saveRefreshFinished(Context context, String groupId, boolean value) {
        saveUserBoolean(context, "finished_refresh_" + groupId, value);
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Per-user flag with default false; no user also gives false.
     */
    public static boolean isInLiveScores(Context context) {
        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return false;
        return PrefsStore.getBooleanWithContext(M_RSVP_IN_EVENT, false, getFullPrefName(currentUser), context);
    }

    public static void saveForumSortModeForKey(Context context, String key, MessageFeedTask.SortOrder sortOrder) {
        PrefsStore.putStringWithContext(KEY_FORUM_SORT_MODE + "_" + key, sortOrder.toString(), PREF_TEAMS, context);
    }

    private static String lastPromoGroupPostDateKeyPrefix = "lastPromoGroupPostDate_";

    /**
     * The -10 default marks a missing entry, so null means no post was recorded; otherwise the
     * milliseconds saved by saveLastPromoGroupPostDate become a Date.
     */
    public static Date getLastPromoGroupPostDate(Context context, Long groupId) {
        Long time = PrefsStore.getLong(lastPromoGroupPostDateKeyPrefix + groupId, -10L, PREF_TEAMS, context);
        if (time < 0)
        return null;
        else
        return new Date(time) ;
    }

    public static boolean isSendingInvitations(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_SEND_INVITATIONS_RUNNING, false, PREF_TEAMS, context);
    }

    public static final String KEY_FORUM_VIEW_MODE = "FORUM_VIEW_MODE";

    /**
     * Picks the key exactly as getForumSortMode does, so a mode saved here is read back for the
     * same room.
     */
    public static void saveForumSortModeForRoom(Room room, int sortMode, Context context) {
        if (room == null) {
            PrefsStore.putIntWithContext(KEY_FORUM_SORT_MODE, sortMode, PREF_TEAMS, context);
        } else {
            if (AppPreferences.isTeamForum(context, room.getId()))
                PrefsStore.putIntWithContext(KEY_FORUM_SORT_MODE + "_team_forum", sortMode, PREF_TEAMS, context);
            else if (AppPreferences.isTeamWithGroup(context, room.getId()))
                PrefsStore.putIntWithContext(KEY_FORUM_SORT_MODE + "_team_forum", sortMode, PREF_TEAMS, context);
            else
                PrefsStore.putIntWithContext(KEY_FORUM_SORT_MODE + "_" + room.getId(), sortMode, PREF_TEAMS, context);
        }
    }

    /**
     * Ids are stored as strings. The set is written back only when the id is new, so a duplicate
     * leaves the store untouched.
     */
    public static void addIgnoredContact(Member member, Contact currentUser, Context context) {

        Set<String> ignoredContacts = PrefsStore.getStringSet(KEY_IGNORE_CONTACT, getFullPrefName(currentUser), context);

        if (!ignoredContacts.contains("" + member.getId())) {
            ignoredContacts.add("" + member.getId());
            PrefsStore.putStringSet(KEY_IGNORE_CONTACT, ignoredContacts, getFullPrefName(currentUser), context);
        }
    }

    private static String lastPromoPostDateKey = "lastPromoPostDate";

    /**
     * Same -10 sentinel as getLastPromoGroupPostDate: an absent entry gives null.
     */
    public static Date getLastPromoPostDate(Context context) {
        Long time = PrefsStore.getLong(lastPromoPostDateKey, -10L, PREF_TEAMS, context);
        if (time < 0)
            return null;
        else
            return new Date(time) ;
    }

    /**
     * The IP-derived country is checked first, then the profile's country; case is ignored, so
     * "cy" matches "CY". countryCode itself must not be null, because equalsIgnoreCase is called
     * on it.
     */
    public static boolean isCurrentUserCountry(Context context, String countryCode) {
        ImageItem info = getCountryAndState(context);
        if (info != null && info.getCountryCode() != null && countryCode.equalsIgnoreCase(info.getCountryCode())) {
            return true;
        }

        Member currentUser = getCurrentUserFromContext(context);
        if (currentUser != null)
            return countryCode.equalsIgnoreCase(currentUser.getCountryCode());
        else
            return false;
    }

    /**
     * Chooses the key as getRoomSortModeForForum does, so the saved mode is read back for the same
     * room.
     */
    public static void saveForumViewModeForRoom(Room room, int viewMode, Context context) {
        if (room == null) {
            PrefsStore.putIntWithContext(KEY_FORUM_VIEW_MODE, viewMode, PREF_TEAMS, context);
        } else {
            if (AppPreferences.isTeamForum(context, room.getId()))
                PrefsStore.putIntWithContext(KEY_FORUM_VIEW_MODE + "_team_forum", viewMode, PREF_TEAMS, context);
            else
                PrefsStore.putIntWithContext(KEY_FORUM_VIEW_MODE + "_" + room.getId(), viewMode, PREF_TEAMS, context);
        }
    }

    /**
     * Lowercases the address before adding it, so casing variants of one address collapse into a
     * single set entry.
     */
    public static void addInvitedMail(String mail, Contact currentUser, Context context) {

        Set<String> invitedMails = PrefsStore.getStringSet(KEY_INVITED_MAILS, getFullPrefName(currentUser), context);

        invitedMails.add(mail.toLowerCase());
        PrefsStore.putStringSet(KEY_INVITED_MAILS, invitedMails, getFullPrefName(currentUser), context);
    }

    public static Long getLastUpdateCheck(Context context) {
        return PrefsStore.getLong(KEY_LAST_UPDATE_CHECK, 0L, PREF_TEAMS, context);
    }

    /**
     * Reads only the field, without loading from the store, so it returns false until
     * getMomentsNftTeam or saveMomentsNftTeam has filled it.
     */
    public static boolean isDefaultTeam(Long selectedTeamExternalId) {
        if (momentsNftTeam == null)
            return false;
        return momentsNftTeam.getId().equals(selectedTeamExternalId);
    }

    public static final String KEY_HAS_COACH_TEAM_MANAGER_ROLE = "hasCoachTeamManagerRole";

    public static void saveCoachRole(String role, Context context) {
        PrefsStore.putStringWithContext(KEY_HAS_COACH_TEAM_MANAGER_ROLE, role, PREF_TEAMS, context);
    }

    /**
     * Adds the addresses exactly as given and writes the whole set back in one store call.
     */
    public static void addInvitedMails(List<String> mails, Contact currentUser, Context context) {

        Set<String> invitedMails = PrefsStore.getStringSet(KEY_INVITED_MAILS, getFullPrefName(currentUser), context);
        invitedMails.addAll(mails);
        PrefsStore.putStringSet(KEY_INVITED_MAILS, invitedMails, getFullPrefName(currentUser), context);
    }

    public static Long getLastUpdateCheckVersion(Context context) {
        return PrefsStore.getLong(KEY_LAST_UPDATE_CHECK_VERSION, 0L, PREF_TEAMS, context);
    }

    public static boolean isSendingRequests(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_SEND_REQUESTS_RUNNING, false, PREF_TEAMS, context);
    }

    public static void saveSentTokenToServer(boolean sent, Context context) {
        PrefsStore.putBooleanWithContext(KEY_TOKEN_SENT, sent, PREF_TEAMS, context);
    }

    /**
     * Merges the given members into the stored list. removeAll followed by addAll moves each given
     * member to the end and drops duplicates by equals. Example: stored [A, B, C] and members [B,
     * D] give [A, C, B, D]. A member whose toJson does not parse is printed and left out.
     */
    public static void saveMentions(List<Member> members, Contact currentUser, Context context) {

        if (members == null || currentUser == null)
            return;

        JSONArray mentionsJSONArray = PrefsStore.getJsonArray(KEY_MENTIONS, AppPreferences.getFullPrefName(currentUser), context);
        List<Member> existingMentions = new ArrayList<>();
        if (mentionsJSONArray != null) {
            existingMentions = CoreEntityFactory.parseUsers(mentionsJSONArray);
        }
        JSONArray newMentions = new JSONArray();
        existingMentions.removeAll(members);
        existingMentions.addAll(members);
        for (Member item : existingMentions) {
            try {
                JSONObject json = new JSONObject(item.toJson());
                newMentions.put(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        PrefsStore.putJsonArray(KEY_MENTIONS, newMentions, AppPreferences.getFullPrefName(currentUser), context);
    }

    public static String getLeaderboardCountryScope(Context context) {
        return PrefsStore.getStringWithDefault(KEY_LEADERBOARD_COUNTRY_SCOPE, null, PREF_TEAMS, context);
    }

    /**
     * Compares against getExternalId of each team; a null id is never one of the user's teams.
     */
    public static boolean isMyTeamExternalId(Context context, Long teamExternalId) {
        if (teamExternalId == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (teamExternalId.equals(team.getExternalId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Storing false also passes null to saveCoachRole, so the coach role does not outlive the
     * teams.
     */
    public static void saveHasTeams(boolean hasTeams, Context context) {
        PrefsStore.putBooleanWithContext(KEY_HAS_TEAMS, hasTeams, PREF_TEAMS, context);
        if (!hasTeams) {
            saveCoachRole(null, context);
        }
    }

    public static void incrementRetry() {
        // Plain static increment without locking; tryIncrementRetry calls it after its bound
        // check.
        retryCount ++;
    }

    /**
     * A missing entry is passed to parseOpponentType as null.
     */
    public static OpponentType getLeaderboardScope(Context context) {
        return OpponentType.parseOpponentType(PrefsStore.getStringWithDefault(KEY_LEADERBOARD_MODE, null, PREF_TEAMS, context));
    }

    /**
     * Compares the ids of the current user and the author; when either is missing the answer is
     * false.
     */
    public static boolean isCurrentUser(Context context, cy.axiasoft.android.r360.core.model.ContactInfo authorContact) {
        Contact currentUser = getCurrentUserFromContext(context);

        if (currentUser == null || authorContact == null)
            return false;

        return currentUser.getId().equals(authorContact.getId());
    }

    private static final String KEY_HAUS_FILTER_MODE = "hausFilterMode";
    /**
     * These hold the same strings as KEY_FAST_NOTIF_TIME and KEY_FAST_NOTIF_EVENT, so when
     * clearAllPrefs removes these prefixes it also removes what saveFastNotification wrote.
     */
    private static final String KEY_FAST_NETIF_TIME_PREFIX = "fast_notif_time_";
    private static final String KEY_FAST_NETIF_EVENT_PREFIX = "fast_notif_event_";

    public static void saveHausFilterMode(Context context, PostAudience mode) {
        PrefsStore.putStringWithContext(KEY_HAUS_FILTER_MODE, mode.toString(), PREF_TEAMS, context);
    }

    /**
     * Adds to the separate KEY_SERVER_CHECKED_MAILS set in the user's store, not to the
     * invited-mail set.
     */
    public static void addServerCheckedMails(ArrayList<String> addedInServer, Contact currentUser, Context context) {

        Set<String> invitedMails = PrefsStore.getStringSet(KEY_SERVER_CHECKED_MAILS, getFullPrefName(currentUser), context);
        invitedMails.addAll(addedInServer);

        PrefsStore.putStringSet(KEY_SERVER_CHECKED_MAILS, invitedMails, getFullPrefName(currentUser), context);
    }

    /**
     * Matches on getExternalId; a null id returns null before the list is read.
     */
    public static FutbolBaseTeam findTeamByExternalId(Context context, Long targetId) {
        if (targetId == null)
            return null;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return null;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (targetId.equals(team.getExternalId()))
                    return team;
            }
        }
        return null;
    }

    public static final String KEY_SEND_TOKEN_TO_SERVER = "sendingTokenToServer";

    public static boolean isSendingTokenToServer(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_SEND_TOKEN_TO_SERVER, false, PREF_TEAMS, context);
    }

    /**
     * Writes the JSON first, then refreshes the cached group, so getHubGroup and getHubJoinCode
     * see the new value at once.
     */
    public static void saveHubGroup(JSONObject json, Context context) {
        PrefsStore.putStringWithContext(KEY_HUB, json.toString(), PREF_TEAMS, context);
        hubGroup = CoreEntityFactory.parseGroup(json);
    }

    /**
     * An item equal to one already listed replaces it in place, keeping its position. A new item
     * is appended only when getResult() is not 0, so a new item with result 0 is not recorded.
     * When no list exists yet, a local one is used, and it reaches the cache only through the
     * reparse in saveUploadTransfers.
     */
    public static void addTransfer(DownloadItem item, Context context) {
        List<DownloadItem> uploadTransfers = getUploadTransfers(context);
        if (uploadTransfers == null)
            uploadTransfers  = new ArrayList<>();
        int targetIndex = uploadTransfers.indexOf(item);
        if (targetIndex >= 0)
            uploadTransfers.set(targetIndex, item);
        else {
            if (item.getResult() != 0)
                uploadTransfers.add(item);
        }
        // Each item's toString is read as JSON; an item whose text does not parse is printed and
        // left out of the saved array. saveUploadTransfers then replaces the cached list with a
        // fresh parse.
        synchronized (uploadTransfers) {
            JSONArray backupArray = new JSONArray();
            for (DownloadItem backupItem : uploadTransfers) {
                try {
                    JSONObject backupItemJson = new JSONObject(backupItem.toString());
                    backupArray.put(backupItemJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AppPreferences.saveUploadTransfers(backupArray, context);
        }
    }

    /**
     * Lazily parses the team array under KEY_MY_TEAMS through the context-free read. Every team
     * lookup in this class goes through here, so a null result makes them all report no match.
     */
    public static List<FutbolBaseTeam> getMyTeams() {
        if (myTeams == null) {
            String userJSON = PrefsStore.getString(KEY_MY_TEAMS, PREF_TEAMS);
            if (userJSON != null) {
                try {
                    JSONArray jta = new JSONArray(userJSON);
                    myTeams = FutbolEntityFactory.createTeamList(jta);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }
        return myTeams;
    }

    /**
     * True when any team in the list claims the id as its betting room; a null id or no list gives
     * false.
     */
    public static boolean isTeamBettingRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamBettingRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    public static void saveSendingInvitations(Context context, boolean sending) {
        PrefsStore.putBooleanWithContext(KEY_SEND_INVITATIONS_RUNNING, sending, PREF_TEAMS, context);
    }

    /**
     * Works only with a logged-in user and non-null JSON, and returns null otherwise. The raw JSON
     * is kept in the store behind R360Application.putHawkObject under "grRole_" plus the record
     * id, where getRoleForUser looks first. Any exception while parsing or storing gives null.
     */
    public static Subscription3 parseRole(Context context, JSONObject json) {
        if (getCurrentUserFromContext(context) != null) {
            if (json != null) {
                Subscription3 result = null;
                try {
                    result = CoreEntityFactory.parseGroupRole(json);
                    R360Application.putHawkObject("grRole_" + result.getRecordId(), json);
                } catch (Exception ex) {
                    return null;
                }
                return result;
            }
        }

        return null;
    }

    /**
     * The argument is not used; the result is getMyTeams.
     */
    public static List<FutbolBaseTeam> getMyTeamsForContext(Context baseActivity) {
        return getMyTeams();
    }

    /**
     * True when any listed team claims the id as its chat room.
     */
    public static boolean isTeamChatRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamChatRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * Per-user flag read by isInLiveScores; with no user nothing is written.
     */
    public static void saveIsInLiveScores(Context context, boolean value) {
        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return;
        PrefsStore.putBooleanWithContext(M_RSVP_IN_EVENT, value, getFullPrefName(currentUser), context);
    }

    /**
     * A room with a null or zero id is skipped. The first team whose group ids include the room's
     * id is handed to room.setLastMessage, and the loop stops there.
     */
    public static void attachTeamToRoom(Context context, Room room) {
        if (room == null || room.getId() == null || room.getId() == 0L)
            return;

        List<FutbolBaseTeam> myTeams = getMyTeamsForContext(context);
        if (myTeams == null)
            return;
        synchronized (myTeams) {
            for (FutbolBaseTeam team : myTeams) {
                if (team.hasGroupId(room.getId())) {
                    room.setLastMessage(team);
                    return;
                }
            }
        }
    }

    /**
     * A negative stored value is returned as 0, so callers get zero or a positive number.
     */
    public static int getIntPref(Context context, String saveKey) {
        int result = PrefsStore.getIntOrDefault(saveKey, PREF_TEAMS, context);
        if (result < 0)
            return 0;
        else
            return result;
    }

    /**
     * True when any listed team claims the id as its experts room.
     */
    public static boolean isTeamExpertsRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamExpertsRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    public static void saveSendingTokenToServer(boolean sending, Context context) {
        PrefsStore.putBooleanWithContext(KEY_SEND_TOKEN_TO_SERVER, sending, PREF_TEAMS, context);
    }

    public static final String KEY_CAN_POST_IN_PITCHES = "KEY_CAN_POST_IN_PITCHES";

    /**
     * Defaults to false; clearAllPrefs removes the entry.
     */
    public static boolean canPostInPitches(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_CAN_POST_IN_PITCHES, false, PREF_TEAMS, context);
    }

    /**
     * Selected team's official room for the current language, or null with no team.
     */
    public static Room getOfficialRoom(Context context) {
        BaseTeam selectedTeam = getSelectedTeam(context);
        if (selectedTeam != null)
            return selectedTeam.getOfficialRoom(R360Application.getLanguage());
        else
            return null;
    }

    /**
     * True when any listed team reports the id as its forum. getForumSortMode and
     * getRoomSortModeForForum use this to route such rooms to the shared "_team_forum" key.
     */
    public static boolean isTeamForum(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamForum(aLong))
                    return true;
            }
        }
        return false;
    }

    public static void setLastLocation(Location lastLocation) {
        AppPreferences.lastLocation = lastLocation;
    }

    /**
     * Allows a retry while the count is 3 or less. Starting from 0, it returns true four times
     * (counts 0, 1, 2 and 3) and false from then on, until setRetryCount lowers the counter.
     */
    public static boolean tryIncrementRetry() {
        if (retryCount <= 3) {
            incrementRetry();
            return true;
        }
        return false;
    }

    /**
     * Per-user flag that defaults to false (not yet online since the login), so a screen's first
     * online state counts as a change. clearAllPrefs removes it by prefix.
     */
    public static boolean isOnlineStatus(Context context, String groupId) {
        return readUserBoolean(context, "online_status_" + groupId, false);
    }

    /**
     * True when any listed team claims the id as its general football room.
     */
    public static boolean isTeamGeneralFootball(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamGeneralFootballRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * Records the current time in milliseconds per group; getLastPromoGroupPostDate reads it back.
     */
    public static void saveLastPromoGroupPostDate(Context context, Long groupId) {
        PrefsStore.putLong(lastPromoGroupPostDateKeyPrefix + groupId, new Date().getTime(), PREF_TEAMS, context);
    }

    /**
     * With no user the answer is false even if a value is stored. The flag itself lives in the
     * shared store, keyed by group.
     */
    public static boolean isSilentRefresh(String groupId, Context context) {
        if (getCurrentUserFromContext(context) == null)
            return false;
        return PrefsStore.getBooleanWithContext(KEY_SILENT_REFERSH + groupId, false, PREF_TEAMS, context);
    }

    public static Bundle getBundleP() {
        if (bundleP == null)
            bundleP = new Bundle();

        return bundleP;
    }

    /**
     * True when any listed team owns the group id. canJoinRoom and the forum sort-mode keys rely
     * on this.
     */
    public static boolean isTeamWithGroup(Context context, Long groupId) {
        if (groupId == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.hasGroupId(groupId))
                    return true;
            }
        }
        return false;
    }

    public static void saveLastPromoPostDate(Context context) {
        PrefsStore.putLong(lastPromoPostDateKey, new Date().getTime(), PREF_TEAMS, context);
    }

    /**
     * Defaults to true. The user check fills the static currentUser field that getFullPrefName
     * then reads.
     */
    public static boolean canUnlockWallet(Context context) {
        if (getCurrentUserFromContext(context) == null)
            return false;
        return PrefsStore.getBooleanWithContext(KEY_CAN_UNLOCK_WALLET, true, getFullPrefName(currentUser), context);
    }

    /**
     * Each stored string is one member's JSON. Entries that fail to parse are printed and skipped,
     * and every parsed member is marked as suggested. The result is always a list, empty when
     * nothing parses.
     */
    public static List<Member> getPossibleConnections(Contact currentUser, Context context) {
        Set<String> mc = PrefsStore.getStringSet(KEY_POSSIBLE_CONNECTIONS, getFullPrefName(currentUser), context);

        List<Member> result = new ArrayList<>();

        for (String item : mc) {
            try {
                JSONObject pjson = new JSONObject(item);
                Member member = CoreEntityFactory.fillContact(new Member(), pjson);
                member.setSuggested(true);
                result.add(member);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True when any listed team claims the id as its history room.
     */
    public static boolean isTeamHistoryRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamHistoryRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * Shared-store flag read by isLastRsvpInEvent with default false.
     */
    public static void saveLastRsvp(Context context, boolean rsvp) {
        PrefsStore.putBooleanWithContext(KEY_RSVP_IN_EVENT, rsvp, PREF_TEAMS, context);
    }

    /**
     * The selected team's in-memory flag is updated first. Then the stored JSON is edited and
     * saved through saveMyTeams, which reparses the list, restores the selection and sends the
     * broadcast. With no stored JSON only the in-memory change happens. Teams are matched on the
     * JSON "id" read by optLong, which yields 0 when it is missing.
     */
    public static void setTeamNotifications(Context context, FutbolBaseTeam team, boolean toEnable) {
        if (selectedTeam != null && selectedTeam.getId().equals(team.getId())) {
            selectedTeam.setNotificationsEnabled(toEnable);
        }

        String jsonText = PrefsStore.getStringWithContext(KEY_MY_TEAMS, PREF_TEAMS, context);
        if (jsonText == null)
            return;

        try {
            JSONArray ja = new JSONArray(jsonText);
            JSONObject itemJSON = null;
            int arrayIndex = -1;
            for (int i = 0; i < ja.length(); i ++) {
                try {
                    JSONObject teamJSON = ja.getJSONObject(i);
                    if (team.getId() != null && team.getId().equals(teamJSON.optLong("id"))) {
                        arrayIndex = i;
                        itemJSON = teamJSON;
                        itemJSON.put("notificationsEnabled", toEnable);
                        break;

                    }
                } catch (JSONException exi) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), exi.getMessage(), exi);
                }
            }

            if (arrayIndex >= 0 && itemJSON != null)
                ja.put(arrayIndex, itemJSON);

            AppPreferences.saveMyTeams(ja, context);

        }catch (JSONException ex) {
            Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
        }
    }

    /**
     * Returns the first team flagged main, or null when there is none or no list.
     */
    public static FutbolBaseTeam getMainTeam(Context context) {
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return null;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isMain()) {
                    return team;
                }
            }
        }
        return null;
    }

    /**
     * True when any listed team claims the id as its hub room.
     */
    public static boolean isTeamHubRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamHubRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    public static void saveLastUpdateCheck(Context context) {
        PrefsStore.putLong(KEY_LAST_UPDATE_CHECK, System.currentTimeMillis(), PREF_TEAMS, context);
    }

    /**
     * In memory, the selected team and any team cached by R360Application under "team_" plus its
     * id are updated, matched by indexOf and so by equals. In the stored JSON, toEnable is checked
     * first, so a team listed in both lists is stored as enabled. The edited array then goes
     * through saveMyTeams.
     */
    public static void applyNotificationChanges(Context context, List<FutbolBaseTeam> toEnable, List<FutbolBaseTeam> toDisable) {
        if (selectedTeam != null) {
            int ci = toEnable.indexOf(selectedTeam);
            if (ci >= 0) {
                selectedTeam.setNotificationsEnabled(true);
            }
        }

        if (selectedTeam != null) {
            int ci = toDisable.indexOf(selectedTeam);
            if (ci >= 0) {
                selectedTeam.setNotificationsEnabled(false);
            }
        }

        for (FutbolBaseTeam item : toEnable) {
            BaseTeam tc = R360Application.getCached("team_" + item.getId(), FutbolBaseTeam.class);
            if (tc != null)
                tc.setNotificationsEnabled(true);
        }

        for (FutbolBaseTeam item : toDisable) {
            BaseTeam tc = R360Application.getCached("team_" + item.getId(), FutbolBaseTeam.class);
            if (tc != null)
                tc.setNotificationsEnabled(false);
        }

        String jsonText = PrefsStore.getStringWithContext(KEY_MY_TEAMS, PREF_TEAMS, context);
        if (jsonText == null)
            return;

        try {
            JSONArray ja = new JSONArray(jsonText);
            for (int i = 0; i < ja.length(); i ++) {
                try {
                    JSONObject itemJSON = ja.getJSONObject(i);
                    // The probe carries only an id, so a stored team is found only if
                    // FutbolBaseTeam.equals treats teams with the same id as equal.
                    FutbolBaseTeam probe = new FutbolBaseTeam();
                    probe.setId(itemJSON.optLong("id"));
                    int enableIndex = toEnable.indexOf(probe);
                    if (enableIndex >= 0) {
                        itemJSON.put("notificationsEnabled", true);
                    } else {
                        int disableIndex = toDisable.indexOf(probe);
                        if (disableIndex >= 0)
                            itemJSON.put("notificationsEnabled", false);
                    }

                    ja.put(i, itemJSON);

                } catch (JSONException exi) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), exi.getMessage(), exi);
                }
            }

            AppPreferences.saveMyTeams(ja, context);

        }catch (JSONException ex) {
            Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
        }
    }

    /**
     * An empty string, not null, comes back when nothing is saved for the type.
     */
    public static String getRegistrationId(String registrationType, Context context) {
        return PrefsStore.getStringWithDefault("registration_id_" + registrationType, "", PREF_TEAMS, context);
    }

    /**
     * True when any listed team claims the id as its news room.
     */
    public static boolean isTeamNewsRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamNewsRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    public static void saveLastUpdateCheckVersion(Context context, Long version) {
        PrefsStore.putLong(KEY_LAST_UPDATE_CHECK_VERSION, version, PREF_TEAMS, context);
    }

    /**
     * Works with ensureShowFlag as a three-state flag: empty, "SHOW" or "READ". ensureShowFlag
     * seeds "SHOW"; markSeen(false) then returns true; markSeen(true) stores "READ" and returns
     * false; from then on markSeen(false) returns false.
     */
    public static boolean markSeen(Context context, Contact currentUser, String key, boolean action) {
        if (action) {
            PrefsStore.putStringWithContext(key, "READ", getFullPrefName(currentUser), context);
        } else {
            String val = PrefsStore.getStringWithDefault(key, "", getFullPrefName(currentUser), context);
            if ("SHOW".equals(val)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A role cached by parseRole under "grRole_" plus the group id wins. If it is absent, or its
     * parse throws, RoleUtils derives the role from the member. A null user or group id returns
     * null without either lookup.
     */
    public static MemberRole getRoleForUser(Member currentUser, Long groupId) {
        if (currentUser == null || groupId == null)
            return null;

        try {
            JSONObject roleJson = ActivityStatus.getInstance().readHawkObject("grRole_" + groupId);
            if (roleJson != null) {
                return CoreEntityFactory.parseGroupRole(roleJson).getType();
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        return RoleUtils.getRole(currentUser, groupId);
    }

    /**
     * True when any listed team claims the id as its official room.
     */
    public static boolean isTeamOfficialRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamOfficialRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * Stamps the current time for the tag; shouldRunWork compares later calls against it.
     */
    public static void saveLastWorkTime(Context context, String workTag) {
        PrefsStore.putLong(KEY_LAST_WORK_TIME + workTag, System.currentTimeMillis(), PREF_TEAMS, context);
    }

    /**
     * Removes both halves of the fast-notification pair by prefix; a null id removes nothing.
     */
    public static void removeFastNotification(Context context, Long reportId) {
        if (reportId != null) {
            PrefsStore.removePrefsWithPrefix(KEY_FAST_NOTIF_TIME + reportId, PREF_TEAMS, context);
            PrefsStore.removePrefsWithPrefix(KEY_FAST_NOTIF_EVENT + reportId, PREF_TEAMS, context);
        }
    }

    public static final String KEY_ROOM_SORT_MODE = "ROOM_SORT_MODE_";

    /**
     * Default 4 when no mode was saved for the room.
     */
    public static int getRoomSortMode(Context context, Long externalId) {
        return PrefsStore.getInt(KEY_ROOM_SORT_MODE + externalId, PREF_TEAMS, 4, context);
    }

    /**
     * True when any listed team claims the id as its main forum; getForumType maps that to
     * Team_Penthaus.
     */
    public static boolean isTeamMainForum(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamMainForum(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null scope removes the entry instead of storing a null string.
     */
    public static void saveLeaderboardCountryScope(Context context, String scope) {

        if (scope == null)
            PrefsStore.removePrefWithContext(KEY_LEADERBOARD_COUNTRY_SCOPE, PREF_TEAMS, context);
        else
            PrefsStore.putStringWithContext(KEY_LEADERBOARD_COUNTRY_SCOPE, scope, PREF_TEAMS, context);
    }

    /**
     * Clears both the store and the cached object, so the next getStellarSubscription finds
     * nothing.
     */
    public static void clearStellarSubscription(Context context) {
        PrefsStore.removePrefWithContext(KEY_STELLAR_S, PREF_TEAMS, context);
        stellarSubscription = null;
    }

    /**
     * Default 1 when no view mode was saved for the room.
     */
    public static int getRoomViewMode(Context context, Long externalId) {
        return PrefsStore.getInt("ROOM_VIEW_MODE_" + externalId, PREF_TEAMS, 1, context);
    }

    /**
     * True when any listed team claims the id as its players' chat room.
     */
    public static boolean isTeamPlayersChat(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamPlayersChatRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null mode removes the entry, so getLeaderboardScope passes null to parseOpponentType.
     */
    public static void saveLeaderboardScope(Context context, OpponentType mode) {
        if (mode == null)
            PrefsStore.removePrefWithContext(KEY_LEADERBOARD_MODE, PREF_TEAMS, context);
        else
        PrefsStore.putStringWithContext(KEY_LEADERBOARD_MODE, mode.toString(), PREF_TEAMS, context);
    }

    /**
     * Clears both the store entry and the cache.
     */
    public static void clearStripeSubscription(Context context) {
        PrefsStore.removePrefWithContext(KEY_STRIPE_S, PREF_TEAMS, context);
        stripeSubscription = null;
    }

    /**
     * Created on first use and reused until clearAllPrefs.
     */
    public static Bundle getBundleV() {
        if (bundleV == null) {
            bundleV = new Bundle();
        }

        return bundleV;
    }

    /**
     * True when any listed team claims the id as its transfer room.
     */
    public static boolean isTeamTransferRoom(Context context, Long aLong) {
        if (aLong == null)
            return false;
        List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
        if (teams == null)
            return false;
        synchronized (teams) {
            for (FutbolBaseTeam team : teams) {
                if (team.isTeamTransferRoom(aLong))
                    return true;
            }
        }
        return false;
    }

    /**
     * The old selection is read before the cache is replaced, because getSelectedTeam may derive
     * it from the list being replaced. After the reparse, the team with the same id becomes
     * selectedTeam and the others are flagged unselected. If no new team has that id, every team
     * ends up unselected and the field is left unchanged. The broadcast goes out in every case.
     */
    public static void saveMyTeams(JSONArray ja, Context context) {
        FutbolBaseTeam oldSelected = getSelectedTeam(context);

        PrefsStore.putStringWithContext(KEY_MY_TEAMS, ja.toString(), PREF_TEAMS, context);
        myTeams = FutbolEntityFactory.createTeamList(ja);

        if (oldSelected != null && myTeams != null) {
            for (FutbolBaseTeam team : myTeams) {
                if (oldSelected.getId().equals(team.getId())) {
                    selectTeam(context, team);
                    team.setSelected(true);
                } else {
                    team.setSelected(false);
                }
            }

        }

        AppUtils.sendFetchTeamsBroadcast(context);
    }

    /**
     * Closes the API client before anything else, then clears the per-user prefixes, the static
     * caches, the shared-store keys and finally the hawk store.
     */
    public static void clearAllPrefs(Context context) {
        ApiClientHolder.close();

        // Per-user entries are removed before the user is reset, because the store name needs the
        // username. The static field is read directly, so these removals happen only when the user
        // is already loaded in memory.
        if (currentUser != null) {
            PrefsStore.removePrefsWithPrefix(KEY_ONLINE_STATUS, getFullPrefName(currentUser), context);
            PrefsStore.removePrefsWithPrefix("finished_refresh_", getFullPrefName(currentUser), context);
        }

        currentUser = null;
        stripeSubscription = null;
        stellarSubscription = null;
        serverInfo = null;
        hubGroup = null;
        forumRoom = null;
        bundleM = null;
        bundleN = null;
        bundleO = null;
        bundleP = null;
        bundleQ = null;
        bundleR = null;
        bundleT = null;
        bundleS = null;
        bundleU = null;
        bundleV = null;
        bundleW = null;
        downloadTransfers = null;
        uploadTransfers = null;
        officialRoom = null;
        pendingTransactions = null;
        myTeams = null;
        allTeams = null;
        lastLocation = null;
        selectedTeam = null;
        activeTeamNotifications = null;

        PrefsStore.removePrefWithContext(KEY_DOWNLOAD_TRANSFER, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_UPLOAD_TRANSFER, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix("registration_id_", PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_CONVERSATION_VIEW_MODE + "_", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_APP_VERSION, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_FORUM_VIEW_MODE, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_FORUM_SORT_MODE, PREF_TEAMS, context);

        // This prefix also covers the bare KEY_FORUM_SORT_MODE entry, the "_team_forum" key,
        // per-room int modes and the string modes from saveForumSortModeForKey.
        PrefsStore.removePrefsWithPrefix(KEY_FORUM_SORT_MODE, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix("ROOM_VIEW_MODE_", PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_ROOM_SORT_MODE, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix("SECTION_", PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix("TIME_", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_CAN_POST_IN_PITCHES, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_USER, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_STRIPE_S, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_STELLAR_S, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(COUNTRY_AND_STATE_BY_IP, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(COUNTRY_AND_STATE_BY_IP_N, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(COUNTRY_AND_STATE_BY_IP_N_UPDATE, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("adThreadJSON", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_SPECTRUM_MODE, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_PRIVATE_GROUP, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(lastPromoPostDateKey, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_IGNORE_CONTACT, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix(lastPromoGroupPostDateKeyPrefix, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_LAST_WORK_TIME, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix(KEY_RESUME_REFRESH, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext("lastPitchPostDate", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("lastGivesBackPostDate", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_HUB, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_ACTIVE_TAB, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_ACTIVE_GROUP_DATA, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_SPACE_DETAILS_FILTER, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_CONTACT_DETAILS_FILTER_PARENT, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_CONTACT_DETAILS_FILTER, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_FILE_DETAILS_FILTER, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_HAS_TEAMS, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_HAS_COACH_TEAM_MANAGER_ROLE, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_LEADERBOARD_MODE, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_INTRANET, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("serverTime", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("previousUpdateTime", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_GEO_LOCS, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_SEND_REQUESTS_RUNNING, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_SEND_INVITATIONS_RUNNING, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_COUNT_MY_REQUESTS, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_COUNT_MY_CONNECTIONS, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("COUNT_MY_ROOMS", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("COUNT_MY_PUBLIC_ROOMS", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("COUNT_MY_TEAMS", PREF_TEAMS, context);
        PrefsStore.removePrefWithContext("COUNT_MY_ACTIVITY", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_MY_TEAMS, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_LAST_SELECTD_TEAM, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_ALL_TEAMS, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_TEAM_DOMINANT_COLOR_PREFIX, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_TEAM_OPPOSITE_COLOR_PREFIX, PREF_TEAMS, context);

        // The prefix "showShowcase" covers every "showShowcase_" plus id entry written by
        // saveShowShowcase.
        PrefsStore.removePrefsWithPrefix("showShowcase", PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix("selectedTeamForum_", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext("selectedTeamForumType", PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix("selectedTeamForumOverride_", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_HAUS_FILTER_MODE, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_RSVP_IN_EVENT, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix(KEY_FAST_NETIF_TIME_PREFIX, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_FAST_NETIF_EVENT_PREFIX, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_FAST_NETIF_IN_MATCH_START, PREF_TEAMS, context);

        PrefsStore.removePrefsWithPrefix(KEY_SILENT_REFERSH, PREF_TEAMS, context);
        PrefsStore.removePrefsWithPrefix(KEY_AD_REPORT, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_SHOW_BONUS_CODE_ON_REGISTER, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_SHOW_LOCATION_PERMISSION, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_TOKEN_SENT, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_SEND_TOKEN_TO_SERVER, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_ATTACH_LOCALE, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_PENDING_TRANSACTIONS, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext("KEY_SHOW_PUBLIC_PREDICTION_SHARE", PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_LAST_UPDATE_CHECK, PREF_TEAMS, context);
        PrefsStore.removePrefWithContext(KEY_LAST_UPDATE_CHECK_VERSION, PREF_TEAMS, context);

        PrefsStore.removePrefWithContext(KEY_MOMENTS_NFT_TEAM, PREF_TEAMS, context);

        // Clearing the hawk store also drops the group roles that parseRole put there, so
        // getRoleForUser falls back to RoleUtils afterwards.
        R360Application.clearHawk(context);
    }

    public static int getSectionIndex(Context context, String type, int def) {
        // Reads the key written by saveSectionIndex and returns the caller's default when none was
        // saved.
        return PrefsStore.getInt("SECTION_" + type, PREF_TEAMS, def, context);
    }

    /**
     * Example: a stored "1234" gives true; a stored "unlock_pin_disabled", a missing entry or no
     * user gives false.
     */
    public static boolean hasUnlockPin(Context context) {

        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return false;

        String val = PrefsStore.getStringWithDefault("unlock_pin", null, getFullPrefName(currentUser), context);
        if (val == null)
            return false;

        return !"unlock_pin_disabled".equals(val);
    }

    public static void saveIntPref(Context context, String key, int val) {
        PrefsStore.putIntWithContext(key, val, PREF_TEAMS, context);
    }

    /**
     * Writes an empty array only when a list exists or can be parsed; the cache then becomes the
     * parse of that empty array.
     */
    public static void clearUploadTransfers(Context context) {
        List<DownloadItem> uploadTransfers = getUploadTransfers(context);
        if (uploadTransfers != null) {
            synchronized (uploadTransfers) {
                JSONArray backupArray = new JSONArray();
                AppPreferences.saveUploadTransfers(backupArray, context);
            }
        }
    }

    /**
     * Context-free twin of getSelectedTeam with the same fallback. The result is not stored in
     * selectedTeam, so the fallback is recomputed on every call until a team is selected.
     */
    public static FutbolBaseTeam getActiveTeam() {
        if (selectedTeam != null)
            return selectedTeam;
        else {
            List<FutbolBaseTeam> teams = getMyTeams();
            if (teams != null) {
                synchronized (teams) {
                    FutbolBaseTeam firstFound = null;
                    FutbolBaseTeam mainTeam = null;
                    // A team flagged selected but not main is returned immediately, even if a main
                    // team appeared earlier. Otherwise the main team wins, then the first other
                    // team. Example: [A main, B selected] gives B; [A main, B] gives A; [B, C]
                    // gives B.
                    for (FutbolBaseTeam item : teams) {
                        if (item.isMain())
                            mainTeam = item;
                        else if (item.isSelected())
                            return item;
                        else if (firstFound == null)
                            firstFound = item;
                    }

                    return mainTeam != null ? mainTeam : firstFound;
                }
            }
        }

        return null;
    }

    public static boolean isLastRsvpInEvent(Context context) {
        return PrefsStore.getBooleanWithContext(KEY_RSVP_IN_EVENT, false, PREF_TEAMS, context);
    }

    public static final String KEY_ONLINE_STATUS = "online_status_";

    public static void saveOnlineStatus(Context context, String groupId, boolean value) {
        saveUserBoolean(context, KEY_ONLINE_STATUS + groupId, value);
    }

    public static int getActiveTab(Context context) {
        return PrefsStore.getInt(KEY_ACTIVE_TAB, PREF_TEAMS, R.id.TAB_HOME, context);
    }

    /**
     * Same fallback as getActiveTeam: an explicitly selected team, then a selected list entry,
     * then the main team, then the first team. It returns null only when no team list exists or
     * the list is empty.
     */
    public static FutbolBaseTeam getSelectedTeam(Context context) {
        if (selectedTeam != null)
            return selectedTeam;
        else {
            List<FutbolBaseTeam> teams = getMyTeamsForContext(context);
            if (teams != null) {
                synchronized (teams) {
                    FutbolBaseTeam firstFound = null;
                    FutbolBaseTeam mainTeam = null;
                    for (FutbolBaseTeam item : teams) {
                        if (item.isMain())
                            mainTeam = item;
                        else if (item.isSelected())
                            return item;
                        else if (firstFound == null)
                            firstFound = item;
                    }

                    return mainTeam != null ? mainTeam : firstFound;
                }
            } else
                return null;
        }
    }

    /**
     * Seeds "SHOW" only when the value is empty, so a "READ" stored by markSeen is never
     * overwritten.
     */
    public static void ensureShowFlag(Context context, Contact currentUser, String key) {
        String oldValue = PrefsStore.getStringWithDefault(key, "", getFullPrefName(currentUser), context);
        if (oldValue == null || oldValue.length() <= 0) {
            // default to show
            PrefsStore.putStringWithContext(key, "SHOW", getFullPrefName(currentUser), context);
        }
    }

    public static void saveRegistrationId(String id, String registrationType, Context context) {
        PrefsStore.putStringWithContext("registration_id_" + registrationType, id, PREF_TEAMS, context);
    }

    /**
     * Uses the same -10 sentinel as the promo dates: no saved time gives null, otherwise the
     * milliseconds stored by saveReportTime.
     */
    public static Long getReportTime(Context context, AdReport report) {
        Long result = PrefsStore.getLong(report.getReportKey(), -10L, PREF_TEAMS, context);
        if (result < 0)
            return null;
        else
            return result;
    }

    public static Room getNewsRoomForTeam(Context aContext, FutbolBaseTeam aTeam) {
        if (aTeam == null)
            return null;

        return aTeam.getNewsRoom(R360Application.getLanguage());
    }

    /**
     * Compares the home and away teams' ids against the external ids of the user's teams; a match
     * on either side is enough.
     */
    public static boolean isMatchOfMyTeam(Context context, FutbolMatch match) {
        return AppPreferences.isMyTeamExternalId(context, match.getHomeTeam().getId()) ||
                AppPreferences.isMyTeamExternalId(context, match.getAwayTeam().getId());
    }

    public static void setRetryCount(int retryCount) {
        AppPreferences.retryCount = retryCount;
    }

    public static String getAttachLocale(String def, Context context) {
        return PrefsStore.getStringWithDefault(KEY_ATTACH_LOCALE, def, PREF_TEAMS, context);
    }

    public static String getSpaceDetailsFilter(Context context) {
        return PrefsStore.getStringWithContext(KEY_SPACE_DETAILS_FILTER, PREF_TEAMS, context);
    }

    /**
     * The address is trimmed and lowercased, then added to both the invited and the server-checked
     * sets. The member is removed from possible connections even when it has no default mail.
     */
    public static void addConnectionContact(Member member, Contact currentUser, Context context) {

        if (member.getDefaultMail() != null) {

            String mail = member.getDefaultMail().getAddress().toLowerCase().trim();
            addInvitedMail(mail, currentUser, context);

            ArrayList<String> serverChecked = new ArrayList<>();
            serverChecked.add(mail);
            addServerCheckedMails(serverChecked, currentUser, context);
        }

        removePossibleConnection(member, currentUser, context);
    }

    public static void saveSendingRequests(Context context, boolean sending) {
        PrefsStore.putBooleanWithContext(KEY_SEND_REQUESTS_RUNNING, sending, PREF_TEAMS, context);
    }

    /**
     * Same as readUserBoolean with a default of false.
     */
    public static boolean isUserPrefTrue(Context context, String key) {
        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return false;
        return PrefsStore.getBooleanWithContext(key, false, getFullPrefName(currentUser), context);
    }

    /**
     * Lazily parses the subscription under KEY_STELLAR_S with parseStellarSubscription;
     * clearStellarSubscription resets both the store and the cache.
     */
    public static Subscription getStellarSubscription(Context context) {
        if (stellarSubscription == null) {
            String userJSON = PrefsStore.getStringWithContext(KEY_STELLAR_S, PREF_TEAMS, context);
            if (userJSON != null) {
                try {
                    JSONObject json = new JSONObject(userJSON);
                    stellarSubscription = CoreEntityFactory.parseStellarSubscription(json);
                } catch (JSONException ex) {
                    Logger.logWarning(AppPreferences.class.getSimpleName(), ex.getMessage(), ex);
                }
            }
        }
        return stellarSubscription;
    }

    public static void saveRawPref(Context context, String key, String value) {
        PrefsStore.putStringWithContext(key, value, PREF_TEAMS, context);
    }

    public static void saveResumeRefresh(Context context, String groupId, boolean value) {
        PrefsStore.putBooleanWithContext(KEY_RESUME_REFRESH + groupId, value, PREF_TEAMS, context);
    }

    /**
     * The second argument is used directly as the key in the user's store. With no user the
     * caller's default comes back without any read.
     */
    public static boolean readUserBoolean(Context context, String groupId, boolean def) {
        Contact currentUser = getCurrentUserFromContext(context);
        if (currentUser == null)
            return def;
        return PrefsStore.getBooleanWithContext(groupId, def, getFullPrefName(currentUser), context);
    }

    public static String getPrefString(Context context, String name) {
        return PrefsStore.getStringWithDefault(name, null, PREF_TEAMS, context);
    }

    /**
     * Removes only this report's match-start flag; clearAllPrefs removes all of them by prefix.
     */
    public static void clearFastNotifMatchStart(Context context, Long reportId) {
        PrefsStore.removePrefWithContext(KEY_FAST_NETIF_IN_MATCH_START + reportId, PREF_TEAMS, context);
    }

    public static void saveRoomSortMode(int sortMode, Long groupId, Context context) {
        // Writes the key getRoomSortMode reads; clearAllPrefs removes all of them by
        // KEY_ROOM_SORT_MODE.
        PrefsStore.putIntWithContext(KEY_ROOM_SORT_MODE + groupId, sortMode, PREF_TEAMS, context);
    }

    public static int getUnsetColor(FutbolBaseTeam team, int def, Context context) {
        return -1;
    }
}
