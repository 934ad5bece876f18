/*
 * Scrolls the activity to the second layout of the section held by its listener, after being
 * posted.
 */
package cy.axiasoft.android.football.pandahaus;

class SectionHideRunnable implements Runnable
{
  final SectionHideListener listener;
  
  SectionHideRunnable(final SectionHideListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.scrollToView(listener.layout.getSecondLayout());
  }
}
