/*
 * Compiles a regular expression once in the constructor and reports whether a whole input, not
 * just a part of it, matches.
 */
package text;

import java.util.regex.Pattern;

public final class TextPattern {
    private final Pattern pattern;

    public TextPattern(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }
}
