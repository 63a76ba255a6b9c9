package shellsupport;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// (invoke, plugin): answers the stored system-bar insets in dp. (plugin, invoke): moves the task to
// the back and answers whether it moved.
public final class WindowTask implements Runnable {
    private final ShellPlugin plugin;
    private final Invoke invoke;
    private final boolean moveTaskToBack;

    public WindowTask(Invoke invoke, ShellPlugin plugin) {
        this(plugin, invoke, false);
    }

    public WindowTask(ShellPlugin plugin, Invoke invoke) {
        this(plugin, invoke, true);
    }

    private WindowTask(ShellPlugin plugin, Invoke invoke, boolean moveTaskToBack) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.moveTaskToBack = moveTaskToBack;
    }

    @Override
    public void run() {
        if (moveTaskToBack) {
            invoke.d(new JSObject().put("moved", plugin.activity.moveTaskToBack(true)));
        } else {
            invoke.d(plugin.state.insetsInDp(plugin.activity));
        }
    }
}
