package viewinsets;

import android.view.View;

import java.util.WeakHashMap;

// Tags kept per view for as long as the view lives.
public final class ViewTags {
    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();
}
