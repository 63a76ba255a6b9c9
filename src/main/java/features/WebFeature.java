package features;

import androidx.webkit.WebViewFeature;

public final class WebFeature {
    // Whether the WebView engine has the feature, as androidx.webkit tells.
    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
