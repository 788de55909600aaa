/*
 * The player sprite in the rightmost column, moving one row at a time and staying between 0 and
 * rowNumber-1. setMove() only stores a pending move; logic() applies it, recomputes y and clears
 * it. Several taps between two logic() calls therefore count as one move, the last one. While
 * isSuperMode is set, draw() blinks the sprite and logic() turns the mode off after 60 calls.
 */
package com.galnenor.newyearcarewordattack.gameElement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnenor.newyearcarewordattack.gaming.GamingSurfaceView;

public class Player {
    public static final int NOTHING = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    private int currentMove = NOTHING;
    public boolean isSuperMode = false;
    /**
     * Starts at 5; GamingActivity reads this field directly to show the health text.
     */
    public int healthPower = 5;
    private int superModeTimer;
    public int x;
    public int y;
    public int rowPosition;
    Bitmap bmpPlayer;
    public Player(int rowPosition, Bitmap playerBitmap) {
        this.rowPosition = rowPosition;
        this.bmpPlayer = playerBitmap;
        x = GamingSurfaceView.screenWidth - playerBitmap.getWidth();
        // y is the row top minus 30 pixels. logic() uses the same formula, so the sprite keeps
        // this offset after every move.
        y = GamingSurfaceView.screenHeight*rowPosition/GamingSurfaceView.rowNumber - 30;
    }
    public void draw(Canvas canvas, Paint paint) {
        if(!isSuperMode)
            canvas.drawBitmap(bmpPlayer,x,y,paint);
        else
        {
            // The sprite shows only on even timer values and hides on odd ones; the timer advances
            // only in logic(), so the blink rate follows the game tick.
            if(superModeTimer%2 == 0)
                canvas.drawBitmap(bmpPlayer,x,y,paint);
        }
    }
    public void logic() {
        switch (currentMove)
        {
            case UP:
                if(rowPosition > 0)
                    rowPosition--;
                break;
            case DOWN:
                if(rowPosition < (GamingSurfaceView.rowNumber-1))
                    rowPosition++;
                break;
        }
        y = rowPosition*GamingSurfaceView.screenHeight/GamingSurfaceView.rowNumber - 30;
        currentMove = NOTHING;
        if(isSuperMode)
        {
            superModeTimer++;
            // Resetting the timer to 0 lets the next super mode last a full 60 ticks again.
            if(superModeTimer >= 60)
            {
                isSuperMode = false;
                superModeTimer = 0;
            }
        }
    }
    public void setMove(int newMove) {
        currentMove = newMove;
    }
}
