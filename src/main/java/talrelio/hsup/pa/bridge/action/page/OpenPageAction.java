/*
 * Opens a new instance of the current activity's own class for a url, after saving optional local
 * and session storage strings keyed by that url. A missing context or activity gives code 3 and a
 * missing url "a" gives code 2. A failure to start the page gives code 3, and success gives code
 * 0.
 */
package talrelio.hsup.pa.bridge.action.page;

import android.app.Activity;
import android.content.Intent;

import talrelio.hsup.pa.bridge.action.BaseParamAction;
import talrelio.hsup.pa.common.json.JsonUtil;
import talrelio.hsup.pa.host.BridgeContext;
import talrelio.hsup.pa.storage.LocalStorage;
import talrelio.hsup.pa.storage.SessionStorage;
import talrelio.hsup.pa.ui.ActivityHelper;

import org.json.JSONObject;

public class OpenPageAction extends BaseParamAction
{
    @Override
    protected JSONObject execute(final BridgeContext context, JSONObject params)
    {
        JSONObject json = null;

        try
        {
            if(null == context)
            {
                json = makeResult(3);

                return json;
            }

            Activity activity = context.getActivity();

            if(null == activity)
            {
                json = makeResult(3);

                return json;
            }

            // url
            String url = JsonUtil.getString(params, "a", null);

            if(null == url)
            {
                json = makeResult(2);

                return json;
            }

            JSONObject storage = JsonUtil.getJsonObject(params, "b",
                    null);
            // Storage object "b" holds local "a", session "b", id "c" and type "d", while the
            // title "e" and flag "c" come from the top-level params. The title defaults to an
            // empty string, not null.
            String lStorage = JsonUtil.getString(storage, "a", null);
            String sStorage = JsonUtil.getString(storage, "b", null);
            String id = JsonUtil.getString(storage, "c", null);
            String type = JsonUtil.getString(storage, "d", null);
            String title = JsonUtil.getString(params, "e", "");
            int flag = JsonUtil.getInt(params, "c", 0);

            // LocalStorage
            try
            {
                // Both stores are keyed by the url, whereas DialogAction keys them by id. A
                // failure here is ignored, and the page still opens.
                if(null != lStorage)
                {
                    LocalStorage.getInstance().put(url, lStorage);
                }

                // SessionStorage
                if(null != sStorage)
                {
                    SessionStorage.getInstance().put(url, sStorage);
                }
            }
            catch(Throwable t0){}

            // A launch failure is reported as code 3 here instead of reaching the outer catch,
            // which would return null.
            try
            {
                startPage(activity, title, url, flag, id, type);

                json = makeResult(0);
            }
            catch(Throwable t0)
            {
                json = makeResult(3);
            }
        }
        catch(Throwable t){}

        return json;
    }

    /**
     * Builds an explicit Intent for activity.getClass(), so the same activity class is launched
     * again with title, url and flag extras. Id and type are added only when not null, and the
     * transition is applied right after startActivity.
     */
    private void startPage(Activity activity, String title, String url,
                           int flag, String id, String type)
    {
        Intent intent = new Intent(activity, activity.getClass());
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra("key_flags", flag);

        if(null != id)
        {
            intent.putExtra("kbljc", id);
        }

        if(null != type)
        {
            intent.putExtra("kbljfu", type);
        }

        activity.startActivity(intent);
        ActivityHelper.applyTransition(activity);
    }
}
