// Stand-in for org.stellar.sdk.KeyPair of the Stellar Java SDK (network.lightsail:stellar-sdk,
// which can't be used here: it needs OkHttp 4 while the app uses OkHttp 3). The app only calls
// fromAccountId(String) to tell a Stellar account id from a user name, so this holds only that:
// it really decodes and checks the account id by the public StrKey format (SEP-0023): unpadded
// RFC 4648 base32 of a version byte (6 << 3 for an ED25519 public key, shown as 'G...'), the
// 32-byte key and a CRC16-XModem checksum of both, stored little-endian. An invalid id throws.
package org.stellar.sdk;

import java.util.Arrays;

public class KeyPair {

    private static final byte VERSION_BYTE_ACCOUNT_ID = (byte) (6 << 3);
    private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final byte[] publicKey;

    private KeyPair(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * The key pair (public key only) of an account id such as "GA...".
     *
     * @throws IllegalArgumentException when the text is not canonical base32 of the right length
     * @throws FormatException when the version byte is not that of an account id or the checksum
     *         does not match
     */
    public static KeyPair fromAccountId(String accountId) {
        if (accountId == null) {
            throw new IllegalArgumentException("accountId must not be null");
        }
        byte[] decoded = base32Decode(accountId);
        if (decoded.length != 1 + 32 + 2) {
            throw new IllegalArgumentException("Invalid encoded string length");
        }
        if (decoded[0] != VERSION_BYTE_ACCOUNT_ID) {
            throw new FormatException("Version byte is invalid");
        }
        byte[] data = Arrays.copyOfRange(decoded, 0, decoded.length - 2);
        int crc = crc16XModem(data);
        int stored = (decoded[decoded.length - 2] & 0xff) | ((decoded[decoded.length - 1] & 0xff) << 8);
        if (crc != stored) {
            throw new FormatException("Checksum invalid");
        }
        return new KeyPair(Arrays.copyOfRange(data, 1, data.length));
    }

    /** Decodes unpadded base32; only the canonical form (unused trailing bits all zero) passes. */
    private static byte[] base32Decode(String s) {
        int bits = s.length() * 5;
        if (s.isEmpty() || bits % 8 >= 5) {
            throw new IllegalArgumentException("Invalid encoded string");
        }
        byte[] out = new byte[bits / 8];
        int buffer = 0;
        int bitCount = 0;
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            int v = BASE32_ALPHABET.indexOf(s.charAt(i));
            if (v < 0) {
                throw new IllegalArgumentException("Illegal character in encoded string");
            }
            buffer = (buffer << 5) | v;
            bitCount += 5;
            if (bitCount >= 8) {
                bitCount -= 8;
                out[index++] = (byte) (buffer >> bitCount);
                buffer &= (1 << bitCount) - 1;
            }
        }
        if (buffer != 0) {
            throw new IllegalArgumentException("Unused bits should be set to 0");
        }
        return out;
    }

    /** CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection, no final xor. */
    static int crc16XModem(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                crc &= 0xffff;
            }
        }
        return crc;
    }
}
