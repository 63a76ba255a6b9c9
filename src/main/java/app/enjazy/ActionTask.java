/*
 * The constructor stores a target, an argument, an Invoke and a kind, and run casts the target and
 * the argument to the types that kind expects. Both known kinds end by calling invoke.c. When
 * starting the intent fails, it calls invoke.b instead and returns before invoke.c.
 */
package app.enjazy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.tauri.plugin.Invoke;
import errors.UnsupportedKindException;
import tech.renvotix.enjazy2.shell.SetBackEnabledArgs;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// Work a command hands to the UI thread. Kind 1: the activity starts the intent. Kind 2: the plug-in
// records whether the page takes back presses.
public final class ActionTask implements Runnable {
    private final Object target;
    private final Object argument;
    private final Invoke invoke;
    private final int kind;

    public ActionTask(Object target, Object argument, Invoke invoke, int kind) {
        this.target = target;
        this.argument = argument;
        this.invoke = invoke;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // ActivityNotFoundException means no installed app takes the intent; the return
                // skips invoke.c, so this Invoke gets only the b call with code no_handler.
                try {
                    ((Activity) target).startActivity((Intent) argument);
                } catch (ActivityNotFoundException e) {
                    invoke.b("no app can open this link", "no_handler");
                    return;
                }
                break;
            case 2:
                ((ShellPlugin) target).backPressedCallback.pageTakesBack = ((SetBackEnabledArgs) argument).getEnabled();
                break;
            default:
                // An unknown kind throws before invoke.c is reached.
                throw new UnsupportedKindException();
        }
        invoke.c();
    }
}
