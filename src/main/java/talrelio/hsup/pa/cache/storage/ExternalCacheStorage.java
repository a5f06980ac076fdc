/*
 * CacheStorage backed by the shared ExternalCache, so names resolve to files in its
 * external-storage directory. openOutput opens a stream that writes to that file, returning null
 * when the cache or name is missing or the file cannot be opened. getFile returns the path without
 * creating anything.
 */
package talrelio.hsup.pa.cache.storage;

import android.content.Context;

import talrelio.hsup.pa.api.CacheStorage;

import java.io.File;
import java.io.FileOutputStream;

public class ExternalCacheStorage implements CacheStorage {
	private ExternalCache disk;

	private static ExternalCacheStorage instance;

	private ExternalCacheStorage(ExternalCache cache) {
		disk = cache;
	}

	/**
	 * Instantiate and return an instance of ExternalCacheStorage
	 */
	public static synchronized ExternalCacheStorage getInstance() {
		if (instance == null) {
			instance = new ExternalCacheStorage(ExternalCache.getInstance());
		}

		return instance;
	}

	/**
	 * Implements CacheStorage.openOutput.
	 */
	@Override
    public FileOutputStream openOutput(Context context, String name) {
		try {

			if (disk == null) {
				return null;
			}

			if (name == null) {
				return null;
			}

			File file = disk.fileFor(name);

			return new FileOutputStream(file);
		} catch (Throwable e) {
		}

		return null;
	}

	/**
	 * Implements CacheStorage.getFile.
	 */
	@Override
    public File getFile(Context context, String name) {
		try {
			return disk.fileFor(name);
		} catch (Throwable e) {
		}

		return null;
	}

	/**
	 * Implements CacheStorage.getOrder.
	 */
	@Override
	public int getOrder() {
		// Reports 1, where InternalCacheStorage reports 0.
		return 1;
	}
}
