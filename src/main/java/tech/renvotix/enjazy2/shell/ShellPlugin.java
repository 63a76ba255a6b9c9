/*
 * Bridges the shell's web page to Android. Commands open and save documents through the system
 * picker, set up and report notification channels, open https and mailto links and settings
 * screens, give a haptic tick and set system bar colors, each finishing through its Invoke and
 * often after posting work to the UI thread. c(WebView) stores the WebView and ties the back
 * callback, insets listener and shell background to the ShellState built in the constructor.
 * Document requests are queued as PendingActivityRequest objects in the shared ActivityRequests
 * registry. The picker result returns to the matching @ActivityCallback method, which moves file
 * I/O onto ActivityRequests.executor, and e() drops this plugin's outstanding requests. The
 * configuration, intent, pause and resume overrides pass event payloads to l.
 */
package tech.renvotix.enjazy2.shell;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebSettingsAdapter;
import androidx.webkit.internal.WebSettingsNoOpAdapter;
import androidx.webkit.internal.WebViewFeatureInternal;
import androidx.webkit.internal.WebViewGlueCommunicator;
import androidx.webkit.internal.WebViewProviderFactory;

import app.enjazy.ActionTask;
import app.enjazy.ResultTask;
import app.tauri.annotation.ActivityCallback;
import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSArray;
import app.tauri.plugin.JSObject;
import app.tauri.plugin.Plugin;

import host.BackDispatcher;
import host.BackOwner;
import host.Text;

import shellview.ShellState;

import activityresult.ActivityResult;

import errors.NotSupported;
import errors.UnsupportedKindException;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import viewinsets.InsetsListenerCompat;
import viewinsets.ViewInsetsCompat;

import sinks.ResultSink;

import text.Strings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONArray;

import listeners.InsetsListener;

import channels.ChannelCleanup;

import shellsupport.ActivityRequests;
import shellsupport.BackPressedCallback;
import shellsupport.ChannelRegistry;
import shellsupport.CopyDocumentTask;
import shellsupport.ExternalLinkKind;
import shellsupport.InsetsHook;
import shellsupport.MimeUtil;
import shellsupport.NotificationChannelSpec;
import shellsupport.PendingActivityRequest;
import shellsupport.PluginCallback;
import shellsupport.RequestEntry;
import shellsupport.RequestRegistry;
import shellsupport.SetSystemBarsTask;
import shellsupport.ShellBackground;
import shellsupport.ShellCallbacks;
import shellsupport.ShellHelper;
import shellsupport.SubmitRequestTask;
import shellsupport.SystemBarColors;
import shellsupport.ThemeSync;
import shellsupport.ViewSupplier;
import shellsupport.WindowTask;
import shellsupport.WriteDocumentTask;

import collections.Empties;
import collections.Iterables;
import collections.Maps;
import collections.Seqs;

import notifications.ManagerWrapper;
import notifications.NotificationChecks;

@TauriPlugin
public final class ShellPlugin extends Plugin {
    /**
     * Host activity; every system service lookup, intent launch and UI-thread post in this class
     * goes through it.
     */
    public final Activity activity;
    /**
     * Shell state shared with the theme strategy, the insets listener and the background drawable;
     * c(WebView) fills in its view field.
     */
    public final ShellState state;
    public final ShellCallbacks callbacks;
    /**
     * Null until c(WebView) runs, which is why d(Configuration) and hapticTick check it before
     * use.
     */
    public WebView webView;
    /**
     * Built from callbacks in the constructor and added to the back dispatcher in c(WebView), and
     * only when the activity is a BackOwner with a non-null dispatcher.
     */
    public final BackPressedCallback backPressedCallback;

    public ShellPlugin(Activity activity) {
        super(activity);
        this.activity = activity;
        // Wires one ShellState: helper, background drawable and a ThemeSync strategy whose view
        // supplier, insets hook and color helper all hold this same state object, so they later
        // see the view that c(WebView) stores in it.
        ShellHelper helper = new ShellHelper(1, this);
        ShellState shell = new ShellState();
        shell.helper = helper;
        shell.background = new ShellBackground();
        ViewSupplier viewSupplier = new ViewSupplier(2, shell);
        InsetsHook hook = new InsetsHook(0, shell);
        ShellHelper colorHelper = new ShellHelper(0, shell);
        shell.strategy = new ThemeSync(viewSupplier, hook, colorHelper);
        this.state = shell;
        // Three PluginCallback instances bound to this plugin are bundled into ShellCallbacks,
        // which the back-pressed callback then holds.
        PluginCallback firstCallback = new PluginCallback(this, 0);
        PluginCallback secondCallback = new PluginCallback(this, 1);
        PluginCallback thirdCallback = new PluginCallback(this, 2);
        this.callbacks = new ShellCallbacks(firstCallback, secondCallback, thirdCallback);
        this.backPressedCallback = new BackPressedCallback(callbacks);
    }

    // Hands the picked document to a background copy, capped at the request's byte limit.
    @ActivityCallback
    private final void onOpenDocumentResult(Invoke invoke, ActivityResult result) {
        // A missing or already finished entry means the request was settled elsewhere, so nothing
        // is sent for this invoke here.
        RequestEntry entry = ActivityRequests.find(invoke);
        if (entry == null || entry.finished) {
            return;
        }
        // This is the bound value computed in openDocument, so it already lies within 1..32 MiB.
        long maxBytes = ((PendingActivityRequest)entry.request).maxBytes;
        Intent resultData = result.data;
        Uri uri = resultData != null ? resultData.getData() : null;
        // A result code other than RESULT_OK, or no data URI, is reported as a cancellation rather
        // than as an error.
        if (result.resultCode != Activity.RESULT_OK || uri == null) {
            invoke.d(new JSObject().put("status", "cancelled"));
            return;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        // The copy runs on the shared executor so reading the document stays off the UI thread;
        // the task receives the invoke and carries the reply.
        Executor executor = ActivityRequests.executor;
        executor.execute(new CopyDocumentTask(uri, contentResolver, maxBytes, invoke));
    }

    // Writes the chosen bytes to the picked URI off the UI thread. When the request was
    // already settled, a picked content URI is still handed to a background task.
    @ActivityCallback
    private final void onSaveDocumentResult(Invoke invoke, ActivityResult result) {
        Executor executor = ActivityRequests.executor;
        int resultCode = result.resultCode;
        // Unlike the open path, a finished entry does not return here; it is checked only after
        // the URI has been read.
        RequestEntry entry = ActivityRequests.find(invoke);
        if (entry == null) {
            return;
        }
        // The decoded payload that saveDocument stored in the request.
        byte[] bytes = ((PendingActivityRequest)entry.request).bytes;
        Intent resultData = result.data;
        Uri uri = resultData != null ? resultData.getData() : null;
        if (entry.finished) {
            if (resultCode == Activity.RESULT_OK && uri != null && "content".equals(uri.getScheme())) {
                executor.execute(new ResultTask(4, this, uri));
            }
            return;
        }
        // All three must hold for a write; an OK result with a null byte array falls through and
        // is reported as cancelled, the same as a user backing out.
        if (resultCode == Activity.RESULT_OK && uri != null && bytes != null) {
            ContentResolver contentResolver = activity.getContentResolver();
            executor.execute(new WriteDocumentTask(contentResolver, uri, bytes, invoke));
            return;
        }
        invoke.d(new JSObject().put("status", "cancelled"));
    }

    // The host's WebView arrives here. Register the back callback, install the insets listener
    // on the WebView's parent, harden its settings, and back it with the theme's window color.
    @Override
    public final void c(WebView webView) {
        // Stored first so later configuration changes and haptic calls can reach this WebView.
        this.webView = webView;
        Context context = activity;
        BackOwner backOwner = context instanceof BackOwner ? (BackOwner)context : null;
        if (backOwner != null) {
            BackDispatcher dispatcher = backOwner.backDispatcher();
            if (dispatcher != null) {
                dispatcher.addCallback(backPressedCallback);
            }
        }
        ShellState shell = state;
        // Insets and the shell background go on the WebView's parent when that parent is a View,
        // otherwise on the WebView itself.
        ViewParent parent = webView.getParent();
        View view = parent instanceof View ? (View) parent : null;
        if (view == null) {
            view = webView;
        }
        shell.view = view;
        // The same ShellBackground instance created in the constructor is installed here.
        view.setBackground((ShellBackground) shell.background);
        InsetsListener listener = new InsetsListener(shell);
        // The listener is installed before requestApply so the first insets dispatch already
        // reaches it.
        InsetsListenerCompat.setInsetsListener(view, listener);
        ViewInsetsCompat.requestApply(view);

        // Remote WebView debugging is enabled only when the app's manifest marks it debuggable.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage on; extra windows, file and content access, geolocation and
        // every zoom control off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // The system font-size preference reaches web content through the text-zoom percentage.
        int textZoom = Math.round(webView.getResources().getConfiguration().fontScale * 100);
        // Example: fontScale 1.15 gives round(115.0) = 115, so page text renders at 115 percent.
        webView.getSettings().setTextZoom(textZoom);
        // A static call, so the flag applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(debuggable);
        // Passkeys inside the shell: enable WebAuthn when the WebView engine supports it.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_AUTHENTICATION)) {
            // The public feature check and the internal one must agree; if only the public one
            // passes, this throws out of c.
            if (!WebViewFeatureInternal.WEB_AUTHENTICATION.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebSettingsAdapter settingsAdapter;
            try {
                // The platform WebSettings is converted to the support-library boundary interface
                // so the AndroidX adapter can reach the WebView provider.
                WebViewProviderFactory factory = WebViewGlueCommunicator.getFactory();
                WebkitToCompatConverterBoundaryInterface converter = factory.getWebkitToCompatConverter();
                settingsAdapter = new WebSettingsAdapter(BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebSettingsBoundaryInterface.class, converter.convertSettings(settings)));
            } catch (ClassCastException e2) {
                // The failed conversion is tolerated only on API R with a WebSettingsWrapper
                // instance; any other ClassCastException is rethrown.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R || !"android.webkit.WebSettingsWrapper".equals(settings.getClass().getCanonicalName())) {
                    throw e2;
                }
                Log.e("WebSettingsCompat", "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.", e2);
                // With the no-op adapter, the WebAuthn setting below has no effect.
                settingsAdapter = new WebSettingsNoOpAdapter();
            }
            settingsAdapter.setWebAuthenticationSupport(WebSettingsCompat.WEB_AUTHENTICATION_SUPPORT_FOR_APP);
        }
        // The theme's window background, when it resolves to a color, backs the WebView.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = webView.getContext().getTheme();
        // resolveRefs is true, so references are followed to the final value; a windowBackground
        // that ends at a drawable leaves the WebView background unchanged.
        if (theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)) {
            // Only the color-int types carry a packed color in data, so other resource types are
            // skipped.
            if (TypedValue.TYPE_FIRST_COLOR_INT <= typedValue.type && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                webView.setBackgroundColor(typedValue.data);
            }
        }
    }

    /**
     * copyContentToCache, openFile and pickFiles all pass their invoke straight to
     * NotSupported.reject.
     */
    @Command
    public final void copyContentToCache(Invoke invoke) {
        NotSupported.reject(invoke);
    }

    @Override
    public final void d(Configuration configuration) {
        // Text zoom follows the new fontScale only once a WebView is attached; the theme update
        // and the event below run either way.
        WebView webView = this.webView;
        if (webView != null) {
            int textZoom = Math.round(configuration.fontScale * 100);
            webView.getSettings().setTextZoom(textZoom);
        }
        ((ThemeSync) state.strategy).apply();
        // True only for UI_MODE_NIGHT_YES; NIGHT_NO and NIGHT_UNDEFINED both give false.
        boolean nightMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // fontScale is widened to double before it goes into the payload handed to l with the name
        // "config".
        l("config", new JSObject().put("fontScale", (double) configuration.fontScale).put("nightMode", nightMode));
    }

    @Command
    public final void deviceInfo(Invoke invoke) {
        // Values come straight from android.os.Build, without filtering.
        String release = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        invoke.d(new JSObject().put("release", release).put("manufacturer", manufacturer).put("model", model));
    }

    // Drops this plugin's current and queued requests at teardown, handing each to the sink.
    @Override
    public final void e() {
        // Teardown acts on the process-wide registry in ActivityRequests, which other plugin
        // instances share.
        RequestRegistry registry = ActivityRequests.registry;
        ResultSink sink = registry.sink;
        Object current = registry.current;
        if (current != null) {
            // Ownership is by reference, so a request made by another plugin instance stays in its
            // slot.
            current = ((PendingActivityRequest) current).plugin == this ? current : null;
            if (current != null) {
                registry.current = null;
                sink.deliver(current);
            }
        }

        // the queued request goes too when it belongs to this plugin
        Object pending = registry.pending;
        if (pending != null) {
            pending = ((PendingActivityRequest) pending).plugin == this ? pending : null;
            if (pending != null) {
                // When pendingAnswered is set, the queued request is cleared without being delivered.
                // Either way, the slot and the flag are reset.
                if (!registry.pendingAnswered) {
                    sink.deliver(pending);
                }
                registry.pending = null;
                registry.pendingAnswered = false;
            }
        }
    }

    @Command
    public final void ensureChannels(Invoke invoke) {
        // Each channel argument is copied into a NotificationChannelSpec so validation and
        // creation work from one list.
        EnsureChannelsArgs args = (EnsureChannelsArgs) invoke.d.n(EnsureChannelsArgs.class, invoke.c);
        Iterable<ChannelArg> channels = args.getChannels();
        ArrayList<NotificationChannelSpec> specs = new ArrayList<>(Iterables.sizeOf(channels));
        for (ChannelArg channel : channels) {
            NotificationChannelSpec spec = new NotificationChannelSpec(
                    channel.getImportance(),
                    channel.getId(), channel.getName(),
                    channel.getDescription());
            specs.add(spec);
        }

        // The requested channels must match the registered set exactly; a mismatch is
        // rejected before any channel is created.
        String invalidMessage = null;
        List<String> requestedIds = new ArrayList(Iterables.sizeOf(specs));
        for (NotificationChannelSpec spec : specs) {
            requestedIds.add(spec.id);
        }

        // The size check with the set check also rejects duplicates: with registered ids a,b, the
        // request a,a has size 2 but set {a}, and a,b,b has size 3, so both fail.
        if (requestedIds.size() != ChannelRegistry.ids.size() || !Seqs.toSet(requestedIds).equals(Seqs.toSet(
                ChannelRegistry.ids))) {
            // The message lists the registered ids so the caller can see the expected set.
            invalidMessage = "ensure_channels expects exactly the channels " + Seqs.joinToString(ChannelRegistry.ids, null, 62);
        } else {
            for (NotificationChannelSpec spec : specs) {
                String name = spec.name;
                String id = spec.id;
                int importance = spec.importance;
                // Checking stops at the first invalid channel, so one problem is reported per
                // call.
                if (Strings.isBlank((CharSequence)name) || Strings.isBlank((CharSequence)spec.description)) {
                    invalidMessage = Text.format("ensure_channels: the channel ", id, " needs a name and a description");
                    break;
                }
                // The importance must be one of the registered values; the int is boxed for the
                // lookup.
                if (!ChannelRegistry.importances.contains((Object)importance)) {
                    invalidMessage = "ensure_channels: the channel " + id + " has an unknown importance " + importance;
                    break;
                }
            }
        }

        if (invalidMessage != null) {
            invoke.b(invalidMessage, "invalid_argument");
            return;
        }

        // Notification channels exist only from API O on; below it, validated input goes straight
        // to invoke.c without creating anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager manager = activity.getSystemService(NotificationManager.class);
                for (NotificationChannelSpec spec : specs) {
                    NotificationChannel channel = new NotificationChannel(spec.id, spec.name, spec.importance);
                    channel.setDescription(spec.description);
                    manager.createNotificationChannel(channel);
                }
                // Runs only after every channel is created, and inside the same try.
                ChannelCleanup.flush(manager);
            } catch (RuntimeException e) {
                // A RuntimeException from any step lands here; channels created before it are not
                // removed.
                invoke.b("ensure_channels failed: " + e.getMessage(), "channels_failed");
                return;
            }
        }
        invoke.c();
    }

    @Override
    public final void f(Intent intent) {
        try {
            // Only an intent carrying a data URI produces an event, with its string form passed to
            // l as "deep-link".
            Object uri = intent.getData();
            Object obj = uri != null ? uri.toString() : null;
            if (obj != null) {
                l("deep-link", new JSObject().put("url", (String) obj));
            }
        } catch (Exception e) {
            // Failures are logged and swallowed so a bad intent cannot throw out of this override.
            Log.w("ShellPlugin", "onNewIntent trigger failed", e);
        }
    }

    @Override
    public final void g() {
        try {
            // The payload keeps foreground false even if adding the reason fails, since that put
            // has its own try.
            JSObject put = new JSObject().put("foreground", false);
            try {
                put = put.put("reason", "app_backgrounded");
            } catch (Exception ignored) { }
            l("pause", put);
        } catch (Exception e) {
            Log.w("ShellPlugin", "onPause trigger failed", e);
        }
    }

    @Command
    public final void getInsets(Invoke invoke) {
        // The reply comes from WindowTask once it runs on the UI thread, not from this method.
        WindowTask getInsetsTask = new WindowTask(invoke, this);
        activity.runOnUiThread(getInsetsTask);
    }

    @Override
    public final void h() {
        try {
            // Resume sends foreground true with no reason field, unlike the two pause overrides.
            l("resume", new JSObject().put("foreground", true));
        } catch (Exception e) {
            Log.w("ShellPlugin", "onResume trigger failed", e);
        }
    }

    @Command
    public final void hapticTick(Invoke invoke) {
        try {
            // The WebView is preferred; before c(WebView) has run, the window's decor view stands
            // in.
            View viewRef = this.webView;
            if (viewRef == null) {
                Window window = activity.getWindow();
                viewRef = window != null ? window.getDecorView() : null;
            }
            boolean hasFeedbackView = viewRef != null;
            // available needs a view with haptic feedback enabled; ok is performHapticFeedback's
            // return, so both are false without a view.
            boolean haptics = viewRef != null ? viewRef.isHapticFeedbackEnabled() : false;
            boolean ok = hasFeedbackView ? viewRef.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) : false;
            invoke.d(new JSObject().put("ok", ok).put("available", hasFeedbackView && haptics));
        } catch (Exception e) {
            invoke.b("haptic tick failed: " + e.getMessage(), "haptic_error");
        }
    }

    @Override
    public final void i() {
        try {
            // Same "pause" payload and log text as g().
            JSObject put = new JSObject().put("foreground", false);
            try {
                put = put.put("reason", "app_backgrounded");
            } catch (Exception ignored) { }
            l("pause", put);
        } catch (Exception e) {
            Log.w("ShellPlugin", "onPause trigger failed", e);
        }
    }

    @Command
    public final void initialUrl(Invoke invoke) {
        try {
            Intent intent = activity.getIntent();
            // url is null when the activity has no intent or the intent has no data URI.
            Uri uri = intent != null ? intent.getData() : null;
            String uriString = null;
            if (uri != null) {
                uriString = uri.toString();
            }
            // The launch link is handed out once; it is cleared after the first read.
            if (uriString != null) {
                // getIntent returns this same object, so a second initialUrl call sees no data and
                // returns a null url.
                intent.setData(null);
            }
            invoke.d(new JSObject().put("url", uriString));
        } catch (Exception e) {
            invoke.b("initial_url failed: " + e.getMessage(), "intent_error");
        }
    }

    @Command
    public final void moveTaskToBack(Invoke invoke) {
        // Same WindowTask class as getInsets but constructed with this first; it carries the
        // invoke and runs on the UI thread.
        WindowTask moveTask = new WindowTask(this, invoke);
        activity.runOnUiThread(moveTask);
    }

    @Command
    public final void notificationPermissionState(Invoke invoke) {
        Context context = activity;
        // enabled is computed at every API level; blocked channels are gathered only from API O
        // on, so older devices get an empty list.
        boolean enabled = NotificationChecks.areEnabled(new ManagerWrapper(context).manager);
        JSONArray blockedChannels = new JSArray();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            int capacity = Maps.mapCapacity(Iterables.sizeOf((Iterable)ChannelRegistry.ids));
            // The capacity is at least 16, and insertion order follows ChannelRegistry.ids.
            LinkedHashMap<Object, Integer> idToImportance = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Object channelId : ChannelRegistry.ids) {
                NotificationChannel notificationChannel = manager.getNotificationChannel((String) channelId);
                idToImportance.put(channelId, notificationChannel != null ? Integer.valueOf(notificationChannel.getImportance()) : null);
            }

            ArrayList<Object> candidates = new ArrayList<>();
            for (Object candidate : ChannelRegistry.ids) {
                Integer importance = idToImportance.get((String) candidate);
                // A registered channel counts as blocked when it was never created (null) or its
                // importance is IMPORTANCE_NONE.
                if (importance == null || importance.intValue() == NotificationManager.IMPORTANCE_NONE) {
                    candidates.add(candidate);
                }
            }

            for (Object id : candidates) {
                blockedChannels.put((String) id);
            }
        }

        // state reflects only the app-wide switch, so blocked channels alone still leave it
        // "allowed".
        JSObject put = new JSObject().put("state", enabled ? "allowed" : "blocked").put("blockedChannels", blockedChannels);
        invoke.d(put);
    }

    @Command
    public final void openDocument(Invoke invoke) {
        // An undecodable argument set gets a typed rejection instead of a dropped invoke.
        OpenDocumentArgs args;
        try {
            args = (OpenDocumentArgs) invoke.d.n(OpenDocumentArgs.class, invoke.c);
        } catch (Exception e) {
            invoke.b("open_document expects mimeTypes and maxBytes", "invalid_argument");
            return;
        }

        // Each accepted type is normalized, null results are dropped, and duplicates are removed
        // in first-seen order.
        String[] mimeTypes = args.getMimeTypes();
        List list;
        if (mimeTypes != null) {
            List list2 = (List) new ArrayList();
            for (String acceptedMime : mimeTypes) {
                String normalized = MimeUtil.normalizeMime(acceptedMime);
                if (normalized != null) {
                    list2.add(normalized);
                }
            }
            List list3 = Seqs.toList(new LinkedHashSet(list2));
            list = list3 != null ? list3 : null;
        } else {
            list = null;
        }
        if (list == null) {
            list = Empties.list;
        }

        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE");
        int size = list.size();
        if (size == 0) {
            intent.setType("*/*");
        } else if (size != 1) {
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", (String[]) list.toArray(new String[0]));
        } else {
            intent.setType((String) list.get(0));
        }

        // A limit outside 1..32 MiB falls back to the 32 MiB cap.
        long maxBytes = args.getMaxBytes();
        // Examples: 0 or a negative value gives 33554432, 1000 stays 1000, and 33554433 gives
        // 33554432.
        long boundBytes = 1L > maxBytes || maxBytes >= 33554433L ? 33554432L : maxBytes;
        // bytes is null for an open request; the last argument names the @ActivityCallback method
        // that gets the picker result, so it must stay equal to onOpenDocumentResult.
        PendingActivityRequest request = new PendingActivityRequest(this, invoke, null, boundBytes, intent, "onOpenDocumentResult");
        Activity activity = this.activity;
        // The request is submitted on the UI thread through SubmitRequestTask, and the reply comes
        // later from the result callback.
        SubmitRequestTask startActivityAction = new SubmitRequestTask(7, request);
        activity.runOnUiThread(startActivityAction);
    }

    @Command
    public final void openExternal(Invoke invoke) {
        ExternalLinkKind targetApplication = null;
        // Unlike openDocument and saveDocument, argument decoding here is not wrapped in a try.
        OpenExternalArgs args = (OpenExternalArgs) invoke.d.n(OpenExternalArgs.class, invoke.c);

        // Only https links with a host and mailto links with a recipient part are opened.
        String url = args.getUrl();
        classify: {
            if (url != null && !Strings.isBlank(url)) {
                URI parsed;
                try {
                    // A URI syntax error leaves targetApplication null, so the call is rejected;
                    // so is an https link with an empty host or a mailto with nothing after the
                    // colon.
                    parsed = new URI(url);
                } catch (Exception e) {
                    break classify;
                }
                String scheme = parsed.getScheme();
                // Locale.ROOT lowercasing makes the scheme check case-insensitive, so HTTPS and
                // https both match.
                String lowerScheme = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
                if ("https".equals(lowerScheme)) {
                    String host = parsed.getHost();
                    if (host != null && host.length() != 0) {
                        targetApplication = ExternalLinkKind.BROWSER;
                    }
                } else if ("mailto".equals(lowerScheme)) {
                    String schemeSpecificPart = parsed.getSchemeSpecificPart();
                    if (schemeSpecificPart != null && schemeSpecificPart.length() != 0) {
                        targetApplication = ExternalLinkKind.MAIL;
                    }
                }
            }
        }

        if (targetApplication == null) {
            invoke.b("open_external accepts https and mailto links only", "unsupported_scheme");
        } else {
            // The launch URI is reparsed from the raw string with android.net.Uri; the
            // java.net.URI served only to classify it.
            Uri uri = Uri.parse(args.getUrl());
            Intent launchIntent;
            int index = targetApplication.ordinal();
            // Ordinal 0 opens with ACTION_VIEW plus BROWSABLE, ordinal 1 with ACTION_SENDTO, and
            // any other kind throws UnsupportedKindException.
            if (index != 0) {
                if (index != 1) {
                    throw new UnsupportedKindException();
                }
                launchIntent = new Intent("android.intent.action.SENDTO", uri);
            } else {
                launchIntent = new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE");
            }

            // NEW_TASK is added for both kinds, and launching and replying happen in ActionTask on
            // the UI thread.
            launchIntent = launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity hostActivity = activity;
            hostActivity.runOnUiThread(new ActionTask(hostActivity, launchIntent, invoke, 1));
        }
    }

    @Command
    public final void openFile(Invoke invoke) {
        NotSupported.reject(invoke);
    }

    @Command
    public final void openNotificationSettings(Invoke invoke) {

        // The per-app notification settings screen is tried first, with the app details screen as
        // fallback.
        Intent launchIntent =new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", activity.getPackageName(), null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only ActivityNotFoundException triggers the fallback; the error is sent only when both
        // screens are missing, and other exceptions propagate.
        try {
            activity.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {

            try {
                activity.startActivity(detailsIntent);
            } catch (ActivityNotFoundException e2) {

                invoke.b("no settings screen could be opened", "unsupported");
                return;

            }
        }

        invoke.c();
    }

    // Reports whether the WebView supports WebAuthn.
    @Command
    public final void passkeySupport(Invoke invoke) {
        invoke.d(new JSObject().put("webAuthn", WebViewFeature.isFeatureSupported(WebViewFeature.WEB_AUTHENTICATION)));
    }

    @Command
    public final void pickFiles(Invoke invoke) {
        NotSupported.reject(invoke);
    }

    @Command
    public final void saveDocument(Invoke invoke) throws IOException {
        {
            SaveDocumentArgs args;
            try {
                args = (SaveDocumentArgs) invoke.d.n(SaveDocumentArgs.class, invoke.c);
            } catch (Exception e) {
                invoke.b("save_document expects name, mime and data", "invalid_argument");
                return;
            }
            // A null from sanitizing the name or normalizing the mime rejects the call with the
            // same message as a decode failure.
            String sanitizedName = MimeUtil.sanitizeFileName(args.getName());
            String normalizedMime = MimeUtil.normalizeMime(args.getMime());
            if (sanitizedName == null || normalizedMime == null || args.getData() == null) {
                invoke.b("save_document expects name, mime and data", "invalid_argument");
            } else {
                // Upper bound of the decoded size, checked before decoding.
                String data = args.getData();
                long encodedLength = data.length();
                long groupBytes = 3;
                // Four base64 characters decode to at most three bytes. Example: 44739243
                // characters gives (44739246 / 4) * 3 = 33554433, which passes, while 44739248
                // gives 33554436 and is rejected.
                if ((encodedLength + groupBytes) / 4 * groupBytes > 33554434L) {
                    invoke.b("the file is too large", "too_large");
                } else {
                    byte[] decoded;
                    try {
                        // Malformed base64 throws IllegalArgumentException and gets its own error
                        // code.
                        decoded = Base64.decode(args.getData(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        invoke.b("save_document data is not base64", "invalid_argument");
                        return;
                    } catch (OutOfMemoryError e) {
                        invoke.b("the file is too large", "too_large");
                        return;
                    }
                    // This exact check enforces 32 MiB, which the rounded estimate above cannot.
                    if (decoded.length > 33554432L) {
                        invoke.b("the file is too large", "too_large");
                    } else {
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType(normalizedMime).putExtra("android.intent.extra.TITLE", sanitizedName);
                        // The decoded bytes travel in the request to onSaveDocumentResult; the
                        // method-name string must keep matching that callback.
                        PendingActivityRequest request = new PendingActivityRequest(this, invoke, decoded, 33554432L, intent, "onSaveDocumentResult");
                        Activity activity = this.activity;
                        SubmitRequestTask task = new SubmitRequestTask(7, request);
                        activity.runOnUiThread(task);
                    }
                }
            }
        }
    }

    @Command
    public final void setBackEnabled(Invoke invoke) {

        // The decoded argument goes with the invoke into ActionTask, which runs on the UI thread.
        SetBackEnabledArgs arg = (SetBackEnabledArgs) invoke.d.n(SetBackEnabledArgs.class, invoke.c);
        ActionTask task = new ActionTask(this, arg, invoke, 2);
        activity.runOnUiThread(task);
    }

    // The colors are validated before any state moves.
    @Command
    public final void setSystemBars(Invoke invoke) {
        SetSystemBarsArgs args = (SetSystemBarsArgs)invoke.d.n(SetSystemBarsArgs.class, invoke.c);
        Integer top = SystemBarColors.parse(args.getTopColor());
        Integer bottom = SystemBarColors.parse(args.getBottomColor());
        // A null from parsing either color rejects the whole call, so one valid color is never
        // applied alone.
        if (top != null && bottom != null) {
            SetSystemBarsTask setSystemBarsTask = new SetSystemBarsTask(this, top, bottom, args, invoke);
            activity.runOnUiThread(setSystemBarsTask);
        } else {
            invoke.b("set_system_bars expects topColor and bottomColor as #rrggbb", "invalid_argument");
        }
    }
}
