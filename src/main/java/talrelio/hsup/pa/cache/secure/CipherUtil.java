/*
 * Wraps the JCE cipher for both directions. encrypt draws a fresh IV on every call and puts it in
 * front of the output. decrypt reads the IV back from the first 12 bytes and decrypts the rest
 * with the same derived key.
 */
package talrelio.hsup.pa.cache.secure;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a key made from the SHA-256 digest of the given text. The output is a random
 * 12-byte IV followed by the ciphertext and its tag, so a wrong key or altered data fails to
 * decrypt.
 */
public class CipherUtil {
    private static final int IV_LENGTH = 12;
    private static final SecureRandom random = new SecureRandom();

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
        // Copying the IV into a longer array leaves room after it for the sealed bytes; e.g. 20
        // bytes of data seal to 36 (16 of them tag), giving 48 bytes in all.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        // With data shorter than 12 bytes, the length passed below is negative and the call
        // throws.
        byte[] iv = Arrays.copyOf(data, IV_LENGTH);
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data, IV_LENGTH,
                data.length - IV_LENGTH);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The key is derived again on every call; the 32-byte digest gives a 256-bit AES key.
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
