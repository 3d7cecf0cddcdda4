/*
 * Routes every call through one shared StringCipher with the same fixed key string; decode simply
 * calls decrypt, and encrypt and isEncoded use that key too.
 */
package app.crosshair;

import lib.text.cipher.StringCipher;

public final class Strings {
    public static final StringCipher cipher = new StringCipher();

    public static String decrypt(String cipherText) {
        return cipher.decrypt(cipherText, "CIPHER_KEY");
    }

    public static String decode(String cipherText) {
        return decrypt(cipherText);
    }

    public static String encrypt(String plainText) {
        return cipher.encrypt(plainText, "CIPHER_KEY");
    }

    public static boolean isEncoded(String input) {
        return cipher.isEncoded(input, "CIPHER_KEY");
    }
}
