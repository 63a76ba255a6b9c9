package shellsupport;

import android.app.NotificationManager;

import java.util.List;
import java.util.Set;

// The app's notification channels, and the importances a channel may have.
public final class ChannelRegistry {
    public static final List<String> ids = List.of("general", "reminders");
    public static final Set<Integer> importances = Set.of(NotificationManager.IMPORTANCE_MIN,
            NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_HIGH);
}
