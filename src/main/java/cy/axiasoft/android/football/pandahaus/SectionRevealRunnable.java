/*
 * Runs after being posted and asks the activity to scroll to the listener's second layout.
 */
package cy.axiasoft.android.football.pandahaus;

class SectionRevealRunnable implements Runnable
{
  final SectionRevealListener listener;
  
  SectionRevealRunnable(final SectionRevealListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.scrollToView(listener.layout.getSecondLayout());
  }
}
