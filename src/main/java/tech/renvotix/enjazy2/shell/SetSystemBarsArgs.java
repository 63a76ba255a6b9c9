/*
 * Holds a top and a bottom colour string; each stays null when never set.
 */
package tech.renvotix.enjazy2.shell;

public final class SetSystemBarsArgs {
    private String topColor;
    private String bottomColor;

    public String getTopColor() {
        return topColor;
    }

    public String getBottomColor() {
        return bottomColor;
    }
}
