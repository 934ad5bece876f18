/*
 * Answers which category a chat room falls into and what the current user may do there, such as
 * post, repost, send, request permission or share. It works from fixed room ids held in static
 * fields and from team data read through AppPreferences. Two lazily built static lists back the
 * lookups: getDefaultRoomList (custom rooms followed by the fixed app rooms) and getDefaultRooms
 * (extra forum rooms), with getCustomRooms supplying the shared custom list. The category checks
 * feed member labels, icons, descriptions and permission texts, and addPostOptionsToIntent turns
 * the permission checks into Intent extras. All state is static and shared by every caller.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.Tag;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state; every member is static.
 */
public class RoomPermissions {

	/**
	 * Fixed room ids. A null id switches its room off, because the null-tolerant checks test for
	 * null first and the list builders skip it. buySellRoomId, leaderboardRoomId and
	 * moderatorRoomId are the receivers of equals in their checks, so they must stay non-null.
	 */
	public static Long buySellRoomId = 17l;
	public static Long leaderboardRoomId = -28l;
	public static Long moderatorRoomId = -29l;
	
	public static Long promoRoomId = -299l;
	public static Long worldwideNewsRoomId = 2761l;
	public static Long transferNewsRoomId = 2762l;
	
	
	/**
	 * While null, isAthletesRoom gives false for every id and getDefaultRooms adds no athletes
	 * entry.
	 */
	public static Long athletesRoomId = null;
	
	static Long hausAdsRoomId = 2113l;
	static Long adsRoomId = null;
	
	static Long feedbackRoomId = null;
	static Long vendorsRoomId = null;
	static Long boutiqueRoomId = null;
	static Long benefactorsRoomId = null;
	static Long giveBackRoomId = null;
	
	static Long coachesRoomId = null;
	static Long gamesForumRoomId = 229814L;
	static Long extraRoomId = null;

	/**
	 * Lazily built lists: getDefaultRoomList builds roomsCache, getDefaultRooms builds forumsCache
	 * and getCustomRooms builds customRooms. Only roomsCache is ever reset, and only by
	 * insertRooms.
	 */
	private static ArrayList<Room> roomsCache = null;
	private static ArrayList<Room> forumsCache = null;
	private static ArrayList<Room> customRooms = null;
	
	/**
	 * A null room or a null id gives false before isJournalistRoomId is asked.
	 */
	public static boolean hasJournalistAccess(Context cxt, Room currentRoom) {
	    return currentRoom != null && currentRoom.getId() != null ? isJournalistRoomId(cxt, currentRoom.getId()): false;
	}
	
	/**
	 * Groups the coaches and athletes rooms. Either id may be null, and then its check gives false
	 * for any argument, null included.
	 */
	public static boolean isBackedRoom(Long roomId) {
		return (isCoachesRoom(roomId) || isAthletesRoom(roomId));
	}
	
	public static boolean isCoachesRoom(Long roomId) {
		// The null test on the stored id comes first because that id is the receiver of equals; a
		// null roomId argument just gives false.
		return (coachesRoomId != null && coachesRoomId.equals(roomId));
	}
	
	public static boolean isAthletesRoom(Long roomId) {
		return (athletesRoomId != null && athletesRoomId.equals(roomId));
	}
	
	public static boolean isBuySellRoom(Long roomId) {
		return buySellRoomId.equals(roomId);
	}
	
	public static boolean isStaffRoom(Long roomId) {
		return isStaffMember(roomId) ||  isCoachRoom(roomId);
	}
	
	public static boolean isStaffMember(Long roomId) {
		return  isGuestCoachRoom(roomId) || isFoundationRoom(roomId);	
	}

	/**
	 * isSpecialRoom asks AppPreferences whether the id is a team experts room, so the set of coach
	 * rooms can change with stored team data.
	 */
	public static boolean isCoachRoom(Long roomId) {
		return isNordicRoom(roomId) || isAlpineRoom(roomId) 
				|| isFreeskiingRoom(roomId) || isSnowboardRoom(roomId)
				|| isSpecialRoom(roomId);	
	}
	
	/**
	 * Checks in this order: a team forum according to preferences, then a creator of forum or
	 * forum_private. Any other creator, including null, gives false.
	 */
	public static boolean isPostable(Room room) {
		if (room == null) return false;
		if (AppPreferences.isTeamForum(R360Application.getAppContext(), room.getId())) return true;
		if (RoomType.forum.equals(room.getCreator())) {
			return true;
		}
		else  {
			return RoomType.forum_private.equals(room.getCreator());
		}
	}
	
	public static boolean isTeamForumRoom(Room room) {
		if (room == null) return false;
		return AppPreferences.isTeamForum(R360Application.getAppContext(), room.getId());
	}

	/**
	 * True only when the room is one of the listed kinds and canPostWithoutRestriction
	 * returns false. A null room gives false.
	 */
	public static boolean canRepostInRoom(Context cxt, Room room, Contact contact) {
		if (room == null) return false;
		// A contact with no role in the room gets null here, which makes canPostWithoutRestriction
		// true, so such a contact can never repost.
		MemberRole roomRole = AppPreferences.getRoleForUser(contact, room.getId());
		return ((isStaffRoom(room.getId()) || isJournalistRoomId(cxt, room.getId()) || isBloggerRoom(room.getId()) || isFeaturedRoom(room.getId()))
							&& (!canPostWithoutRestriction(cxt, contact, room, roomRole)));
	}
	
	public static boolean hasImage(Room room) {
		return room != null && room.getPrimaryMediaUrl() != null;
	}
	
	public static boolean isLeaderboardRoom(Long roomId) {
		return leaderboardRoomId.equals(roomId);
	}

	public static boolean isBoutiqueOrVendorRoom(Long roomId) {
		return isBoutiqueRoom(roomId) || isVendorRoom(roomId);	
	}
	
	public static boolean isBoutiqueRoom(Long roomId) {
		return (boutiqueRoomId != null && boutiqueRoomId.equals(roomId));
	}
	
	public static boolean isVendorRoom(Long roomId) {
		return (vendorsRoomId != null && vendorsRoomId.equals(roomId));
	}
	
	public static boolean isPandaGiveBackRoom(Long roomId) {
		return isGiveBackRoomId(roomId) || isBenefactorRoomId(roomId);	
	}
	
	public static boolean isContributorRoom(Context context, Room room) {
		// room must be non-null, because its id is read without a check.
		return isCoachRoom(room.getId()) || isJournalistRoomId(context, room.getId()) || isBloggerRoom(room.getId());
	}
	
	public static boolean isGiveBackRoomId(Long roomId) {
		return (giveBackRoomId != null && giveBackRoomId.equals(roomId));
	}
	
	public static boolean hasRoomInfo(Context context, Room room) {
		// Because && binds tighter than ||, the custom-room term needs both a match in
		// findRoomById and a non-null description there. The last term needs hasCustomDescription
		// and non-blank text, so a description of three spaces trims to length 0 and does not
		// count.
		return room != null && (isCoachRoom(room.getId()) || isStaffMember(room.getId())
				|| isJournalistRoomId(context, room.getId()) || isBloggerRoom(room.getId()) || isResearcherRoom(room.getId())
				|| ForumType.WELCOME.equals(room.getRoomType()) || isAdminRoom(room.getId()) || isVendorRoom(room.getId())
				|| isBackedRoom(room.getId()) || isBenefactorRoomId(room.getId()) || isNutritionRoom(room.getId())
				|| findRoomById(room.getId()) != null && findRoomById(room.getId()).getDescription() != null
				|| hasCustomDescription(room) && room.getDescription() != null && room.getDescription().trim().length() > 0);
	}
	
	public static boolean isBenefactorRoomId(Long roomId) {
		return (benefactorsRoomId != null && benefactorsRoomId.equals(roomId));
	}
	
	public static boolean isFeaturedRoom(Long roomId) {
		return (isGuestCoachRoom(roomId) || isFoundationRoom(roomId) || isResearcherRoom(roomId) || isAdminRoom(roomId));
	}
	
	public static boolean isNineRoom(Long roomId) {
		// Long.valueOf gives a Long receiver, so only a Long of value 9 matches and a null
		// argument yields false.
		return Long.valueOf(9l).equals(roomId);	
	}

	/**
	 * Adds Intent extras that tell the posting screen which extra rooms to offer. Geo promo rooms
	 * go in as a Tag list under postGeoItems. The boutique, give-back and coaches rooms each get a
	 * boolean plus title and description texts. Each block reassigns showInPromo before reading
	 * it, so no block depends on a value left by another.
	 */
	public static void addPostOptionsToIntent(Context context, Contact currentContact, Intent intent) {
		ArrayList<Room> forums = RoomPermissions.getDefaultRoomList();
		boolean showInPromo = false;
		// Process repost-in-geo-room rooms
		if (forums != null && forums.size() > 0) {
			ArrayList<Room> promoRooms = new ArrayList<Room>();
			// collect the promo rooms from the default room list
			for (Room chkRoom : forums) {
				// Only rooms whose creator is geo_location_promos qualify. Custom rooms can
				// qualify too, since they are part of getDefaultRoomList.
				if (RoomType.geo_location_promos.equals(chkRoom.getCreator())) {
					promoRooms.add(chkRoom);
				}
			}
			// collect the geo-Room items with their display names
			ArrayList<Tag> geoItems = new ArrayList<Tag>();
			for (Room chkRoom : promoRooms) {
				MemberRole roomRole = AppPreferences.getRoleForUser(currentContact, chkRoom.getId());
				// canPostWithoutRestriction is true when the user is restricted, so its negation
				// means the option may be shown. For example, a null role makes it true and hides
				// this room.
				showInPromo = !RoomPermissions.canPostWithoutRestriction(context, currentContact, chkRoom, roomRole);
				// Users up to advanced member who already posted in this promo room today don't get this option
				if (showInPromo && roomRole != null && roomRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
					// The date is kept per promo room. If DateText.daysSince returns 0 or less,
					// the post counts as made today, and the room is hidden.
					Date postDate = AppPreferences.getLastPromoGroupPostDate(context, chkRoom.getId()); 
					if (postDate != null && DateText.daysSince(postDate) <= 0)
						showInPromo = false;
				}
				if (showInPromo) {
					// Add to list
					Tag geoLocation = new Tag(chkRoom.getId(), "Post in " + chkRoom.getDisplayName());
					if (roomRole != null && roomRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel())
						geoLocation.setColor(context.getResources().getString(R.string.repost_in_promo_room_desc).replace("{name}", chkRoom.getDisplayName()));
					else if (roomRole != null && roomRole.getLevel() >= MemberRole.MODERATOR.getLevel())
						geoLocation.setColor(context.getResources().getString(R.string.repost_in_promo_room_desc_no_limit).replace("{name}", chkRoom.getDisplayName()));
					geoItems.add(geoLocation);
				}
			}
			// If there's items that should show, add them as an extra
			if (geoItems.size() > 0) intent.putExtra("postGeoItems", geoItems);
		}
		// findBoutiqueRoom returns null while boutiqueRoomId is null or not listed, and then this
		// block is skipped.
		Room promoRoom = RoomPermissions.findBoutiqueRoom();
		if (promoRoom != null) {
			MemberRole roomRole = AppPreferences.getRoleForUser(currentContact, promoRoom.getId());
			showInPromo = !RoomPermissions.canPostWithoutRestriction(context, currentContact, promoRoom, roomRole);
			// Users up to advanced member who already posted in a promo room today don't get this option
			if (showInPromo && roomRole != null && roomRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
				// Unlike the geo rooms, this check uses one app-wide last promo post date instead
				// of a date per room.
				Date postDate = AppPreferences.getLastPromoPostDate(context); 
				if (postDate != null && DateText.daysSince(postDate) <= 0)
					showInPromo = false;
			}
			if (showInPromo) {
				// Add to list
				intent.putExtra("showPostInPromo", true);
				intent.putExtra("showPostInPromoText", context.getResources().getString(R.string.repost_in_promo_title));
				if (roomRole != null && roomRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel())
					intent.putExtra("showPostInPromoDescr", context.getResources().getString(R.string.repost_in_promo_desc));
				else if (roomRole != null && roomRole.getLevel() >= MemberRole.MODERATOR.getLevel())
					intent.putExtra("showPostInPromoDescr", context.getResources().getString(R.string.repost_in_promo_desc_no_limit));
			}
		}
		
		// findGiveBackRoom looks up giveBackRoomId. Unlike the boutique block, this block applies
		// no same-day limit.
		Room benefactorsRoom = RoomPermissions.findGiveBackRoom();
		if (benefactorsRoom != null) {
			MemberRole roomRole = AppPreferences.getRoleForUser(currentContact, benefactorsRoom.getId());
			showInPromo = !RoomPermissions.canPostWithoutRestriction(context, currentContact, benefactorsRoom, roomRole);
			if (showInPromo) {
				// Add to list
				intent.putExtra("showPostInBenefactors", true);
				intent.putExtra("showPostInBenefactorsText", context.getResources().getString(R.string.repost_in_benefactors_title));
				if (roomRole != null && roomRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel())
					intent.putExtra("showPostInBenefactorsDescr", context.getResources().getString(R.string.repost_in_benefactors_desc));
				else if (roomRole != null && roomRole.getLevel() >= MemberRole.MODERATOR.getLevel())
					intent.putExtra("showPostInBenefactorsDescr", context.getResources().getString(R.string.repost_in_benefactors_desc_no_limit));
			}
		}
		//Coaches room
		promoRoom = RoomPermissions.findCoachesRoom();
		// Only custom rooms can match here, since getDefaultRoomList adds no coaches entry of its
		// own. The option depends on the canPostInPitches preference alone; the user's role in the
		// room is not checked.
		if (promoRoom != null) {
			//Only show if user can post in pitches
			if (AppPreferences.canPostInPitches(context)) {
				// Add to list
				intent.putExtra("showPostInPitches", true);
				intent.putExtra("showPostInPitchesText", context.getResources().getString(R.string.repost_in_pitches_title));
				intent.putExtra("showPostInPitchesDescr", context.getResources().getString(R.string.repost_in_pitches_desc));
			}
		}
	}
	
	public static boolean isRestrictedRoom(Long roomId) {
		return isFeaturedGuest(roomId) || isResearcherRoom(roomId) || isNutritionRoom(roomId);
	}
	
	/**
	 * Scans the default room list linearly and returns the first room with coachesRoomId, or null
	 * if there is none.
	 */
	public static Room findCoachesRoom() {
		ArrayList<Room> defaultRooms = getDefaultRoomList();
		for (Room all : defaultRooms) {
			if (isCoachesRoom(all.getId())) {
				return all;
			}
		}
		return null;
	}
	
	/**
	 * Both terms ask AppPreferences whether the id is a team news room; isJournalistRoomInApp uses
	 * the application context instead of cxt.
	 */
	public static boolean isJournalistRoomId(Context cxt, Long roomId) {
		return (isJournalistRoomInApp(roomId) || AppPreferences.isTeamNewsRoom(cxt, roomId));
	}

	public static Member getStaffUser(Long roomId) {
		// Returns a Member filled with fixed values for the guest coach and researcher rooms, and
		// null for any other room. That includes the foundation room, which getStaffName does
		// cover.
		Member user = null;
		if (isGuestCoachRoom(roomId)) {
			user = new Member();
			user.setId(3351l);
			user.setUsername("hollister");
			user.setFirstName("Sam");
			user.setLastName("Hollister");
		}
		else if (isResearcherRoom(roomId)) {
			user = new Member();
			user.setId(111853l);
			user.setUsername("amarlow");
			user.setFirstName("Alex");
			user.setLastName("Marlow, PhD");
		}
		return user;
	}

	public static boolean isJournalistRoomInApp(Long roomId) {
		return (AppPreferences.isTeamNewsRoom(R360Application.getAppContext(), roomId));
	}
	
	public static String getStaffName(Long roomId) {
		// Gives a display name for the guest coach, foundation and researcher rooms and null
		// otherwise. getMembersLabel shows this value directly as the button label.
		String name = null;
		if (isGuestCoachRoom(roomId)) {
			name = "Hollister";
		}
		else if (isFoundationRoom(roomId)) {
			name = "Jordan Reyes";
		}
		else if (isResearcherRoom(roomId)) {
			name = "Alex Marlow";
		}
		return name;
	}	

	
	/**
	 * Searches both lists first and skips entries whose id is null or not positive. The
	 * negative-id leaderboard and store entries therefore never match here. After that it falls
	 * back to the category checks and the team-group preference.
	 */
	public static boolean isKnownRoom(Long roomId) {
		for (Room defRoom : getDefaultRoomList()) {
			if (defRoom.getId() == null || defRoom.getId().longValue() <= 0) continue;
			if (defRoom.getId().equals(roomId)) {
				return true;
			}
		}
		
		for (Room defRoom : getDefaultRooms()) {
			if (defRoom.getId() == null || defRoom.getId().longValue() <= 0) continue;
			if (defRoom.getId().equals(roomId)) {
				return true;
			}
		}
	
	
		//Show coaches, athletes
		if (isBackedRoom(roomId)) {
			return true;
		}
		
		//Show boutique and vendor rooms
		if (isBoutiqueOrVendorRoom(roomId) ) {
			return true;
		}

		//Show haus rooms
		if (isPandaGiveBackRoom(roomId) ) {
			return true;
		}

		if (isBuySellRoom(roomId)) {
			return true;
		}

		//Rooms of the team's groups (from preferences)
		if (AppPreferences.isTeamWithGroup(R360Application.getAppContext(), roomId)) {
			return true;			
		}
		
		if (isNewsRoomId(roomId)) {
			return true;
		}
		
		return false;
	}

	public static boolean isAdminRoom(Long roomId) {
		return false;
	}

	/**
	 * Builds a new list on every call, ordered from ADVANCED_MEMBER up to MANAGER, so callers may
	 * change it.
	 */
	public static List<MemberRole> getMemberLevels() {
		List<MemberRole> roomLevels = new ArrayList<MemberRole>();
		roomLevels.add(MemberRole.ADVANCED_MEMBER);
		roomLevels.add(MemberRole.MODERATOR);
		roomLevels.add(MemberRole.MANAGER);
		return roomLevels;
	}
	
	public static int getRoomIconRes(Long roomId) {
		// -1 is the no-icon result, so callers must check for it before using the value as a
		// drawable id. Foundation wins over guest coach, which wins over team chat.
		int resIdIcon = -1;
		if (isFoundationRoom(roomId)) {
			resIdIcon = R.drawable.icon_foundation;				
		}
		else if (isGuestCoachRoom(roomId)) {
			resIdIcon = R.drawable.icon_guest_coach;				
		}
		else if (AppPreferences.isTeamChatRoom(R360Application.getAppContext(), roomId)) {
			resIdIcon = R.drawable.icon_message;
		}
		return resIdIcon;
	}
	
	public static boolean isSpecialRoom(Long roomId) {
		return AppPreferences.isTeamExpertsRoom(R360Application.getAppContext(), roomId);
	}
	
	/**
	 * Searches only the custom rooms list and skips null and non-positive ids. It returns null
	 * when nothing matches, which is always the case for a null roomId.
	 */
	public static Room findRoomById(Long roomId) {
		for (Room chkRoom : RoomPermissions.getCustomRooms()) {
			if (chkRoom.getId() == null || chkRoom.getId().longValue() <= 0) continue;
			
			if (chkRoom.getId().equals(roomId)) {
				return chkRoom;
			}
		}
		return null;
	}
	
	public static boolean isBlockedRoom(Long roomId) {
		return (AppPreferences.isTeamHubRoom(R360Application.getAppContext(), roomId));		
	}

	/**
	 * Rooms other than the blocked (team hub) rooms.
	 */
	public static boolean isVisibleRoom(Long roomId) {
		return !isBlockedRoom(roomId);
	}

	/**
	 * A coaches room in which the contact holds a role.
	 */
	public static boolean isCoachesRoomMember(Context cxt, Room room, Contact contact) {
		if (room == null || contact == null) return false;
		return isCoachesRoom(room.getId()) && AppPreferences.getRoleForUser(contact, room.getId()) != null;
	}

	/**
	 * A room has a permission to request when getRequestPermissionText names one for it.
	 */
	public static boolean canRequestPostPermission(Context cxt, Room room) {
		if (room == null) return false;
		// Archived rooms return room_archived_message, which differs from button_empty, so
		// archived rooms count as requestable here.
		return getRequestPermissionText(cxt, room) != R.string.button_empty;
	}

	/**
	 * The room's owner role for the signed-in user.
	 */
	public static boolean isRoomOwner(Context cxt, Long roomId) {
		Contact currentUser = AppPreferences.getCurrentUserFromContext(cxt);
		if (currentUser == null || roomId == null) return false;
		// A role at OWNER level or above counts as owner. A missing role gives false.
		MemberRole role = AppPreferences.getRoleForUser(currentUser, roomId);
		return role != null && role.getLevel() >= MemberRole.OWNER.getLevel();
	}

	/**
	 * The dismiss flag is stored per signed-in user (see isShareEnabled), so a user and a room id
	 * are needed.
	 */
	public static boolean canDismissForRoom(Context cxt, Long roomId) {
		return roomId != null && AppPreferences.getCurrentUserFromContext(cxt) != null;
	}

	/**
	 * Replies show what they answer in rooms other than private ones.
	 */
	public static boolean showsReplyContext(Context cxt, Room room, Contact contact) {
		return room != null && !isPrivateRoom(room);
	}
	

	/**
	 * Creates the list empty on first use and never replaces it, so all callers share and change
	 * the same list. getDefaultRoomList copies its contents when it builds roomsCache, so later
	 * changes reach that list only after a rebuild.
	 */
	public static ArrayList<Room> getCustomRooms() {
		if (RoomPermissions.customRooms != null) {
			return RoomPermissions.customRooms;
		}
		else {
			RoomPermissions.customRooms = new ArrayList<Room>();
		}
		return RoomPermissions.customRooms;
	}

	public static Long[] getEmptyIds() {
		return null;
	}

	public static boolean isModeratorRoom(Long roomId) {
		return moderatorRoomId.equals(roomId);
	}
	
	public static boolean isPinnedRoom(Room room) {
		if (room == null) return false;
		return AppPreferences.isTeamMainForum(R360Application.getAppContext(), room.getId());
	}
	
	public static Room getDefaultRoom(Context context) {
		return AppPreferences.getForumRoom(context);
	}
	
	public static boolean isTransferNewsRoom(Long roomId) {
		return (transferNewsRoomId != null && transferNewsRoomId.equals(roomId));
	}
	
	/**
	 * The first matching branch wins, so order matters. Fixed texts for staff rooms come before
	 * the preference-based journalist rooms, and custom descriptions come before the custom-room
	 * lookup. Fixed texts join paragraphs with <br> tags. Resource texts get {name} replaced by
	 * the room's display name. room must be non-null.
	 */
	public static String getRoomDescription(Room room, Context context) {
		String desc = "";
		
		if (isGuestCoachRoom(room.getId())) {
			desc += "Upon graduating in \u201800 with a BS from the University of Vermont (Marketing), Hollister returned to international competition (alpine skiing) in hopes of earning a U.S. Ski Team nomination and a 2002 Olympic berth. After a successful 2001 campaign, Sam's Olympic dreams came to an abrupt halt with a season ending injury.";
			desc += "<br><br>";
			desc += "For the past 12 years, Hollister has taken his competitive drive and life-long love of sport and given back to the ski racing/snow sports community through coaching, education, and venue development.";
			desc += "<br><br>";
			desc += "\"Fall in love with the process of being great!\"";
		}
		else if (isFoundationRoom(room.getId())) {
			desc += "About the Foundation";
			desc += "<br><br>";
			desc += "The Jordan Reyes Foundation is committed to engaging the community and our future generation with a positive and constructive atmosphere. We focus on strengthening the community by giving individual attention to the empowerment of girls. With our all-girl program we create a comfortable environment for growth as athletes, as learners, and as individuals.";
		}
		else if (isResearcherRoom(room.getId())) {
			desc += "Dr. Alex Marlow";
			desc += "<br><br>";
			desc += "At the outset of my career, my research focused on competitive sport anxiety and worry. However, since 2002 I have been pursuing a research program that examines the construct of perfectionism and how this personality trait relates to behaviour, cognition, and affect in sport. Given this current focus on perfectionism in sport, I give strong consideration to prospective students who express a genuine interest in studying perfectionism as part of their research program.";
		}
		else if (isJournalistRoomId(context, room.getId())) { // News rooms
			// Assigns rather than appends; desc is still empty at this point either way.
			desc = context.getResources().getString(R.string.salle_de_press_info);
		}
		else if (isBloggerRoom(room.getId())) { // Bloggers
			desc = context.getResources().getString(R.string.bloggers_info).replace("{name}", room.getDisplayName());
		}
		else if (ForumType.WELCOME.equals(room.getRoomType())) { // Welcome rooms
			desc = context.getResources().getString(R.string.room_info).replace("{name}", room.getDisplayName());
		}
		else if (isVendorRoom(room.getId())) { // Haus Vendors
			desc += "If you are looking for goods and services you can find some great companies listed below.";
			desc += "<br><br>";
			desc += "To see all the special offers in one place, click on the promo button in the upper right.";
			desc += "<br>";
			desc += "If your company would like to be listed in this room please contact us at info@fanclub.example";
		}
		else if (isBoutiqueRoom(room.getId())) { // Haus Promos
			desc += "panda Boutique Promos";
		}
		else if (isAthletesRoom(room.getId())) {
			desc += "Back an Athlete";
			desc += "<br><br>";
			desc += "Raising funds for athletes for travelling, training, equipment, events";
		}
		else if (isCoachesRoom(room.getId())) {
			desc += "Back an Athlete - Pitches";
			desc += "<br><br>";
			desc += "Read their story and help athletes to succeed on the world stage";
		}
		else if (isBenefactorRoomId(room.getId())) { // Haus Benefactors
			desc += "This room lists organizations that make a big contribution to the good of the sport.";
			desc += "<br><br>";
			desc += "Links to the websites can be found by clicking on the logos.";
			desc += "<br>";
			desc += "If your organization would like to be listed in this room please contact us at info@fanclub.example";
		}
		else if (isBoutiqueRoom(room.getId())) {
			// unreachable: same check as the boutique branch above
			desc += "pandaGIVESBACK Feartured Posts";
		}
		else if(hasCustomDescription(room) && room.getDescription() != null && room.getDescription().trim().length() > 0) {
			// A custom description is returned trimmed, whereas the custom-room branch below
			// returns the stored text as it is.
			desc = room.getDescription().trim();
		}
		else if(isNutritionRoom(room.getId())) {
			desc += "Athl-eats";
			desc += "<br><br>";
			desc += "Join other athletes discussing nutrition, diet and supplements.\n";	
		}
		else if (findRoomById(room.getId()) != null) { // Custom Rooms
			
			// A null or whitespace-only stored description falls back to the generic room_info
			// text; a non-blank one is returned untrimmed.
			desc = findRoomById(room.getId()).getDescription();
			if (desc == null || desc.trim().length() <= 0) {
				//Use the default description
				desc = context.getResources().getString(R.string.room_info).replace("{name}", room.getDisplayName());
			}
		}
		else if (isFeaturedGuest(room.getId())) {
			desc = findEmptyRoomPlaceholder().getDescription();
			if (desc == null || desc.trim().length() <= 0) {
				//Use the default description
				desc = context.getResources().getString(R.string.room_info).replace("{name}", room.getDisplayName());
			}
		}
		else {			
			// desc is still empty here, so += gives just the generic text.
			desc += context.getResources().getString(R.string.room_info).replace("{name}", room.getDisplayName());
		}
		return desc;
	}

	public static boolean isNutritionRoom(Long roomId) {
		return false;
	}

	public static boolean hasCustomDescription(Room room) {
		return false;
	}

	public static boolean isPromoRoom(Long roomId) {
		if (roomId == null) return false;
		if (promoRoomId != null && promoRoomId.equals(roomId)) {
			return true;
		}

		return false;
	}

	public static boolean isBloggerRoom(Long roomId) {
		return false;
	}
	
	/**
	 * Built once on the first call. Only rooms whose id field is non-null are added, each with its
	 * id and a fixed name, in this order: athletes, benefactors, vendors, games forum. No code
	 * clears forumsCache, so an id set after the first call is never added.
	 */
	public static ArrayList<Room> getDefaultRooms() {
		if (forumsCache != null) return forumsCache;

		forumsCache = new ArrayList<Room>();
	
		if (athletesRoomId != null) {
			Room customRoom = new Room();
			customRoom.setName("Athletes");	
			customRoom.setId(athletesRoomId);		
			forumsCache.add(customRoom);			
		}
	
		if (benefactorsRoomId != null) {
			Room customRoom = new Room();
			customRoom.setName("pandaGIVESBACK - Benefactors");	
			customRoom.setId(benefactorsRoomId);		
			forumsCache.add(customRoom);			
		}

		if (vendorsRoomId != null) {
			Room customRoom = new Room();
			customRoom.setName("pandaBOUTIQUE Vendors");	
			customRoom.setId(vendorsRoomId);		
			forumsCache.add(customRoom);			
		}
	
		if (gamesForumRoomId != null) {
			Room customRoom = new Room();
			customRoom.setName("GamesDiscussionForum");	
			customRoom.setId(gamesForumRoomId);		
			forumsCache.add(customRoom);			
		}
		
		return forumsCache;

	}

	public static boolean isWorldwideNewsRoom(Long roomId) {
		if (roomId == null) return false;
		if (worldwideNewsRoomId != null && worldwideNewsRoomId.equals(roomId)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks run in order and the first match wins; a null id gives the large logo. A static id
	 * that is null never matches, because equals(null) is false. Literals such as -30L must keep
	 * the L suffix, since a Long never equals an Integer. -30 and -31 are the ids given to the
	 * leaderboard and store entries in getDefaultRoomList.
	 */
	public static int getRoomIconForId(Context context, Long roomId) {
		if (roomId == null) {
			return R.drawable.icon_logo_large;
		}
		if (roomId.equals(RoomPermissions.feedbackRoomId)) {
			return R.drawable.icon_info_light;
		}
		if (isJournalistRoomId(context, roomId)) {
			return R.drawable.icon_logo_large;
		}
		if (roomId.equals(-30L)) {
			return R.drawable.icon_leaderboard;
		}
		if (roomId.equals(-31L)) {
			return R.drawable.icon_cart;
		}
		if (roomId.equals(RoomPermissions.boutiqueRoomId)) {
			return R.drawable.icon_logo_large;
		}	
		if (roomId.equals(RoomPermissions.coachesRoomId)) {
			return R.drawable.icon_cash;
		}	
		if (roomId.equals(RoomPermissions.giveBackRoomId)) {
			return R.drawable.icon_logo_large;
		}	
		if (RoomPermissions.isBuySellRoom(roomId)) {
			return R.drawable.icon_buy_sell;
		}
		if (RoomPermissions.isLeaderboardRoom(roomId)) {
			return R.drawable.icon_ranking;
		}
		if (RoomPermissions.isModeratorRoom(roomId)) {
			return R.drawable.icon_moderate;
		}
		if (RoomPermissions.isBlockedRoom(roomId) || isNewsRoomId(roomId)) {
			return R.drawable.icon_newspaper;
		}
		return R.drawable.icon_logo_large;
	}

	/**
	 * News rooms are the worldwide news, transfer news and promo ids. isKnownRoom,
	 * getRoomIconForId, isViewableRoom and getRequestPermissionText all rely on this check.
	 */
	public static boolean isNewsRoomId(Long roomId) {
		return isWorldwideNewsRoom(roomId) || isTransferNewsRoom(roomId) || isPromoRoom(roomId);
	}

	public static Room getDefaultUser(Context context) {
		return AppPreferences.getNewsRoom(context);
	} 
	
	/**
	 * @param room
	 * @return true if the room is non-null and is one of the custom rooms
	 */
	public static boolean hasLoadedRoom(Room room) {
		return room != null && room.getId() != null && findRoomById(room.getId()) != null;
	}

	public static Room findEmptyRoomPlaceholder() {
		return null;
	}
	
	public static Room findBoutiqueRoom() {
		ArrayList<Room> defaultRooms = getDefaultRoomList();
		for (Room all : defaultRooms) {
			if (isBoutiqueRoom(all.getId())) {
				return all;
			}
		}
		return null;
	}

	/**
	 * True for the feedback or extra room while those ids are set, or for any custom room that
	 * findRoomById finds.
	 */
	public static boolean isSpecialRoomId(Long roomId) {
		if (feedbackRoomId != null && feedbackRoomId.equals(roomId)) {
			return true;
		}
		if (extraRoomId != null && extraRoomId.equals(roomId)) {
			return true;
		}
		Room room = RoomPermissions.findRoomById(roomId);
		if (room != null) {
			return true;
		}
		return false;
	}
	
	public static Room getBenefactorsRoom() {
		// Searches both lists and returns null while benefactorsRoomId is null.
		return findRoomAnywhere(benefactorsRoomId);
	}

	/**
	 * A null room gives false.
	 */
	public static boolean isPrivateRoom(Room room) {
		return room != null && ForumType.PRIVATE.equals(room.getRoomType());
	}

	public static Room findGiveBackRoom() {
		ArrayList<Room> defaultRooms = getDefaultRoomList();
		for (Room all : defaultRooms) {
			if (isGiveBackRoomId(all.getId())) {
				return all;
			}
		}
		return null;
	}

	public static void insertRooms(List<Room> customRooms) {
		// Calling getDefaultRoomList first makes roomsCache non-null, because synchronized on a
		// null reference throws NullPointerException. The lock is held on that list object, which
		// the next step removes from the field.
		ArrayList<Room> defaultRooms = getDefaultRoomList();//Force default rooms to load first
		synchronized (RoomPermissions.roomsCache) {
			// Clearing the field makes the next getDefaultRoomList call rebuild from
			// getCustomRooms and the fixed ids. A null or empty argument stops here, leaving only
			// that rebuild.
			roomsCache = null;
			if (customRooms == null || customRooms.size() <= 0) return;
			// The rebuilt list draws on getCustomRooms, not on the argument; the argument is used
			// only for the inserts below.
			defaultRooms = getDefaultRoomList();
			// The insert position is the buy-sell entry's index. If that entry is missing, indexOf
			// gives -1 and nothing is inserted.
			int selPos = defaultRooms.indexOf(findRoomAnywhere(RoomPermissions.buySellRoomId));
			if (selPos >= 0) {
				for (Room chkRoom :	customRooms) {
					if (defaultRooms.indexOf(chkRoom)  >= 0) {
						continue;
					}
					// Every insert goes at the same index and pushes earlier inserts after it. For
					// example, inserting A and then B with buy-sell at index 3 leaves B at 3, A at
					// 4 and buy-sell at 5. Rooms already in the list, by equals, are skipped.
					defaultRooms.add(selPos, chkRoom);
				}
			}
		}
	}

	/**
	 * Returns null for a null id. Otherwise it searches the default list, then the extra forum
	 * list, and returns the first room whose id equals roomId. getId() is dereferenced for each
	 * entry, so every entry needs a non-null id.
	 */
	public static Room findRoomAnywhere(Long roomId) {
		if (roomId == null) return null;

		for (Room room : getDefaultRoomList()) {
			if (room.getId().equals(roomId)) {
				return room;
			}
		}

		for (Room room : getDefaultRooms()) {
			if (room.getId().equals(roomId)) {
				return room;
			}
		}

		return null;
	}

	/**
	 * canPostWithoutRestriction uses this check: in these rooms, a role at MEMBER level or lower
	 * counts as restricted.
	 */
	public static boolean isViewableRoom(Context cxt, Long roomId) {
		return (isStaffRoom(roomId) 
				|| isJournalistRoomId(cxt, roomId) 
				|| isBloggerRoom(roomId)
				|| isResearcherRoom(roomId)
				|| isAdminRoom(roomId)
				|| isBoutiqueRoom(roomId)
				|| isCoachesRoom(roomId)
				|| isGiveBackRoomId(roomId)
				|| isNewsRoomId(roomId)
				);
	}

	/**
	 * Starts from the generic members label. For a category room, the singular string is replaced
	 * by the plural one when the room's selection index is 0 or more or alwaysPlural is set. The
	 * first matching category wins. Staff and researcher rooms use getStaffName's result instead.
	 */
	public static String getMembersLabel(Context context, Room currentRoom, boolean alwaysPlural) {
		//Default to generic
		String buttonText = context.getResources().getString(R.string.conversation_actions_members);

		//Set appropriate names
		if (currentRoom == null) {
			//Do nothing
		}
		else if (isCoachRoom(currentRoom.getId())) {
			buttonText = context.getResources().getString(R.string.conversation_coaches);
			
			if (currentRoom.getSelectionIndex() >= 0 || alwaysPlural)
				buttonText = context.getResources().getString(R.string.conversation_actions_coaches);
		}
		else if (isAdminRoom(currentRoom.getId())) {
			buttonText = context.getResources().getString(R.string.conversation_admins);
			
			if (currentRoom.getSelectionIndex() >= 0 || alwaysPlural)
				buttonText = context.getResources().getString(R.string.conversation_actions_admins);
		}
		else if (isJournalistRoomId(context, currentRoom.getId())) {
			buttonText = context.getResources().getString(R.string.conversation_journalists);
			
			if (currentRoom.getSelectionIndex() >= 0 || alwaysPlural)
				buttonText = context.getResources().getString(R.string.conversation_actions_journalists);
		}
		else if (isBloggerRoom(currentRoom.getId())) {
			buttonText = context.getResources().getString(R.string.conversation_bloggers);
			
			if (currentRoom.getSelectionIndex() >= 0 || alwaysPlural)
				buttonText = context.getResources().getString(R.string.conversation_actions_bloggers);
		}
		else if (isFoundationRoom(currentRoom.getId())) {
			buttonText = context.getResources().getString(R.string.conversation_staff);
			
			if (currentRoom.getSelectionIndex() >= 0 || alwaysPlural)
				buttonText = context.getResources().getString(R.string.conversation_actions_staff);
		}
		else if (isStaffMember(currentRoom.getId()) || isResearcherRoom(currentRoom.getId())) {
			buttonText = getStaffName(currentRoom.getId());
		}
		
		return buttonText;
	}

	public static boolean isOrganizerRoom(Context cxt, Room room) {
		// room must be non-null, because its id is read without a check.
		return RoomPermissions.isCoachRoom(room.getId()) 
				|| RoomPermissions.isAdminRoom(room.getId()) 
				|| RoomPermissions.isJournalistRoomId(cxt, room.getId()) 
				|| RoomPermissions.isBloggerRoom(room.getId()) 
				|| RoomPermissions.isFoundationRoom(room.getId()); 
	}

	/**
	 * Returns a string resource id, and archived rooms take priority. R.string.button_empty means
	 * there is nothing to request, and canRequestPostPermission tests for it. Staff rooms get a
	 * discipline-specific text when one matches and the generic coaches text otherwise.
	 */
	public static int getRequestPermissionText(Context context, Room room) {
		if (room.isArchived()) {
			return R.string.room_archived_message;
		}
		if (isStaffRoom(room.getId())) {
			if (!room.isReplyAllowed()) {
				if (RoomPermissions.isNordicRoom(room.getId())) {
					return R.string.request_permission_coaches_nordic;	
				}
				else if (RoomPermissions.isAlpineRoom(room.getId())) {
					return R.string.request_permission_coaches_alpine;	
				}
				else if (RoomPermissions.isFreeskiingRoom(room.getId())) {
					return R.string.request_permission_coaches_freeskiing;	
				}
				else if (RoomPermissions.isSnowboardRoom(room.getId())) {
					return R.string.request_permission_coaches_snowboard;	
				}
				return R.string.request_permission_coaches;	
			}
			if (RoomPermissions.isNordicRoom(room.getId())) {
				return R.string.request_permission_coaches_nordic;	
			}
			else if (RoomPermissions.isAlpineRoom(room.getId())) {
				return R.string.request_permission_coaches_alpine;	
			}
			else if (RoomPermissions.isFreeskiingRoom(room.getId())) {
				return R.string.request_permission_coaches_freeskiing;	
			}
			else if (RoomPermissions.isSnowboardRoom(room.getId())) {
				return R.string.request_permission_coaches_snowboard;	
			}
			return R.string.request_permission_coaches;	
		}
		
		if (RoomPermissions.isJournalistRoomId(context, room.getId()) || RoomPermissions.isNewsRoomId(room.getId())) {
			return R.string.request_permission_journalists;
		}
		if (RoomPermissions.isBloggerRoom(room.getId())) {
			return R.string.request_permission_bloggers;
		}
			
		if (RoomPermissions.isFoundationRoom(room.getId())) {
			return R.string.request_permission_lindseay_vonn_foundation;
		}
			
		if (RoomPermissions.isFeaturedRoom(room.getId())) {
			return R.string.request_permission;
		}
			
		return R.string.button_empty;
	}

	/**
	 * True means posting is restricted. That happens when the room is archived, when there is no
	 * role, or when a role at MEMBER level or lower is in a viewable room or a geo promo room. A
	 * moderator in a viewable room gives false. currentRoom must be non-null; roomRole is read
	 * only after the null test has ruled null out.
	 */
	public static boolean canPostWithoutRestriction(Context context, Contact currentContact, Room currentRoom, MemberRole roomRole) {
		//Return false if we can be certain we are allowed to send in this room
		return currentRoom.isArchived() || roomRole == null || 
				(isViewableRoom(context, currentRoom.getId()) && roomRole.getLevel() <= MemberRole.MEMBER.getLevel())
				|| (RoomType.geo_location_promos.equals(currentRoom.getCreator()) && roomRole.getLevel() <= MemberRole.MEMBER.getLevel());
	}
	
	/**
	 * Returns a string resource id. The order is archived, staff, journalist, blogger, foundation;
	 * every other room, featured rooms included, gets the generic text.
	 */
	public static int getCommentRestrictionTitle(Context context, Room room) {
		if (room.isArchived()) {
			return R.string.room_archived_title;
		}
		if (isStaffRoom(room.getId())) {
			if (!room.isReplyAllowed()) {}
			return R.string.can_only_add_comments_coaches;
		}
		if (isJournalistRoomId(context, room.getId())) {
			return R.string.can_only_add_comments_journalists;
		}
		if (isBloggerRoom(room.getId())) {
			return R.string.can_only_add_comments_bloggers;
		}
		if (isFoundationRoom(room.getId())) {
			return R.string.can_only_add_comments_lindsey_vonn_staff;
		}
		if (isFeaturedRoom(room.getId())) {
			
		}
		return R.string.can_only_add_comments;
	}
	
	/**
	 * Support rooms always accept messages. Otherwise only staff, journalist, blogger and featured
	 * rooms do, whatever the user's role.
	 */
	public static boolean canSendToRoom(Context cxt, Room room, Contact currentContact) {
		if (room == null) return false;
		if (ForumType.SUPPORT.equals(room.getRoomType())) return true;
		MemberRole currentRole = AppPreferences.getRoleForUser(currentContact, room.getId());
		// users can send to certain rooms without a membership
		return ((isStaffRoom(room.getId()) || isJournalistRoomId(cxt, room.getId()) || isBloggerRoom(room.getId()) || isFeaturedRoom(room.getId())));
	}

	/**
	 * Built once and cached until insertRooms clears it. The order is: custom rooms, buy-sell,
	 * store (-31), boutique, give-back and feedback when their ids are set, leaderboard (-30),
	 * transfer news, worldwide news, then ads and haus ads when set. The leaderboard and store
	 * entries carry an invite URL.
	 */
	public static ArrayList<Room> getDefaultRoomList() {
		if (roomsCache != null) return roomsCache;
		
		roomsCache = new ArrayList<Room>();

		Room forumRoom = new Room();
		forumRoom.setName("Buy Sell");	
		forumRoom.setId(buySellRoomId);			

		Room leaderRoom = new Room();
		leaderRoom.setName("Panda Points Leaderboard");	
		leaderRoom.setId(-30l);	
		leaderRoom.setInviteUrl("http://leaderboard.fanclub.example/leaderboard");		
		
		Room storeCart = new Room();
		storeCart.setName("Panda Store");	
		storeCart.setId(-31l);		
		storeCart.setInviteUrl("http://store.fanclub.example");

		List<Room> customRooms = getCustomRooms();
		
		// getCustomRooms never returns null, so in practice only emptiness matters here.
		if (customRooms != null && customRooms.size() > 0) {
			roomsCache.addAll(customRooms);
		}
		
		roomsCache.add(forumRoom);
		roomsCache.add(storeCart);
		
		if (boutiqueRoomId != null) {
			Room boutiqueRoom = new Room();
			boutiqueRoom.setName("pandaBOUTIQUE");	
			boutiqueRoom.setId(boutiqueRoomId);		
			roomsCache.add(boutiqueRoom);			
		}
	
		if (giveBackRoomId != null) {
			Room giveBackRoom = new Room();
			giveBackRoom.setName("pandaGIVESBACK");	
			giveBackRoom.setId(giveBackRoomId);		
			roomsCache.add(giveBackRoom);			
		}
	
		if (feedbackRoomId != null) {
			Room feedbackRoom = new Room();
			feedbackRoom.setName("Feedback & Ideas");	
			feedbackRoom.setId(feedbackRoomId);		
			roomsCache.add(feedbackRoom);			
		}
		
		roomsCache.add(leaderRoom);
	
		if (transferNewsRoomId != null) {
			Room transferNewsRoom = new Room();
			transferNewsRoom.setName("Transfer News");	
			transferNewsRoom.setId(transferNewsRoomId);		
			roomsCache.add(transferNewsRoom);			
		}
		
		if (worldwideNewsRoomId != null) {
			Room worldwideNewsRoom = new Room();
			worldwideNewsRoom.setName("Worldwide News");	
			worldwideNewsRoom.setId(worldwideNewsRoomId);		
			roomsCache.add(worldwideNewsRoom);			
		}
        
		if (adsRoomId != null) {
			Room adsRoom = new Room();
			adsRoom.setName("Ads");	
			adsRoom.setId(adsRoomId);		
			roomsCache.add(adsRoom);			
		}
        
		if (hausAdsRoomId != null) {
			Room hausAdsRoom = new Room();
			hausAdsRoom.setName("Haus Ads");	
			hausAdsRoom.setId(hausAdsRoomId);		
			roomsCache.add(hausAdsRoom);			
		}

		return roomsCache;
	}

	public static boolean isShareEnabled(Room room, Contact currentContact, Context context) {
		// The key is the dismissable-message key for the GROUP_ prefix plus the room id. It is
		// read from a preferences file named with the contact's getNickname2 value. A missing key
		// gives true, so sharing stays on until a dismissal is stored. room and currentContact
		// must be non-null.
		String roomKey = InviteSharer.dismissableMessageKey("GROUP_");
		String feedbackKey = roomKey + room.getId();
		return PrefsStore.getBooleanWithContext(feedbackKey, true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2(), context);
	}

	public static boolean canShareRoom(Context context, Room currentRoom, Contact currentContact) {
		return false;
	}

	public static boolean isGuestCoachRoom(Long roomId) {
		return false;
	}

	public static boolean isResearcherRoom(Long roomId) {
		return false;
	}

	public static boolean isFoundationRoom(Long roomId) {
		return false;
	}

	public static boolean isNordicRoom(Long roomId) {
		return false;
	}
 
	public static boolean isAlpineRoom(Long roomId) {
		return false;
	}

	public static boolean isFreeskiingRoom(Long roomId) {
		return false;
	}
	
	public static boolean isSnowboardRoom(Long roomId) {
		return false;
	}

	public static boolean canOpenRoom(final Context cxt, final Room room, final Contact currentContact) {
		return false;
	}

	public static boolean isFeaturedGuest(Long roomId) {
		return false;
	}
}
