// Stand-in for the plug-in runtime's JSObject: a JSONObject whose puts chain and throw nothing checked.
package app.tauri.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {
    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
            return this;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public JSObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public JSObject put(String name, double value) {
        return put(name, (Object) value);
    }
}
