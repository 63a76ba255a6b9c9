/*
 * Groups the three handlers that BackPressedCallback tries in turn: page, then history, then task.
 */
package shellsupport;

public final class ShellCallbacks {
    public final PluginCallback page;
    public final PluginCallback history;
    public final PluginCallback task;

    public ShellCallbacks(PluginCallback page, PluginCallback history, PluginCallback task) {
        this.page = page;
        this.history = history;
        this.task = task;
    }
}
