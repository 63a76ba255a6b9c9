/*
 * Hands a window-insets listener straight to the view; the view's setter replaces any listener set
 * earlier.
 */
package viewinsets;

import android.view.View;

public final class InsetsListenerCompat {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
