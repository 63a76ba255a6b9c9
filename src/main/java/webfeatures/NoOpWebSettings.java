package webfeatures;

import webcompat.WebSettingsHolder;

// Settings the engine could not convert: applying them does nothing.
public final class NoOpWebSettings extends WebSettingsHolder {
    public NoOpWebSettings(int kind, Object delegate) {
        super(kind, delegate);
    }

    @Override
    public void apply() { }
}
