/*
 * Ignores expansion. On collapse, it queues a SectionHideRunnable on the layout, which later
 * scrolls the activity to that layout's second part.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

class SectionHideListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionHideListener(final ActivityNFT activity, final ExpandableLayout layout)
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
  
    layout.post(new SectionHideRunnable(this));
  }
}
