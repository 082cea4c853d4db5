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

import androidx.appcompat.app.AlertDialog;

import app.about.AboutGameScene;
import app.bluetooth.BluetoothScene;
import app.dialog.GameDialog;
import app.game2.GameSettings;
import app.help2.HelpScene;
import app.main.MainScene;
import app.scene.BaseLayer;
import app.singleplay.SinglePlayScene;
import app.ui2.OptionsScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import scene.OptionsMenuLayer;
import ui.mainmenu.MainMenuScene;

/** The shell's jobs, each run from MainActivity as a player reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    @Test
    public void permissionDialogOnFirstLaunchIsKeptOnceAcceptedAndDenyFinishes() {
        app.start(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.advance(100);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Permission", Context.MODE_PRIVATE)
                .getBoolean("is_informed", false));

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
        assertTrue(app.layer() instanceof MainMenuScene && !(app.layer() instanceof MainScene));
        app.tap("button_planet_ataxx.png");
        assertTrue(app.layer() instanceof MainScene);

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
        app.back();

        app.tap("button_options.png");
        assertTrue(app.layer() instanceof OptionsScene);
        app.back();
        app.tap("button_planet_reversi.png");
        app.tap("button_options.png");
        assertTrue(app.layer() instanceof OptionsMenuLayer);
    }

    @Test
    public void shareOpensAChooserWithTheStoreAddress() {
        app.start(true);
        app.tap("button_share.png");
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + app.activity.getPackageName()));
    }

    @Test
    public void appListDialogTurnsTouchOffWhileItShows() {
        app.start(true);
        BaseLayer menu = app.layer();
        app.tap("button_series.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameDialog && dialog.isShowing());
        assertFalse(menu.getVisible());
        dialog.dismiss();
        app.advance(100);
        assertTrue(menu.getVisible());
    }

    @Test
    public void pauseStopsTheFramesAndResumeGoesOn() {
        app.start(true);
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
