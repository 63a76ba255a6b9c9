/*
 * Reads state.view on each get instead of capturing it, so a view assigned later is seen.
 */
package shellsupport;

import android.view.View;

import java.util.function.Supplier;

import shellview.ShellState;

// Kind 2: the state's view, null before load.
public final class ViewSupplier implements Supplier<View> {
    private final ShellState state;

    public ViewSupplier(int kind, ShellState state) {
        this.state = state;
    }

    @Override
    public View get() {
        return state.view;
    }
}
