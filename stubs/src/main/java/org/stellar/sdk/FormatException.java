// Stand-in for org.stellar.sdk.FormatException of the Stellar Java SDK (network.lightsail:
// stellar-sdk, which can't be used here: it needs OkHttp 4 while the app uses OkHttp 3).
// Thrown when a StrKey string is not a valid key of the expected kind.
package org.stellar.sdk;

public class FormatException extends RuntimeException {
    public FormatException(String message) {
        super(message);
    }
}
