/*
 * Final screen showing how many seconds the player lasted, taken from the int extra "TimePassBy"
 * that GamingActivity sets when the game ends. If the extra is missing, the screen shows 0. Back
 * opens MainActivity instead of returning to the finished game.
 */
package com.galnenor.newyearcarewordattack.gameOver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnenor.newyearcarewordattack.ActivityManager;
import com.galnenor.newyearcarewordattack.MainActivity;
import com.galnenor.newyearcarewordattack.R;

public class GameOverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game_over);
        TextView gameOverText = (TextView) findViewById(R.id.gameOverText);
        gameOverText.setText("你成功撐過了\n" + getIntent().getIntExtra("TimePassBy",0) + "秒");
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
    }
}
