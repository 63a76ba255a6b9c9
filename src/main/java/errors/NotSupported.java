/*
 * Calls invoke.b with a fixed message and the code unsupported.
 */
package errors;

import app.tauri.plugin.Invoke;

public final class NotSupported {
    public static void reject(Invoke invoke) {
        invoke.b("this command is not supported", "unsupported");
    }
}
