/*
 * Drives the page-facing plugin actions through the App harness and checks what the page gets back
 * and what the device shows: gift animations, alert dialogs, audio playback, links, status bar
 * styling, QQ login and sharing, and the WeChat entry activities. Each test builds an App, sends
 * an action name with a JSON argument array through app.call, and reads the returned Page's
 * results or Robolectric's shadowed Android state. Looper time is advanced with App.idle.
 * Thread.sleep is used where real time has to pass. The svga helper writes gift files into the
 * directory named by FILES. The answer helper feeds a result back to the activity that a QQ call
 * started.
 */
package com.talmelio.miyoulive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import CylaRo.CylaRo_2;
import CylaRo.GiftSvga;

import com.talmelio.miyoulive.App.Page;
import com.talmelio.miyoulive.wxapi.WXEntryActivity;
import com.talmelio.miyoulive.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;

import libs.mjn.prettydialog.PrettyDialog;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    /** Where GiftSvga reads the page's gift files: the app's files path on the device. */
    private static final File FILES = new File("/data/user/0/com.talmelio.miyoulive/files");

    /** An SVGA 2 file: a deflated MovieEntity whose params give fps and frames. */
    private static String svga(String name, int fps, int frames) throws Exception {
        // fps and frames are cast to byte, so only their low 8 bits are written; the tests use 10
        // fps with 5 or 100 frames, which fit, while every other byte stays the same for each
        // file.
        byte[] params = {0x0D, 0, 0, (byte) 0xC8, 0x43, 0x18, (byte) fps, 0x20, (byte) frames};
        ByteArrayOutputStream movie = new ByteArrayOutputStream();
        // The header ends with params.length, so any change to params keeps the length written
        // before it in step.
        movie.write(new byte[]{0x0A, 3, '2', '.', '0', 0x12, (byte) params.length});
        movie.write(params);
        // The directory is created first because FileOutputStream throws FileNotFoundException
        // when the parent directory does not exist.
        FILES.mkdirs();
        // Only the deflated stream reaches disk, and try-with-resources closes it, which finishes
        // the deflater, so the file is complete before playSVGA reads it.
        try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(new File(FILES, name)))) {
            out.write(movie.toByteArray());
        }
        // The page passes this leading-slash path as url, and it names a file inside FILES.
        return "/" + name;
    }

    @Test
    public void playSvgaPlaysTheGiftOnceAndRemovesIt() throws Exception {
        App app = new App();
        // 10 fps with 5 frames gives a 500 ms gift; the GiftSvga view is in place and play_start
        // is sent as soon as the call returns.
        Page page = app.call("playSVGA", "[{\"url\":\"" + svga("gift.svga", 10, 5) + "\",\"timeout\":1}]");
        assertNotNull(app.find(GiftSvga.class));
        assertTrue(page.got("play_start"));
        // After 400 of the 500 ms the gift is still playing; the next 100 ms reach its end, so
        // play_finished arrives and the view is removed.
        App.idle(400);
        assertFalse(page.got("play_finished"));
        App.idle(100);
        assertTrue(page.got("play_finished"));
        assertNull(app.find(GiftSvga.class));
        // Real time passes beyond the timeout before the looper is drained, so the count below
        // shows that a finished gift gets no result after play_start and play_finished.
        Thread.sleep(1300);
        App.idle(0);
        assertEquals(2, page.results.size());
    }

    @Test
    public void playSvgaRetriesWhenNothingPlaysAndSurvivesAMissingFile() throws Exception {
        App app = new App();
        FILES.mkdirs();
        // Four bytes that do not inflate to a movie make the first load fail, so play_start is not
        // sent.
        try (FileOutputStream out = new FileOutputStream(new File(FILES, "broken.svga"))) {
            out.write("half".getBytes());
        }
        Page page = app.call("playSVGA", "[{\"url\":\"/broken.svga\",\"timeout\":1}]");
        assertFalse(page.got("play_start"));
        // The same file is rewritten as a valid 500 ms gift before the real-time wait, so the
        // retry finds a playable file and reports both the retry event and play_start.
        svga("broken.svga", 10, 5);
        Thread.sleep(1300);
        App.idle(0);
        assertTrue(page.got("\"event\":\"retry\""));
        assertTrue(page.got("play_start"));

        // A url with no file behind it leaves the page with no result, and the call returns
        // without throwing.
        page = app.call("playSVGA", "[{\"url\":\"/missing.svga\"}]");
        assertTrue(page.results.isEmpty());
    }

    @Test
    public void stopSvgaFinishesThePlayingGift() throws Exception {
        App app = new App();
        // 100 frames at 10 fps run for 10 s, far beyond the 100 ms idled, so the gift is still
        // playing when stopSVGA arrives.
        Page page = app.call("playSVGA", "[{\"url\":\"" + svga("long.svga", 10, 100) + "\",\"timeout\":30}]");
        App.idle(100);
        assertTrue(page.got("play_start"));
        // stopSVGA gets a Page of its own, yet play_finished is reported on the page that started
        // the gift, and the view is gone right after the call.
        app.call("stopSVGA", "[{}]");
        assertTrue(page.got("play_finished"));
        assertNull(app.find(GiftSvga.class));
    }

    @Test
    public void showAlertShowsTheDialogCountsDownAndSendsTheClickedButton() throws Exception {
        App app = new App();
        // A 4x4 PNG in a temp file gives the avatar a real image to load through its file Uri.
        File avatar = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // duration 3 sets the auto-close checked below, and %s takes the avatar Uri so the same
        // alert can be shown with a readable image and with a missing one.
        String alert = "[{\"ok\":\"Yes\",\"cancel\":\"No\",\"title\":\"Title\",\"message\":\"Message\",\"duration\":3,\"avatar\":\"%s\"}]";
        app.call("showAlert", String.format(alert, Uri.fromFile(avatar)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrettyDialog && dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.pdlg_title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.pdlg_message)).getText().toString());
        LinearLayout buttons = dialog.findViewById(R.id.pdlg_buttons);
        Button ok = (Button) buttons.getChildAt(0);
        // The first child is the ok button and the second the cancel button; each has a solid
        // ColorDrawable background, and the ok text is white.
        assertEquals(0xFF2E7D32, ((ColorDrawable) ok.getBackground()).getColor());
        assertEquals(Color.WHITE, ok.getCurrentTextColor());
        assertEquals(0xFFC62828, ((ColorDrawable) buttons.getChildAt(1).getBackground()).getColor());
        // The icon turns visible only after the avatar has loaded, which takes real time, so this
        // polls up to 50 times with 20 ms sleeps (about 1 s), draining the looper each round.
        for (int i = 0; i < 50 && dialog.findViewById(R.id.pdlg_icon).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            App.idle(0);
        }
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pdlg_icon).getVisibility());
        // 3100 ms is just past the 3 s duration, so the dialog has closed by itself.
        App.idle(3100);
        assertFalse(dialog.isShowing());

        Page page = app.call("showAlert", String.format(alert, "file:///nowhere.png"));
        dialog = ShadowDialog.getLatestDialog();
        Thread.sleep(100);
        App.idle(0);
        // With an avatar Uri that points at no file, the icon stays GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.pdlg_icon).getVisibility());
        ((LinearLayout) dialog.findViewById(R.id.pdlg_buttons)).getChildAt(1).performClick();
        // Clicking cancel sends its label, No, as event with msg cancel, and dismisses the dialog.
        assertTrue(page.got("{\"event\":\"No\",\"msg\":\"cancel\"}"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void playAudioAnswersAtOnceAndWhenPlaybackCompletes() throws Exception {
        App app = new App();
        Uri song = Uri.parse("file:///song.mp3");
        // The shadow player is told this source is 1000 ms long with no preparation delay, so
        // prepare succeeds and completion comes after 1000 ms of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), song),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Page page = app.call("playAudio", "[{\"url\":\"" + song + "\"}]");
        // The first player is read from the plugin's mediaPlayer field so that it can still be
        // checked after the second call.
        MediaPlayer first = (MediaPlayer) App.field(app.plugin, "mediaPlayer");
        page = app.call("playAudio", "[{\"url\":\"" + song + "\"}]");
        // Playing a second time releases the first player, leaving it in END, and the success
        // result comes back at once, before playback completes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(page.got("\"event\":\"success\""));
        assertFalse(page.got("filish"));
        // 1100 ms passes the 1000 ms duration, so the completion event arrives under the name
        // filish.
        App.idle(1100);
        assertTrue(page.got("\"event\":\"filish\""));

        // A source with no registered media info fails, and the page's first result has ERROR
        // status.
        page = app.call("playAudio", "[{\"url\":\"file:///missing.mp3\"}]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), page.results.get(0).getStatus());
    }

    @Test
    public void goUrlOpensTheLinkInANewTask() throws Exception {
        App app = new App();
        app.call("goURL", "[{\"url\":\"https://example.com/a\"}]");
        // The intent is taken from the application's queue of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void statusBarStylesSetTheFontAndAWhiteNavigationBar() throws Exception {
        App app = new App();
        View decor = app.activity.getWindow().getDecorView();
        // styleDefault sets the light status bar flag, which gives dark status icons, and paints
        // the navigation bar white; styleLightContent clears that flag.
        app.call("styleDefault", "[]");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(Color.WHITE, app.activity.getWindow().getNavigationBarColor());
        app.call("styleLightContent", "[]");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Takes the activity that the last call started for result, checks it belongs to QQ, and feeds
     * the given reply back to it. It then drains the looper so the reply reaches the plugin, and
     * returns the same page so callers can assert on it in one line. If no activity was started
     * for result, started is null and the test fails here.
     */
    private static Page answer(App app, Page page, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getComponent().getPackageName());
        shadowOf(app.activity).receiveResult(started.intent, resultCode, data);
        App.idle(0);
        return page;
    }

    @Test
    public void qqLoginAndSharesGoThroughQq() throws Exception {
        App app = new App();
        // With QQ not installed, login ends in the install toast once the looper is drained.
        app.call("QQLogin", "[]");
        App.idle(0);
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());

        // Installing a package under QQ's name is enough for login to start the QQ activity.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.activity.getPackageManager()).installPackage(qq);
        // A successful login reply carries the access token, its lifetime and the openid as JSON
        // under key_response.
        String token = "{\"access_token\":\"tok\",\"expires_in\":\"7776000\",\"openid\":\"oid\"}";
        Page page = answer(app, app.call("QQLogin", "[]"), Activity.RESULT_OK, new Intent().putExtra("key_response", token));
        assertTrue(page.got("\"openid\":\"oid\""));
        // Besides being sent to the page, the token and openid are stored on the shared mTencent
        // instance.
        assertEquals("tok", App.field(CylaRo_2.mTencent, "mAccessToken"));
        assertEquals("oid", App.field(CylaRo_2.mTencent, "mOpenId"));

        // An empty JSON reply and a cancelled result each end in their own toast.
        answer(app, app.call("QQLogin", "[]"), Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        answer(app, app.call("QQLogin", "[]"), Activity.RESULT_CANCELED, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

        // QQ and Qzone shares take the same argument; the QQ reply JSON is passed to the page as
        // it came back, and a cancelled Qzone share shows the share-cancel toast.
        String share = "[{\"app_name\":\"App\",\"logo\":\"https://example.com/l.png\",\"title\":\"T\",\"url\":\"https://example.com\"}]";
        page = answer(app, app.call("QQShare", share), Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertTrue(page.got("{\"ret\":0}"));
        answer(app, app.call("ShareToQzone", share), Activity.RESULT_CANCELED, null);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatEntriesHandTheIntentToTheApiAndFinishOnTheAnswer() throws Exception {
        App app = new App();
        // Both entry activities go through the same steps.
        for (Class<? extends Activity> entry : java.util.List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            // An auth response with a code is packed into the bundle that travels with the
            // message.
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "code";
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            // MMessageActV2.send builds an intent aimed at the entry class and starts it from the
            // test activity, where the shadow captures it.
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.activity.getPackageName();
            args.targetClassName = entry.getName();
            args.token = "com.tencent.mm.openapi.token";
            args.content = "weixin://sendresp?appid=app";
            args.bundle = bundle;
            MMessageActV2.send(app.activity, args);
            Intent fromWeChat = shadowOf(app.activity).getNextStartedActivity();
            // WeChat marks what it sends with its token
            fromWeChat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            // The entry activity is created with that intent and set up, and it has finished
            // itself once it has handled the response.
            Activity activity = Robolectric.buildActivity(entry, fromWeChat).setup().get();
            assertTrue(activity.isFinishing());
        }
    }
}
