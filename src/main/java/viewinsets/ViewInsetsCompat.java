/*
 * Asks the view to have window insets dispatched to it again.
 */
package viewinsets;

import android.view.View;

public final class ViewInsetsCompat {
    public static void requestApply(View view) {
        view.requestApplyInsets();
    }
}
