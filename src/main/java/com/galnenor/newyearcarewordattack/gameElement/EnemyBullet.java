/*
 * A greeting string that an enemy fires along a row from left to right. logic() moves it 5 pixels
 * per call. State becomes REACH_END while the text overlaps the line just past the player's left
 * edge, and DESTORIED once the text is wholly past it. draw() skips destroyed bullets and clips
 * drawing to the play area, so text that has not yet entered or is leaving is cut off.
 */
package com.galnenor.newyearcarewordattack.gameElement;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.galnenor.newyearcarewordattack.ActivityManager;
import com.galnenor.newyearcarewordattack.gaming.GamingSurfaceView;

public class EnemyBullet {
    /**
     * The enemy greetings. bulletStringId must be a valid index both here and in
     * ActivityManager.bulletColor.
     */
    public static final String[] enemyBulletTextList = {"有男/女朋友了嗎?","什麼時候結婚啊?","薪水多少啊?"};
    public static final int DESTORIED = -1;
    public static final int REACH_END = 1;
    public static final int ALIVE = 0;
    public int state = ALIVE;
    public int x;
    public int y;
    //問候在 enemyBulletTextList 中的索引，同時決定顏色
    public int bulletStringId;
    private Paint enemyBulletPaint;
    public int bulletWidth;
    private int rowPosition;
    String bulletString;
    private int bulletSpeed = 5;
    public EnemyBullet(int x, int rowPosition, int bulletStringId) {
        this.rowPosition = rowPosition;
        enemyBulletPaint = new Paint();
        enemyBulletPaint.setColor(ActivityManager.bulletColor[bulletStringId]);
        enemyBulletPaint.setTextSize(30);
        // The whole text starts left of the given x, so it slides in from outside the clip: with x
        // = 0 and a 150-pixel string, x becomes 0 - 150 - 50 = -200.
        this.x = x - (int)enemyBulletPaint.measureText(enemyBulletTextList[bulletStringId]) - 50;
        // drawText positions text by its baseline, so the +100 sets the baseline inside the row
        // band rather than at its top.
        this.y = GamingSurfaceView.screenHeight*rowPosition/GamingSurfaceView.rowNumber + 100;
        this.bulletStringId = bulletStringId;
        bulletString = enemyBulletTextList[bulletStringId];
        bulletWidth = (int)enemyBulletPaint.measureText(bulletString);
    }
    public void draw(Canvas canvas) {
        if(state == DESTORIED)
            return;
        canvas.save();
        // Text is hidden left of x = 100 and beyond 70 pixels past the player's left edge;
        // save/restore keeps this clip from affecting whatever is drawn afterwards.
        canvas.clipRect(100,0,GamingSurfaceView.screenWidth - GamingSurfaceView.bmpPlayer.getWidth() + 70,GamingSurfaceView.screenHeight);
        canvas.drawText(bulletString,x,y, enemyBulletPaint);
        canvas.restore();
    }
    public void logic() {
        x = x+bulletSpeed;
        // With screenWidth 1080 and a 200-pixel player, the line is at 940. A 150-wide bullet at x
        // = 790 becomes REACH_END, and it stays so until x reaches 940, where it turns DESTORIED.
        if(x + bulletWidth >= GamingSurfaceView.screenWidth - GamingSurfaceView.bmpPlayer.getWidth() + 60)
        {
            if(x >= GamingSurfaceView.screenWidth - GamingSurfaceView.bmpPlayer.getWidth() + 60)
                state = DESTORIED;
            else
                state = REACH_END;
        }
    }
    public void setState(int state)
    {
        this.state = state;
    }
}
