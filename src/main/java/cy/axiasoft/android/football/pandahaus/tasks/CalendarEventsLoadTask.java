/*
 * Loads one page of a group's calendar events and reports whether more pages follow. runRequest
 * takes the page number as its first argument and requests either a full page with participants
 * or, in upcoming-only mode, a single event without them. It records the page and the server's
 * total in fields, and onResult passes the pair, that page and the total to the listener, or
 * reports a failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CalendarEventsLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Event2>>> {
	private static final String TAG = CalendarEventsLoadTask.class.getSimpleName();

	public static interface CalendarEventsListener {
		public void onEventsLoaded(Pair<Boolean, List<Event2>> result, int page, int totalCount);

		public void onEventsLoadFailed();
	}

	private CalendarEventsListener listener;
	private Room group;
	private final String query;
	private int pageSize = 8;
	private int lastPage = -1;
	private boolean upcomingOnly = false;
	/**
	 * Stays -1 when the response has no totalCount.
	 */
	private int totalCount = -1;

	public CalendarEventsLoadTask(AbstractActivity activity, String query, Room group, boolean upcomingOnly, CalendarEventsListener resultCallback) {
		super(activity);
		this.query = query;
		this.upcomingOnly = upcomingOnly;
		this.group = group;
		this.listener = resultCallback;
	}

	@Override
	protected Pair<Boolean, List<Event2>> runRequest(Integer... pages) throws NetworkException {
		final int page = pages[0];

		if (isCancelled()) {
			// A cancelled task returns an empty list with no more pages instead of calling the
			// server.
			return new Pair<Boolean, List<Event2>>(false, new ArrayList<Event2>());
		}

		if (query != null && query.trim().length() > 0) {
		}

		String url = "";
		if (upcomingOnly)
			url = "intranet/" + group.getId() + "/calendarevents?pageSize=1&pageNumber=1" + "&withParticipants=false";
		else
			url = "intranet/" + group.getId() + "/calendarevents?pageSize=" + pageSize + "&pageNumber=" + page + "&withParticipants=true";

		List<Event2> events = new ArrayList<Event2>();
		JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);

		if (response != null) {
			events = CoreEntityFactory.parseEventList(response.optJSONArray("objects"));

			if (response.has("totalCount")) {
				totalCount = response.optInt("totalCount");
			}
		}

		Pair<Boolean, List<Event2>> result = null;
		if (events != null) {
			// A full page suggests more may follow: with pageSize 8, eight events give true and
			// five give false. In upcoming-only mode one event is requested, so a one-event answer
			// gives false.
			boolean hasMore = events.size() >= pageSize;

			result = new Pair<Boolean, List<Event2>>(hasMore, events);
		}

		lastPage = page;

		return result;
	}

	@Override
	protected void onResult(Pair<Boolean, List<Event2>> result) {
		if (isCancelled()) {
			return;
		}

		if (result != null && result.second != null) {
			// A cancelled task reports nothing, neither loaded nor failed.
			listener.onEventsLoaded(result, lastPage, totalCount);
		} else {
			listener.onEventsLoadFailed();
		}
	}
}
