/*
 * Declares what a listing screen must implement on top of LoadListener and RefreshablePage:
 * replacing, appending, clearing and searching entity items, showing loading, progress, empty and
 * message states, and reporting its query, tag, edit mode and whether more items remain.
 */
package cy.axiasoft.android.football.pandahaus.view;

import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

public interface ListingView extends LoadListener, RefreshablePage {

    String getQuery();
    void setLoading(boolean loading);
    void showContact(PostDraft contactRef);
    void showEmptyState();
    boolean isEditing();
    void setItems(List<Entity> items);
    void addItems(List<Entity> items);
    boolean isEmpty();
    void showMessageRes(int stringResId);
    void showProgress();
    void hideProgress();
    void showSearchResults(List<Entity> results);

    void refresh();

    String getTagName();
    void showMessage(int messageId);
    void showMessage(String title, String message);
    void onDraftUpdated(PostDraft draft);
    void clearItems();
    boolean hasMoreItems();
}
