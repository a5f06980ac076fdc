/*
 * Cache manager that spreads resource files between app-internal cache storage and the external
 * cache directory. openEntry picks where a new download is written, and storeFile copies a
 * finished file into the cache. getCachedFile looks a resource up by its hashed URL key and checks
 * the file against the request's checksum. Lookups try internal storage before external, while
 * storeFile tries external first and falls back to internal.
 */
package talrelio.hsup.pa.cache.storage;

import android.content.Context;

import talrelio.hsup.pa.model.CacheEntry;
import talrelio.hsup.pa.model.ResourceRequest;
import talrelio.hsup.pa.utils.hash.HashUtil;
import talrelio.hsup.pa.common.sys.CacheInfo;
import talrelio.hsup.pa.common.sys.StateCheck;
import talrelio.hsup.pa.utils.storage.FileUtil;

import java.io.File;

public class CombinedCache extends AbstractCache {
    private static CombinedCache instance;

    /**
     * 单例模式
     *
     * @return 缓存管理器实例
     */
    public synchronized static CombinedCache getInstance() {

        if (instance == null) {
            instance = new CombinedCache();
        }

        return instance;
    }

    /**
     * 初始化文件缓存
     *
     * @return 使用内部或者外部存储空间
     */
    @Override
    public CacheEntry openEntry(Context context,
                          String logicalName, long fileSize) {
        try {
            // Without a known size it requires 10 MB free; with one it needs the size plus 100 KB,
            // so a 2 MB (2,097,152 byte) file asks for 2,199,552 bytes.
            long size = 10 * 1024 * 1024;

            if (fileSize > 0) {
                // 在文件大小之外预留 100KB 空间
                size = fileSize + (100 * 1024);
            }

            // Internal storage is preferred, and external storage is tried only when internal
            // lacks the space. A null result means neither has room or a check threw.
            if (CacheInfo.hasInternalSpace(size)) {
                return new CacheEntry(context, logicalName,
                        InternalCacheStorage.getInstance());
            }

            if (StateCheck.hasExternalSpace(context, size)) {
                return new CacheEntry(context, logicalName,
                        ExternalCacheStorage.getInstance());
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 验证文件与 checksum 是否匹配
     *
     * @return 文件是否通过 checksum 校验
     */
    @Override
    public boolean verify(Context context, File file,
                                ResourceRequest request) {
        try {
            if (request == null) {
                return false;
            }

            String checksum = request.getChecksum();
            // A request without a checksum never verifies, so its files are rejected.
            return checksum != null && HashUtil.verifyChecksum(file, checksum);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 根据请求获取资源文件
     *
     * @return 先从内部缓存、再从外部缓存中获取通过校验的资源文件
     */
    @Override
    public File getCachedFile(Context context, ResourceRequest request) {
        try {
            // 安全相关代码,判断资源文件是否 checksum 校验通过
            String key = keyFor(request);
            if (key == null) {
                return null;
            }

            File file = InternalCacheStorage.getInstance().getFile(context, key);

            // A file that fails its checksum is deleted so that a fresh download can replace it,
            // and the search moves on to the external copy.
            if (file != null && file.exists()) {
                if (HashUtil.verifyChecksum(file, request.getChecksum())) {
                    return file;
                } else {
                    // 校验失败,删除损坏的缓存资源文件,
                    // 然后从 external cache directory中查找资源文件
                    try {
                        file.delete();
                    } catch (Throwable e) {
                    }
                }
            }

            file = ExternalCache.getInstance().fileFor(key);

            if (file != null && file.exists()) {
                if (HashUtil.verifyChecksum(file, request.getChecksum())) {
                    return file;
                } else {
                    file.delete();
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 根据请求对象缓存文件
     *
     * @return 资源文件
     */
    @Override
    public File storeFile(Context context, File file, ResourceRequest request) {
        try {
            String key = keyFor(request);
            File stored = null;

            // External storage is used only when it has the file's length plus 10 KB free and the
            // copy succeeds; otherwise the file is copied into internal storage.
            if (StateCheck.hasExternalSpace(
                    context, file.length() + 1024 * 10)) {
                ExternalCache cache = ExternalCache.getInstance();

                if (cache != null) {
                    stored = cache.fileFor(key);
                    if (stored != null
                            && FileUtil.copy(file, stored)
                            && stored.exists()) {
                        return stored;
                    }
                }
            }

            stored = InternalCacheStorage.getInstance().getFile(context,
                    key);

            if (FileUtil.copy(file, stored) && stored.exists()) {
                // Internal copies get mode 664, so the file is readable by other users, not only
                // its owner.
                FileUtil.setPermissions(stored, "664");
                return stored;
            }

        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * 判断请求的资源是否可以缓存
     *
     * @return 请求对象是否有可缓存的资源
     */
    @Override
    public boolean canCache(ResourceRequest request) {
        // Only requests that have a URL, which the key is hashed from, and are marked cacheable
        // qualify.
        return request != null && request.getUrl() != null
                && request.isCacheable();
    }
}
