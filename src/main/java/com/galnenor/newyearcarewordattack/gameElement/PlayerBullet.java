/*
 * A reply string fired from the player's column, moving 5 pixels left per logic() call. Its text
 * comes from the reply set selected by GamingSurfaceView.playerBulletSetId, and its colour from
 * the shared bulletColor table, so index 0-2 here matches attack buttons 1-3. It becomes REACH_END
 * once its left edge passes x = 200 and DESTORIED once its right edge does too. draw() uses the
 * same clip as EnemyBullet.
 */
package com.galnenor.newyearcarewordattack.gameElement;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnenor.newyearcarewordattack.ActivityManager;
import com.galnenor.newyearcarewordattack.gaming.GamingSurfaceView;

public class PlayerBullet {
    public static final int DESTORIED = -1;
    public static final int REACH_END = 1;
    public static final int ALIVE = 0;
    public int state = ALIVE;
    public int x;
    public int y;
    //回應在目前回應組中的索引，同時決定顏色
    public int bulletStringId;
    private Paint playerBulletPaint;
    private int rowPosition;
    String bulletString;
    int bulletWidth;
    private int bulletSpeed = 5;
    public PlayerBullet(int x, int rowPosition,  int bulletStringId) {
        this.rowPosition = rowPosition;
        this.x = x;
        this.y = GamingSurfaceView.screenHeight*rowPosition/GamingSurfaceView.rowNumber + 100;
        this.bulletStringId = bulletStringId;
        playerBulletPaint = new Paint();
        playerBulletPaint.setColor(ActivityManager.bulletColor[bulletStringId]);
        playerBulletPaint.setTextSize(30);
        playerBulletPaint.setFakeBoldText(true);
        // A negative skew slants the text forward like italics, which sets replies apart from the
        // upright enemy greetings.
        playerBulletPaint.setTextSkewX(-.5f);
        // The set id is read once here, so a bullet already in flight keeps its text if the reply
        // set changes later.
        bulletString = GamingSurfaceView.playerBulletTextList[GamingSurfaceView.playerBulletSetId][bulletStringId];
        bulletWidth = (int)playerBulletPaint.measureText(bulletString);
    }
    public void draw(Canvas canvas)
    {
        if(state == DESTORIED)
            return;

        canvas.save();
        canvas.clipRect(100,0,GamingSurfaceView.screenWidth - GamingSurfaceView.bmpPlayer.getWidth() + 70,GamingSurfaceView.screenHeight);
        canvas.drawText(bulletString,x,y, playerBulletPaint);
        canvas.restore();

    }
    public void logic()
    {
        x = x - bulletSpeed;
        // A 120-wide text at x = 195 is REACH_END, since 195 + 120 is still at least 200; it turns
        // DESTORIED once x drops below 80.
        if(x < 200)
        {
            if(x+bulletWidth < 200)
                state = DESTORIED;
            else
                state = REACH_END;
        }
    }
}
