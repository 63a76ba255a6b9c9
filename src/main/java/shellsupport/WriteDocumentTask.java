/*
 * Opens the picked document in mode wt, writes every byte in one call, closes the stream and calls
 * invoke.d with status saved. An IOException instead calls invoke.b with write_failed and returns.
 */
package shellsupport;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

// Writes the bytes to the picked document, replacing what was there.
public final class WriteDocumentTask implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final byte[] bytes;
    private final Invoke invoke;

    public WriteDocumentTask(ContentResolver resolver, Uri uri, byte[] bytes, Invoke invoke) {
        this.resolver = resolver;
        this.uri = uri;
        this.bytes = bytes;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        // Mode wt truncates first, so a shorter file leaves none of the old content's trailing
        // bytes.
        try (OutputStream out = resolver.openOutputStream(uri, "wt")) {
            out.write(bytes);
        } catch (IOException e) {
            invoke.b("the file could not be written: " + e.getMessage(), "write_failed");
            return;
        }
        invoke.d(new JSObject().put("status", "saved"));
    }
}
