package shellsupport;

// Kind 7, on the UI thread: hands the request to ActivityRequests.
public final class SubmitRequestTask implements Runnable {
    private final PendingActivityRequest request;

    public SubmitRequestTask(int kind, PendingActivityRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        ActivityRequests.submit(request);
    }
}
