/*
 * Copies files and sets their POSIX permissions, both reporting failure as false instead of
 * throwing.
 */
package talrelio.hsup.pa.utils.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

public class FileUtil {
    /** Copies from into to, making to's folder; false on any failure. */
    public static boolean copy(File from, File to) {
        try {
            // A target with no parent folder makes this throw, which the catch turns into false.
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Sets the file's permissions from an octal mode such as "664"; false on failure. */
    public static boolean setPermissions(File file, String mode) {
        try {
            // A non-octal mode such as "9" throws here and gives false.
            int bits = Integer.parseInt(mode, 8);
            // PosixFilePermission lists owner, group and others, each read, write, execute.
            PosixFilePermission[] all = PosixFilePermission.values();
            Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
            for (int i = 0; i < all.length; i++) {
                // Index 0, owner read, tests bit 8 (0400) and index 8, others execute, tests bit
                // 0; "664" is 110 110 100, giving owner and group read and write and others read.
                // Bits above the ninth are ignored.
                if ((bits & (1 << (all.length - 1 - i))) != 0) {
                    permissions.add(all[i]);
                }
            }
            // File systems without POSIX attributes throw UnsupportedOperationException here,
            // which also gives false.
            Files.setPosixFilePermissions(file.toPath(), permissions);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
