/*
 * Joins three strings in order; a null part becomes the text null.
 */
package host;

public final class Text {
    public static String format(String a, String b, String c) {
        return a + b + c;
    }
}
