/*
 * Converts org.json data from the server into MatchEntry, DownloadItem and Poll objects. Each list
 * method sizes its result to the array and parses element by element. It logs and skips any
 * element that getJSONObject rejects, so one bad element does not abort the rest. The
 * single-object parsers read optional keys with has or opt calls and fall back to defaults instead
 * of failing.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntityFactory {

	/**
	 * Later keys overwrite the contact, so precedence runs referenced, then person, then owner,
	 * then contact. An item with both "owner" and "person" ends up with the person.
	 */
	public static MatchEntry parseFeedItem(JSONObject item, SimpleDateFormat formatter) {
		MatchEntry entry = new MatchEntry();
		try {
			if(item.has("id")){
				entry.setId(item.optLong("id"));
			}
			if(item.has("contact")) {
				entry.setContact(CoreEntityFactory.fillContact(new Contact(), item.getJSONObject("contact")));
			}
			if(item.has("owner")) {
				entry.setContact(CoreEntityFactory.fillContact(new Contact(), item.getJSONObject("owner")));
			}
			if(item.has("person")) {
				entry.setContact(CoreEntityFactory.fillContact(new Contact(), item.getJSONObject("person")));
			}
			if(item.has("referenced")) {
				entry.setContact(CoreEntityFactory.fillContact(new Contact(), item.getJSONObject("referenced")));
			}
			if(item.has("blog")) {
				entry.setTeam(CoreEntityFactory.parseBlogPost(item.getJSONObject("blog")));
			}

			entry.setPoints(item.optLong("points"));
			// "source" is the one required key read with getString. If it is absent, the
			// JSONException jumps to the catch below, which logs it and returns the entry with
			// only id, contact, team and points filled.
			entry.setPhase(PointEntry.parseType(item.getString("source")));

			if(item.has("date")){
				// Any exception from the formatted parse falls back to parseAnyDate on the same
				// string.
				try {
					entry.setDate(CoreEntityFactory.parseDateWithFormat(item.optString("date"),formatter));
				} catch(Exception e) {
					entry.setDate(CoreEntityFactory.parseAnyDate(item.optString("date")));
				}
			}
			
			if(item.has("match")) {
				try {
					entry.setMatch(FutbolEntityFactory.createSportsMatch(item.getJSONObject("match")));
				} catch(Exception e) {
					// an unparsable match leaves the entry without one
				}
			}

			if(item.has("place")){
				entry.setPlace(item.optString("place"));
			}

			if(item.has("extraInfo")){
				entry.setNote(item.optString("extraInfo"));
			}

		} catch (JSONException e) {
			Logger.logWarning("EntityFactory", e.getMessage(), e);
		}
		return entry;
	}

	/**
	 * A single "yyyy-MM-dd HH:mm:ss" formatter is built before the loop and handed to
	 * parseFeedItem. Every element that is a JSON object yields one entry.
	 */
	public static List<MatchEntry> parseFeedItems(JSONArray fetchCollection) {
		List<MatchEntry> entries = new ArrayList<MatchEntry>(fetchCollection.length());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(int i = 0; i < fetchCollection.length(); i++) {
			try {
				MatchEntry entry = parseFeedItem(fetchCollection.getJSONObject(i), formatter);
				entries.add(entry);
			} catch (JSONException e) {
				Logger.logWarning("EntityFactory", e.getMessage(), e);
			} finally {
				formatter = null;
			}
		}
		return entries;
	}

	/**
	 * Every field is read with an opt call, so missing or mistyped keys yield org.json defaults
	 * and this method never throws JSONException.
	 */
	public static DownloadItem parseDownloadItem(JSONObject jsonObject) {
		DownloadItem item = new DownloadItem();
		item.setName(jsonObject.optString("name"));
		item.setDownloadPath(jsonObject.optString("downloadPath"));
		item.setPercent(jsonObject.optInt("percent"));
		item.setProcessId(jsonObject.optInt("processId"));
		item.setResult(jsonObject.optInt("result"));
		item.setType(jsonObject.optInt("type"));
		item.setFileSize(jsonObject.optLong("fileSize"));
		item.setContentUri(jsonObject.optString("contentUri"));
		return item;
	}

	public static List<DownloadItem> parseDownloadItems(JSONArray downloadItems) {
		List<DownloadItem> items = new ArrayList<DownloadItem>(downloadItems.length());
		for(int i = 0; i < downloadItems.length(); i++){
			try {
				DownloadItem item = parseDownloadItem(downloadItems.getJSONObject(i));
				items.add(item);
			} catch (JSONException e) {
				Logger.logWarning("EntityFactory", e.getMessage(), e);
			}
		}
		return items;
	}

    /**
     * Start and end times are parsed as ISO dates in GMT. Only the question is given an explicit
     * null fallback. An unknown type code becomes TRIVIA through fromCode.
     */
    public static Poll parsePoll(JSONObject jsonObject) {
        Poll poll = new Poll();
        poll.setPollId(jsonObject.optString("id"));
        poll.setType(Poll.PollType.fromCode(jsonObject.optInt("type")));
        poll.setStartTime(CoreEntityFactory.parseIsoDate(jsonObject.optString("start_time"), TimeZone.getTimeZone("GMT")));
        poll.setEndTime(CoreEntityFactory.parseIsoDate(jsonObject.optString("end_time"), TimeZone.getTimeZone("GMT")));
        poll.setQuestion(jsonObject.optString("question", null));
        poll.setRunning(jsonObject.optBoolean("running"));
        return poll;
    }

    public static List<Poll> parsePolls(JSONArray jsonArray) {
        List<Poll> polls = new ArrayList<Poll>(jsonArray.length());
        for(int i = 0; i < jsonArray.length(); i++){
            try {
                Poll poll = parsePoll(jsonArray.getJSONObject(i));
                polls.add(poll);
            } catch (JSONException e) {
                Logger.logWarning("EntityFactory", e.getMessage(), e);
            }
        }
        return polls;
    }
}
