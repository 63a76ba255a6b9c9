/*
 * Accepts # and six hex digits, then ORs in full alpha, so #1a2b3c becomes 0xFF1A2B3C.
 */
package shellsupport;

import text.TextPattern;

public final class SystemBarColors {
    public static final TextPattern marker = new TextPattern("#[0-9a-fA-F]{6}");

    // An opaque colour from #rrggbb, else null.
    public static Integer parse(String color) {
        return color != null && marker.matches(color) ? 0xFF000000 | Integer.parseInt(color.substring(1), 16) : null;
    }
}
