/*
 * When its expandable section collapses (isShowing false), this listener posts a
 * SectionFocusRunnable to the layout so the activity scrolls to the second layout later; expanding
 * does nothing.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

class SectionFocusListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionFocusListener(final ActivityNFT activity, final ExpandableLayout layout)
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
  
    layout.post(new SectionFocusRunnable(this));
  }
}
