/*
 * Validates download parameters and starts a DownloadTask on a new thread, replying before the
 * download runs. A missing context gives code 3. Each missing required string gives code 2,
 * checked in the order url "a", path "c", file name "d", so the first absent one decides. Success
 * gives code 0 once the thread starts.
 */
package talrelio.hsup.pa.bridge.action.device;

import android.content.Context;

import talrelio.hsup.pa.bridge.DownloadTask;
import talrelio.hsup.pa.bridge.action.BaseTaskAction;
import talrelio.hsup.pa.common.json.JsonUtil;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class DownloadAction extends BaseTaskAction
{
    @Override
    protected JSONObject execute(BridgeContext context, JSONObject params)
    {
        JSONObject json = null;

        try
        {
            // get the context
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

            // get the url
            String url = JsonUtil.getString(params, "a", null);

            if(null == url)
            {
                json = makeResult(2);

                return json;
            }

            // get the type
            int type = JsonUtil.getInt(params, "b", 0);

            // get the path
            String path = JsonUtil.getString(params, "c", null);

            if(null == path)
            {
                json = makeResult(2);

                return json;
            }

            // obtain the file name
            String fileName = JsonUtil.getString(params, "d", null);

            if(null == fileName)
            {
                json = makeResult(2);

                return json;
            }

            // Key "e" is a delay in seconds, turned into milliseconds (3 becomes 3000); zero,
            // negative or absent selects the constructor without a delay.
            long delaySeconds = JsonUtil.getLong(params, "e", 0L);
            DownloadTask task = null;

            if(delaySeconds > 0)
            {
                task = new DownloadTask(c, fileName, url, path, type, delaySeconds * 1000);
            }
            else
            {
                task = new DownloadTask(c, fileName, url, path, type);
            }

            // No reference to the thread is kept, so nothing here can join or cancel the download.
            Thread thread = new Thread(task);

            thread.start();

            json = makeResult(0);
        }
        catch(Throwable t){}

        // A Throwable above leaves json null, and null is returned.
        return json;
    }
}
