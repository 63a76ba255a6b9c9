/*
 * Holds a document's name, MIME type and data text; each of the three stays null when never set.
 */
package tech.renvotix.enjazy2.shell;

public final class SaveDocumentArgs {
    private String name;
    private String mime;
    private String data;

    public String getName() {
        return name;
    }

    public String getMime() {
        return mime;
    }

    public String getData() {
        return data;
    }
}
