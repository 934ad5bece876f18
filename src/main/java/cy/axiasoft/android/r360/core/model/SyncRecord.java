/*
 * Records what is known about one synced file: its local path, name and mime type, remote id,
 * hash, token, etag, timestamp and an account. It implements Serializable directly rather than
 * extending Entity, so it has no id and keeps Object's identity-based equals and hashCode.
 */
package cy.axiasoft.android.r360.core.model;

import java.io.Serializable;
import java.util.Date;

public class SyncRecord implements Serializable {
    private String mimeType;
    private String localPath;
    private String fileName;
    private String remoteId;
    private String hash;
    private String token;
    private Date timestamp;
    private String etag;
    /**
     * Version and revision start at -1; only revision has a setter here.
     */
    private int version = -1;
    private int revision = -1;
    private RecurrencePeriod account;
    private static final long serialVersionUID = -4879538321329451224L;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setAccount(RecurrencePeriod account) {
        this.account = account;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
