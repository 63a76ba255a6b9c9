package notifications;

import android.app.NotificationManager;

public final class NotificationChecks {
    // Whether notifications are on for the app.
    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
