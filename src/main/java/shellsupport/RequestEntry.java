package shellsupport;

// A submitted request, finished once it has been answered without its picker's result.
public final class RequestEntry {
    public final Object request;
    public boolean finished;

    public RequestEntry(Object request) {
        this.request = request;
    }
}
