package cy.axiasoft.android.r360.core.model;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.assets.Allocation;
import cy.axiasoft.android.r360.core.assets.Budget;

// Builds model objects from JSON.
@SuppressWarnings({ "unchecked", "rawtypes" })
public class CoreEntityFactory {
	
private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
private static final SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
// The Z is quoted, so it is matched as a literal and not read as an offset. The zone used to read
// the time comes from setTimeZone, which parseContest sets to UTC.
private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	
	// Name of a class that provides static createTeam/createTeamList factories, looked up by reflection
	public static String cachedString = null;
	
	public static List<Metric> parseEntries(final JSONObject object) {
		List<Metric> entries = null;
		// The dimension is resolved once and shared by every entry parsed from this object.
		Metric.Dimension dim = Metric.Dimension.valueOf(object.optString("entryType"));
		if (object.has("entries")) {
			try {
				JSONArray datas = object.getJSONArray("entries");
				if (datas != null) {
					for (int i = 0; i < datas.length(); i++) {
						try {
							JSONObject data = datas.getJSONObject(i);
							Metric stat = new Metric();
							stat.setDimension(dim);
							stat.setKey(data.optString("entryValue"));
							stat.setCount(data.optInt("count"));
							// The list is created only when the first entry parses. The method
							// returns null, not an empty list, when the key is absent or no entry
							// parses.
							if (entries == null) {
								entries = new ArrayList<Metric>();
							}
							entries.add(stat);
						} catch (JSONException ex) {
							logError("CoreEntityFactory", ex.getMessage(), ex);
						}
					}
				}
			} catch (JSONException ex) {
				
			}
		}
		return entries;
	}
	
	public static Room parseGroup(JSONObject object) {
		Room room = new Room();
		room.setJson(object);
		room.setId(object.optLong("id"));
		room.setLatestId(object.optLong("ownerId"));
		room.setName(object.optString("name"));
		room.setExpanded(object.optBoolean("acceptsAds"));
		room.setQuiet(object.optBoolean("banned"));
		if (object.has("directAdGroupUsers")) {
			room.setShareLink(object.optString("directAdGroupUsers"));
		}
		if (object.has("payPerPost")) {
			// The value passes through a double. A present but non-numeric payPerPost throws
			// NumberFormatException out of parseGroup, since nothing here catches it.
			room.setPrice(BigDecimal.valueOf(Double.valueOf(object.optString("payPerPost"))));
			room.setPriceCurrency(object.optString("payPerPostCrcy"));
		}
		room.setDescription(object.optString("description"));
		room.setAlias(object.optString("groupLabel"));
		room.setMuted(object.optBoolean("highlighted"));
		room.setLocked(object.optBoolean("docked"));
		// The null default makes an absent logo give null instead of an empty string.
		room.setImageUrl(object.optString("logo", null));
		room.setMentionCount(object.optInt("allPostCount"));
		room.setTotalCount(object.optInt("todayPostCount"));
		room.setUnreadCount(object.optInt("fileStorageAmount"));
		room.setBadgeCount(object.optInt("newPostCount"));
		room.setHidden(object.optBoolean("hasNewPosts"));
		room.setVerified(object.optBoolean("unreadCountsDisabled"));
		room.setSortOrder(object.optInt("newGroupMailCount"));
		room.setRank(object.optInt("memberCount"));
		room.setPosition(object.optInt("pendingContactsCount"));
		room.setCreatedDate(parseDate(object, "dateCreated"));
		if (object.has("lastPostDate")) {
			room.setUpdatedDate(parseDate(object, "lastPostDate"));
		}
		if (object.has("joinSecurity")) {
			room.setPrivacy(JoinPolicy.parse(object.optString("joinSecurity")));
		}
		room.setDirty(object.optBoolean("userHasPostedExternalLinks", false));
		room.setRoomType(ForumType.fromValue(object.optString("grouptype")));
		room.setOwnerInfo(Platform.fromValue(object.optString("groupPortal")));
		room.setBaseRole(MemberRole.fromValue(object.optString("notificationUserRole")));
		room.setUserRole(MemberRole.fromValue(object.optString("defaultUserRole")));
		room.setSubtitle(object.optString("status"));
		room.setStarred(object.optBoolean("groupIsOpen"));
		room.setPinned(object.optBoolean("secureGroup"));
		room.setArchiveState(ArchiveState.fromValue(object.optString("groupArchiveMode")));
		if (object.has("costCenter")) {
			try {
				room.setPreferences(parseProjectGroup(object.getJSONObject("costCenter")));
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
				room.setPreferences(null);
			}
		}
		if (object.has("plateCount")) {
			room.setUnreadMentions(object.optInt("plateCount"));
		}
		if (object.has("plateCountPast")) {
			room.setVisitCount(object.optInt("plateCountPast"));
		}
		if (object.has("plateCountFuture")) {
			room.setPendingCount(object.optInt("plateCountFuture"));
		}
		if (object.has("nonCollaborative")) {
			room.setFlagged(object.optBoolean("nonCollaborative"));
		}
		if (object.has("groupEmailAddress")) {
			room.setNotes(object.optString("groupEmailAddress"));
		}
		if (object.has("entityGroups")) {
			try {
				room.setChildren(parseGroups(object.getJSONArray("entityGroups")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("creatorThumbnail")) {
			room.setPreviewText(object.optString("creatorThumbnail"));
		}
		if (object.has("creatorUsername")) {
			room.setKeyword(object.optString("creatorUsername"));
		}
		if (object.has("creatorStatus")) {
			room.setSearchText(object.optString("creatorStatus"));
		}
		if (object.has("creatorHasStellar")) {
			room.setSyncPending(object.optBoolean("creatorHasStellar"));
		}
		if (object.has("creatorNftsAmount")) {
			room.setDraftCount(object.optInt("creatorNftsAmount"));
		}
		if (object.has("getContactGeoIp")) {
			room.setSelected(object.optBoolean("getContactGeoIp"));
		}
		// This runs without the has() guard, so the draft count becomes 0 when creatorNftsAmount
		// is absent.
		room.setDraftCount(object.optInt("creatorNftsAmount"));
		try {
			// Both keys must be present. A type outside the listed ones still sets statsInfo but
			// sets the parent to null.
			if (object.has("subjectEntity") && object.has("subjectType")) {
				JSONObject contain = null;
				ItemType type = null;
				contain = object.getJSONObject("subjectEntity");
				type = ItemType.fromValue(object.optString("subjectType"));
				if (type != null) {
					room.setStatsInfo(type);
					room.setParent(
						  ItemType.contact.equals(type) ? parsePerson(contain)
							 : ItemType.document.equals(type) ? parseFile(contain)
							 : ItemType.email.equals(type) ? parseMessage(contain)
							 : ItemType.event.equals(type) ? parseCalendarEvent(contain)
							 : ItemType.group.equals(type) ? parseGroup(contain)
							 : ItemType.task.equals(type) ? parseTask(contain)
							 : ItemType.label.equals(type) ? fillMailLabel(new MailLabel(), contain)
							 : null);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		if (object.has("contact")) {
			try {
				JSONObject profile = object.getJSONObject("contact");
				ContactInfo info = fillContactInfo(new ContactInfo(), profile);
				// Top-level hasStellar and nftsAmount fill in only when the nested contact does
				// not carry its own value.
				if (!profile.has("hasStellar")) {
					info.setMuted(object.optBoolean("hasStellar"));
				}
				if (!profile.has("nftsAmount")) {
					info.setUnreadCount(object.optInt("nftsAmount"));
				}
				room.setProfile(info);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("enableJoinByCode")) {
			room.setVisible(object.optBoolean("enableJoinByCode"));
		}
		if (object.has("joinCode")) {
			room.setJoinCode(object.optString("joinCode"));
		}
		if (object.has("externalId")) {
			room.setNote(object.optString("externalId"));
		}
		if (object.has("teamGroup")) {
			room.setSubscribed(object.optBoolean("teamGroup"));
		}
		if (object.has("teamPhone")) {
			room.setInviteCode(object.optString("teamPhone"));
		}
		if (object.has("notificationsMuted")) {
			room.setFeatured(object.optBoolean("notificationsMuted"));
		}
		
		if (object.has("displayMode")) {
			room.setCreator(RoomType.parse(object.optString("displayMode")));
		}
		if (object.has("parentId")) {
			Long parentId = object.optLong("parentId");
			// optLong returns 0 for a missing or non-numeric value, so 0 is treated as no parent
			// and the owner id is left unchanged.
			if (parentId != 0) {
				room.setOwnerId(parentId);
			}
		}
		if (object.has("blogMarketplaceItem")) {
			try {
				room.setDetail(parseBlog(object.getJSONObject("blogMarketplaceItem")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		// The class named by cachedString must declare createTeam(JSONObject) itself, because
		// getDeclaredMethod ignores inherited methods. The method must be static, because it is
		// invoked with a null receiver. When cachedString is set, any failure is only printed and
		// parseTeam is not tried.
		if (object.has("referencedTeam") && (cachedString != null)) {
			Class<?> cls;
			try {
				cls = Class.forName(cachedString);
				Method teamFinder = cls.getDeclaredMethod("createTeam", JSONObject.class);
				try {
					Object team = teamFinder.invoke(null, object.getJSONObject("referencedTeam"));
					// Anything that is not a BaseTeam, including null, is ignored and the room
					// keeps no last message.
					if (team != null && team instanceof BaseTeam) {
						room.setLastMessage((BaseTeam) team);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else if (object.has("referencedTeam")) {
			try {
				room.setLastMessage(parseTeam(object.getJSONObject("referencedTeam")));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		if (object.has("teamStatus")) {
			room.setJoinStatus(Room.parseJoinStatus(object.optString("teamStatus")));
		}
		if (object.has("eventGroup")) {
			room.setLoaded(true);
		}
		room.setSourceTag(object.optString("creator"));
		// Uses the same reflective lookup as referencedTeam, with createTeamList(JSONArray). A
		// non-List result is dropped.
		if (object.has("followedTeams") && (cachedString != null)) {
			Class<?> cls;
			try {
				cls = Class.forName(cachedString);
				Method teamNameFinder =
					  cls.getDeclaredMethod("createTeamList",
						  JSONArray.class);
				try {
					Object team = teamNameFinder.invoke(null, object.getJSONArray("followedTeams"));
					if (team != null && team instanceof List) {
						room.setMembers((List) team);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return room;
	}
	
	private static MediaFile2 parsePreview(JSONObject object) {
		MediaFile2 file = new MediaFile2();
		try {
			file.setUrl(object.optString("previewFileURL"));
			// extension, previewStatus and playbackFormat are required. If one is missing, the
			// JSONException stops filling at that point, but the partly filled file is still
			// returned.
			file.setMimeType(object.getString("extension"));
			
			String previewStatus = object.getString("previewStatus");
			int previewImageWidth = object.optInt("width", 0);
			int previewImageHeight = object.optInt("height", 0);
			
			file.setFrameCount(previewImageWidth);
			file.setRotation(previewImageHeight);
			
			// A status other than these three leaves the width unset.
			if ("PENDING".equals(previewStatus)) {
				file.setWidth(200);
			} else if ("OK".equals(previewStatus)) {
				file.setWidth(201);
			} else if ("CONVERT_ERROR".equals(previewStatus)) {
				file.setWidth(202);
			}
			
			// A format not listed here leaves the height unset.
			String playbackFormat = object.getString("playbackFormat");
			if ("flv".equals(playbackFormat)) {
				file.setHeight(103);
			} else if ("mp4".equals(playbackFormat)) {
				file.setHeight(104);
			} else if ("mp4_mobile".equals(playbackFormat)) {
				file.setHeight(108);
				
			} else if ("mp4_preview".equals(playbackFormat)) {
				file.setHeight(110);
			} else if ("mp3".equals(playbackFormat)) {
				file.setHeight(105);
			} else if ("jpg_thumbnail".equals(playbackFormat)) {
				file.setHeight(100);
			} else if ("jpg_preview".equals(playbackFormat)) {
				file.setHeight(101);
			} else if ("jpg_small_preview".equals(playbackFormat)) {
				file.setHeight(102);
			} else if ("jpg_all_preview".equals(playbackFormat)) {
				file.setHeight(107);
			} else if ("jpg_large_thumbnail".equals(playbackFormat)) {
				file.setHeight(106);
			} else if ("webm".equals(playbackFormat)) {
				file.setHeight(109);
			}
			
			file.setCaption(object.optString("fileStreamingURL"));
			file.setFileSize(object.optInt("playbackDuration"));
			if (object.has("playbackFileSize")) {
				file.setDuration(object.optLong("playbackFileSize"));
			}
			
		} catch (JSONException ex) {
			logError("CoreEntityFactory", ex.getMessage(), ex);
		}
		return file;
	}
	
	public static Date parseDate(JSONObject object, String key) {
		return parseAnyDate(object.optString(key));
	}
	
	public static Map<String, List<Metric>> groupEntriesByKey(JSONArray jsonArray) {
		// LinkedHashMap keeps the keys in the order their dimension is first seen. An empty map is
		// returned when nothing parses.
		Map<String, List<Metric>> map = new LinkedHashMap<String, List<Metric>>();
		List<Metric> list = null;
		JSONObject jsonObj;
		List<Metric> entries;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				entries = parseEntries(jsonObj);
				// Objects whose entries are null or empty add nothing. A bad element is logged and
				// skipped.
				if (entries == null || entries.size() <= 0) {
					continue;
				}
				if (list == null) {
					list = new ArrayList<Metric>();
				}
				list.addAll(entries);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		if (list != null) {
			for (Metric stats : list) {
				// The key is the dimension's toString(). Metrics with the same dimension from
				// different objects end up in one list.
				if (!map.containsKey(stats.getDimension().toString())) {
					map.put(stats.getDimension().toString(), new ArrayList<Metric>());
				}
				map.get(stats.getDimension().toString()).add(stats);
			}
		}
		return map;
	}
	
	public static Task2 parseContest(JSONObject object) {
		Task2 task = new Task2();
		task.setJson(object);
		task.setTitle(object.optString("id"));
		task.setCompleted(object.optBoolean("completed"));
		task.setArchived(object.optBoolean("running"));
		task.setType(Task2.Kind.fromCode(object.optInt("contest_type")));
		// This is the shared static instance, not a copy. Setting UTC here changes it for every
		// caller, including the end_time parse below.
		DateFormat fromIso = isoUtcFormat;
		fromIso.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			String date = object.optString("start_time");
			// Empty or blank times are skipped and leave the date unset. A parse failure is only
			// printed, so the task is still returned without that date.
			if (date.trim().length() > 0) {
				task.setCreatedAt(fromIso.parse(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			String date = object.optString("end_time");
			if (date.trim().length() > 0) {
				task.setDueAt(isoUtcFormat.parse(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return task;
	}
	
	private static List<MediaFile2> parsePreviews(JSONArray jsonArray) {
		List<MediaFile2> previews = new ArrayList<MediaFile2>(jsonArray.length());
		MediaFile2 file;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// An element that is not an object is logged and skipped, so the result can be
				// shorter than the array.
				jsonObj = jsonArray.getJSONObject(i);
				file = parsePreview(jsonObj);
				previews.add(file);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return previews;
	}
	
	// Tries each known format in turn; the format's own time zone is restored afterwards
	public static Date parseDateInZone2(String maybeDateString, TimeZone utcTimeZone) {
		if (maybeDateString == null || maybeDateString.length() == 0) {
			return null;
		}
		
		for (int i = 0; i < outputFormats.length; i++) {
			DateFormat format = outputFormats[i];
			TimeZone defaultZone = format.getTimeZone();
			try {
				if (utcTimeZone != null && !defaultZone.equals(utcTimeZone)) {
					format.setTimeZone(utcTimeZone);
				}
				Date d = format.parse(maybeDateString);
				return d;
			} catch (ParseException ex) {
			} finally {
				// This runs even when parsing fails, so each format gets its own zone back before
				// the next one is tried.
				format.setTimeZone(defaultZone);
			}
		}
		return null;
	}
	
	public static Budget parseEntityBundle(JSONArray jsonArray) {
		Budget allocations = new Budget();
		Allocation ev;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				jsonObj = jsonArray.getJSONObject(i);
				ev = parseAllocation(jsonObj);
				// The checks run in this order, so an allocation matching more than one category
				// goes only to the first match. One matching none is dropped.
				if (ev.getListing().isPrimary()) {
					allocations.setPrimary(ev);
				} else if (ev.getListing().isEntry()) {
					allocations.addEntry(ev);
				} else if (ev.getListing().isReserve()) {
					allocations.addReserve(ev);
				} else if (ev.getListing().isAllocation()) {
					allocations.addAllocation(ev);
				} else if (ev.getListing().isFallback()) {
					allocations.setFallback(ev);
				}
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return allocations;
	}
	
	public static List<Task2> parseContests(JSONArray jsonArray) {
		List<Task2> contests = new ArrayList<Task2>(jsonArray.length());
		Task2 c;
		JSONObject jsonObj;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// A non-object element is logged and skipped, not added as an empty contest.
				jsonObj = jsonArray.getJSONObject(i);
				c = parseContest(jsonObj);
				contests.add(c);
			} catch (JSONException ex) {
				logError("CoreEntityFactory", ex.getMessage(), ex);
			}
		}
		return contests;
	}
	
	public static Notification2 parsePerson2(JSONObject jsonObject) {
		Notification2 notification = new Notification2();
		try {
			// The id arrives as a string and is parsed to a long. A missing or non-numeric id is
			// logged and left unset, and parsing continues.
			notification.setId(Long.parseLong(jsonObject.getString("id")));
		} catch (Exception ex) {
			logError("CoreEntityFactory", ex.getMessage(), ex);
		}
		notification.setSubject(jsonObject.optString("birthDay"));
		notification.setCategory(jsonObject.optString("birthMonth"));
		notification.setSourceName(jsonObject.optString("birthYear"));
		
		notification.setDescription(jsonObject.optString("description"));
		notification.setSummary(jsonObject.optString("diff_description"));
		notification.setTitle(jsonObject.optString("descriptionHtml"));
		notification.setSeen(jsonObject.optBoolean("cityEmployee"));
		notification.setArchived(jsonObject.optBoolean("cityEmployeeValidated"));
		notification.setLink(jsonObject.optString("webPage"));
		notification.setGender(jsonObject.optString("sex"));
		
		if (jsonObject.has("showFirstLoginDialog")) {
			notification.setShowFirstLoginDialog(jsonObject.optBoolean("showFirstLoginDialog"));
		}
		if (jsonObject.has("showWelcomeDialog")) {
			notification.setStarred(jsonObject.optBoolean("showWelcomeDialog"));
		}
		if (jsonObject.has("number")) {
			notification.setPhone(jsonObject.optString("number"));
		}
		if (jsonObject.has("pointsTotal")) {
			notification.setRecipientId(jsonObject.optLong("pointsTotal"));
		}
		if (jsonObject.has("convertedPoints")) {
			notification.setTargetId(jsonObject.optLong("convertedPoints"));
		}
		if (jsonObject.has("pointsAvailable")) {
			notification.setSenderId(jsonObject.optLong("pointsAvailable"));
		}
		notification.setPinned(jsonObject.optBoolean("verified"));
		
		Map<Notification2.Period, Long> statsMap =
			  new HashMap<Notification2.Period, Long>();
		if (jsonObject.has("periods")) {
			try {
				JSONArray stats = jsonObject.getJSONArray("periods");
				for (int t = 0; t < stats.length(); t++) {
					JSONObject jO = stats.getJSONObject(t);
					// Period names that match none of the six are ignored. A repeated period
					// overwrites the earlier value, and missing points count as 0.
					String per = jO.optString("period", "");
					if (per.equals(Notification2.Period.today.toString())) {
						statsMap.put(Notification2.Period.today,
							  jO.optLong("points", 0));
					} else if (per.equals(Notification2.Period.yesterday
						  .toString())) {
						statsMap.put(Notification2.Period.yesterday,
							  jO.optLong("points", 0));
					} else if (per.equals(Notification2.Period.thisWeek
						  .toString())) {
						statsMap.put(Notification2.Period.thisWeek,
							  jO.optLong("points", 0));
					} else if (per.equals(Notification2.Period.lastWeek
						  .toString())) {
						statsMap.put(Notification2.Period.lastWeek,
							  jO.optLong("points", 0));
					} else if (per.equals(Notification2.Period.thisMonth
						  .toString())) {
						statsMap.put(Notification2.Period.thisMonth,
							  jO.optLong("points", 0));
					} else if (per.equals(Notification2.Period.lastMonth
						  .toString())) {
						statsMap.put(Notification2.Period.lastMonth,
							  jO.optLong("points", 0));
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		// The map is always set, and is empty when periods is absent or fails to parse.
		notification.setStatsByPeriod(statsMap);
		return notification;
	}
}
