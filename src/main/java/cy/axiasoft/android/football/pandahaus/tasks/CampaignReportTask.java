/*
 * Fetches an all-campaign report for a date window and hands it to a callback. runInBackground
 * turns the range name into from and to dates, formats them as dd.MM.yyyy into the query, and
 * builds an ActionStats in the report field. onSuccess then passes that field to the listener
 * unless the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Metric;
import cy.axiasoft.android.r360.core.model.Metric.Dimension;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CampaignReportTask extends ApiTask {

	ActionStats report = null;
	/**
	 * Shared by every instance of the class. The pattern keeps only the day, so the time of day in
	 * either date is dropped from the request.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	private ReportCallback listener;

	String range = "today";

	public interface ReportCallback {
		void onReportLoaded(ActionStats response);
	}

	public CampaignReportTask(final AbstractActivity activity, final String range, final ReportCallback listener) {
		super(activity);
		this.range = range;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void runInBackground() {
		try {
			if (isCancelled()) {
				return;
			}

			Date from = null;
			Date to = null;
			// "today" sends the same date as both bounds. Matching ignores case, so "TODAY" also
			// works.
			if ("today".equalsIgnoreCase(range)) {
				from = new Date();
				to = from;
			} else if ("thisMonth".equalsIgnoreCase(range)) {
				Calendar c = Calendar.getInstance();
				// The day of month becomes 1 but the time of day stays the current one. Only the
				// date part, such as 01.MM.yyyy, reaches the request.
				c.set(Calendar.DAY_OF_MONTH, 1);
				from = c.getTime();
				to = new Date();
			}

			String fromString = dateFormat.format(from);
			String toString = dateFormat.format(to);
			JSONObject rsp = ApiClientHolder.getClient(getActivity()).getSessionObject("ads/allcampaignreport?dateFrom=" + fromString + "&dateTo=" + toString, false);
			// An empty typed report is built before the reply is checked. A reply without a
			// "report" array or without an action group still yields a non-null report with no
			// items.
			report = new ActionStats();
			report.setType(Dimension.action);
			report.setId(-905288L);
			if (rsp != null && rsp.has("report")) {
				// Entries are grouped by key, and only the group named after Dimension.action
				// becomes the report items.
				Map<String, List<Metric>> results = CoreEntityFactory.groupEntriesByKey(rsp.optJSONArray("report"));
				if (results != null && results.containsKey(Dimension.action.toString())) {
					report = new ActionStats();
					report.setType(Dimension.action);
					report.setItems(results.get(Dimension.action.toString()));
					report.setId(-905288L);
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
	}

	@Override
	protected void onSuccess() {
		if (listener == null) {
			return;
		}
		if (!isCancelled()) {
			listener.onReportLoaded(report);
		}
	}

}
