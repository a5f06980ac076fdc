/*
 * Encrypting layer over a DataStore. save encrypts bytes with CipherUtil under the key given at
 * construction and writes them to the backend under a type name with an expiration; load reads
 * them back and decrypts them with the same key. Both give up, returning false or null, when the
 * key, backend or type is missing or any step throws.
 */
package talrelio.hsup.pa.cache.text;

import android.content.Context;

import talrelio.hsup.pa.cache.secure.CipherUtil;
import talrelio.hsup.pa.cache.secure.DataStore;
import talrelio.hsup.pa.utils.text.StringHelper;

class CryptoStore {
    private DataStore backend;
    private String key;


    CryptoStore(String key, DataStore backend) {
        this.key = key;
        this.backend = backend;
    }

    protected boolean save(Context context, String type, byte[] contents,
                           long expiration) {
        try {
            if (contents == null || key == null) {
                return false;
            }

            if (backend == null) {
                return false;
            }

            if (StringHelper.isEmpty(type)) {
                return false;
            }

            // 加密后存储
            byte[] data = CipherUtil.encrypt(contents, key);

            return backend.write(type, data, expiration);
        } catch (Throwable e) {
        }
        return false;
    }


    protected byte[] load(Context context, String type) {
        try {
            if (backend == null) {
                return null;
            }

            if (key == null) {
                return null;
            }

            if (StringHelper.isEmpty(type)) {
                return null;
            }

            // 获取文件字节流数组
            byte[] data = backend.read(type);
            // When nothing is stored under the type, load returns null rather than attempting
            // decryption.
            if (data != null) {
                return CipherUtil.decrypt(data, key);
            }

        } catch (Throwable e) {
        }
        return null;
    }
}
