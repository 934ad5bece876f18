/*
 * Watches an expandable section. When it collapses, it posts a ListClearingToggleRunnable to the
 * layout, which empties the shared list if the list has items and otherwise scrolls the activity
 * to the layout's second part.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

import java.util.List;

class ListClearingToggleListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  final List items;
  
  ListClearingToggleListener(final ActivityNFT activity, final ExpandableLayout layout, final List items)
  {
    this.activity = activity;
    this.layout = layout;
    this.items = items;
  }
  
  @Override
  public void onExpand(boolean isShowing)
  {
    // Expanding does nothing; work is scheduled only when isShowing is false.
    if (isShowing) {
      return;
    }
    
    layout.post(new ListClearingToggleRunnable(this));
  }
}
