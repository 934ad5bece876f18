package cy.axiasoft.android.football.pandahaus;

/**
 * Each run either empties the list or scrolls to the second layout, never both.
 */
class ListClearingToggleRunnable implements Runnable
{
  final ListClearingToggleListener listener;
  
  ListClearingToggleRunnable(final ListClearingToggleListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void run()
  {
    // A non-empty list is cleared instead of scrolling this time
    if (listener.items.size() > 0)
    {
      // This is the caller's own list object, so its owner sees it empty.
      listener.items.clear();
    }
    else
    {
      listener.activity.scrollToView(listener.layout.getSecondLayout());
    }
  }
}
