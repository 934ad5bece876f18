/*
 * A Runnable that, when run, asks the scroll listener's adapter to load its next page.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

class NotifyRunnable implements Runnable {
	final NFTsForumPostsAdapter$ScrollListener scrollListener;

	NotifyRunnable(NFTsForumPostsAdapter$ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	@Override
	public void run() {
		scrollListener.adapter.loadNextPage();
	}
}
