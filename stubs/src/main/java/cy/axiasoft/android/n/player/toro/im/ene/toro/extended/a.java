// Stand-in for the extended adapter base of the app's embedded Toro video-list library
// (cy.axiasoft.android.n.player.toro...; the copy's source is not in the tree). It adds nothing
// the app calls beyond the core adapter e.a.a.a.a.b.a.a.a.j: the Toro manager
// (e.a.a.a.a.b.a.a.a.i) picks the player holders to play from the attached RecyclerView.
package cy.axiasoft.android.n.player.toro.im.ene.toro.extended;

public abstract class a extends e.a.a.a.a.b.a.a.a.j {
}
