/*
 * Callback handed the posts once a list has loaded.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

public interface ListLoadListener {
	void onListLoaded(List<Post2> sourcePosts);
}
