/*
 * Finds each view of a leaderboard row and assigns it to a ViewHolderPrediction, which then sets
 * rank, names, points, bonus, medal, avatar and flag for each row. Each lookup fails with an
 * exception naming the field if the layout lacks its id. unbind only clears the stored holder
 * reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AllPredictionsAdapter$ViewHolderPrediction_ViewBinding implements Unbinder {
  private AllPredictionsAdapter.ViewHolderPrediction target;

  public AllPredictionsAdapter$ViewHolderPrediction_ViewBinding(
      AllPredictionsAdapter.ViewHolderPrediction target,
      View source) {
    this.target = target;

    // ViewHolderPrediction attaches its click listener to click_wrapper right after its base
    // constructor, so this view must be bound by then.
    target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
    target.id_article_owner_country_img = Utils.findRequiredViewAsType(source, R.id.id_article_owner_country_img, "field 'id_article_owner_country_img'", ImageView.class);
    target.id_article_owner_img = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'id_article_owner_img'", ImageView.class);
    target.medal = Utils.findRequiredViewAsType(source, R.id.medal, "field 'medal'", ImageView.class);
    target.bonus_points = Utils.findRequiredViewAsType(source, R.id.bonus_points, "field 'bonus_points'", TextView.class);
    target.bonus_points_text = Utils.findRequiredViewAsType(source, R.id.bonus_points_text, "field 'bonus_points_text'", TextView.class);
    target.full_name = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'full_name'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.points = Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rank'", TextView.class);
    // Kept as a plain View; the holder only switches its visibility.
    target.points_separartor = Utils.findRequiredView(source, R.id.points_separartor, "field 'points_separartor'");
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
