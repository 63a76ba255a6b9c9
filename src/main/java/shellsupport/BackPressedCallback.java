package shellsupport;

// Takes the host's back presses: to the page when it asked for them, else back in the WebView's
// history, else the task moves to the back.
public final class BackPressedCallback implements Runnable {
    private final ShellCallbacks callbacks;
    public volatile boolean pageTakesBack;

    public BackPressedCallback(ShellCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (pageTakesBack) {
            callbacks.page.handle();
        } else if (!callbacks.history.handle()) {
            callbacks.task.handle();
        }
    }
}
