package shellsupport;

import androidx.lifecycle.n0_2;

// Once there is a view, re-applies the bar colours and the insets.
public final class ThemeSync {
    private final n0_2 view;
    private final InsetsHook hook;
    private final ShellHelper helper;

    public ThemeSync(n0_2 view, InsetsHook hook, ShellHelper helper) {
        this.view = view;
        this.hook = hook;
        this.helper = helper;
    }

    public void apply() {
        if (view.get() != null) {
            helper.run();
            hook.run();
        }
    }
}
