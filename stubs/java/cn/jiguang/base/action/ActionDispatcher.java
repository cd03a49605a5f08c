// Stand-in for the push core's (cn.jiguang) action dispatcher, which is not available here:
// hands an action sent to the push service to what is registered for it.
package cn.jiguang.base.action;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionDispatcher {

    /** Handles one action. */
    public interface Action {
        void handle(Context context, String action, Bundle extras);
    }

    private static final ActionDispatcher instance = new ActionDispatcher();

    private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();

    public static ActionDispatcher getInstance() {
        return instance;
    }

    public void register(String name, Action action) {
        actions.put(name, action);
    }

    public void dispatch(Context context, String name, Bundle extras) {
        Action action = actions.get(name);
        if (action != null) {
            action.handle(context, name, extras);
        }
    }
}
