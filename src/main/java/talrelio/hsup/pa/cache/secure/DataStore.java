/*
 * Files are named by HashUtil.hash of the type, so any type string maps to one flat file in the
 * folder. Each file is an 8-byte expiration followed by the raw bytes. A write replaces the whole
 * file, and a read deletes an expired file. Both report failure as false or null rather than
 * throwing.
 */
package talrelio.hsup.pa.cache.secure;

import talrelio.hsup.pa.utils.hash.HashUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps the bytes of each type in a file of its own in a folder, with their expiration: the time
 * in milliseconds since the epoch after which read gives nothing (0 or less: never).
 */
public class DataStore {
    private final File directory;

    public DataStore(File directory) {
        this.directory = directory;
    }

    public boolean write(String type, byte[] data, long expiration) {
        try {
            // Creates the folder on the first write.
            directory.mkdirs();
            DataOutputStream out = new DataOutputStream(new FileOutputStream(fileFor(type)));
            try {
                // The expiration goes first as 8 bytes, so read can take it with readLong before
                // reading the data.
                out.writeLong(expiration);
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The bytes of the type, or null when there are none or they have expired. */
    public byte[] read(String type) {
        File file = fileFor(type);
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long expiration = in.readLong();
                // For example, expiration 1000 read at time 1001 deletes the file and gives null,
                // while expiration 0 never expires.
                if (expiration > 0 && System.currentTimeMillis() > expiration) {
                    file.delete();
                    return null;
                }
                // The file length minus the 8-byte header; e.g. a 108-byte file gives 100 bytes. A
                // file shorter than 8 bytes fails at readLong and gives null.
                byte[] data = new byte[(int) file.length() - 8];
                in.readFully(data);
                return data;
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return null;
        }
    }

    private File fileFor(String type) {
        return new File(directory, HashUtil.hash(type));
    }
}
