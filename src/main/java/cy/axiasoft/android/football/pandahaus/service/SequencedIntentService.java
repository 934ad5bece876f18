/*
 * Abstract IntentService base whose static nextId returns a counter decremented by one on each
 * call, shared by all subclasses.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.app.IntentService;

public abstract class SequencedIntentService extends IntentService {
    private static int idCounter = -49522377;

    public SequencedIntentService(String name) {
        super(name);
    }

    public static int nextId() {
        return --idCounter;
    }
}
