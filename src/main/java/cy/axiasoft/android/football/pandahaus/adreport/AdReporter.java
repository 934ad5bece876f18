/*
 * Sends ad reports to CoreAdReportService and throttles repeats. init stores a weak reference to
 * the application context in a static singleton, and only the first call does so. report then
 * checks shouldReport and enqueues an Intent carrying the serialized AdReport. Before init, or
 * once the context is gone, reports are silently dropped.
 */
package cy.axiasoft.android.football.pandahaus.adreport;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.CoreAdReportService;

import java.lang.ref.WeakReference;
import java.util.Date;

/** Responsible for orchestrating ad report enqueueing */
public class AdReporter {

    private final WeakReference<Context> contextRef;
    private static AdReporter instance;

    private AdReporter(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /** Initializes the instance */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AdReporter(context.getApplicationContext());
        }
    }

    /** Enqueues the report with the report service if it is due */
    public static void report(AdReport report) {
        if (instance == null || instance.contextRef.get() == null || !shouldReport(report))
            return;

        Intent intent = new Intent(instance.contextRef.get(), CoreAdReportService.class);
        intent.putExtra("cy.axiasoft.android.football.pandahaus.service.CoreAdReportService.CORE_REPORT_ITEM", report);
        CoreAdReportService.enqueue(instance.contextRef.get(), intent);
    }

    // Determines whether item be reported
    private static boolean shouldReport(AdReport item) {
        if (instance == null || instance.contextRef.get() == null)
            return false;

        if (item == null)
            return false;

        // Clicks bypass the throttle and are always sent.
        if (AdEventType.CLICK.equals(item.getType()))
            return true;

        // Other types need more than 60000 ms since the stored time. With a stored time of
        // 1,000,000 and now 1,060,000 the gap is exactly 60000, so the report is skipped. No
        // stored time means it is sent.
        Long lastShown = AppPreferences.getReportTime(instance.contextRef.get(), item);
        if (lastShown != null)
            return (new Date().getTime() - lastShown) > 60000;
        else
            return true;
    }
}
