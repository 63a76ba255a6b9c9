package webcompat;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

// Kind 19: the engine's WebView settings boundary; apply() turns WebAuthn on for the app.
public class WebSettingsHolder {
    public final Object delegate;

    public WebSettingsHolder(int kind, Object delegate) {
        this.delegate = delegate;
    }

    public void apply() {
        ((WebSettingsBoundaryInterface) delegate).setWebauthnSupport(WebSettingsBoundaryInterface.WebauthnSupport.APP);
    }
}
