/*
 * Stores Cacheable objects as text through a StringCache, which encrypts them into the given
 * DataStore. Each object supplies its own cache id, string form and expiration for saving, and
 * rebuilds itself from that string on loading.
 */
package talrelio.hsup.pa.cache.text;

import android.content.Context;

import talrelio.hsup.pa.api.Cacheable;
import talrelio.hsup.pa.cache.secure.DataStore;

/**
 * 文件缓存的存储
 */
public class ObjectCache {
    StringCache textStore;

    public ObjectCache(String key, DataStore backend) {
        // 初始化加密存储组件
        textStore = new StringCache(key, backend);
    }

    /**
     * 存储缓存数据
     * @return 保存是否成功
     */
    public boolean save(Context context, Cacheable payload) {
        try {
            if (payload == null) {
                return false;
            }

            if (context == null) {
                return false;
            }

            // The object's cache id is the storage name, so objects sharing an id overwrite each
            // other.
            String identifier = payload.getCacheId();
            if (identifier == null) {
                return false;
            }

            String text = payload.toCacheString();
            return textStore.save(context, identifier, text, payload.getExpiration());
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * 获取缓存数据
     * @return 获取缓存是否成功
     */
    public boolean load(Context context, Cacheable payload) {
        try {
            if (payload == null) {
                return false;
            }

            String identifier = payload.getCacheId();

            String text = textStore.load(context, identifier, null);
            if (text != null) {
                // The result reports whether the object accepted the cached text; when no text is
                // stored, load returns false.
                return payload.fromCacheString(text);
            }
        } catch (Throwable e) {
        }

        return false;
    }
}
