package cy.axiasoft.android.football.pandahaus.provider;

import androidx.core.content.FileProvider;

/**
 * Declares no members. All behavior is inherited from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
}
