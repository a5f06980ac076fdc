package talrelio.hsup.pa.cache.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import talrelio.hsup.pa.utils.hash.HashUtil;
import talrelio.hsup.pa.common.util.SilentLogger;

import java.io.File;

//缓存外部SD卡的资源文件的管理类
public final class ExternalCache {
    /**
     * With -1 or 0, files never expire.
     */
    private long maxAgeMillis = -1; //缓存过期时间
    private String name = "";

    private static ExternalCache instance;

    /**
     * Constructor.
     * 外部缓存类的构造函数
     * @param name 资源缓存名称
     * @param maxSize 资源缓存大小
     * @param maxAgeMillis 资源缓存过期时间
     */
    public ExternalCache(String name, long maxSize,
                         long maxAgeMillis) {
        this.name = name;
        // The directory always ends in "/" so that pathFor and fileFor can append a name directly.
        directory = Environment.getExternalStorageDirectory().getPath() + "/"
                + name + "/";
        this.maxSize = maxSize;
        this.maxAgeMillis = maxAgeMillis;

        // Each construction creates the directory and may start its own trimmer thread.
        ensureDirectory();
        startCleanup();
    }

    /**
     * 判断资源文件是否过期
     * @param file 本地资源文件
     * @return 判断资源文件是否过期
     */
    boolean isExpired(File file) {
        // A file is expired only when it is strictly older than a positive maxAgeMillis, measured
        // from its last modification.
        if (file != null && maxAgeMillis != -1 && maxAgeMillis > 0) {
            long age = System.currentTimeMillis() - file.lastModified();
            return age > maxAgeMillis;
        }

        return false;
    }

    String directory = "";
    long maxSize = -1;

    /**
     * 构建外部资源文件缓存管理实体类对象
     * @return 外部资源文件缓存管理实体类对象
     */
    public static ExternalCache getInstance() {
        // Default limits are 300 MB (314,572,800 bytes) and 5 days (432,000,000 ms).
        if (instance == null) {

            // Hardcode the name.
            instance = new ExternalCache("examplecache/"
                    + "CCFFFA1D25C44B08BC24C3C6D8D6666F",
                    300 * 1024 * 1024, 1000 * 60 * 60 * 24 * 5);

        }

        return instance;
    }

    /**
     * 开始外部资源文件管理
     * clean up a thread, pass it a reference to this
     * instance of the cache, and it will take care of the rest
     */
    private void startCleanup() {
        try {
            // only start cleanup if either of the limits is > 0
            // otherwise cleanup is disabled
            if ((maxSize != -1) || (maxAgeMillis != -1)) {
                if (maxSize > 0 || maxAgeMillis > 0) {
                    // The thread makes a single pass; it does not repeat.
                    Thread cleanup = new Thread(new CacheTrimmer(this));
                    cleanup.start();
                }
            }

        } catch (Throwable e) {
        }
    }

    /**
     * 根据文件名构建路径的方法
     * @param name 文件名称
     * @return 路径
     */
    public String pathFor(String name) {
        return directory + name;
    }

    /**
     * 确保目标目录存在
     */
    public void ensureDirectory() {
        try {
            File directoryReference = new File(directory);
            if (!directoryReference.exists()) {
                SilentLogger.verboseMessage("make dirs");
                directoryReference.mkdirs();
            }
        } catch (Throwable e) {
            SilentLogger.error(e);
        }
    }

    /**
     * 根据文件名获取文件对象
     * @param name
     * @return 文件对象
     */
    public File fileFor(String name) {
        try {
            // The name is used as given, unlike resolvedPath and hasKey, which hash it first.
            // Callers must pass the same form of name that was used when storing.
            return new File(directory + name);
        } catch (Throwable e) {
            // 若错误,则返回null
        }

        return null;
    }

    /**
     * 通过key获取一张图片
     * @param key
     * @return 位图
     */
    public Bitmap loadBitmap(String key) {
        try {
            // decodeFile returns null for a missing or undecodable file.
            return BitmapFactory.decodeFile(resolvedPath(key));
        } catch (Throwable e) {
            SilentLogger.error(e);
            return null;
        }
    }

    /**
     * 匹配路径
     * @param name
     * @return 匹配路径
     */
    public String resolvedPath(String name) {
        String fileName = normalizeKey(name);
        return fileName != null ? pathFor(fileName) : null;
    }

    /**
     * 通过name获取key
     * @param name
     * @return name对应的key
     */
    String normalizeKey(String name) {
        String key;

        if (name == null) {
            return null;
        }

        // Surrounding whitespace is ignored, so " a " and "a" map to the same key; blank names
        // give null.
        key = name.trim();

        if (key.length() == 0) {
            return null;
        }

        // key即是URL地址经过哈希编码后的值
        return HashUtil.hash(key);
    }

    //判断key对应的文件是否存在
    public boolean hasKey(String key) {
        String fileName = normalizeKey(key);

        return (fileName != null) && fileExists(fileName);
    }

    /**
     * 检测资源文件是否存在
     * @param name 文件名
     * @return 是否存在
     */
    public boolean fileExists(String name) {
        return new File(pathFor(name)).exists();
    }
}
