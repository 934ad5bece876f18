/*
 * Callback contract for a room and match query: onResults delivers the paged rooms, groups,
 * matches and query index, and onError signals failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.ArrayList;
import java.util.List;

public interface ResultsCallback {

    void onResults(Pair<Boolean, List<Room>> result, List<Room> groups, ArrayList<FutbolMatch> matches, int queryIndex);

    void onError();
}
