package shellsupport;

import java.util.Locale;

import text.TextPattern;

public final class MimeUtil {
    // type/subtype of RFC 6838 names; the subtype may be * to match a whole type.
    public static final TextPattern filterTypes = new TextPattern("[a-z0-9][a-z0-9!#$&^_.+-]*/([a-z0-9][a-z0-9!#$&^_.+-]*|\\*)");

    // The trimmed, lower-case MIME type, or null when it is not type/subtype.
    public static String normalizeMime(String mime) {
        String normalized = mime != null ? mime.trim().toLowerCase(Locale.ROOT) : null;
        return normalized != null && filterTypes.matches(normalized) ? normalized : null;
    }

    // The bare file name, without path parts or characters a file name cannot hold; null when
    // nothing is left.
    public static String sanitizeFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        String cleaned = base.replaceAll("[\\x00-\\x1f\\x7f<>:\"|?*]", "").trim();
        return cleaned.isEmpty() || cleaned.equals(".") || cleaned.equals("..") ? null : cleaned;
    }
}
