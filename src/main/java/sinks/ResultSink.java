package sinks;

import app.tauri.plugin.JSObject;
import shellsupport.ActivityRequests;
import shellsupport.PendingActivityRequest;

// Answers a dropped request {status:"cancelled"}, so its picker's result is ignored later.
public final class ResultSink {
    public void deliver(Object request) {
        PendingActivityRequest dropped = (PendingActivityRequest) request;
        ActivityRequests.finish(dropped.invoke);
        if (ActivityRequests.registry.pending == dropped) {
            ActivityRequests.registry.pendingAnswered = true;
        }
        dropped.invoke.d(new JSObject().put("status", "cancelled"));
    }
}
