/*
 * The dispatch runs in two steps. run passes the params to the two-argument execute, and by
 * default that form drops them and calls the one-argument execute. A subclass overrides whichever
 * form it needs.
 */
package talrelio.hsup.pa.bridge.action;

import talrelio.hsup.pa.host.BridgeContext;

import org.json.JSONObject;

/**
 * An action that a page calls through its host. The result holds the code under "c" (0 done,
 * 2 a missing argument, 3 refused or unable) and any data under "d".
 */
public abstract class BaseAction {
    /** Runs the action for the page host with the call's params and gives its result. */
    public JSONObject run(BridgeContext context, JSONObject params) {
        return execute(context, params);
    }

    protected abstract JSONObject execute(BridgeContext context);

    /** Actions without params ignore them. */
    protected JSONObject execute(BridgeContext context, JSONObject params) {
        return execute(context);
    }

    /**
     * A fresh result holding only the code; callers add any data under "d" themselves.
     */
    protected JSONObject makeResult(int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("c", code);
        } catch (Throwable t) {
        }
        return json;
    }
}
