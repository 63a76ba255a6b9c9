/*
 * A channel whose id is listed in ChannelRegistry.ids, such as reminders, stays; each other
 * channel the manager reports is deleted through that same manager.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import shellsupport.ChannelRegistry;

public final class ChannelCleanup {
    // Deletes the channels the app no longer registers.
    public static void flush(NotificationManager manager) {
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (!ChannelRegistry.ids.contains(channel.getId())) {
                manager.deleteNotificationChannel(channel.getId());
            }
        }
    }
}
