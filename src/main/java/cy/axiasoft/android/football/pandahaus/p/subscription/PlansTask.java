/*
 * Fetches the plan list as a JSON array, parses it into Plan objects and collects them into plans,
 * which onSuccess passes to PlansListener. setFilterActive returns the task for chaining and has
 * to be applied before the task runs, because runInBackground reads the flag. When the flag is
 * set, only plans that are both active and yearly are kept. The list is never null, and a failure
 * before any add leaves it empty. No dialog is presented here, though onComplete calls
 * dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Plan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PlansTask extends ApiTask<Void, Void, Void> {
  private PlansListener listener;
  /**
   * Starts empty and is only appended to, so the listener never receives null.
   */
  List<Entity> plans = new ArrayList<>();
  /**
   * Read once in runInBackground; false passes every parsed plan through unchanged.
   */
  boolean filterActive = false;

  public PlansTask(AbstractActivity activity, PlansListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    try {
      JSONArray response = getService().getArrayWithFlag("payments/stripe/subscription/plans", false);
      if (response != null) {
        List<Plan> tmpList = CoreEntityFactory.parsePlans(response);
        if (filterActive) {
          // keep only plans that are both active and yearly
          for (Plan plan : tmpList) {
            // Example: plans A (active, yearly), B (active, not yearly) and C (inactive, yearly)
            // leave only A.
            if (plan.isActive() && plan.isYearly()) plans.add(plan);
          }
        } else {
          // Unfiltered, the parsed plans are added in the order the parser returned them.
          plans.addAll(tmpList);
        }
      }
    } catch (AuthenticationException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // A failure is only printed, and the listener receives whatever was added before it.
      e.printStackTrace();
    }

    if (filterActive) {
    }
  }

  @Override
  protected void onComplete() {
    dismissDialog();
  }

  @Override
  protected void onSuccess() {
    if (listener != null)
      listener.onResult(plans);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
  }

  /**
   * Returns this so it can be chained onto the constructor; a change made after runInBackground
   * has read the flag has no effect.
   */
  public PlansTask setFilterActive(boolean filterActive) {
    this.filterActive = filterActive;
    return this;
  }

  public interface PlansListener {
    public void onResult(List<Entity> result);
  }
}
