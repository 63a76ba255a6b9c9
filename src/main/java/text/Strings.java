package text;

public final class Strings {
    // True for null and for text of white space only.
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
