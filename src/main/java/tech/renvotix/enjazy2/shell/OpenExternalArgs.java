/*
 * Holds a single URL string, which stays null when never set.
 */
package tech.renvotix.enjazy2.shell;

public final class OpenExternalArgs {
    private String url;

    public String getUrl() {
        return url;
    }
}
