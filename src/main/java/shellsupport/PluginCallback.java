package shellsupport;

import android.webkit.WebView;

import app.tauri.plugin.JSObject;
import errors.UnsupportedKindException;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// One way to handle a back press; handle() tells whether it did. Kind 0: the page gets event "back".
// Kind 1: the WebView goes back in its history, when it can. Kind 2: the task moves to the back.
public final class PluginCallback {
    private final ShellPlugin plugin;
    private final int kind;

    public PluginCallback(ShellPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    public boolean handle() {
        switch (kind) {
            case 0:
                plugin.l("back", new JSObject());
                return true;
            case 1:
                WebView webView = plugin.webView;
                if (webView == null || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            case 2:
                plugin.activity.moveTaskToBack(true);
                return true;
            default:
                throw new UnsupportedKindException();
        }
    }
}
