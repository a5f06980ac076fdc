/*
 * Reverses the dispatch for actions that need params: the one-argument execute is sealed and
 * forwards null params, so subclasses implement only the two-argument form.
 */
package talrelio.hsup.pa.bridge.action;

import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

/** An action that reads the call's params. */
public abstract class BaseParamAction extends BaseAction {
    @Override
    protected final JSONObject execute(BridgeContext context) {
        return execute(context, null);
    }

    @Override
    protected abstract JSONObject execute(BridgeContext context, JSONObject params);
}
