/*
 * Streams the document into memory and stops as soon as the total passes maxBytes, then looks up
 * its display name and asks the resolver for its MIME type. On an oversize file or an IOException
 * it calls invoke.b and returns, so neither the name lookup nor invoke.d follows.
 */
package shellsupport;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

// Reads the picked document, up to maxBytes, and answers it base64 with its name and type where the
// resolver knows them.
public final class CopyDocumentTask implements Runnable {
    private final Uri uri;
    private final ContentResolver resolver;
    private final long maxBytes;
    private final Invoke invoke;

    public CopyDocumentTask(Uri uri, ContentResolver resolver, long maxBytes, Invoke invoke) {
        this.uri = uri;
        this.resolver = resolver;
        this.maxBytes = maxBytes;
        this.invoke = invoke;
    }

    @Override
    public void run() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = resolver.openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            // The limit is checked after each chunk, so at most one buffer beyond maxBytes is
            // held: with maxBytes 10000, reads of 8192 and 8192 stop at 16384 bytes.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
                if (bytes.size() > maxBytes) {
                    invoke.b("the file is too large", "too_large");
                    return;
                }
            }
        } catch (IOException e) {
            invoke.b("the file could not be read: " + e.getMessage(), "read_failed");
            return;
        }
        String name = null;
        // A null cursor or an empty result leaves the name null.
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        // NO_WRAP keeps the base64 on one line with no newlines; getType may return null when the
        // resolver does not know the type.
        invoke.d(new JSObject().put("status", "picked").put("name", name).put("mime", resolver.getType(uri))
                .put("data", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
    }
}
