/*
 * Fetches SKU summaries as a JSON array, parses them with CoreEntityFactory, optionally sorts them
 * by ascending price, and passes the list to SkusListener. setSorted returns the task for chaining
 * and must be set before the task runs. The field starts as an empty list but is replaced by the
 * parser's result. The code allows for that result being null, so the listener may receive null or
 * an empty list. No dialog is presented here, though onComplete calls dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.PlanSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class SkusTask extends ApiTask<Void, Void, Void> {
  private SkusListener listener;
  /**
   * Replaced wholesale by the parser's result; it stays empty if the request throws first.
   */
  List<PlanSummary> skus = new ArrayList<>();
  /**
   * When false, the SKUs keep the order the parser returned.
   */
  boolean sorted = false;

  public SkusTask(AbstractActivity activity, SkusListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    try {
      JSONArray response = getService().getArrayWithFlag("payments/stripe/skus", false);
      if (response != null) {
        skus = CoreEntityFactory.parseSkus(response);
        // The null and size checks skip sorting for a missing or empty list.
        if (skus != null && skus.size() > 0 && sorted) {
          // ascending by price
          Collections.sort(skus, new Comparator<PlanSummary>() {
            @Override
            public int compare(PlanSummary lhs, PlanSummary rhs) {
              // Returns 1, -1 or 0 from direct comparisons; for prices 5, 2, 5 the sorted order is
              // 2, 5, 5, and since Collections.sort is stable the two fives keep their original
              // order.
              if (lhs.getPrice() > rhs.getPrice()) return 1;
              if (lhs.getPrice() < rhs.getPrice()) return -1;
              return 0;
            }
          });
        }
      }
    } catch (AuthenticationException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // Only printed; the listener still receives the current list.
      e.printStackTrace();
    }
  }

  @Override
  protected void onComplete() {
    dismissDialog();
  }

  @Override
  protected void onSuccess() {
    if (listener != null)
      listener.onResult(skus);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
  }

  /**
   * Returns this for chaining; the flag is read in runInBackground.
   */
  public SkusTask setSorted(boolean sorted) {
    this.sorted = sorted;
    return this;
  }

  public interface SkusListener {
    public void onResult(List<PlanSummary> result);
  }
}
