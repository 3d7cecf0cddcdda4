package lib.text.cipher;

/**
 * Stand-in for the string-hiding library, which can't be had: it decodes nothing and
 * hands every text back as given.
 */
public class StringCipher {
    public String decrypt(String text, String key) {
        return text;
    }

    public String encrypt(String text, String key) {
        return text;
    }

    public boolean isEncoded(String input, String key) {
        return false;
    }
}
