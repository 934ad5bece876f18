/*
 * Click handler for a post row that opens the quick-options menu built by ActionMenus.postSpamMenu
 * for that contact and post. It keeps the adapter, row view and position, so that PostMenuListener
 * and DeleteConfirmListener can reach back through it to edit, report or remove that exact row.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post2;

class PostClickListener implements View.OnClickListener{
    final ForumCloudThreadAdapter adapter;
    final Contact contact;
    final Post2 post;
    final View view;
    final int position;

    PostClickListener(ForumCloudThreadAdapter adapter, Contact contact, Post2 post, View view, int position) {
        this.adapter = adapter;
        this.contact = contact;
        this.post = post;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        QuickOptionsDialogFragment qof = ActionMenus.postSpamMenu(adapter.activity, contact, post, new PostMenuListener(PostClickListener.this));
        qof.showDialog(adapter.activity.getSupportFragmentManager());
    }
}
