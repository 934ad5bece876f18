/*
 * Wires three views of the image-text header holder from the item view by resource id, and nulls
 * them on unbind. The constructor must run first. unbind drops the holder reference before
 * clearing its fields, so a repeated call throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderImageTextHeader_ViewBinding implements Unbinder {
    private MyPeopleRecyclerAdapter.ViewHolderImageTextHeader holder;

    public MyPeopleRecyclerAdapter$ViewHolderImageTextHeader_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderImageTextHeader viewHolderImageTextHeader, View view) {
        this.holder = viewHolderImageTextHeader;
        viewHolderImageTextHeader.pc_text = Utils.findRequiredViewAsType(view, R.id.pc_text, "field 'pc_text'", TextView.class);
        // Looked up without a type check, so a View of any class with this id is accepted and only
        // View methods are usable without a cast.
        viewHolderImageTextHeader.pc_click = Utils.findRequiredView(view, R.id.pc_click, "field 'pc_click'");
        viewHolderImageTextHeader.pc_click_text = Utils.findRequiredViewAsType(view, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderImageTextHeader holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.pc_text = null;
        holder.pc_click = null;
        holder.pc_click_text = null;
    }
}
