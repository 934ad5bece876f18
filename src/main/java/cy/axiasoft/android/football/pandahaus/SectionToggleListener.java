/*
 * Returns at once on expansion. On collapse, it posts a SectionToggleRunnable to the layout, which
 * later scrolls the activity to the section's second layout.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

class SectionToggleListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionToggleListener(final ActivityNFT activity, final ExpandableLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }
  
  @Override
  public void onExpand(boolean isShowing)
  {
    if (isShowing) {
      return;
    }
  
    layout.post(new SectionToggleRunnable(this));
  }
}
