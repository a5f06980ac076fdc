package talrelio.hsup.pa.cache.storage;

import android.content.Context;

import talrelio.hsup.pa.api.CacheManager;
import talrelio.hsup.pa.model.CacheEntry;
import talrelio.hsup.pa.model.ResourceRequest;
import talrelio.hsup.pa.utils.hash.HashUtil;

/**
 * Cache keys are the hash of the request URL. The temporary name is that key plus ".tmp", so an
 * unfinished download never uses the final file name.
 */
public abstract class AbstractCache implements CacheManager {
	/**
	 * 生成临时缓存文件名
	 * @param request 资源请求
	 * @return 本地临时缓存文件名
	 */
	public String tempNameFor(ResourceRequest request) {
		return String.format("%s.tmp", getCacheKey(request));
	}

	/**
	 * 获取缓存资源的标识符
	 * @param request 资源请求
	 * @return 资源标识符
	 */
	public String keyFor(ResourceRequest request) {
		return getCacheKey(request);
	}

	// //////////////////////CacheManager Impl/////////////////////////

	/**
	 * 创建用于下载的临时缓存文件
	 * @param request 资源请求对象
	 * @return CacheEntry 对象
	 */
	@Override
    public CacheEntry openTempEntry(Context context, ResourceRequest request) {
		String tempName = tempNameFor(request);
		// The request must not be null here. A size of 0 or less makes openEntry use its 10 MB
		// default.
		return openEntry(context, tempName, request.getSize());
	}

	@Override
    public String getCacheKey(ResourceRequest request) {
		try {
			// A null request or URL gives null instead of an exception.
			return hashKey(request.getUrl());
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * 使用 HASH 算法生成唯一的资源标识符
	 * @param url
	 * @return 哈希后的URL地址
	 */
	public String hashKey(String url) {
		if (url != null) {
			try {
				return HashUtil.hash(url);
			} catch (Throwable e) {
			}
		}

		return null;
	}
}
