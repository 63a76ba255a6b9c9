/*
 * webView is built in onCreate, so it stays null until the activity has been created, and every
 * back press is routed through the dispatcher.
 */
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import host.BackDispatcher;
import host.BackOwner;

// The example host's Activity: a BackOwner whose content is a layout holding the WebView.
public class HostActivity extends Activity implements BackOwner {
    /**
     * Binding super::onBackPressed gives the dispatcher Activity's own back handling; passing
     * this::onBackPressed would re-enter the override below.
     */
    private final BackDispatcher back = new BackDispatcher(super::onBackPressed);
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        webView = new WebView(this);
        layout.addView(webView);
        setContentView(layout);
    }

    @Override
    public BackDispatcher backDispatcher() {
        return back;
    }

    @Override
    public void onBackPressed() {
        back.onBackPressed();
    }
}
