/*
 * Drives ShellPlugin under Robolectric from a script of lines. It builds a HostActivity from a
 * launch intent and hands the plug-in that activity's WebView. Each line then becomes a host
 * action, such as a pause, a back press, a configuration change, insets or a picker result, or
 * else a plug-in command. After every line it drains the main looper and then the request
 * executor, so posted UI work and background tasks have run before it prints the answers that the
 * Invokes have collected.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.tauri.plugin.Invoke;
import shellsupport.ActivityRequests;
import tech.renvotix.enjazy2.shell.ShellPlugin;

// The example host: does the host's part for ShellPlugin and reads lines of calls. Run it as
//   mvn -q test -Dtest=ExampleHost -Dcalls=example/calls.txt [-Durl=launch URL]
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Every Invoke made for a command stays here for the whole run, so an answer that arrives
     * after a later line is still printed.
     */
    private final List<Invoke> invokes = new ArrayList<>();
    private HostActivity activity;
    private ShellPlugin plugin;

    @Test
    public void run() throws Exception {
        // The url property replaces the launch address; ACTION_VIEW makes it the intent the
        // activity is started with.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "https://app.example/start")));
        // setup() takes the activity through create, start and resume, so onCreate has built
        // webView before the plug-in is given it.
        activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
        plugin = new ShellPlugin(activity);
        // Events are printed as '  event name data' instead of going anywhere else.
        plugin.events = (event, data) -> System.out.println("  event " + event + " " + data);
        plugin.c(activity.webView);
        // Blank lines and lines starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                // Splits at most once: 'config 1.2 night' gives command 'config' and rest '1.2
                // night', and a bare word gets an empty rest.
                String[] words = line.trim().split("\\s+", 2);
                host(words[0], words.length > 1 ? words[1] : "");
                // Only load and back change navigation, so only they print the page URL and
                // whether the task was moved to the back.
                if (words[0].equals("load") || words[0].equals("back")) {
                    System.out.println("  page " + activity.webView.getUrl() + ", task moved to back: " + shadowOf(activity).isTaskMovedToBack());
                }
                // Runs everything queued on the main looper, such as tasks a command posted to the
                // UI thread, before any answers are read.
                shadowOf(Looper.getMainLooper()).idle();
                // The executor has one thread, so this empty task completes only after every task
                // queued ahead of it, such as a document copy, has run.
                CompletableFuture.runAsync(() -> { }, ActivityRequests.executor).join();
                for (Invoke invoke : invokes) {
                    // Polls until the queue is empty, so each answer is printed once.
                    for (Object answer; (answer = invoke.answers.poll()) != null; ) {
                        System.out.println("  answer " + answer);
                    }
                }
            }
        }
    }

    /**
     * Any command not listed below goes to the plug-in with rest, or '{}' when rest is empty, as
     * the text of a new Invoke.
     */
    private void host(String command, String rest) throws ReflectiveOperationException {
        // The words are for the commands that take several values; an empty rest gives one empty
        // string.
        String[] words = rest.split("\\s+");
        switch (command) {
            case "pause" -> plugin.g();
            case "resume" -> plugin.h();
            case "stop" -> plugin.i();
            case "destroy" -> plugin.e();
            case "intent" -> plugin.f(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
            case "load" -> {
                activity.webView.loadUrl(rest);
                // The URL is also pushed to the shadow's history so that canGoBack and goBack see
                // it.
                shadowOf(activity.webView).pushEntryToHistory(rest);
            }
            // Goes through HostActivity.onBackPressed and its BackDispatcher.
            case "back" -> activity.onBackPressed();
            case "config" -> {
                // Copying the current configuration keeps every field except font scale and the
                // night bits; 'config 1.3 night' gives fontScale 1.3 and UI_MODE_NIGHT_YES.
                Configuration configuration = new Configuration(activity.getResources().getConfiguration());
                configuration.fontScale = Float.parseFloat(words[0]);
                // The night bits are cleared before being set so that the other uiMode bits
                // survive; any word other than night gives UI_MODE_NIGHT_NO.
                configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                        | (words[1].equals("night") ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
                plugin.d(configuration);
            }
            // Insets.of takes left, top, right, bottom, so 'insets 0 24 0 48' gives a top inset of
            // 24 and a bottom inset of 48.
            case "insets" -> ((View) activity.webView.getParent()).dispatchApplyWindowInsets(new WindowInsets.Builder()
                    .setInsets(WindowInsets.Type.systemBars(), Insets.of(Integer.parseInt(words[0]), Integer.parseInt(words[1]),
                            Integer.parseInt(words[2]), Integer.parseInt(words[3]))).build());
            case "result" -> {
                ShadowActivity.IntentForResult picker;
                // Activities started with a negative request code are passed over, so the first
                // one with a non-negative code counts as the open picker.
                do {
                    picker = shadowOf(activity).getNextStartedActivityForResult();
                } while (picker != null && picker.requestCode < 0);
                System.out.println(picker == null ? "  no picker is open" : "  picker " + picker.requestCode + " " + words[0]);
                if (picker == null) {
                    return;
                } else if (words[0].equals("ok")) {
                    // 'result ok path' answers RESULT_OK with a file URI for the absolute form of
                    // path; any other first word answers RESULT_CANCELED with no data.
                    plugin.onActivityResult(picker.requestCode, Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(words[1]).getAbsoluteFile())));
                } else {
                    plugin.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
                }
            }
            default -> {
                Invoke invoke = new Invoke(rest.isEmpty() ? "{}" : rest);
                invokes.add(invoke);
                plugin.command(command, invoke);
            }
        }
    }
}
