package shellsupport;

import android.content.Intent;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

// A picker to start for a command; its result goes to the plug-in's method named callbackName.
public final class PendingActivityRequest {
    public final Plugin plugin;
    public final Invoke invoke;
    public final byte[] bytes;
    public final long maxBytes;
    public final Intent intent;
    public final String callbackName;

    public PendingActivityRequest(Plugin plugin, Invoke invoke, byte[] bytes, long maxBytes, Intent intent, String callbackName) {
        this.plugin = plugin;
        this.invoke = invoke;
        this.bytes = bytes;
        this.maxBytes = maxBytes;
        this.intent = intent;
        this.callbackName = callbackName;
    }
}
