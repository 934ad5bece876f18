package cy.axiasoft.android.football.pandahaus.listeners;

/** Defines an abstract callback to execute on action-specific events */
public abstract class ActionCallbackBase implements ValueListener {

    /** Called when the action callback runs */
    public abstract void onAction();

    /** Optional secondary callback; does nothing by default */
    public void onDismiss() { }
}
