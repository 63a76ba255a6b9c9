package webfeatures;

import androidx.webkit.internal.WebViewGlueCommunicator;

import webcompat.WebSettingsHolder;

// The engine's converter from framework to compat objects, loaded on first use.
public final class ProviderHolder {
    public static final WebSettingsHolder factory =
            new WebSettingsHolder(19, WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter());
}
