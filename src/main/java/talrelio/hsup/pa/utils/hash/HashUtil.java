/*
 * Turns text or a file's bytes into a 32-character lower-case hex MD5 string, either for a key or
 * to check a download against its checksum.
 */
package talrelio.hsup.pa.utils.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests in lower-case hex. */
public class HashUtil {
    /** The digest of the text's UTF-8 bytes, used as a cache key. */
    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Java always provides MD5 and UTF-8, so this only wraps a checked exception that is
            // not expected to occur.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the file's digest is the checksum (case ignored); false without either. */
    public static boolean verifyChecksum(File file, String checksum) {
        if (file == null || checksum == null || !file.isFile()) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // Reads in 8 KB blocks until read returns -1 at end of file, so large files are
                // hashed without loading them whole.
                while ((count = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            return hex(digest.digest()).equalsIgnoreCase(checksum);
        } catch (Exception e) {
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking makes a negative byte positive before formatting: -1 becomes ff and 10
            // becomes 0a.
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
