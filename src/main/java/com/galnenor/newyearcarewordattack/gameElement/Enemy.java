/*
 * An enemy sprite drawn at the left edge, always at x = 0, at the top of its row band. logic() is
 * empty, so the sprite never moves.
 */
package com.galnenor.newyearcarewordattack.gameElement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnenor.newyearcarewordattack.gaming.GamingSurfaceView;

public class Enemy {
    private int x = 0;
    private int y;
    public Bitmap bmpEnemy;
    private int rowPosition;
    public Enemy(int rowPosition, Bitmap bmpEnemy) {
        // On a 1000-pixel screen with 5 rows, row 2 gives y = 1000*2/5 = 400; multiplying first
        // keeps the integer division from truncating early.
        y = GamingSurfaceView.screenHeight*rowPosition/GamingSurfaceView.rowNumber;
        this.bmpEnemy = bmpEnemy;
    }
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bmpEnemy, x, y, paint);
    }

    public void logic() {
    }
}
