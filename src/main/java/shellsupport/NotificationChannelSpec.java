/*
 * An immutable value holding one channel's importance, id, name and description, set once in the
 * constructor.
 */
package shellsupport;

public final class NotificationChannelSpec {
    public final int importance;
    public final String id;
    public final String name;
    public final String description;

    public NotificationChannelSpec(int importance, String id, String name, String description) {
        this.importance = importance;
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
