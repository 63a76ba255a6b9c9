package com.fasterxml.jackson.databind.deser;

import android.app.NotificationChannel;

public final class d_2 {
    public static NotificationChannel d(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }

    // Nothing to do before a channel is built.
    public static void o() { }
}
