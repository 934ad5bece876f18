/*
 * Binds the chats-info holder's one text field to the TextView with id text inside the given item
 * view, and clears that field again on unbind. A binding can be unbound only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderChatsInfo_ViewBinding implements Unbinder {
    private MyPeopleRecyclerAdapter.ViewHolderChatsInfo holder;

    public MyPeopleRecyclerAdapter$ViewHolderChatsInfo_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderChatsInfo viewHolderChatsInfo, View view) {
        this.holder = viewHolderChatsInfo;
        viewHolderChatsInfo.text = Utils.findRequiredViewAsType(view, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderChatsInfo holder = this.holder;
        // A second unbind finds holder already null and fails here instead of clearing the field
        // again.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.text = null;
    }
}
