package cy.axiasoft.android.football.pandahaus.listeners;

/**
 * The wallet list screen: its toolbar title follows the wallet chain on show.
 */
public interface WalletListListener {

    void updateToolbarTitle();
}
