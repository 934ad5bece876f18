/*
 * Callbacks for list items and their screens: clicks, long clicks and toggles on contacts, picking
 * a match member, attachment changes, saved files and refresh events. It adds these to the
 * value-change callbacks it extends.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.io.File;

public interface ItemActionListener extends ValueChangeListener {

	 void onContactClick(Entity contact, View view);
	void onContactLongClick(Entity contact, View view);
    void onContactToggled(Entity contact, boolean b);

    void onMatchSelected(Member match, PeopleListAdapter adapter);

    void onAttachmentChanged(boolean hasAttachment, OnVisibilityChangeListener listener);

	void onFileSaved(File file, boolean b);

	void onRefresh();

	void onFragmentRefreshed();
}
