package cy.axiasoft.android.football.pandahaus;

/**
 * Each run either clears the shared list or scrolls, never both.
 */
class ListSectionToggleRunnable implements Runnable
{
  final ListSectionToggleListener listener;
  
  ListSectionToggleRunnable(final ListSectionToggleListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // A non-empty list is cleared instead of scrolling this time
    if (listener.items.size() > 0)
    {
      // This empties the caller's list, so the next run scrolls unless items were added again.
      listener.items.clear();
    }
    else
    {
      listener.activity.scrollToView(listener.layout.getSecondLayout());
    }
  }
}
