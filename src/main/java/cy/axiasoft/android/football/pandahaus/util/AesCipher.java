package cy.axiasoft.android.football.pandahaus.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Simple utility for doing AES Encryption/Decryption.
 */
public class AesCipher {

    /**
     * Returns original string after decryption.
     *
     * @param ciphertext passed iv (first 16 bytes) followed by the ciphertext
     * @param key        passphrase the AES key is derived from
     * @return returns decrypted string
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decrypt(byte[] ciphertext, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The first 16 bytes are the IV that encrypt writes in front. Input shorter than 16 bytes
        // throws from arraycopy before any decryption starts.
        byte[] iv = new byte[16];
        System.arraycopy(ciphertext, 0, iv, 0, 16);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // Everything after the IV is CBC ciphertext. With PKCS5 padding its length must be a
        // multiple of 16, or doFinal throws.
        byte[] cipher = new byte[ciphertext.length-16];
        System.arraycopy(ciphertext, 16, cipher, 0, ciphertext.length-16);

        byte[] keyBytes = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        byte[] plaintext = c.doFinal(cipher);

        // This uses the platform default charset, the same one encrypt uses in getBytes, so both
        // sides must share it.
        return new String(plaintext);
    }

    /**
     * Return encrypted bytes using key.
     *
     * @param plaintext passed plaintext to encrypt
     * @param key       passphrase the AES key is derived from
     * @return returns the random iv (16 bytes) followed by the encrypted bytes
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(String plaintext, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] clean = plaintext.getBytes();

        // A fresh random IV on each call makes the same plaintext and key give different output
        // every time. decrypt reads the IV back from the front.
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        byte[] keyBytes = deriveKey(key);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");

        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        byte[] encrypted = c.doFinal(clean);

        // The output is the IV followed by the ciphertext. For example, a 5-byte plaintext pads to
        // 16 bytes, so 32 bytes are returned.
        byte[] output = new byte[encrypted.length+16];
        System.arraycopy(iv, 0, output, 0, 16);
        System.arraycopy(encrypted, 0, output, 16, encrypted.length);

        return output;
    }

    /**
     * Derives 128bit key from string.
     *
     * @param key passed key
     * @return returns derived key
     * @throws NoSuchAlgorithmException
     */
    public static byte[] deriveKey(String key) throws NoSuchAlgorithmException {
        // The key is the first 16 bytes of the SHA-256 of the passphrase, which gives AES-128. The
        // same passphrase always yields the same key.
        byte[] derivedKey = new byte[16];
        byte[] temp;

        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(key.getBytes());
        temp = sha.digest();
        System.arraycopy(temp, 0, derivedKey, 0, 16);

        return derivedKey;
    }
}
