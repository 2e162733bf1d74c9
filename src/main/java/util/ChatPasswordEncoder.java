package util;

/**
 * The chat account's password for a login password: lower-case hex MD5 of its UTF-8 bytes.
 */
public class ChatPasswordEncoder {

    public static String encode(String password) {
        return DensityUtils.digest("MD5", password);
    }
}
