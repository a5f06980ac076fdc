/*
 * Collects the app cache directory path, the cache size and the free cache space into a code 0
 * result, under "a", "b" and "c" of a nested object stored at "d". A missing context or
 * application context returns code 3, and any exception returns null.
 */
package talrelio.hsup.pa.bridge.action.info;

import android.content.Context;

import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.common.sys.CacheInfo;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class CacheInfoAction extends BaseAction
{
    @Override
    protected JSONObject execute(BridgeContext context)
    {
        JSONObject json = null;

        try
        {
            if(null == context)
            {
                json = makeResult(3);

                return json;
            }

            Context c = context.getApplicationContext();

            if(null == c)
            {
                json = makeResult(3);

                return json;
            }

            // Only the path and the free space use the application context; getCacheSize takes no
            // argument.
            String path = c.getCacheDir().getAbsolutePath();
            long cacheSize = CacheInfo.getCacheSize();
            long freeCacheSize = CacheInfo.getFreeCacheSize(c);

            json = makeResult(0);
            JSONObject jd = new JSONObject();

            // Key "a" is left out when the path is null, so readers must treat it as optional.
            if(null != path)
            {
                jd.put("a", path);
            }

            jd.put("b", cacheSize);
            jd.put("c", freeCacheSize);

            json.put("d", jd);
        }
        catch(Throwable t)
        {
            json = null;
        }

        return json;
    }
}
