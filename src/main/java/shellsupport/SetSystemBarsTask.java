/*
 * Takes colours already parsed to ints, stores them in the plug-in's ShellState and runs the
 * state's ThemeSync. It then calls invoke.d with the argument's own top and bottom colour values,
 * not the ints.
 */
package shellsupport;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;
import tech.renvotix.enjazy2.shell.SetSystemBarsArgs;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// Stores the bar colours, applies them and answers the colours as given.
public final class SetSystemBarsTask implements Runnable {
    private final ShellPlugin plugin;
    private final int top;
    private final int bottom;
    private final SetSystemBarsArgs args;
    private final Invoke invoke;

    public SetSystemBarsTask(ShellPlugin plugin, int top, int bottom, SetSystemBarsArgs args, Invoke invoke) {
        this.plugin = plugin;
        this.top = top;
        this.bottom = bottom;
        this.args = args;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        // Both colours are stored before apply because the helper reads them from the state; with
        // no view yet, apply does nothing and the colours wait in the state.
        plugin.state.topColor = top;
        plugin.state.bottomColor = bottom;
        plugin.state.strategy.apply();
        invoke.d(new JSObject().put("topColor", args.getTopColor()).put("bottomColor", args.getBottomColor()));
    }
}
