package shellview;

import android.content.Context;
import android.graphics.Insets;
import android.view.View;

import app.tauri.plugin.JSObject;
import shellsupport.ShellBackground;
import shellsupport.ShellHelper;
import shellsupport.ThemeSync;

// The shell's window state: the view that holds the WebView, its background, the last system-bar
// insets (px) and the bar colours (null until the page sets them).
public final class ShellState {
    public ShellHelper helper;
    public ShellBackground background;
    public ThemeSync strategy;
    public View view;
    public Insets insets = Insets.NONE;
    public Integer topColor;
    public Integer bottomColor;

    public JSObject insetsInDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return new JSObject().put("top", insets.top / density).put("right", insets.right / density)
                .put("bottom", insets.bottom / density).put("left", insets.left / density);
    }
}
