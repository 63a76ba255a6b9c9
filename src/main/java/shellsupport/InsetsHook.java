package shellsupport;

import shellview.ShellState;
import viewinsets.ViewInsetsCompat;

// Kind 0: asks the state's view to apply its insets again.
public final class InsetsHook implements Runnable {
    private final ShellState state;

    public InsetsHook(int kind, ShellState state) {
        this.state = state;
    }

    @Override
    public void run() {
        ViewInsetsCompat.requestApply(state.view);
    }
}
