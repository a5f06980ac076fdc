/*
 * CacheStorage that places named files directly in the app's internal cache directory, given by
 * Context.getCacheDir(). openOutput creates or overwrites the file and returns a stream, or null
 * for a null name or any failure. getFile only builds the path.
 */
package talrelio.hsup.pa.cache.storage;

import android.content.Context;

import talrelio.hsup.pa.api.CacheStorage;

import java.io.File;
import java.io.FileOutputStream;

public class InternalCacheStorage implements CacheStorage {
	private static InternalCacheStorage instance;

	public static InternalCacheStorage getInstance() {
		try {
			if (instance == null) {
				instance = new InternalCacheStorage();
			}
		} catch (Throwable e) {
		}

		return instance;
	}

	@Override
    public FileOutputStream openOutput(Context context, String name) {
		if (name != null) {
			try {
				File f = new File(context.getCacheDir().getAbsolutePath() + "/"
						+ name);
				return new FileOutputStream(f);
			} catch (Throwable e) {

			}
		}

		return null;
	}

	@Override
    public File getFile(Context context, String name) {
		try {
			return new File(context.getCacheDir().getAbsolutePath() + "/"
					+ name);
		} catch (Throwable e) {

		}

		return null;
	}

	@Override
	public int getOrder() {
		// The lower order value of the two storages.
		return 0;
	}
}
