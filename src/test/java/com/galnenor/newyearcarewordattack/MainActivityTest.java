/*
 * Robolectric tests of the start menu, each beginning from launch(), which resolves the launcher
 * intent against the app's own manifest so that the menu is opened the same way the phone opens
 * it. The tests check that the menu window is full screen with no title, that the rules dialog
 * appears, that the start button opens GamingActivity, and that back on the menu finishes every
 * screen created in the test.
 */
package com.galnenor.newyearcarewordattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import com.galnenor.newyearcarewordattack.gameOver.GameOverActivity;
import com.galnenor.newyearcarewordattack.gaming.GamingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest names for the launcher, as Android's launcher does. */
    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so a launcher activity of another installed
        // app can't be picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity returns null when no manifest entry matches, so a missing launcher
        // filter fails here with a NullPointerException.
        ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        // Checks that the manifest names MainActivity for the launcher, not merely that
        // MainActivity can be built.
        assertEquals(MainActivity.class.getName(), info.name);
        // Makes the intent explicit, so buildActivity receives the same component that resolution
        // chose.
        launcher.setClassName(info.packageName, info.name);
        // setup() runs create, start, postCreate, resume and visible, so isShown below sees an
        // attached, visible window.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherOpensTheFullScreenMenu() {
        MainActivity menu = launch();
        // FLAG_FULLSCREEN is one bit of the window flags; the mask keeps that bit alone.
        assertTrue((menu.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(menu.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNull(menu.getActionBar());
        assertTrue(menu.findViewById(R.id.gameStartButton).isShown());
        assertTrue(menu.findViewById(R.id.btnGameExplain).isShown());
    }

    @Test
    public void explainButtonShowsTheRules() {
        launch().findViewById(R.id.btnGameExplain).performClick();
        // shadowOf exposes the title and message of the last dialog shown, which AlertDialog has
        // no getters for.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("遊戲說明", dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("選擇正確的回應按鈕回擊吧!"));
    }

    @Test
    public void startButtonOpensTheGame() {
        MainActivity menu = launch();
        menu.findViewById(R.id.gameStartButton).performClick();
        // getNextStartedActivity removes the intent passed to startActivity; Robolectric doesn't
        // actually open the game.
        assertEquals(GamingActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheMenuClosesEveryScreen() {
        MainActivity menu = launch();
        menu.findViewById(R.id.gameStartButton).performClick();
        // create() alone runs each onCreate, which is where ActivityManager's comment says
        // activities register.
        Activity game = Robolectric.buildActivity(GamingActivity.class,
                shadowOf(menu).getNextStartedActivity()).create().get();
        Activity gameOver = Robolectric.buildActivity(GameOverActivity.class).create().get();
        // Back on the game-over screen opens a second menu on top.
        MainActivity menuOnTop = launch();
        menuOnTop.onBackPressed();
        // isFinishing turns true once finish() is called. Every activity created above must
        // finish, not only the menu that took the back press.
        assertTrue(menu.isFinishing());
        assertTrue(game.isFinishing());
        assertTrue(gameOver.isFinishing());
        assertTrue(menuOnTop.isFinishing());
    }
}
