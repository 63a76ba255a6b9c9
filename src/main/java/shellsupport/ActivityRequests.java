package shellsupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.tauri.plugin.Invoke;
import sinks.ResultSink;

// One document picker is open at a time; the next request waits for it. Used on the UI thread.
public final class ActivityRequests {
    public static final RequestRegistry registry = new RequestRegistry();
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Map<Invoke, RequestEntry> entries = new HashMap<>();

    static {
        registry.sink = new ResultSink();
    }

    // Starts the request's picker when none is open, else lets it wait; a request that was
    // already waiting gives up its place and is answered cancelled.
    public static void submit(PendingActivityRequest request) {
        entries.put(request.invoke, new RequestEntry(request));
        if (registry.current == null) {
            start(request);
            return;
        }
        if (registry.pending != null) {
            registry.sink.deliver(registry.pending);
        }
        registry.pending = request;
        registry.pendingAnswered = false;
    }

    // The entry of a picker's result, null when unknown; ends that request's turn, so the waiting
    // request starts.
    public static RequestEntry find(Invoke invoke) {
        RequestEntry entry = entries.remove(invoke);
        if (entry != null && registry.current == entry.request) {
            registry.current = null;
        }
        PendingActivityRequest waiting = registry.pending;
        if (registry.current == null && waiting != null) {
            registry.pending = null;
            start(waiting);
        }
        return entry;
    }

    public static void finish(Invoke invoke) {
        RequestEntry entry = entries.get(invoke);
        if (entry != null) {
            entry.finished = true;
        }
    }

    private static void start(PendingActivityRequest request) {
        registry.current = request;
        request.plugin.startActivityForResult(request.invoke, request.intent, request.callbackName);
    }
}
