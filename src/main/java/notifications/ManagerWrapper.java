/*
 * Looks up the NotificationManager system service once, when constructed, and keeps it in a final
 * field.
 */
package notifications;

import android.app.NotificationManager;
import android.content.Context;

public final class ManagerWrapper {
    public final NotificationManager manager;

    public ManagerWrapper(Context context) {
        this.manager = context.getSystemService(NotificationManager.class);
    }
}
