/*
 * When run, asks the scroll listener's adapter to load the next page of posts.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

class ReloadRunnable implements Runnable {
    final HausPostsAdapter$ScrollListener scroll;
    ReloadRunnable(HausPostsAdapter$ScrollListener scroll) {
        this.scroll = scroll;
    }

    @Override
    public void run() {
        scroll.adapter.loadNextPage();
    }
}
