/*
 * Asks the bridge context to reload its page and maps the result to code 0 on true and 3 on false.
 * A null context also returns 3.
 */
package talrelio.hsup.pa.bridge.action.page;

import talrelio.hsup.pa.bridge.action.BaseAction;
import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

public class ReloadPageAction extends BaseAction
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
            }
            else
            {
                boolean b = context.reloadPage();

                if(b)
                {
                    json = makeResult(0);
                }
                else
                {
                    json = makeResult(3);
                }
            }
        }
        catch(Throwable t){}

        // An exception from reloadPage leaves json null, and null is returned.
        return json;
    }
}
