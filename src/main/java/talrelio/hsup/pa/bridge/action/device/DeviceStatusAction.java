/*
 * Reports connectivity, network type name, Wi-Fi, charging and screen-on state as a JSON result.
 * The values go under keys "a" to "e" of a nested object, which is stored at "d" of a code 0
 * result.
 */
package talrelio.hsup.pa.bridge.action.device;

import android.content.Context;

import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.common.net.NetworkChecker;
import talrelio.hsup.pa.common.net.NetworkType;
import talrelio.hsup.pa.common.sys.DeviceState;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class DeviceStatusAction extends BaseAction
{
    @Override
    protected JSONObject execute(BridgeContext context)
    {
        JSONObject json = null;

        try
        {
            // get the context
            Context c = context.getApplicationContext();

            if(null == c)
            {
                json = makeResult(3);

                return json;
            }

            // The booleans become integers, so the caller reads 1 for true and 0 for false.
            int network = NetworkChecker.isConnected(c) ? 1 : 0;
            String netType = NetworkType.getName(c);
            int wifi = DeviceState.isWifiConnected(c) ? 1 : 0;
            int charging = DeviceState.isCharging(c) ? 1 : 0;
            int screenOn = DeviceState.isScreenOn(c) ? 1 : 0;

            JSONObject jd = new JSONObject();
            jd.put("a", network);
            jd.put("b", netType);
            jd.put("c", wifi);
            jd.put("d", charging);
            jd.put("e", screenOn);

            json = makeResult(0);
            json.put("d", jd);
        }
        catch(Throwable t)
        {
            // Any failure returns null rather than an error code.
            json = null;
        }

        return json;
    }
}
