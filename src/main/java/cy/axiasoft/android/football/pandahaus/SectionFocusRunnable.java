/*
 * When run from the layout's queue, scrolls the activity to the second layout of the listener's
 * section.
 */
package cy.axiasoft.android.football.pandahaus;

class SectionFocusRunnable implements Runnable
{
  final SectionFocusListener listener;
  
  SectionFocusRunnable(final SectionFocusListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    listener.activity.scrollToView(listener.layout.getSecondLayout());
  }
}
