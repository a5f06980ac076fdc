/*
 * Starts a LargeDownloadTask on a new thread from JSON parameters and replies with a result code
 * at once, without waiting for the download. The application context from the BridgeContext is
 * handed to the task. A missing context returns code 3, and success returns code 0 as soon as the
 * thread starts.
 */
package talrelio.hsup.pa.bridge.action.device;

import android.content.Context;

import talrelio.hsup.pa.bridge.LargeDownloadTask;
import talrelio.hsup.pa.bridge.action.BaseTaskAction;
import talrelio.hsup.pa.common.json.JsonUtil;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class BackgroundDownloadAction extends BaseTaskAction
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

            // No parameter is required here, unlike DownloadAction: absent keys pass into the task
            // constructor as null or 0.
            String url = JsonUtil.getString(params, "a", null);
            int type = JsonUtil.getInt(params, "b", 0);
            String fileName = JsonUtil.getString(params, "c", null);
            int threadCount = JsonUtil.getInt(params, "d", 0);
            int threadId = JsonUtil.getInt(params, "e", 0);
            String extra = JsonUtil.getString(params, "f", null);

            long delaySeconds = JsonUtil.getLong(params, "g", 0L);
            LargeDownloadTask task = null;

            // A positive "g" is seconds, converted to milliseconds (5 becomes 5000); zero,
            // negative or absent selects the constructor without a delay.
            if(delaySeconds > 0)
            {
                task = new LargeDownloadTask(c, fileName, url,
                        threadCount, threadId, extra, type, delaySeconds * 1000);
            }
            else
            {
                task = new LargeDownloadTask(c, fileName, url,
                        threadCount, threadId, extra, type);
            }

            Thread thread = new Thread(task);

            thread.start();

            json = makeResult(0);
        }
        catch(Throwable t){}

        // Any Throwable above leaves json null, so the caller gets null instead of a result code.
        return json;
    }
}
