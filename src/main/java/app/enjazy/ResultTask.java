package app.enjazy;

import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

import tech.renvotix.enjazy2.shell.ShellPlugin;

// Kind 4: deletes the document a picker created for a request that was already settled.
public final class ResultTask implements Runnable {
    private final ShellPlugin plugin;
    private final Uri uri;

    public ResultTask(int kind, ShellPlugin plugin, Uri uri) {
        this.plugin = plugin;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            DocumentsContract.deleteDocument(plugin.activity.getContentResolver(), uri);
        } catch (Exception e) {
            Log.w("ResultTask", "the unused document could not be deleted", e);
        }
    }
}
