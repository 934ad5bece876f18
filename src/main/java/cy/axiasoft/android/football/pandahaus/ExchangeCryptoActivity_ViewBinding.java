/*
 * Binds fifteen views of an ExchangeCryptoActivity layout to the activity's fields when
 * constructed, and sets each of them back to null in unbind. A from group (wrapper, currency text,
 * balance and amount) comes first. Then come invert_selection and middle_text, and a matching to
 * group. Last are the earned and spent point wrappers with their balances, and the exchange
 * button.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExchangeCryptoActivity_ViewBinding implements Unbinder {
  private ExchangeCryptoActivity target;

  public ExchangeCryptoActivity_ViewBinding(ExchangeCryptoActivity target, View source) {
    this.target = target;

    // Wrappers are bound as plain View, and every other view is cast to its widget type.
    // from_amount is an EditText while to_amount is only a TextView, so through these fields only
    // the first can be treated as an input. Any missing id or wrong type throws here and leaves
    // the later fields unset.
    target.exchange_from_currency_wrapper = Utils.findRequiredView(source, R.id.exchange_from_currency_wrapper, "field 'exchange_from_currency_wrapper'");
    target.from_currency_text = Utils.findRequiredViewAsType(source, R.id.from_currency_text, "field 'from_currency_text'", TextView.class);
    target.from_balance = Utils.findRequiredViewAsType(source, R.id.from_balance, "field 'from_balance'", TextView.class);
    target.from_amount = Utils.findRequiredViewAsType(source, R.id.from_amount, "field 'from_amount'", EditText.class);
    target.invert_selection = Utils.findRequiredViewAsType(source, R.id.invert_selection, "field 'invert_selection'", ImageView.class);
    target.middle_text = Utils.findRequiredViewAsType(source, R.id.middle_text, "field 'middle_text'", TextView.class);
    target.exchange_to_currency_wrapper = Utils.findRequiredView(source, R.id.exchange_to_currency_wrapper, "field 'exchange_to_currency_wrapper'");
    target.to_currency_text = Utils.findRequiredViewAsType(source, R.id.to_currency_text, "field 'to_currency_text'", TextView.class);
    target.to_balance = Utils.findRequiredViewAsType(source, R.id.to_balance, "field 'to_balance'", TextView.class);
    target.to_amount = Utils.findRequiredViewAsType(source, R.id.to_amount, "field 'to_amount'", TextView.class);
    target.earned_points_wrapper = Utils.findRequiredView(source, R.id.earned_points_wrapper, "field 'earned_points_wrapper'");
    target.earned_points_balance = Utils.findRequiredViewAsType(source, R.id.earned_points_balance, "field 'earned_points_balance'", TextView.class);
    target.spent_points_wrapper = Utils.findRequiredView(source, R.id.spent_points_wrapper, "field 'spent_points_wrapper'");
    target.spent_points_balance = Utils.findRequiredViewAsType(source, R.id.spent_points_balance, "field 'spent_points_balance'", TextView.class);
    target.id_button_exchange = Utils.findRequiredViewAsType(source, R.id.id_button_exchange, "field 'id_button_exchange'", Button.class);
  }

  @Override
  public void unbind() {
    ExchangeCryptoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw instead of running again.
    // Afterwards the activity holds none of these fifteen views.
    this.target = null;

    target.exchange_from_currency_wrapper = null;
    target.from_currency_text = null;
    target.from_balance = null;
    target.from_amount = null;
    target.invert_selection = null;
    target.middle_text = null;
    target.exchange_to_currency_wrapper = null;
    target.to_currency_text = null;
    target.to_balance = null;
    target.to_amount = null;
    target.earned_points_wrapper = null;
    target.earned_points_balance = null;
    target.spent_points_wrapper = null;
    target.spent_points_balance = null;
    target.id_button_exchange = null;
  }
}
