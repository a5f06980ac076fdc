/*
 * Gathers the device id, total and available memory, root status and USB connection state into a
 * code 0 result, under "a" to "e" of a nested object stored at "d". A missing context returns code
 * 3, and any exception returns null.
 */
package talrelio.hsup.pa.bridge.action.info;

import android.content.Context;

import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.common.sys.StateCheck;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class SystemInfoAction extends BaseAction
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

            // Only available memory and USB state take the context; the other three are static
            // calls with no argument.
            String id = StateCheck.getDeviceId();
            long totalMemory = StateCheck.getTotalMemory();
            long availableMemory = StateCheck.getAvailableMemory(c);
            boolean rooted = StateCheck.isRooted();
            boolean usbConnected = StateCheck.isUsbConnected(c);

            json = makeResult(0);
            JSONObject jd = new JSONObject();

            // The id key "a" is omitted when getDeviceId returns null. Keys "d" and "e" are stored
            // as JSON booleans, not as 1 or 0 as in DeviceStatusAction.
            if(null != id)
            {
                jd.put("a", id);
            }
            jd.put("b", totalMemory);
            jd.put("c", availableMemory);
            jd.put("d", rooted);
            jd.put("e", usbConnected);

            json.put("d", jd);
        }
        catch(Throwable t)
        {
            json = null;
        }

        return json;
    }
}
