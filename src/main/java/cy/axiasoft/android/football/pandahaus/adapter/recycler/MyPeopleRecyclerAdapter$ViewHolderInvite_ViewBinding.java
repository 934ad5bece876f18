/*
 * Binds the invite row holder's text, click target, click label and dismiss view, then clears all
 * four on unbind. Binding happens once per holder in the constructor. unbind may run once, after
 * which the holder keeps no view references.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderInvite_ViewBinding implements Unbinder {
    private MyPeopleRecyclerAdapter.ViewHolderInvite holder;

    public MyPeopleRecyclerAdapter$ViewHolderInvite_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderInvite viewHolderInvite, View view) {
        this.holder = viewHolderInvite;
        viewHolderInvite.pc_text = Utils.findRequiredViewAsType(view, R.id.pc_text, "field 'pc_text'", TextView.class);
        viewHolderInvite.pc_click = Utils.findRequiredView(view, R.id.pc_click, "field 'pc_click'");
        viewHolderInvite.pc_click_text = Utils.findRequiredViewAsType(view, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
        // The dismiss view stays a plain View, so only View methods are usable on it without a
        // cast.
        viewHolderInvite.dismiss = Utils.findRequiredView(view, R.id.dismiss, "field 'dismiss'");
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderInvite holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before clearing the fields makes any later unbind hit the null
        // check above.
        this.holder = null;

        holder.pc_text = null;
        holder.pc_click = null;
        holder.pc_click_text = null;
        holder.dismiss = null;
    }
}
