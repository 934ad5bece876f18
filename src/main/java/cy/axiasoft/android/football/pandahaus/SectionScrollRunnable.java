/*
 * Scrolls the activity to the second layout of the listener's expandable section once the posted
 * runnable runs.
 */
package cy.axiasoft.android.football.pandahaus;

class SectionScrollRunnable implements Runnable
{
  final SectionScrollListener listener;
  
  SectionScrollRunnable(final SectionScrollListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.scrollToView(listener.layout.getSecondLayout());
  }
}
