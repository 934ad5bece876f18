/*
 * Holds the settings of one mail account: identity, incoming and outgoing hosts, port, protocol,
 * credentials and behaviour flags. A new account starts selected, "active", POP3 and keeping a
 * copy. Fetch, sync, notifications and verification start off. Every member except toString is a
 * setter, and several of them store into fields whose names differ from the setter's.
 */
package cy.axiasoft.android.r360.core.model;

public class MailAccount extends Entity {
    private String displayName;
    private String email;
    private String name;
    private String signature;
    private boolean selected = true;
    private String username;
    private String incomingHost;
    private String serverHost;
    private String outgoingHost;
    private String status = "active";
    private String authToken;
    private String serverPort;
    private String protocol = "POP3";
    private String password;
    private boolean autoFetch = false;
    private boolean deleteOnServer;
    private boolean keepCopy = true;
    private boolean verified = false;
    private boolean sslEnabled;
    private boolean autoSync = false;
    private boolean notifications = false;
    private boolean legacyFlag = false;
    private boolean spareFlag = false;
    private static final long serialVersionUID = -7041408048286862756L;

    /**
     * Stores its argument in the autoSync field, which starts false.
     */
    public void setSyncEnabled(boolean autoSync) {
        this.autoSync = autoSync;
    }

    /**
     * Stores its argument in the verified field, which starts false.
     */
    public void setAllowInsecure(boolean verified) {
        this.verified = verified;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIncomingHost(String incomingHost) {
        this.incomingHost = incomingHost;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setOutgoingHost(String outgoingHost) {
        this.outgoingHost = outgoingHost;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public void setDeleteOnServer(boolean deleteOnServer) {
        this.deleteOnServer = deleteOnServer;
    }

    /**
     * The port is kept as text, so no range or number check happens here.
     */
    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setAutoFetch(boolean autoFetch) {
        this.autoFetch = autoFetch;
    }

    public void setKeepCopy(boolean keepCopy) {
        this.keepCopy = keepCopy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    @Override
    public String toString() {
        return email;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /**
     * Set only through setOutgoingPassword below.
     */
    private String signature2;

    /**
     * Stores its argument in signature2, which is separate from the signature set by setSignature.
     */
    public void setOutgoingPassword(String signature2) {
        this.signature2 = signature2;
    }
}
