/*
 * Posts a SectionRevealRunnable to the layout only when isShowing is false; the runnable later
 * scrolls the activity to the section's second layout.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

class SectionRevealListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionRevealListener(final ActivityNFT activity, final ExpandableLayout layout)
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
  
    layout.post(new SectionRevealRunnable(this));
  }
}
