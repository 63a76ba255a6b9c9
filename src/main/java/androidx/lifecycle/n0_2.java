package androidx.lifecycle;

import android.view.View;

import java.util.function.Supplier;

import shellview.ShellState;

// Kind 2: the state's view, null before load.
public final class n0_2 implements Supplier<View> {
    private final ShellState state;

    public n0_2(int kind, ShellState state) {
        this.state = state;
    }

    @Override
    public View get() {
        return state.view;
    }
}
