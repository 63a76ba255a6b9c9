// Stand-in for the plug-in runtime's JSArray, a JSONArray.
package app.tauri.plugin;

import org.json.JSONArray;

public class JSArray extends JSONArray {
}
