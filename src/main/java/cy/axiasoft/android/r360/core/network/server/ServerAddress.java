package cy.axiasoft.android.r360.core.network.server;

/**
 * Scheme, host and port of one server. toString() gives the base address "scheme://host:port",
 * to which the connection appends its paths.
 */
public class ServerAddress {

    private final String host;
    private final int port;
    private final String scheme;

    public ServerAddress(String host, int port, String scheme) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getScheme() {
        return scheme;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port;
    }
}
