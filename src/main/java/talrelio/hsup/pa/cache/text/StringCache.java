/*
 * Converts strings to and from UTF-8 bytes around a CryptoStore, which encrypts them into the
 * DataStore under a logical name. load and save return null or false on missing input, when
 * nothing is stored, or on any failure.
 */
package talrelio.hsup.pa.cache.text;

import android.content.Context;

import talrelio.hsup.pa.cache.secure.DataStore;

public class StringCache {

    CryptoStore store;

    /**
     * Constructor.
     * 构造函数，初始化加密存储组件
     */
    public StringCache(String key, DataStore backend) {
        store = new CryptoStore(key, backend);
    }

    /**
     * 从文件缓存中加载字符串
     * @param token 未使用
     * @return 解析得到的字符串
     */
    public String load(Context context, String logicalName, String token) {
        try {
            // 解码字符串
            byte[] data = store.load(context, logicalName);
            if (data != null) {
                // The bytes are decoded with the same UTF-8 charset that save uses.
                return new String(data, "UTF-8");
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 向文件缓存存入字符串
     * @param expiration 过期时间
     * @return 保存是否成功
     */
    public boolean save(Context context, String logicalName, String text,
                        long expiration) {
        try {
            // 编码字符串
            if (text != null && logicalName != null) {
                byte[] data = text.getBytes("UTF-8");
                return store.save(context, logicalName, data, expiration);
            }
        } catch (Throwable e) {
        }
        return false;
    }
}
