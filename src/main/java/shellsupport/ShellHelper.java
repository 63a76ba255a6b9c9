/*
 * The kind is fixed at construction, and the target must have the matching type, or run fails on
 * the cast. Kind 0 returns early until a top colour is stored, and it updates the background even
 * when no insets controller is available.
 */
package shellsupport;

import android.graphics.Color;
import android.view.WindowInsetsController;

import errors.UnsupportedKindException;
import shellview.ShellState;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// Kind 1 (plug-in): sends event "insets" with the stored insets in dp. Kind 0 (state): re-applies the
// stored bar colours to the background and the bar icons, dark icons on a light colour.
public final class ShellHelper implements Runnable {
    /**
     * Both light-appearance flags together; used as the mask so that each call sets or clears both
     * bits and leaves other appearance bits alone.
     */
    private static final int LIGHT_BARS = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
    private final int kind;
    private final Object target;

    public ShellHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 1) {
            ShellPlugin plugin = (ShellPlugin) target;
            plugin.l("insets", plugin.state.insetsInDp(plugin.activity));
            return;
        }
        if (kind != 0) {
            throw new UnsupportedKindException();
        }
        ShellState state = (ShellState) target;
        // topColor stays null until SetSystemBarsTask stores colours, and returning here avoids
        // unboxing null.
        if (state.topColor == null) {
            return;
        }
        state.background.setColors(state.topColor, state.bottomColor);
        // The controller can be null, for instance before the view is attached to a window; the
        // background has already been given the colours by then.
        WindowInsetsController controller = state.view.getWindowInsetsController();
        if (controller != null) {
            // A luminance above 0.5 counts as a light bar that needs dark icons: white has
            // luminance 1 and sets the flag, and black has 0 and clears it.
            int light = (Color.luminance(state.topColor) > 0.5f ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0)
                    | (Color.luminance(state.bottomColor) > 0.5f ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0);
            controller.setSystemBarsAppearance(light, LIGHT_BARS);
        }
    }
}
