/*
 * Reads dialog parameters, saves optional storage strings under the dialog id, derives margins
 * from screen metrics, and posts a DialogRunnable to the UI thread. It returns code 3 when the
 * context, activity or id "a" is missing. Otherwise it returns null, including after a successful
 * post, because the dialog appears later.
 */
package talrelio.hsup.pa.bridge.action.page;

import android.app.Activity;

import talrelio.hsup.pa.bridge.action.BaseParamAction;
import talrelio.hsup.pa.common.json.JsonUtil;
import talrelio.hsup.pa.common.sys.DeviceMetrics;
import talrelio.hsup.pa.host.BridgeContext;
import talrelio.hsup.pa.storage.LocalStorage;
import talrelio.hsup.pa.storage.SessionStorage;

import org.json.JSONObject;

public class DialogAction extends BaseParamAction
{
    @Override
    protected JSONObject execute(BridgeContext context, JSONObject params)
    {
        try
        {
            if(null == context)
            {
                return makeResult(3);
            }

            Activity activity = context.getActivity();

            if(null == activity)
            {
                return makeResult(3);
            }

            // The activity's width, height and density feed the default right and bottom margins
            // computed below.
            int w = DeviceMetrics.getInstance(activity).getWidth();
            int h = DeviceMetrics.getInstance(activity).getHeight();
            float d = DeviceMetrics.getInstance(activity).getDensity();

            // id
            String id = JsonUtil.getString(params, "a", null);

            if(null == id)
            {
                return makeResult(3);
            }

            // storage
            JSONObject storage = JsonUtil.getJsonObject(params, "b",
                    null);
            // Storage object "b" also carries the title "c" and url "d"; if "b" is absent, all
            // four read as null.
            String lStorage = JsonUtil.getString(storage, "a", null);
            String sStorage = JsonUtil.getString(storage, "b", null);
            String title = JsonUtil.getString(storage, "c", null);
            String url = JsonUtil.getString(storage, "d", null);

            // LocalStorage
            try
            {
                // A storage failure is swallowed, so it never stops the dialog from being posted.
                if(null != lStorage)
                {
                    LocalStorage.getInstance().put(id, lStorage);
                }

                // SessionStorage
                if(null != sStorage)
                {
                    SessionStorage.getInstance().put(id, sStorage);
                }
            }
            catch(Throwable t0){}

            int type = JsonUtil.getInt(params, "c", 0);

            // margin
            JSONObject margin = JsonUtil.getJsonObject(params, "d",
                    null);
            // An absent left or top margin stays at -9999 and is passed unchanged to setMargins.
            int l = JsonUtil.getInt(margin, "a", -9999);
            int t = JsonUtil.getInt(margin, "b", -9999);

            // default height, derived from the top margin
            int defaultBottom;

            // Example with h 1920 and d 3: top 100 gives 1920 - 100 - 60 = 1760; top 0 or the
            // -9999 default gives 1920 - 120 = 1800.
            if(t > 0)
            {
                defaultBottom = (int)(h - t - 20 * d);
            }
            else
            {
                defaultBottom = (int)(h - 40 * d);
            }

            // default width, derived from the left margin
            int defaultRight;

            // Example with w 1080 and d 3: left 50 gives 1080 - 50 - 60 = 970; otherwise 1080 -
            // 120 = 960.
            if(l > 0)
            {
                defaultRight = (int)(w - l - 20 * d);
            }
            else
            {
                defaultRight = (int)(w - 40 * d);
            }

            int r = JsonUtil.getInt(margin, "c", defaultRight);
            int b = JsonUtil.getInt(margin, "d", defaultBottom);

            // Dialog creation runs through runOnUIThread, and this method returns before the
            // dialog is shown.
            context.runOnUIThread(new DialogRunnable(this, activity, id, type,
                    title, url, l, t, r, b));
        }
        catch(Throwable t){}

        return null;
    }
}
