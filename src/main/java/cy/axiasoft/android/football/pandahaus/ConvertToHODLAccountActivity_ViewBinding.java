/*
 * Connects ConvertToHODLAccountActivity to its layout by looking up each view it uses by resource
 * id in the given source view and assigning it to the matching activity field. unbind clears those
 * fields again, and it may be called only once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Holds the activity whose fields were filled, until unbind releases it.
 */
public class ConvertToHODLAccountActivity_ViewBinding implements Unbinder {
  private ConvertToHODLAccountActivity target;

  /**
   * Each lookup is a required one, so a layout missing any of these ids fails here at bind time.
   * Typed lookups cast to the field's class, while plain View fields take the view as found.
   */
  public ConvertToHODLAccountActivity_ViewBinding(ConvertToHODLAccountActivity target,
      View source) {
    this.target = target;

    target.hodl_periods = Utils.findRequiredViewAsType(source, R.id.hodl_periods, "field 'hodl_periods'", ViewGroup.class);
    target.id_button_hodl = Utils.findRequiredView(source, R.id.id_button_hodl, "field 'id_button_hodl'");
    target.select_text = Utils.findRequiredViewAsType(source, R.id.select_text, "field 'select_text'", TextView.class);
    target.release_date = Utils.findRequiredViewAsType(source, R.id.release_date, "field 'release_date'", TextView.class);
    target.return_perc = Utils.findRequiredViewAsType(source, R.id.return_perc, "field 'return_perc'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.pay_amount_edittext = Utils.findRequiredViewAsType(source, R.id.pay_amount_edittext, "field 'pay_amount_edittext'", EditText.class);
    target.bonus = Utils.findRequiredViewAsType(source, R.id.bonus, "field 'bonus'", TextView.class);
    target.hodl_wrapper = Utils.findRequiredView(source, R.id.hodl_wrapper, "field 'hodl_wrapper'");
    target.hodl_text = Utils.findRequiredViewAsType(source, R.id.hodl_text, "field 'hodl_text'", TextView.class);
    target.hodl_progress = Utils.findRequiredView(source, R.id.hodl_progress, "field 'hodl_progress'");
  }

  @Override
  public void unbind() {
    ConvertToHODLAccountActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means any later unbind call hits the check above.
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.hodl_periods = null;
    target.id_button_hodl = null;
    target.select_text = null;
    target.release_date = null;
    target.return_perc = null;
    target.duration = null;
    target.pay_amount_edittext = null;
    target.bonus = null;
    target.hodl_wrapper = null;
    target.hodl_text = null;
    target.hodl_progress = null;
  }
}
