package com.talmelio.miyoulive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app and runs the page's plug-in calls from the file named by -Dcalls, one a line:
 * "action [json args]". After each it prints what the plug-in sent back and what the user would
 * see. Lines for what the page cannot do itself: "keyboard HEIGHT" (the soft keyboard shows, 0
 * hides it), "send TEXT" (typed into the input bar and sent), "wait MILLIS" (that much real time
 * passes, for the plug-in's timers, then the main looper's), and "peer login ROOM USER", "peer
 * publish STREAM", "peer stop" (another member of the room, on an engine of its own). As the
 * device would, it mounts external storage and gives a playAudio WAV's length to the media player.
 * Not part of the test run: mvn test -Dtest=CallRunner -Dcalls=FILE.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRunner {
    private App app;
    private ZegoLiveRoom peer;
    private String lastUrl;
    private int toasts;
    private int dialogs;
    private int broadcasts;

    @Test
    public void run() throws Exception {
        // Mounted before the app starts, as on a device, so calls that write to external storage
        // find it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = new App();
        int n = 0;
        // -Dcalls must name a readable file; without it Paths.get gets null and the run stops at
        // once.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Limit 2 keeps the JSON arguments whole even when they contain spaces.
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "keyboard":
                    app.keyboard(Integer.parseInt(rest));
                    break;
                case "send":
                    // Searches from the focused view when there is one, else the whole content.
                    // find returns the focused view itself if it is an EditText. With no EditText
                    // at all this throws.
                    EditText edit = App.find(app.content().findFocus() != null ? app.content().findFocus() : app.content(), EditText.class);
                    edit.setText(rest);
                    edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
                    break;
                case "wait":
                    // Real sleep first, for timers on their own threads; then the same span of
                    // looper time, for delayed main-thread posts.
                    long millis = Long.parseLong(rest);
                    Thread.sleep(millis);
                    App.idle(millis);
                    break;
                case "peer":
                    peer(rest.split("\\s+"));
                    break;
                case "playAudio":
                    // The first argument is a JSON string holding a url. Its length is registered
                    // before the call so the player sees it when it opens the url.
                    addMediaInfo(new JSONObject(new JSONArray(rest).getString(0)).getString("url"));
                    // fall through: the page's call
                default:
                    // Only plug-in calls are numbered cb1, cb2, ... An empty rest becomes "[]", so
                    // an action may stand alone on its line.
                    app.plugin.execute(words[0], new JSONArray(rest.isEmpty() ? "[]" : rest), callback("cb" + (++n)));
            }
            // A second of looper time after every line lets short delays and posted work land
            // before the report.
            App.idle(1000);
            report();
        }
    }

    private CallbackContext callback(final String id) {
        return new CallbackContext(id, app.webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                // Status is an ordinal; values() maps it back to its name.
                System.out.println("  result " + id + " " + PluginResult.Status.values()[result.getStatus()]
                        + (result.getKeepCallback() ? " (kept)" : "") + ": " + result.getMessage());
            }
        };
    }

    private static void addMediaInfo(String url) throws Exception {
        Uri uri = Uri.parse(url);
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(uri.getPath()))) {
            // Frames over frame rate, in milliseconds: 88200 frames at 44100 Hz gives 2000.
            int millis = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        } catch (IOException | UnsupportedAudioFileException e) {
            // no WAV there: as on a device, the player cannot open the url
        }
    }

    /**
     * login takes ROOM USER, and USER serves as both id and name. publish and stop need an earlier
     * login, or peer is null. Any word other than login or publish stops.
     */
    private void peer(String[] words) {
        if (words[0].equals("login")) {
            peer = new ZegoLiveRoom();
            peer.initSDK(0, new byte[0], errorCode -> { });
            // Lets the init callback run before setUser and loginRoom.
            App.idle(0);
            ZegoLiveRoom.setUser(words[2], words[2]);
            peer.loginRoom(words[1], 2, (errorCode, streams) -> System.out.println("  peer logged in: " + errorCode));
        } else if (words[0].equals("publish")) {
            System.out.println("  peer publishing: " + peer.startPublishing(words[1], "", 0));
        } else {
            peer.stopPublishing();
        }
    }

    private void report() {
        String url = shadowOf((WebView) app.webView.getView()).getLastLoadedUrl();
        // Only javascript: urls are printed, and only when they differ from the last one seen, so
        // a repeated load prints once.
        if (url != null && url.startsWith("javascript:") && !url.equals(lastUrl)) {
            System.out.println("  web view loads " + url);
        }
        lastUrl = url;
        // The counters hold how many toasts, dialogs and broadcasts were already printed, so each
        // report shows only new ones.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes what it returns, so each started activity prints once.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  started: " + intent);
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sent.size(); broadcasts++) {
            System.out.println("  broadcast: " + sent.get(broadcasts).getAction() + " " + sent.get(broadcasts).getDataString());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("  dialog " + shown.get(dialogs).getClass().getSimpleName() + ": " + texts(shown.get(dialogs).getWindow().getDecorView()));
        }
        // Only content's direct children; anything not VISIBLE is marked hidden.
        List<String> views = new ArrayList<>();
        for (int i = 0; i < app.content().getChildCount(); i++) {
            View child = app.content().getChildAt(i);
            views.add(child.getClass().getSimpleName() + (child.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        System.out.println("  views: " + views);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Shown TextViews with text are collected; an empty one adds nothing. EditText is a
        // TextView, so its text counts and nothing inside it is searched.
        if (view instanceof TextView && view.isShown() && !Objects.toString(((TextView) view).getText(), "").isEmpty()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
