/*
 * Start screen of the game. It registers itself with ActivityManager, goes full screen without a
 * title bar, and wires two buttons. One button opens GamingActivity and the other shows a dialog
 * with the game instructions. Pressing Back asks ActivityManager to exit instead of closing only
 * this screen.
 */
package com.galnenor.newyearcarewordattack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.galnenor.newyearcarewordattack.gaming.GamingActivity;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ImageButton gameStartButton = (ImageButton) findViewById(R.id.gameStartButton);
        gameStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),GamingActivity.class));
            }
        });
        Button btnGameExplain = (Button) findViewById(R.id.btnGameExplain);
        btnGameExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has a title and a message but no buttons, so the user closes it with
                // Back or a tap outside it.
                new AlertDialog.Builder(MainActivity.this).setTitle("遊戲說明").
                        setMessage("" +
                                "準備好面對新年親戚們的問候攻勢了嗎?\n" +
                                "使用上、下鍵頭控制角色移動,\n" +
                                "總共有五位親戚準備好發出不同的問候，\n" +
                                "選擇正確的回應按鈕回擊吧!正確的回應可抵消問候，\n" +
                                "錯誤的回應會被問候消去，\n" +
                                "問候抵達右側生命值就會減少，\n" +
                                "親戚們的攻勢會變強，問候發出的間隔會越來越短，\n" +
                                "看看你能夠撐多久吧!"
                        ).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default finish of this activity is skipped
        // and ActivityManager.exit() decides what happens.
        ActivityManager.getInstance().exit();
    }
}
