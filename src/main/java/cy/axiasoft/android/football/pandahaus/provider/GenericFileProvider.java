package cy.axiasoft.android.football.pandahaus.provider;

import c.h.e.c_2;

/**
 * Declares no members. All behavior is inherited from c_2.
 */
public class GenericFileProvider extends c_2 {
}
