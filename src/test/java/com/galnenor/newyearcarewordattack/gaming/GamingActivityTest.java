/*
 * Robolectric tests that run GamingActivity with its real game loop. The view's Random is replaced
 * so that exactly one greeting, index 0, comes in row 0, and surface callbacks are fired by hand.
 * Then waitUntil idles the main looper in a polling loop until the game thread's changes show up
 * in the views or the private bullet lists. The tests cover the first drawn frame and the button
 * labels, the timer restarting after pause and resume, the arrow buttons, matching and wrong
 * responses, loss of health, the game-over screen and the back button. openGame runs before each
 * test; closeGame destroys the surface only if createSurface ran, then pauses the activity.
 */
package com.galnenor.newyearcarewordattack.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.TextView;

import com.galnenor.newyearcarewordattack.ActivityManager;
import com.galnenor.newyearcarewordattack.MainActivity;
import com.galnenor.newyearcarewordattack.R;
import com.galnenor.newyearcarewordattack.gameOver.GameOverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Random;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * NATIVE graphics makes Canvas write real pixels, which surfaceStartsTheLoop reads back with
 * getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Wide enough that a response meets its greeting right of x 200, before its REACH_END zone.
@Config(qualifiers = "w480dp-h400dp")
public class GamingActivityTest {
    private ActivityController<GamingActivity> controller;
    private GamingActivity activity;
    private GamingSurfaceView view;
    /**
     * Set by createSurface; tests that never create a surface, such as the back-button test, leave
     * it false so closeGame skips surfaceDestroyed.
     */
    private boolean surfaceCreated;

    /** Picks response set 0 and fires one greeting, index 0, from row 0 in the first volley. */
    private static class OneGreeting extends Random {
        /**
         * False until the first nextBoolean call; after that, every later volley fires nothing.
         */
        private boolean fired;

        @Override
        public boolean nextBoolean() {
            // Only the first call returns true; each later call returns false.
            boolean fire = !fired;
            fired = true;
            return fire;
        }

        @Override
        public int nextInt(int bound) {
            // Every bounded pick is 0, so the chosen response set, greeting index and row are all
            // the first one.
            return 0;
        }
    }

    @Before
    public void openGame() {
        controller = Robolectric.buildActivity(GamingActivity.class).setup();
        activity = controller.get();
        view = activity.gamingSurfaceView;
        // Replaced before createSurface, so the first volley drawn after the surface exists
        // already uses it.
        view.random = new OneGreeting();
    }

    @After
    public void closeGame() {
        // As on Android, only a surface that was created is destroyed.
        if (surfaceCreated)
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceDestroyed(view.getHolder());
        // The surface is destroyed before the pause, so the pause never runs on a surface that is
        // still live.
        controller.pause();
    }

    /** Android's part: the surface exists now. */
    private void createSurface() {
        // Set before the callbacks run, so closeGame still destroys the surface if one of them
        // throws.
        surfaceCreated = true;
        // Calls surfaceCreated on every callback registered with the fake holder, passing the
        // view's holder, as Android does when the surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(view.getHolder());
    }

    /** Runs the main looper until the condition holds, ten seconds at the most. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the tasks posted to the main thread, so text the game thread posted is applied
            // before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // Past the deadline the test fails with "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Gives the game thread time to run between polls.
            Thread.sleep(10);
        }
    }

    private Vector<?> rowZero(String bulletList) throws Exception {
        // Reads a private field by reflection, which must hold a Vector with one Vector per row.
        // The live row-0 list is returned, so later checks see the game thread's changes.
        Field field = GamingSurfaceView.class.getDeclaredField(bulletList);
        field.setAccessible(true);
        return (Vector<?>) ((Vector<?>) field.get(view)).get(0);
    }

    /**
     * Scans every pixel for an exact ARGB match, alpha included.
     */
    private static boolean contains(Bitmap frame, int color) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int pixel : pixels)
            if (pixel == color)
                return true;
        return false;
    }

    @Test
    public void surfaceStartsTheLoop() throws Exception {
        // Stands in for the surface Android would give: a frame shows once it is posted.
        Bitmap drawing = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The one-element array can be written from the lambda, and it is also the lock shared
        // with the game thread.
        Bitmap[] shown = new Bitmap[1];
        // lockCanvas draws into the bitmap; any other call, including the post after drawing,
        // copies the bitmap as the shown frame and returns null.
        SurfaceHolder surface = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas"))
                        return new Canvas(drawing);
                    synchronized (shown) {
                        shown[0] = drawing.copy(Bitmap.Config.ARGB_8888, false);
                    }
                    return null;
                });
        // The view's private holder is swapped for the proxy before createSurface, so every frame
        // lands in drawing.
        Field holder = GamingSurfaceView.class.getDeclaredField("surfaceHolder");
        holder.setAccessible(true);
        holder.set(view, surface);
        createSurface();

        // The red of bulletColor[0] shows once the index-0 greeting has been drawn into a posted
        // frame.
        waitUntil(() -> {
            synchronized (shown) {
                return shown[0] != null && contains(shown[0], ActivityManager.bulletColor[0]);
            }
        });
        Bitmap frame = shown[0];
        // 5 px above the bottom edge, in the middle, nothing but the background is drawn.
        assertEquals(activity.getColor(R.color.gamingBackGroundColor),
                frame.getPixel(frame.getWidth() / 2, frame.getHeight() - 5));
        // Pixel (50, 50) of the player bitmap must appear at the same offset from the player's x
        // and y.
        assertEquals(GamingSurfaceView.bmpPlayer.getPixel(50, 50),
                frame.getPixel(view.player.x + 50, view.player.y + 50));
        int[] relatives = {R.drawable.relative1, R.drawable.relative2, R.drawable.relative3,
                R.drawable.relative4, R.drawable.relative5};
        // Rows are a fifth of the frame height each, so on a 500 px frame row 2 is checked at y
        // 200 + 30 = 230.
        for (int row = 0; row < 5; row++) {
            Bitmap relative = BitmapFactory.decodeResource(activity.getResources(), relatives[row]);
            assertEquals(relative.getPixel(50, 30), frame.getPixel(50, frame.getHeight() * row / 5 + 30));
        }
        Button[] buttons = {activity.btnPlayerAttack1, activity.btnPlayerAttack2, activity.btnPlayerAttack3};
        // Button i shows response i of set 0 in bulletColor[i], the colour of greeting i.
        for (int i = 0; i < 3; i++) {
            assertEquals(GamingSurfaceView.playerBulletTextList[0][i], buttons[i].getText().toString());
            assertEquals(ActivityManager.bulletColor[i], buttons[i].getCurrentTextColor());
        }

        waitUntil(() -> activity.timePassByText.getText().toString().equals("經過時間:2秒"));
        // After pause and resume the timer reads 1 s again, so resuming restarts the count instead
        // of continuing from 2.
        controller.pause().resume();
        waitUntil(() -> activity.timePassByText.getText().toString().equals("經過時間:1秒"));
    }

    @Test
    public void arrowButtonsMoveThePlayerOneRow() throws Exception {
        createSurface();
        // The row changes on the game thread, not inside performClick, so the test waits for it.
        activity.btnPlayerDown.performClick();
        waitUntil(() -> view.player.rowPosition == 1);
        activity.btnPlayerUp.performClick();
        waitUntil(() -> view.player.rowPosition == 0);
    }

    @Test
    public void matchingResponseClearsTheGreeting() throws Exception {
        createSurface();
        // The player starts on row 0, and Attack1 fires response 0, which matches greeting 0
        // there.
        activity.btnPlayerAttack1.performClick();
        Vector<?> greetings = rowZero("enemyBulletList");
        Vector<?> responses = rowZero("playerBulletList");
        // By the time the response has gone, the greeting is gone too and health is unchanged.
        waitUntil(responses::isEmpty);
        assertTrue(greetings.isEmpty());
        assertEquals(5, view.player.healthPower);
    }

    @Test
    public void wrongResponseVanishesAndTheGreetingGoesOn() throws Exception {
        createSurface();
        // Attack2 fires response 1, which doesn't match greeting 0.
        activity.btnPlayerAttack2.performClick();
        Vector<?> responses = rowZero("playerBulletList");
        // The greeting reaching the player's side costs one health.
        waitUntil(() -> view.player.healthPower == 4);
        // Unmet, the response would still overlap x 200 when the greeting arrives.
        assertTrue(responses.isEmpty());
    }

    @Test
    public void greetingAtTheRightSideCostsHealth() throws Exception {
        createSurface();
        // With no response, the greeting crosses and the text drops to 4; isSuperMode shows the
        // hit also started the no-hit period.
        waitUntil(() -> activity.playerHpText.getText().toString().equals("4"));
        assertEquals(4, view.player.healthPower);
        assertTrue(view.player.isSuperMode);
    }

    @Test
    public void zeroHealthOpensGameOverOnceWithTheSeconds() throws Exception {
        createSurface();
        // Health 1 means the first hit brings it to 0.
        view.player.healthPower = 1;
        ShadowActivity game = shadowOf(activity);
        // peek leaves the intent queued; getNextStartedActivity then removes it, so the null check
        // at the end sees only later starts.
        waitUntil(() -> game.peekNextStartedActivity() != null);
        Intent gameOver = game.getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), gameOver.getComponent().getClassName());
        // A greeting crosses in 78 frames of at least 50 ms, and the count began at 1.
        int seconds = gameOver.getIntExtra("TimePassBy", 0);
        assertTrue(seconds >= 4 && seconds <= activity.passByTime);
        // The screen is built from the game's own intent, so the text checked is what the player
        // would see.
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().get();
        assertEquals("你成功撐過了\n" + seconds + "秒",
                ((TextView) screen.findViewById(R.id.gameOverText)).getText().toString());

        // The greeting still at the right side hits again once the blinking is cut short.
        view.player.isSuperMode = false;
        // The text reaching "-1" shows the game goes on after health reaches 0.
        waitUntil(() -> activity.playerHpText.getText().toString().equals("-1"));
        // Reaching -1 starts no second game-over screen.
        assertNull(game.getNextStartedActivity());
    }

    @Test
    public void gameOverWithoutSecondsShowsZero() {
        // Built without the TimePassBy extra, the screen shows 0 seconds.
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class).setup().get();
        assertEquals("你成功撐過了\n0秒", ((TextView) screen.findViewById(R.id.gameOverText)).getText().toString());
    }

    @Test
    public void backOpensTheMenuOnTop() {
        // Back, both on the game and on game over, starts MainActivity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class).setup().get();
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
