/*
 * Transaction result codes, plus PENDING and UNKNOWN.
 */
package cy.axiasoft.android.r360.core.stellar;

public enum ResultCode {
    txSUCCESS,
    txFAILED,
    txTOO_EARLY,
    txTOO_LATE,
    txMISSING_OPERATION,
    txBAD_SEQ,
    txBAD_AUTH,
    txINSUFFICIENT_BALANCE,
    txNO_ACCOUNT,
    txINSUFFICIENT_FEE,
    txBAD_AUTH_EXTRA,
    txINTERNAL_ERROR,
    PENDING,
    UNKNOWN;

    /**
     * Matches names case-insensitively, so "TXSUCCESS" gives txSUCCESS. Null or unmatched text
     * falls back to UNKNOWN.
     */
    public static ResultCode fromString(String text) {
        ResultCode[] codes = ResultCode.values();
        for (ResultCode code : codes) {
            if (code.toString().equalsIgnoreCase(text))
                return code;
        }
        return ResultCode.UNKNOWN;
    }

}
