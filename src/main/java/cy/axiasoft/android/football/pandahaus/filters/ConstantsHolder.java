package cy.axiasoft.android.football.pandahaus.filters;

/**
 * Both defaults are null, so any code using them as "unset" must handle null.
 */
public interface ConstantsHolder {

    public static final String DEFAULT_STRING = null;
    public static final Long DEFAULT_LONG = null;
    /** Request code of the compose screen opened after a payment (ComposeActivity, TYPE_TRANSACTION). */
    public static final int ECHO_ACTIVITY_REQUEST_TRANSACTION_CODE = 88;

}
