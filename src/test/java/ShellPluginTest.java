/*
 * Drives ShellPlugin under Robolectric along the paths a host uses. Commands go through
 * Plugin.command with an Invoke, and their JSON answers are polled from that Invoke's queue.
 * Events sent to the page are captured as "name json" strings, and picker results are fed back
 * through onActivityResult with the request code of a started activity. load builds an Activity
 * launched by a view intent, attaches the plugin to its WebView and keeps the WebView's parent,
 * which the insets and background tests read. JUnit makes a new instance for each test, so each
 * test starts with its own Activity, plugin and empty event list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.tauri.plugin.Invoke;
import tech.renvotix.enjazy2.shell.ShellPlugin;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ShellPluginTest {
    /**
     * Two-channel argument template in which the %d sets the second channel's importance. For
     * example, String.format(CHANNELS, 4) gives reminders importance 4, while replacing its id or
     * name produces the sets that are rejected.
     */
    private static final String CHANNELS = "{\"channels\":[{\"id\":\"general\",\"name\":\"G\",\"description\":\"D\",\"importance\":3},"
            + "{\"id\":\"reminders\",\"name\":\"R\",\"description\":\"D\",\"importance\":%d}]}";
    /**
     * Each event the plugin sent, as its name, one space and its JSON data, in send order.
     */
    private final List<String> events = new ArrayList<>();
    private HostActivity activity;
    private ShellPlugin plugin;
    private View parent;

    @Before
    public void load() {
        // The launch intent carries a view URL, so initialUrl has a value to answer.
        activity = Robolectric.buildActivity(HostActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app/x"))).setup().get();
        plugin = new ShellPlugin(activity);
        // Set before c is called, so any event sent while loading is also captured.
        plugin.events = (event, data) -> events.add(event + " " + data);
        plugin.c(activity.webView);
        parent = (View) activity.webView.getParent();
    }

    /**
     * Issues a command without waiting, for requests whose answer comes only after a picker
     * result.
     */
    private Invoke start(String command, String args) {
        Invoke invoke = new Invoke(args);
        plugin.command(command, invoke);
        return invoke;
    }

    private static String answer(Invoke invoke) throws InterruptedException {
        // Waits up to five seconds; on a timeout this gives the string "null", so a missing answer
        // fails as an unequal string instead of hanging.
        return String.valueOf(invoke.answers.poll(5, TimeUnit.SECONDS));
    }

    private String call(String command, String args) throws InterruptedException {
        return answer(start(command, args));
    }

    private void insets(int left, int top, int right, int bottom) {
        // Dispatches system-bar insets, given in pixels, to the WebView's parent.
        parent.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(left, top, right, bottom)).build());
    }

    private void pick(int resultCode, File file) throws ReflectiveOperationException {
        // Answers the next activity started for a result with the given result code, and with the
        // file's URI as data unless the file is null.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        plugin.onActivityResult(picker.requestCode, resultCode, file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void loadSetsUpTheWebViewAndItsParent() {
        assertTrue(parent.getBackground() instanceof shellsupport.ShellBackground);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        // File access stays off even though JavaScript is on.
        assertFalse(activity.webView.getSettings().getAllowFileAccess());
        // Starts at 100; the configuration test expects 115 after a font scale of 1.15.
        assertEquals(100, activity.webView.getSettings().getTextZoom());
        assertEquals(0xFFF1F0F7, shadowOf(activity.webView).getBackgroundColor()); // the theme's window colour
    }

    @Test
    public void insetsPadTheParentAndAreAnsweredInDp() throws Exception {
        // Before any insets arrive, getInsets answers zeros.
        assertEquals("{\"resolved\":{\"top\":0,\"right\":0,\"bottom\":0,\"left\":0}}", call("getInsets", "{}"));
        // At xhdpi (density 2), 48 and 24 pixels pad the parent as pixels, while the event and
        // getInsets report them halved, as 24 and 12 dp.
        insets(0, 48, 0, 24);
        assertEquals(48, parent.getPaddingTop());
        assertEquals(24, parent.getPaddingBottom());
        assertEquals("insets {\"top\":24,\"right\":0,\"bottom\":12,\"left\":0}", events.get(0));
        assertEquals("{\"resolved\":{\"top\":24,\"right\":0,\"bottom\":12,\"left\":0}}", call("getInsets", "{}"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setSystemBarsPaintsTheBandsAndTheIcons() throws Exception {
        // Ten-pixel bands at top and bottom, so in a 100-pixel-high drawing y 5 lies in the top
        // band and y 95 in the bottom band.
        insets(0, 10, 0, 10);
        assertEquals("{\"resolved\":{\"topColor\":\"#112233\",\"bottomColor\":\"#EEEEEE\"}}",
                call("setSystemBars", "{\"topColor\":\"#112233\",\"bottomColor\":\"#EEEEEE\"}"));
        // Five hex digits, a colour name and a missing bottomColor are each rejected, and the
        // later drawing still shows the accepted colours, so a rejected call changes neither band.
        for (String bad : new String[] {"{\"topColor\":\"#12345\",\"bottomColor\":\"#000000\"}",
                "{\"topColor\":\"#000000\",\"bottomColor\":\"red\"}", "{\"topColor\":\"#000000\"}"}) {
            assertTrue(call("setSystemBars", bad).contains("invalid_argument"));
        }
        Bitmap bitmap = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        parent.getBackground().setBounds(0, 0, 10, 100);
        parent.getBackground().draw(new Canvas(bitmap));
        assertEquals(0xFF112233, bitmap.getPixel(5, 5));
        assertEquals(0xFFEEEEEE, bitmap.getPixel(5, 95));
        // Of the two light-appearance flags in mask 0x18, only light navigation bars is set: the
        // light #EEEEEE bottom band asks for dark icons, while the dark #112233 top band leaves
        // the status-bar flag off.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                activity.getWindow().getInsetsController().getSystemBarsAppearance() & 0x18);
    }

    @Test
    public void configurationChangeZoomsTextAndSendsTheEvent() {
        Configuration configuration = new Configuration();
        configuration.fontScale = 1.15f;
        configuration.uiMode = Configuration.UI_MODE_NIGHT_YES;
        // A plugin that was never given a WebView must take the change without throwing.
        new ShellPlugin(activity).d(configuration);
        plugin.d(configuration);
        // Font scale 1.15 becomes text zoom 115.
        assertEquals(115, activity.webView.getSettings().getTextZoom());
        // fontScale is the float widened to double, hence 1.149999976158142.
        assertEquals("config {\"fontScale\":1.149999976158142,\"nightMode\":true}", events.get(0));
    }

    @Test
    public void backGoesToThePageThenTheHistoryThenTheTask() throws Exception {
        // With back enabled, a press goes to the page as a back event. Once back is disabled,
        // presses walk the WebView history from b to a, and only after that move the task back,
        // sending no further events.
        call("setBackEnabled", "{\"enabled\":true}");
        activity.onBackPressed();
        assertEquals("back {}", events.get(0));
        call("setBackEnabled", "{\"enabled\":false}");
        shadowOf(activity.webView).pushEntryToHistory("https://app/a");
        shadowOf(activity.webView).pushEntryToHistory("https://app/b");
        activity.onBackPressed();
        assertEquals("https://app/a", activity.webView.getUrl());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(1, events.size());
    }

    @Test
    public void moveTaskToBackMovesTheTask() throws Exception {
        assertEquals("{\"resolved\":{\"moved\":true}}", call("moveTaskToBack", "{}"));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void ensureChannelsCreatesTheRegisteredOnesAndDropsStaleOnes() throws Exception {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // A channel outside the registered pair exists beforehand and must end up deleted.
        manager.createNotificationChannel(new NotificationChannel("old", "Old", 3));
        assertEquals("{\"resolved\":{}}", call("ensureChannels", String.format(CHANNELS, 4)));
        assertNull(manager.getNotificationChannel("old"));
        assertEquals("R", manager.getNotificationChannel("reminders").getName());
        // With both channels present the state is allowed with none blocked; once reminders is
        // deleted, it is reported as blocked.
        assertEquals("{\"resolved\":{\"state\":\"allowed\",\"blockedChannels\":[]}}", call("notificationPermissionState", "{}"));
        manager.deleteNotificationChannel("reminders");
        assertTrue(call("notificationPermissionState", "{}").contains("[\"reminders\"]"));
    }

    @Test
    public void ensureChannelsRejectsAnythingButTheRegisteredSet() throws Exception {
        // Importances 0 and 5, a duplicate general id, an unknown id, a blank name and an empty
        // list are each rejected.
        String[] bad = {String.format(CHANNELS, 0), String.format(CHANNELS, 5), CHANNELS.replace("reminders", "general").formatted(3),
                CHANNELS.replace("reminders", "other").formatted(3), CHANNELS.replace("\"R\"", "\" \"").formatted(3),
                "{\"channels\":[]}"};
        for (String args : bad) {
            assertTrue(args, call("ensureChannels", args).contains("invalid_argument"));
        }
        // The rejection message names the exact set that is expected.
        assertTrue(call("ensureChannels", "{\"channels\":[]}").contains("exactly the channels general, reminders"));
        // A rejected call creates no channel at all.
        assertTrue(activity.getSystemService(NotificationManager.class).getNotificationChannels().isEmpty());
    }

    @Test
    public void openExternalLaunchesHttpsAndMailtoOnly() throws Exception {
        assertEquals("{\"resolved\":{}}", call("openExternal", "{\"url\":\"https://host/p\"}"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The flags are exactly NEW_TASK, with nothing else added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());
        call("openExternal", "{\"url\":\"mailto:someone@host\"}");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // Plain http, an https URL with no host, a mailto with no address, a blank value and a
        // scheme containing a space are each refused.
        for (String url : new String[] {"http://host", "https:///p", "mailto:", " ", "ht tp://x"}) {
            assertTrue(url, call("openExternal", "{\"url\":\"" + url + "\"}").contains("unsupported_scheme"));
        }
        // Makes a start fail when no activity resolves the intent, which the command answers as
        // no_handler.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(call("openExternal", "{\"url\":\"https://host/p\"}").contains("no_handler"));
    }

    @Test
    public void openNotificationSettingsStartsTheAppsScreen() throws Exception {
        assertEquals("{\"resolved\":{}}", call("openNotificationSettings", "{}"));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void plainCommandsAnswerAsBuilt() throws Exception {
        // The release string comes from the SDK that Robolectric runs, here one whose release is
        // 15.
        assertTrue(call("deviceInfo", "{}").contains("\"release\":\"15\""));
        assertTrue(call("initialUrl", "{}").contains("app"));
        // The launch URL is answered only once; the second call resolves empty.
        assertEquals("{\"resolved\":{}}", call("initialUrl", "{}"));
        assertTrue(call("hapticTick", "{}").contains("\"ok\""));
        assertEquals("{\"resolved\":{\"webAuthn\":false}}", call("passkeySupport", "{}"));
        for (String command : new String[] {"copyContentToCache", "openFile", "pickFiles"}) {
            assertTrue(call(command, "{}").contains("\"unsupported\""));
        }
    }

    @Test
    public void lifeCycleSendsItsEvents() {
        // A view intent becomes a deep-link event, while an intent without data sends nothing.
        plugin.f(new Intent(Intent.ACTION_VIEW, Uri.parse("app:1")));
        plugin.f(new Intent());
        // g and i each send a backgrounded pause and h sends a resume, in call order.
        plugin.g();
        plugin.i();
        plugin.h();
        assertEquals(List.of("deep-link {\"url\":\"app:1\"}", "pause {\"foreground\":false,\"reason\":\"app_backgrounded\"}",
                "pause {\"foreground\":false,\"reason\":\"app_backgrounded\"}", "resume {\"foreground\":true}"), events);
    }

    @Test
    public void openDocumentAnswersThePickedBytesWithinTheLimit() throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.writeString(file.toPath(), "hello");
        Invoke invoke = start("openDocument", "{\"mimeTypes\":[\" Text/Plain \",\"image/png\",\"text/plain\",\"bad\"],\"maxBytes\":0}");
        // Made while the first picker is open, so this request opens no picker of its own until
        // the first is answered.
        Invoke waiting = start("openDocument", "{}");
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("*/*", intent.getType());
        assertEquals(List.of("text/plain", "image/png"), List.of(intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        pick(Activity.RESULT_OK, file);
        // The five bytes of hello come back in base64.
        assertTrue(answer(invoke).contains("\"status\":\"picked\",\"data\":\"aGVsbG8=\""));
        pick(Activity.RESULT_CANCELED, null);
        assertEquals("{\"resolved\":{\"status\":\"cancelled\"}}", answer(waiting));
        invoke = start("openDocument", "{\"mimeTypes\":[\"text/plain\"],\"maxBytes\":4}");
        assertEquals("text/plain", shadowOf(activity).peekNextStartedActivityForResult().intent.getType());
        pick(Activity.RESULT_OK, file);
        // Five bytes exceed the limit of 4.
        assertTrue(answer(invoke).contains("too_large"));
        // A non-numeric maxBytes is an argument error, not a too_large answer.
        assertTrue(call("openDocument", "{\"maxBytes\":\"x\"}").contains("invalid_argument"));
    }

    @Test
    public void saveDocumentWritesThePickedDocument() throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.writeString(file.toPath(), "older content");
        // Only the last path segment, notes.txt, becomes the suggested title, and the MIME type is
        // lowercased.
        Invoke invoke = start("saveDocument", "{\"name\":\"../a/notes.txt\",\"mime\":\"Text/Plain\",\"data\":\"aGVsbG8=\"}");
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("notes.txt", intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", intent.getType());
        pick(Activity.RESULT_OK, file);
        assertEquals("{\"resolved\":{\"status\":\"saved\"}}", answer(invoke));
        // The longer old content is replaced entirely, not overwritten in place.
        assertEquals("hello", Files.readString(file.toPath()));
        invoke = start("saveDocument", "{\"name\":\"n\",\"mime\":\"text/plain\",\"data\":\"\"}");
        pick(Activity.RESULT_CANCELED, null);
        assertEquals("{\"resolved\":{\"status\":\"cancelled\"}}", answer(invoke));
        // A blank name, "..", a MIME type without a slash, missing data and "a", which is not
        // valid base64, are each rejected.
        for (String bad : new String[] {"\"name\":\" \",\"mime\":\"text/plain\",\"data\":\"\"", "\"name\":\"..\",\"mime\":\"text/plain\",\"data\":\"\"",
                "\"name\":\"n\",\"mime\":\"text\",\"data\":\"\"", "\"name\":\"n\",\"mime\":\"text/plain\"",
                "\"name\":\"n\",\"mime\":\"text/plain\",\"data\":\"a\""}) {
            assertTrue(bad, call("saveDocument", "{" + bad + "}").contains("invalid_argument"));
        }
        // 44739248 base64 characters decode to 44739248 / 4 × 3 = 33554436 bytes, four more than
        // 32 MiB, so the call answers too_large.
        assertTrue(call("saveDocument", "{\"name\":\"n\",\"mime\":\"text/plain\",\"data\":\"" + "A".repeat(44739248) + "\"}").contains("too_large"));
    }

    @Test
    public void teardownCancelsTheOpenAndTheWaitingRequestOnce() throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Invoke open = start("openDocument", "{}");
        Invoke waiting = start("saveDocument", "{\"name\":\"n\",\"mime\":\"text/plain\",\"data\":\"aGk=\"}");
        // Teardown answers both the open request and the waiting one as cancelled.
        plugin.e();
        assertEquals("{\"resolved\":{\"status\":\"cancelled\"}}", answer(open));
        assertEquals("{\"resolved\":{\"status\":\"cancelled\"}}", answer(waiting));
        // A late result for the cancelled picker produces no second answer, and no picker is ever
        // started for the waiting request.
        pick(Activity.RESULT_OK, file);
        assertNull(open.answers.poll(200, TimeUnit.MILLISECONDS));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The picked file is not deleted.
        assertTrue(file.exists());
    }
}
