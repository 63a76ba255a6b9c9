/*
 * Holds a single on/off flag, which reads false when never set.
 */
package tech.renvotix.enjazy2.shell;

public final class SetBackEnabledArgs {
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }
}
