/*
 * Read-only holder of one channel entry's id, name, description and integer importance; fields
 * never set stay null, or 0 for importance.
 */
package tech.renvotix.enjazy2.shell;

public final class ChannelArg {
    private String id;
    private String name;
    private String description;
    private int importance;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getImportance() {
        return importance;
    }
}
