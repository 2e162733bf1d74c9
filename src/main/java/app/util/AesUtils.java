package app.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over UTF-8 text, Base64 on the wire. The AES-128 key is the MD5 of the key
 * text; an empty key means the key shared with the server, system property "lozlife.aes.key".
 */
public class AesUtils {

    public static final String DEFAULT_KEY = "lozlife-aes-key";

    public static String encryptAes(String text, String key) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decryptAes(String text, String key) {
        return new String(crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String key, byte[] data) {
        if (key == null || key.isEmpty()) {
            key = System.getProperty("lozlife.aes.key", DEFAULT_KEY);
        }
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(raw, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
