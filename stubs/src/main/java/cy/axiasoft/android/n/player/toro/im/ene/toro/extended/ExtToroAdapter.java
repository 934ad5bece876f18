// Stand-in for the extended adapter base of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree). It adds nothing
// the app calls beyond the core adapter …toro.ToroAdapter: the Toro manager
// (…toro.Toro) picks the player holders to play from the attached RecyclerView.
package cy.axiasoft.android.n.player.toro.im.ene.toro.extended;

public abstract class ExtToroAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter {
}
