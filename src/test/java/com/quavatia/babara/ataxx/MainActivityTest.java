/*
 * Runs MainActivity as a player would through AppDriver, with a 360 x 640 dp screen at xhdpi,
 * which is 720 x 1280 px, the size AppDriver's y flip assumes. Each test starts the app itself,
 * with or without the permission flag already stored, taps images by file name and checks the
 * running layer, dialogs, started intents, stored preferences or PlayCore logs. tearDown destroys
 * the activity after every test, and tests that check what persists destroy and start again
 * mid-test. The helpers collect label texts, read the next started leaderboard intent and search
 * the PlayCore log tag.
 */
package com.quavatia.babara.ataxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.about.AboutGameScene;
import app.dialog.LoadingDialog;
import app.game2.SoundManager;
import app.scene3.TwoPlayerGameScene;
import audio.EffectEngine;
import app.bluetooth.BluetoothScene;
import app.device.AppUtils;
import app.dialog.GameDialog;
import app.game2.GameSettings;
import app.help2.HelpScene;
import app.main.MainScene;
import app.node.LabelSprite;
import app.node.Node;
import app.scene.BaseLayer;
import app.singleplay.SinglePlayScene;
import app.ui2.OptionsScene;

import com.google.android.gms.games.LeaderboardsClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import scene.OptionsMenuLayer;
import ui.mainmenu.MainMenuScene;

/** The app's menus, dialogs and services, each run from MainActivity as a player reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    /** The texts of the labels under a node. */
    private static List<String> texts(Node node) {
        // Depth first: a label's own text comes before the texts of the nodes under it.
        List<String> texts = new ArrayList<>();
        for (Node child : node.getChildren()) {
            if (child instanceof LabelSprite) {
                texts.add(((LabelSprite) child).getString());
            }
            texts.addAll(texts(child));
        }
        return texts;
    }

    @Test
    public void permissionDialogOnFirstLaunchIsKeptOnceAcceptedAndDenyFinishes() {
        // Starting with the flag false makes the permission dialog show.
        app.start(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.advance(100);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Permission", Context.MODE_PRIVATE)
                .getBoolean("is_informed", false));

        // The second start stores false again, so the dialog returns and its negative button is
        // tried.
        app.destroy();
        app.start(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.advance(100);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void switchesGameAndBackKeyAsksBeforeExit() {
        app.start(true);
        app.tap("button_planet_reversi.png");
        // MainScene is excluded explicitly, so the check fails if the Ataxx menu is still the one
        // running.
        assertTrue(app.layer() instanceof MainMenuScene && !(app.layer() instanceof MainScene));
        app.tap("button_planet_ataxx.png");
        assertTrue(app.layer() instanceof MainScene);

        // Back on the main menu asks first; the negative button keeps the activity, the positive
        // one finishes it.
        app.back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((AlertDialog) exit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.advance(100);
        assertFalse(app.activity.isFinishing());
        app.back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.advance(100);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void menusLeadToTheirScenesAndBack() {
        app.start(true);
        app.tap("button_single_player.png");
        assertTrue(app.layer() instanceof SinglePlayScene);
        app.tap("button_sign_in.png");
        assertTrue(app.activity.isSignedIn());
        // Passes when the sign-in button is gone from the layer or hidden; it fails only when the
        // button is found and visible.
        assertNull(AppDriver.find(app.layer(), "button_sign_in.png") == null ? null
                : (AppDriver.find(app.layer(), "button_sign_in.png").getVisible() ? "shown" : null));
        app.back();
        assertTrue(app.layer() instanceof MainScene);

        app.tap("button_bluetooth_play.png");
        assertTrue(app.layer() instanceof BluetoothScene);
        app.tap("button_back.png");
        app.tap("button_help.png");
        assertTrue(app.layer() instanceof HelpScene);
        app.back();
        app.tap("button_about.png");
        assertTrue(app.layer() instanceof AboutGameScene);
        // The text is compared in full, so it must follow the version label the about screen
        // shows.
        assertTrue(texts(app.layer()).contains("Version 1.0"));
        app.back();

        app.tap("button_options.png");
        assertTrue(app.layer() instanceof OptionsScene);
        app.back();
        // After switching to Reversi the same image names lead to Reversi's own options and help
        // layers.
        app.tap("button_planet_reversi.png");
        app.tap("button_options.png");
        assertTrue(app.layer() instanceof OptionsMenuLayer);
        app.back();
        app.tap("button_help.png");
        assertTrue(app.layer() instanceof app.help.HelpLayer);
    }

    @Test
    public void shareOpensAChooserWithTheStoreAddress() {
        app.start(true);
        app.tap("button_share.png");
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the store address built from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.activity.getPackageName()));
    }

    @Test
    public void appListDialogTurnsTouchOffWhileItShows() {
        app.start(true);
        // Kept before the tap, because the running layer is checked for visibility while the
        // dialog shows.
        BaseLayer menu = app.layer();
        View banner = app.activity.findViewById(R.id.bannerAdContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        app.tap("button_series.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameDialog && dialog.isShowing());
        // While the dialog shows, the menu is hidden and the banner is gone; dismissing restores
        // both.
        assertFalse(menu.getVisible());
        assertEquals(View.GONE, banner.getVisibility());
        dialog.dismiss();
        app.advance(100);
        assertTrue(menu.getVisible());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(app.activity.isInterstitialAdLoaded());

        // a store page opens from a context that is not an activity too
        AppUtils.goToMarket(RuntimeEnvironment.getApplication(), "com.example.game");
        // Read from the application's shadow, since the store page was opened from the application
        // context.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void rankingSignsInAndAScoreIsSubmittedBehindTheLoadingDialog() {
        app.start(true);
        app.tap("button_single_player.png");
        app.tap("button_ranking.png");
        assertTrue(app.activity.isSignedIn());
        assertLeaderboardShown(R.string.leaderboard_ataxx_arcade);
        // The loading dialog shows during submission and is gone 100 ms later, when the
        // leaderboard opens again.
        app.activity.onGameSceneArcadePlaySubmitScores(1200L);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        app.advance(100);
        assertFalse(loading.isShowing());
        assertLeaderboardShown(R.string.leaderboard_ataxx_arcade);
    }

    /** The activity started the leaderboard screen that Play Games handed it for the given id. */
    private void assertLeaderboardShown(int id) {
        // Each call takes the next intent off the queue, so the second check sees only the intent
        // started after the score was sent.
        Intent shown = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARD, shown.getAction());
        assertEquals(app.activity.getString(id), shown.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    private static boolean playCoreLogged(String text) {
        // A substring match over every message logged under the PlayCore tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reviewIsAskedFiveDaysAfterTheLastVisitAndUpdatesAreChecked() {
        // One day is 86,400,000 ms; a last visit stored 4 days back gives only the update check, 5
        // days back also gives the request.
        long day = 24L * 60 * 60 * 1000;
        SharedPreferences review = RuntimeEnvironment.getApplication().getSharedPreferences("in_app_review", Context.MODE_PRIVATE);
        review.edit().putLong("date", System.currentTimeMillis() - 4 * day).commit();
        app.start(true);
        assertTrue(playCoreLogged("AppUpdateService"));
        assertFalse(playCoreLogged("requestInAppReview"));
        // Logs persist through the restart, so the last check looks only for the request the
        // second start adds.
        app.destroy();
        review.edit().putLong("date", System.currentTimeMillis() - 5 * day).commit();
        app.start(true);
        assertTrue(playCoreLogged("requestInAppReview"));
    }

    @Test
    public void musicAndEffectsFollowTheOptionsAcrossARestart() {
        // Gives ShadowMediaPlayer media info for any source, so the music player can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        app.start(true);
        // Read by reflection from the private bgmPlayer field; renaming that field breaks the
        // test.
        MediaPlayer music = ReflectionHelpers.getField(SoundManager.getInstance(), "bgmPlayer");
        assertTrue(music.isPlaying());
        app.tap("button_options.png");
        app.tap("option_bgm.png");
        assertFalse(music.isPlaying());
        app.tap("option_sound.png");
        android.media.SoundPool effects = ReflectionHelpers.getField(EffectEngine.sharedEngine(), "soundPool");
        // Cleared after effects are turned off, so only sounds from the following taps count.
        shadowOf(effects).clearPlayed();
        app.back();
        app.tap("button_single_player.png");
        assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.sfx_button_click));

        app.destroy();
        app.start(true);
        // After a restart no music player exists and effects stay off, so both options were
        // stored.
        assertNull(ReflectionHelpers.getField(SoundManager.getInstance(), "bgmPlayer"));
        assertFalse(GameSettings.getInstance().isSfxEnabled());
    }

    @Test
    public void menuKeyActsAsBackOnlyInAGame() {
        app.start(true);
        KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        // On the menu the key is not handled and no dialog opens.
        assertFalse(app.activity.onKeyUp(KeyEvent.KEYCODE_MENU, menuKey));
        assertNull(ShadowDialog.getLatestDialog());
        app.tap("button_two_player.png");
        assertTrue(app.layer() instanceof TwoPlayerGameScene);
        // In a game the key is handled, and 2 s later the main menu runs again.
        assertTrue(app.activity.onKeyUp(KeyEvent.KEYCODE_MENU, menuKey));
        app.advance(2000);
        assertTrue(app.layer() instanceof MainScene);
    }

    @Test
    public void pauseStopsTheFramesAndResumeGoesOn() {
        app.start(true);
        // Paused before the tap, so the single-player layer's slide-in stalls with x still below
        // 0; after resume it reaches 0.
        app.controller.pause();
        app.tap("button_single_player.png");
        BaseLayer sliding = app.layer();
        app.advance(2000);
        assertTrue(sliding instanceof SinglePlayScene && sliding.getPositionRef().x < 0);
        app.controller.resume();
        app.advance(2000);
        assertEquals(0f, sliding.getPositionRef().x, 0f);
    }
}
