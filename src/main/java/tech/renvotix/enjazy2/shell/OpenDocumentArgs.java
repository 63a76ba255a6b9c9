/*
 * Holds the MIME types to accept and a byte limit, which stays 0 when never set.
 */
package tech.renvotix.enjazy2.shell;

public final class OpenDocumentArgs {
    private String[] mimeTypes;
    private long maxBytes;

    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }
}
