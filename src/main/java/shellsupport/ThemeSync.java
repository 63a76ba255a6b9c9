package shellsupport;

// Once there is a view, re-applies the bar colours and the insets.
public final class ThemeSync {
    private final ViewSupplier view;
    private final InsetsHook hook;
    private final ShellHelper helper;

    public ThemeSync(ViewSupplier view, InsetsHook hook, ShellHelper helper) {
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
