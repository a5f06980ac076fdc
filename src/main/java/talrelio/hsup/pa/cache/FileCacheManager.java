/*
 * Decides whether a requested resource can be served from the cache now or must be downloaded
 * first, starting at most one running download per cache key. resolveFile gets the key and cached
 * file from the given CacheManager and returns the file if it exists; otherwise it launches a
 * DownloadTask and records it in the pending table, so later calls with the same key can see it.
 */
package talrelio.hsup.pa.cache;

import android.content.Context;

import talrelio.hsup.pa.api.CacheManager;
import talrelio.hsup.pa.api.DownloadCallback;
import talrelio.hsup.pa.model.ResourceRequest;
import talrelio.hsup.pa.task.DownloadTask;
import talrelio.hsup.pa.utils.text.StringHelper;

import java.io.File;
import java.util.Hashtable;

/**
 * 文件缓存管理类，用于管理和控制文件缓存下载的操作
 */
public class FileCacheManager {

    /**
     * Maps each normalized cache key to the DownloadTask last started for it. An entry is replaced
     * only once its task no longer reports running, so calls made during a download start nothing
     * new.
     */
    private Hashtable pending = new Hashtable();

    private static FileCacheManager instance;

    //单例模式
    public static FileCacheManager getInstance() {
        if (instance == null) {
            instance = new FileCacheManager();
        }

        return instance;
    }

    /**
     * 根据缓存策略和下载请求，选择本地资源文件或网络文件
     *
     * @return 已缓存的文件，尚未缓存时返回 null
     */
    public File resolveFile(Context context, CacheManager cache, ResourceRequest request,
                            DownloadCallback callback) {
        if (cache == null) {
            return null;
        }

        if (request == null) {
            return null;
        }

        // Any exception, whether from the cache or the task, ends in the null return below, so a
        // caller sees the same result as for a download in progress.
        try {
            if (request.getUrl() == null) {
                return null;
            }

            // 获得缓存标识
            String tag = StringHelper.normalize(cache.getCacheKey(request));
            if (tag == null) {
                return null;
            }

            // 判断缓存文件是否存在，若存在则直接返回
            File file = cache.getCachedFile(context, request);
            if (file != null && file.exists()) {
                return file;
            }

            // 判断是否已有下载任务，若任务仍在执行则不重复下载
            if (pending.containsKey(tag)) {
                DownloadTask currentTask = (DownloadTask) pending.get(tag);
                if (currentTask != null && currentTask.isRunning()) {
                    return null;
                }
                pending.remove(tag);
            }

            // 开启异步任务，实现文件缓存下载的操作
            DownloadTask cacheTask = new DownloadTask(
                    context, request, cache, callback);

            cacheTask.execute();

            // Recording the task under its key is what lets the check above skip a second download
            // of the same resource.
            pending.put(tag, cacheTask);

            // 文件尚不存在
            return null;
        } catch (Throwable e) {
        }

        return null;
    }
}
