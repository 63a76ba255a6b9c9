package androidx.lifecycle;

import shellsupport.ActivityRequests;
import shellsupport.PendingActivityRequest;

// Kind 7, on the UI thread: hands the request to ActivityRequests.
public final class b0_2 implements Runnable {
    private final PendingActivityRequest request;

    public b0_2(int kind, PendingActivityRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        ActivityRequests.submit(request);
    }
}
