package talrelio.hsup.pa.bridge.action;

/** An action with params that starts work on a thread of its own and answers at once. */
public abstract class BaseTaskAction extends BaseParamAction {
}
