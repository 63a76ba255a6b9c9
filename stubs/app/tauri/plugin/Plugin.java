// Stand-in for the plug-in runtime's Plugin base class: the host creates a plug-in with its Activity,
// forwards the Activity's life cycle through the one-letter methods, calls @Command methods by name
// and hands the Activity's results to the @ActivityCallback method that the plug-in named.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.webkit.WebView;

import activityresult.ActivityResult;
import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class Plugin {
    private final Activity activity;
    // request code -> the invoke and the callback name of a started activity
    private final Map<Integer, Object[]> started = new HashMap<>();
    private int lastRequestCode;
    // Where the host sees the events the plug-in sends to the page.
    public BiConsumer<String, JSObject> events = (event, data) -> { };

    public Plugin(Activity activity) {
        this.activity = activity;
    }

    public void c(WebView webView) { }

    public void d(Configuration configuration) { }

    public void e() { }

    public void f(Intent intent) { }

    public void g() { }

    public void h() { }

    public void i() { }

    public void l(String event, JSObject data) {
        events.accept(event, data);
    }

    public void startActivityForResult(Invoke invoke, Intent intent, String callbackName) {
        started.put(++lastRequestCode, new Object[] {invoke, callbackName});
        activity.startActivityForResult(intent, lastRequestCode);
    }

    // The host's Activity hands its onActivityResult on here.
    public void onActivityResult(int requestCode, int resultCode, Intent data) throws ReflectiveOperationException {
        Object[] request = started.remove(requestCode);
        if (request != null) {
            Method callback = getClass().getDeclaredMethod((String) request[1], Invoke.class, ActivityResult.class);
            if (!callback.isAnnotationPresent(ActivityCallback.class)) {
                throw new NoSuchMethodException((String) request[1]);
            }
            callback.setAccessible(true);
            callback.invoke(this, request[0], new ActivityResult(resultCode, data));
        }
    }

    // Calls the @Command method of that name; one that throws is rejected with the exception's message.
    public void command(String name, Invoke invoke) {
        try {
            Method command = getClass().getMethod(name, Invoke.class);
            if (!command.isAnnotationPresent(Command.class)) {
                throw new NoSuchMethodException(name);
            }
            command.invoke(this, invoke);
        } catch (InvocationTargetException e) {
            invoke.b(String.valueOf(e.getCause().getMessage()), null);
        } catch (ReflectiveOperationException e) {
            invoke.b("no command " + name, "not_found");
        }
    }
}
