package cy.axiasoft.android.football.pandahaus;

import com.skydoves.expandablelayout.ExpandableLayout;
import com.skydoves.expandablelayout.f_2;

/**
 * Scrolls to the layout's second part, but only after a false flag.
 */
class SectionToggleListener implements f_2
{
  final ActivityNFT activity;
  final ExpandableLayout layout;
  
  SectionToggleListener(final ActivityNFT activity, final ExpandableLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }
  
  @Override
  public void b(boolean isShowing)
  {
    // A true flag is ignored.
    if (isShowing) {
      return;
    }
  
    // This is deferred through post, not run inside the callback.
    layout.post(new SectionToggleRunnable(this));
  }
}
