/*
 * Once dequeued from the layout, asks the activity to scroll to the listener's second layout.
 */
package cy.axiasoft.android.football.pandahaus;

class SectionToggleRunnable implements Runnable
{
  final SectionToggleListener listener;
  
  SectionToggleRunnable(final SectionToggleListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.scrollToView(listener.layout.getSecondLayout());
  }
}
