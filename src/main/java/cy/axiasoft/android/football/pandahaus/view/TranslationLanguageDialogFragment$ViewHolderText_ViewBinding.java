/*
 * Binding for a language list row: the constructor stores the required text view found under the
 * source view in the holder, and unbind clears it; a second unbind throws.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TranslationLanguageDialogFragment$ViewHolderText_ViewBinding implements Unbinder {
  private TranslationLanguageDialogFragment.ViewHolderText target;

  public TranslationLanguageDialogFragment$ViewHolderText_ViewBinding(TranslationLanguageDialogFragment.ViewHolderText target, View source) {
    this.target = target;

    // Throws if the row layout has no TextView with id text.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    TranslationLanguageDialogFragment.ViewHolderText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
