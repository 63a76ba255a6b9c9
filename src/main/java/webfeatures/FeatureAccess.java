package webfeatures;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class FeatureAccess {
    public static final ApiFeature.NoFramework webAuthn = WebViewFeatureInternal.WEB_AUTHENTICATION;
}
