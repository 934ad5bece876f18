/*
 * Only on collapse (isShowing false), this listener queues a SectionScrollRunnable on the layout
 * so the activity later scrolls to the layout's second part.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

class SectionScrollListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionScrollListener(final ActivityNFT activity, final ExpandableLayout layout)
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
  
    layout.post(new SectionScrollRunnable(this));
  }
}
