/*
 * Asks the bridge context to close its current window and returns code 0 if that returned true,
 * otherwise code 3.
 */
package talrelio.hsup.pa.bridge.action.page;

import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class CloseWindowAction extends BaseAction
{
    @Override
    protected JSONObject execute(BridgeContext context)
    {
        JSONObject json = null;
        // Starting from false means a null context yields code 3 without any call. No try block
        // surrounds this, so an exception from closeCurrentWindow reaches the caller.
        boolean b = false;

        if(context != null)
        {
            b = context.closeCurrentWindow();
        }

        if(b)
        {
            json = makeResult(0);
        }
        else
        {
            json = makeResult(3);
        }

        return json;
    }
}
