package listeners;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import shellview.ShellState;

// Keeps the page between the system bars: stores their insets, pads the view by them, lets the
// background paint the bands and runs the state's helper.
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    private final ShellState state;

    public InsetsListener(ShellState state) {
        this.state = state;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        state.insets = bars;
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        state.background.setBands(bars.top, bars.bottom);
        state.helper.run();
        return windowInsets;
    }
}
