/*
 * Declares an ApiTask whose background, completion and success steps each throw
 * AbstractMethodError, and whose protected constructor passes a null activity up to ApiTask.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;

/**
 * Placeholder task; every step throws until a subclass overrides it.
 */
public class BaseLoadTask extends ApiTask
{

    protected void runInBackground()
    {
        throw new AbstractMethodError();
    }

    protected void onComplete()
    {
        throw new AbstractMethodError();
    }

    protected void onSuccess()
    {
        throw new AbstractMethodError();
    }

    protected BaseLoadTask()
    {
        super(null);
    }
}
