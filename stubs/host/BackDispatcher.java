// Stand-in for the host's back dispatcher: a back press goes to the newest callback, or to the
// Activity's own default when there is none.
package host;

import java.util.ArrayDeque;
import java.util.Deque;

public final class BackDispatcher {
    private final Deque<Runnable> callbacks = new ArrayDeque<>();
    private final Runnable fallback;

    public BackDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(Runnable callback) {
        callbacks.push(callback);
    }

    public void onBackPressed() {
        Runnable newest = callbacks.peek();
        (newest != null ? newest : fallback).run();
    }
}
