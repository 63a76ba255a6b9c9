package shellsupport;

import sinks.ResultSink;

// The picker requests: current, the one whose picker is open; pending, the one waiting; sink,
// what answers dropped requests; pendingAnswered, whether the waiting one has been answered already.
public final class RequestRegistry {
    public boolean pendingAnswered;
    public ResultSink sink;
    public PendingActivityRequest pending;
    public PendingActivityRequest current;
}
