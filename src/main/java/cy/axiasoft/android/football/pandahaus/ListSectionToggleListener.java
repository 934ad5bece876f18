/*
 * Reacts to a section collapsing by posting a ListSectionToggleRunnable to the layout. That
 * runnable clears the shared list when it holds items, or else scrolls the activity to the second
 * layout.
 */
package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.OnExpandListener;

import java.util.List;

class ListSectionToggleListener implements OnExpandListener
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  final List items;
  
  ListSectionToggleListener(final ActivityNFT activity, final ExpandableLayout layout, final List items)
  {
    this.activity = activity;
    this.layout = layout;
    this.items = items;
  }
  
  @Override
  public void onExpand(boolean isShowing)
  {
    // A true isShowing returns at once, so only the collapse path posts the runnable.
    if (isShowing) {
      return;
    }
    
    layout.post(new ListSectionToggleRunnable(this));
  }
}
