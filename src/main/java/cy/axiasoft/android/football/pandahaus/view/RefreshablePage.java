package cy.axiasoft.android.football.pandahaus.view;

/**
 * A pager page its host can tell to reload or to stop showing progress.
 */
public interface RefreshablePage {

    void refresh();

    void hideProgress();
}
