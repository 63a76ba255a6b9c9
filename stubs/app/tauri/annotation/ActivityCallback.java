// Stand-in for the plug-in runtime's @ActivityCallback annotation (the host's runtime is not served by any registry).
package app.tauri.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityCallback {
}
