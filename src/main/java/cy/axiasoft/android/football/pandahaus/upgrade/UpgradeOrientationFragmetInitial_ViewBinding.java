/*
 * Fills the viewPager and progressBar fields of UpgradeOrientationFragmetInitial from its inflated
 * view and clears them again on unbind. ButterKnife.bind, called in that fragment's onCreateView,
 * creates it through the class name.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class UpgradeOrientationFragmetInitial_ViewBinding implements Unbinder {
  private UpgradeOrientationFragmetInitial target;

  public UpgradeOrientationFragmetInitial_ViewBinding(UpgradeOrientationFragmetInitial target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing, or for viewPager if the view is not a ViewPager,
    // and names the field in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
  }

  @Override
  public void unbind() {
    UpgradeOrientationFragmetInitial target = this.target;
    // A second unbind throws, since target is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressBar = null;
  }
}
