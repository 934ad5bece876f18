/*
 * Fills the simple invite holder's click target and its label from the item view, then nulls both
 * on unbind. Each lookup throws when the id is absent from the layout, so the layout and these ids
 * must change together.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderInviteSimple_ViewBinding implements Unbinder {
    private MyPeopleRecyclerAdapter.ViewHolderInviteSimple holder;

    public MyPeopleRecyclerAdapter$ViewHolderInviteSimple_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderInviteSimple viewHolderInviteSimple, View view) {
        this.holder = viewHolderInviteSimple;
        viewHolderInviteSimple.pc_click = Utils.findRequiredView(view, R.id.pc_click, "field 'pc_click'");
        // The quoted field description is only used in the exception message when the lookup
        // fails.
        viewHolderInviteSimple.pc_click_text = Utils.findRequiredViewAsType(view, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderInviteSimple holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.pc_click = null;
        holder.pc_click_text = null;
    }
}
