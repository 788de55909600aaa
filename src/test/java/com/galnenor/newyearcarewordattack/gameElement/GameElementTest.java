/*
 * Unit tests of bullet and player stepping, run on an 800 x 500 screen set through
 * GamingSurfaceView's static fields before each test. Each bullet is stepped with logic() until
 * its state changes, and the test checks the order ALIVE, REACH_END, DESTORIED and the x at which
 * each change happens. The player tests check that moves stay within rows 0 to 4, that one tap
 * moves exactly one row, and how long the hit state lasts.
 */
package com.galnenor.newyearcarewordattack.gameElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galnenor.newyearcarewordattack.gaming.GamingSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameElementTest {

    /** An 800 x 500 surface with a 100 px player: greetings stop at 760, responses at 200. */
    @Before
    public void screen() {
        // These fields are static, so they are set anew before each test rather than left from an
        // earlier one.
        GamingSurfaceView.screenWidth = 800;
        GamingSurfaceView.screenHeight = 500;
        GamingSurfaceView.bmpPlayer = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bulletsReachTheEndThenAreDestroyed() {
        // The second argument is the row: with 500 / 5 = 100 px rows, row 2 begins at 200.
        EnemyBullet greeting = new EnemyBullet(100, 2, 0);
        assertEquals(EnemyBullet.ALIVE, greeting.state);
        // Each loop ends only when logic() changes the state; if it never does, the test hangs.
        while (greeting.state == EnemyBullet.ALIVE)
            greeting.logic();
        assertEquals(EnemyBullet.REACH_END, greeting.state);
        // The greeting's right edge has reached 760 and is less than 5 px past it, so the state
        // changed in the first step that brought the edge to 760.
        assertTrue(greeting.x + greeting.bulletWidth >= 760 && greeting.x + greeting.bulletWidth - 5 < 760);
        while (greeting.state == EnemyBullet.REACH_END)
            greeting.logic();
        assertEquals(EnemyBullet.DESTORIED, greeting.state);
        // It is destroyed only once its left edge reaches 760, again within 5 px, so the whole
        // text passes the line first.
        assertTrue(greeting.x >= 760 && greeting.x - 5 < 760);

        PlayerBullet response = new PlayerBullet(400, 2, 1);
        while (response.state == PlayerBullet.ALIVE)
            response.logic();
        assertEquals(PlayerBullet.REACH_END, response.state);
        // Responses move left: REACH_END comes once the left edge drops below 200, less than 5 px
        // short of it.
        assertTrue(response.x < 200 && response.x + 5 >= 200);
        while (response.state == PlayerBullet.REACH_END)
            response.logic();
        assertEquals(PlayerBullet.DESTORIED, response.state);
        // Destroyed once the right edge also drops below 200.
        assertTrue(response.x + response.bulletWidth < 200 && response.x + response.bulletWidth + 5 >= 200);
        // Both texts of row 2 share one baseline, 100 px below the row top.
        assertEquals(300, greeting.y);
        assertEquals(300, response.y);
    }

    @Test
    public void playerMovesOneRowPerTapWithinTheRows() {
        Player player = new Player(0, GamingSurfaceView.bmpPlayer);
        player.setMove(Player.UP);
        // UP on row 0 is ignored rather than moving above the top row.
        player.logic();
        assertEquals(0, player.rowPosition);
        for (int row = 1; row <= 4; row++) {
            player.setMove(Player.DOWN);
            player.logic();
            // The tap is used up: the next tick doesn't move again.
            player.logic();
            assertEquals(row, player.rowPosition);
        }
        player.setMove(Player.DOWN);
        // DOWN on row 4 is ignored as well, so rows run from 0 to 4.
        player.logic();
        assertEquals(4, player.rowPosition);
        assertEquals(370, player.y);
    }

    @Test
    public void hitPlayerCannotBeHitForSixtyTicks() {
        Player player = new Player(0, GamingSurfaceView.bmpPlayer);
        // Sets the hit state directly, so the count starts with the next logic() call.
        player.isSuperMode = true;
        // 59 ticks leave it on and the 60th turns it off, so the state lasts exactly 60 calls to
        // logic().
        for (int tick = 1; tick < 60; tick++)
            player.logic();
        assertTrue(player.isSuperMode);
        player.logic();
        assertFalse(player.isSuperMode);
    }
}
