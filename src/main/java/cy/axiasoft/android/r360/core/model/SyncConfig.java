/*
 * Carries synchronisation settings: an endpoint, a maximum size, retry count, interval, timeout
 * and a session id. Each has a setter, and all but the session id have a getter.
 */
package cy.axiasoft.android.r360.core.model;

public class SyncConfig extends Entity {

    private String endpoint;
    /**
     * Defaults apply until a setter overrides them: max size 1250, 10 retries, interval 30 and
     * timeout 60. Endpoint and session id start null.
     */
    private Long maxSize = 1250l;
    private int retryCount = 10;
    private int interval = 30;
    private int timeout = 60;
    private Long sessionId;

    public SyncConfig() {
        super();
    }

    public int getTimeout() {
        return timeout;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Long getMaxSize() {
        return maxSize;
    }

    public int getInterval() {
        return interval;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

}
