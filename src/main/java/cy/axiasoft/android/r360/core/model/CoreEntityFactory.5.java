package cy.axiasoft.android.r360.core.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import cy.axiasoft.android.r360.core.stellar.Request2;
import lombok.SneakyThrows;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CoreEntityFactory.
 *
 * This class populates our entities from JSON.
 *
 */
public class CoreEntityFactory {

	public static final SimpleDateFormat dayFirstDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat isoDateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final static SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
	private final static SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * This formatter is shared, and its time zone is set on every parsePoll call.
	 */
	private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	// Formats tried in order by parseAnyDate
	private static final SimpleDateFormat[] dateFormats = {isoDateTimeMillisFormat, isoDateTimeFormat, dateMinuteFormatAlt, usDateTimeFormat, usDateMinuteFormat, dateFormat};

	public static Request2 parseRequest(JSONObject json) {
		Request2 request = new Request2();
		request.setJson(json);
		request.setId(json.optLong("id"));
		// A missing status becomes an empty string, and enum valueOf rejects it with
		// IllegalArgumentException. That exception is not caught, so it fails the whole parse.
		request.setStatus(Request2.RequestState.valueOf(json.optString("status")));
		request.setCreated(parseDate(json, "created"));
		request.setNote(json.optString("amount"));

		if(json.has("file")) {
		try {
			MediaFile file = parseFile(json.getJSONObject("file"));
			request.setVerification(file);
		} catch (JSONException e) {
			e.printStackTrace();
		} }

		if(json.has("message")) {
			request.setReason(json.optString("message"));
		}

		if(json.has("reviewDate")) {
			request.setReviewedAt(parseDate(json, "reviewDate"));
		}

		request.setNotified(json.optBoolean("requirePhoto"));
		return request;
	}

	/**
	 * If the first block throws, for example because "id" is missing, the partly filled file is
	 * returned at once. The date, owner, type and groups are then never set.
	 */
	public static MediaFile parseFile(JSONObject json) {
		MediaFile file = new MediaFile();

		try {

			file.setJson(json);
			file.setId(json.getLong("id"));

			file.setName(json.optString("filename"));

			JSONArray previews = json.optJSONArray("preview");
			if(previews != null) {
				List<MediaFile2> sizes = parsePreviews(previews);
				file.setSources(sizes);
			}

			if(json.has("plateCount")) {
				file.setViewCount(json.optInt("plateCount"));
			}
			if(json.has("plateCountPast")) {
				file.setDownloadCount(json.optInt("plateCountPast"));
			}
			if(json.has("plateCountFuture")) {
				file.setCommentCount(json.optInt("plateCountFuture"));
			}

			if(json.has("starred")) {
				file.setHidden(json.optBoolean("starred"));
			}

			if(json.has("originalFileId")) {
				file.setParentId(json.getLong("originalFileId"));
			}

			if(json.has("liveShot")) {
				file.setTrashed(json.optBoolean("liveShot"));
			}

			file.setPosition(json.optInt("width"));
			file.setSortIndex(json.optInt("heigth"));

			file.setShared(json.optBoolean("isFolder"));

			file.setPath(json.optString("mimeType"));

			file.setSizeText(json.optString("filesize"));
			file.setSize(json.optLong("filesizeBytes"));

		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
			return file;
		}

		try {
			// The display date is read as GMT. The fallback to parseDate on the same key runs only
			// if this call throws, not when it returns null.
			final Date modified = parseDateInZone(json.optString("dateDisplay"), TimeZone.getTimeZone("GMT"));
			file.setModified(modified);
		} catch (final Exception e) {
			file.setModified(parseDate(json, "dateDisplay"));
		}

		try {
			if(json.has("owner")) {
				file.setOwner(fillMember(new Member(), json.getJSONObject("owner")));
			}

			file.setSourceType(json.optString("type"));

			if(json.has("entityGroups")) {
				List<Room> entityGroups = parseGroups(json.getJSONArray("entityGroups"));
				file.setAttachments(entityGroups);
			}

			if(json.has("groups")) {
				List<Room> themes = parseGroups(json.optJSONArray("groups"));
				file.setPreviews(themes);
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}

		return file;
	}

	/**
	 * If "owner" is missing or not an object, the donation is returned without a person.
	 */
	public static Donation parseDonation(JSONObject json) {
		Donation donation = new Donation();
		donation.setId(json.optLong("id"));
		donation.setDonatedSoFar(json.optString("donatedSoFar"));
		donation.setMessage(json.optString("message"));

		try {
			donation.setPerson(fillMember(new Member(), json.getJSONObject("owner")));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return donation;
	}

	/**
	 * A malformed element is logged and skipped. The HashSet collapses categories that are equal
	 * by equals/hashCode, so the result can be smaller than the array.
	 */
	public static HashSet<Category> parseCategories(JSONArray json) {
		List<Category> categories = new ArrayList<Category>();

		for (int i = 0; i < json.length(); i++) {
			try {
				categories.add(parseCategory(json.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return new HashSet<Category>(categories);
	}

	/**
	 * Parse all files.
	 *
	 * @param json the json
	 * @return the list
	 */
	public static List<MediaFile> parseFiles(JSONArray json) {
		// The list is presized to the array length, but any element that is not an object is
		// logged and left out.
		List<MediaFile> files = new ArrayList<MediaFile>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				MediaFile entity = parseFile(json.getJSONObject(i));
				files.add(entity);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return files;
	}

	/**
	 * Parse points entry.
	 *
	 * @param json the json
	 * @return the points entry
	 */
	public static ScoreSheet parsePointsEntry(JSONObject json) {
		ScoreSheet entity = new ScoreSheet();

		try {
			entity.setJson(json);

			if(json.has("name")) {
				entity.setScoreText(json.optString("name"));
			}
			if(json.has("contactId")) {
				entity.setContactId(json.getLong("contactId"));
			}
			if(json.has("points")) {
				entity.setStoredTotal(json.getLong("points"));
			}
			if(json.has("thumbnail")) {
				entity.setLabel(json.getString("thumbnail"));
			}
			// When "details" is present it wins over "source". Otherwise the object itself is
			// treated as a single source detail.
			if(json.has("details")) {

				final List<PointEntry> sources = parseSourceDetails(json.getJSONArray("details"));
				entity.setPoints(sources);

			} else if(json.has("source")) {

				final List<PointEntry> sources = new ArrayList<PointEntry>();
				final PointEntry source = parseSourceDetail(json);
				sources.add(source);

				entity.setPoints(sources);
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}

		// Entries whose total is 0 are reported as null. parsePointsEntries relies on this to drop
		// them.
		return entity.getTotal() == 0 ? null : entity;
	}

	/**
	 * Parse tag list.
	 *
	 * @param json the json
	 * @return the set
	 */
	public static HashSet<Role> parseTags(JSONArray json) {
		List<Role> tags = new ArrayList<Role>();

		for (int i = 0; i < json.length(); i++) {
			try {
				final Role tag = fromStringValue(json.optString(i));
				if(tag != null) {
					tags.add(tag);
				}
			} catch (Exception e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return new HashSet<Role>(tags);
	}

	/**
	 * Parse summaries.
	 *
	 * @param json the json
	 * @return the summary list
	 */
	public static List<Notification3> parseSummaries(JSONArray json) {
		List<Notification3> summaries = new ArrayList<Notification3>(json.length());
		for (int i = 0; i < json.length(); i++) {

			try {
				Notification3 entity = parseTransaction2(json.getJSONObject(i));
				summaries.add(entity);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}

		}

		return summaries;
	}

	public static Order parseRequestEntry(JSONObject json) {
		Order order = new Order();
		order.setJson(json);
		order.setId(json.optLong("id"));

		if(json.has("status")) {
			order.setStatus(json.optString("status"));
		}

		if(json.has("requester")) {
			try {
				order.setBuyer(fillMember(new Member(), json.getJSONObject("requester")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(json.has("reviewer")) {
			try {
				order.setSeller(fillMember(new Member(), json.getJSONObject("reviewer")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Both dates here go through parseDateTime, whereas parseRequest reads its dates with
		// parseDate.
		if(json.has("createdDate")) {
			order.setCreatedAt(parseDateTime(json, "createdDate"));
		}

		if(json.has("reviewDate")) {
			order.setCompletedAt(parseDateTime(json, "reviewDate"));
		}

		if(json.has("fundMeEntry")) {
			try {
				order.setInvoice(parseFundMe(json.getJSONObject("fundMeEntry")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return order;
	}

	/**
	 * Parse points entries.
	 *
	 * @param json the json
	 * @return the list
	 */
	public static List<ScoreSheet> parsePointsEntries(JSONArray json) {
		// Elements whose parsePointsEntry result is null are left out, as are malformed ones, so
		// indexes do not line up with the input.
		List<ScoreSheet> entities = new ArrayList<ScoreSheet>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final ScoreSheet entry = parsePointsEntry(json.getJSONObject(i));
				if(entry != null) {
					entities.add(entry);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return entities;
	}

	/**
	 * getJSONArray throws JSONException when the key is missing or not an array. Any element that
	 * cannot be read as a long also aborts the whole list.
	 */
	public static List<Long> getLongList(JSONObject json, String key) throws JSONException {
		List<Long> list = null;

		JSONArray array = json.getJSONArray(key);
		if(array != null) {
			list = new ArrayList<Long>();

			for (int i = 0; i < array.length(); i++) {
				list.add(array.getLong(i));
			}
		}

		return list;
	}

	public static Task parseAd(JSONObject json) {
		Task task = new Task();
		task.setJson(json);
		task.setId(json.optLong("id"));

		if(json.has("owner")) {
			try {
				task.setOwner(fillMember(new Member(), json.getJSONObject("owner")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		task.setName(json.optString("name"));
		task.setStartDate(parseDate(json, "createdDate"));
		// As in parseRequest, an absent or unknown status makes valueOf throw
		// IllegalArgumentException out of this method.
		task.setStatus(Task.TaskStatus.valueOf(json.optString("status")));

		if(json.has("adItems")) {
			try {
				task.setSteps(parseBanners(json.getJSONArray("adItems")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		task.setNote(json.optString("clickCount"));
		task.setDuration(json.optString("viewCount"));

		return task;
	}

	public static Invoice parseFundMe(JSONObject json) {
		Invoice invoice = new Invoice();
		invoice.setJson(json);

		invoice.setId(json.optLong("id"));

		// If "files" is present but not an array, items is set to null explicitly instead of being
		// left unset.
		if(json.has("files")) {
			try {
				invoice.setItems(parseFiles(json.getJSONArray("files")));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
				invoice.setItems(null);
			}
		}

		if(json.has("title")) {
			invoice.setReference(json.optString("title"));
		}

		if(json.has("pitchBody")) {
			invoice.setCode(json.optString("pitchBody"));
		}

		if(json.has("deadlineDate")) {
			invoice.setDate(parseDateTime(json, "deadlineDate"));		}

		if(json.has("receivedAmt")) {
			// With an explicit default of 0, a value that is present but not numeric stores 0.
			invoice.setQuantity(json.optLong("receivedAmt", 0));
		}

		if(json.has("goal")) {
			invoice.setAmount(json.optLong("goal", 0));
		}

		if(json.has("currency")) {
			invoice.setCurrency(json.optString("currency"));
		}

		return invoice;
	}

	/**
	 * Parses a points source detail.
	 *
	 * @param json the json
	 * @return the detail, or null if the source is missing or unknown
	 */
	public static PointEntry parseSourceDetail(JSONObject json) {
		PointEntry entity = null;

		final PointEntry.PointType type = json.has("source") ? PointEntry.parseType(json.optString("source")) : null;

		if(type != null) {

			final int points = json.has("points") ? json.optInt("points") : 0;

			final Date date = json.has("date") ? parseDate(json, "date") : null;

			entity = new PointEntry(type, points, date);
		} 
		return  entity;
	}

	/**
	 * Each element is converted with toString. Numbers, booleans and nested objects therefore come
	 * back as their JSON text.
	 */
	public static List<String> getStringList(JSONObject json, String key) throws JSONException {
		List<String> list = null;

		JSONArray array = json.getJSONArray(key);
		if(array != null) {
			list = new ArrayList<String>();

			for (int i = 0; i < array.length(); i++) {
				list.add(array.get(i).toString());
			}
		}

		return list;
	}

	public static List<Task> parseAds(JSONArray json) {
		List<Task> ads = new ArrayList<Task>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Task ad = parseAd(json.getJSONObject(i));
				ads.add(ad);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return ads;
	}

	public static ContactInfo parseTransactionAmounts(JSONObject json) {
		ContactInfo amounts = new ContactInfo();

		amounts.setJson(json);
		amounts.setAmount(json.optString("amount"));
		amounts.setAmountAfterFees(json.optString("amountAfterFees"));
		amounts.setAsset(json.optString("asset"));

		// The currency is read from the key "crcy", not "currency".
		amounts.setCurrency(json.optString("crcy"));

		amounts.setFeePercent(json.optString("feePercent"));
		amounts.setGasFeeFiat(json.optString("gasFeeFiat"));
		amounts.setGasFeeAsset(json.optString("gasFeeAsset"));

		return amounts;
	}

	public static List<PointEntry> parseSourceDetails(JSONArray array) {
		List<PointEntry> details = new ArrayList<PointEntry>(array.length());

		for (int i = 0; i < array.length(); i++) {
			try {
				final PointEntry detail = parseSourceDetail(array.getJSONObject(i));

				if(detail != null) {
					details.add(detail);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return details;
	}

	@SneakyThrows
	public static Date parseDateWithFormat(String date, SimpleDateFormat isoDateTimeFormat) {
		Date parsed = null;

		if(date == null || date.length() == 0) return parsed;

		parsed = isoDateTimeFormat.parse(date);

		return parsed;
	}


	public static Attachment parseBanner(JSONObject json) {
		Attachment file = new Attachment();

		file.setJson(json);
		file.setId(json.optLong("id"));
		file.setThumbnailUrl(json.optString("link"));
		file.setImage(json.optBoolean("global"));
		file.setUrl(json.optString("tag"));
		file.setName(json.optString("title"));
		file.setMimeType(json.optString("content"));

		if(json.has("banner")) {
			try {

				final MediaFile banner = parseFile(json.getJSONObject("banner"));
				file.setFile(banner);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static Job parseCampaign(JSONObject json) {
		Job entity = new Job();
		entity.setJson(json);
		
		entity.setId(json.optLong("id"));
		entity.setSubject(json.optString("amountCharged"));
		entity.setBody(json.optString("amountGifted"));
		entity.setDelayMillis(json.optLong("personsGifted"));
		entity.setAttempts(json.optLong("reachEstimate"));
		entity.setMaxAttempts(json.optLong("notificationsSent"));
		
		if(json.has("targetCountry")) {
			Profile schedule = new Profile();
			schedule.setBio(json.optString("targetCountry"));
			schedule.setName(json.optString("targetCountryName"));
			entity.setSchedule(schedule);
		}
		
		entity.setErrorMessage(json.optString("content"));
		
		if(json.has("file")) {
			try {
				entity.setSession(parseFile(json.getJSONObject("file")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		entity.setCreated(parseDate(json, "created"));
		entity.setProcessed(json.optBoolean("processed"));
		
		if(json.has("merchant")) {
			try {
				entity.setAccount(parseMerchant(json.getJSONObject("merchant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(json.has("blog")) {
			try {
				entity.setParent(parseBlogPost(json.getJSONObject("blog")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(json.has("group")) {
			try {
				entity.setRecipient(parseGroup(json.getJSONObject("group")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return entity;
	}
	
	public static List<Attachment> parseBanners(JSONArray json) {
		List<Attachment> files = new ArrayList<Attachment>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Attachment file = parseBanner(json.getJSONObject(i));
				files.add(file);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}

		return files;
	}
	
	public static List<Job> parseCampaigns(JSONArray json) {
		List<Job> campaigns = new ArrayList<Job>(json.length());

		for (int i = 0; i < json.length(); i++) {
			try {
				final Job campaign = parseCampaign(json.getJSONObject(i));
				campaigns.add(campaign);
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}

		}

		return campaigns;
	}

	public static Survey parsePoll(JSONObject json) {
		Survey poll = new Survey();
		poll.setJson(json);

		poll.setId(json.optLong("id"));
		poll.setId2(json.optLong("group_id"));
		poll.setTitle(json.optString("question"));

		// The pattern matches 'Z' as a literal character, not as an offset. The zone has to be set
		// to UTC before parsing, or the text would be read in the device's default zone.
		isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		final String start = json.optString("start_time");
		if(start.trim().length() > 0) {
			try {
				poll.setStartDate(isoUtcFormat.parse(start));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		final String end = json.optString("end_time");
		if(end.trim().length() > 0) {
			try {
				poll.setEndDate(isoUtcFormat.parse(end));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		poll.setClosed(json.optBoolean("voted"));
		poll.setVoteCount(json.optLong("total_votes"));

		List<SurveyOption> options = new ArrayList<SurveyOption>();
		try {
			final JSONArray answers = json.getJSONArray("possible_answers");
			if(answers.length() > 0) {
				for (int i = 0; i < answers.length(); i++) {
					JSONObject next = answers.getJSONObject(i);

					SurveyOption option = new SurveyOption();
					option.setId(next.optLong("id"));
					option.setLabel(next.optString("answer"));
					options.add(option);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Options are built first and results are then attached by matching answer_id to option
		// id. Results whose id matches no option are ignored, and options without a result keep
		// their default votes.
		if(json.has("results")) {
			try {
				final JSONArray results = json.getJSONArray("results");
				if(results.length() > 0) {
					for (int i = 0; i < results.length(); i++) {
						JSONObject next = results.getJSONObject(i);
						Long answerId = next.optLong("answer_id");

						for (SurveyOption option : options) {
							if(option.getId().equals(answerId)) {
								option.setVotes(next.optLong("votes"));
								// Percentages are capped, so 100.4 is stored as 100.
								option.setPercentage(Math.min(100, Double.parseDouble(next.optString("percentage"))));
								break;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		poll.setOptions(options);
		
		return poll;
	}

	public static Date parseAnyDate(String value) {

		// Each attempt builds its own formatter from the pattern, so the shared static instances
		// are never changed here. Order matters because parse() does not need to consume the whole
		// text: a shorter pattern placed earlier would accept a longer string and silently drop
		// its tail. That is why the millisecond pattern comes first and the date-only pattern
		// comes last.
		for (final SimpleDateFormat next : dateFormats) {
			SimpleDateFormat formatter = new SimpleDateFormat(next.toPattern());
			try {
				// A null or empty value makes the first format return null at once, so the
				// remaining formats are never tried. A ParseException, rethrown unchecked, moves
				// on to the next format.
				return parseDateWithFormat(value, formatter);
			} catch (Exception e) {
					
			}
		}

		return null;
	}

	
	/**
	 * Only keys present in the JSON are copied, so absent totals keep whatever default
	 * PredictionStats has.
	 */
	public static PredictionStats parsePredictions(JSONObject json) {
		PredictionStats predictions = new PredictionStats();

		if(json.has("totalPredictedGames")) {
			predictions.setTotalPredictions(json.optInt("totalPredictedGames"));
		}
		if(json.has("totalOutcomePredictions")) {
			predictions.setTotalOutcomePredictions(json.optInt("totalOutcomePredictions"));
		}
		if(json.has("totalScorePredictions")) {
			predictions.setTotalScorePredictions(json.optInt("totalScorePredictions"));
		}
		if(json.has("totalPoints")) {
			predictions.setTimestamp(json.optLong("totalPoints"));
		}

		return predictions;
	}

	/**
	 * Tries each format in inputFormats in turn and returns the first successful parse. It returns
	 * null for a null or empty value, or when no format matches. All exceptions are swallowed so
	 * that the next format gets its turn.
	 */
	public static Date parseDateInZone(String value, TimeZone timezone) {

		if(value == null || value.length() == 0) return null;

		for (final DateFormat next : inputFormats) {

			TimeZone defaultZone = next.getTimeZone();
			try {
				// The zone is swapped only when both zones are known and they differ. The same
				// condition in the finally block restores the format's own zone, so later callers
				// of that format see it unchanged.
				if(timezone != null && defaultZone != null && !defaultZone.equals(timezone)) {
					next.setTimeZone(timezone);
				}

				Date parsed = next.parse(value);
				return parsed;
			} catch (ParseException e) {
			} catch (NumberFormatException e) {
			} catch (Exception e) {
			} finally {
				if(timezone != null && defaultZone != null && !defaultZone.equals(timezone)) {
					next.setTimeZone(defaultZone);
				} 
			}
		}

		return null;
	}

}
