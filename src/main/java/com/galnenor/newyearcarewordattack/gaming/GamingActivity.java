/*
 * Hosts the game. GamingSurfaceView runs and draws play, and this activity owns the on-screen
 * controls and the text labels. Attack buttons 1-3 call playerAttack with index 0-2, and the arrow
 * buttons queue a Player move. Views are updated only inside handler: a Timer posts
 * UPDATE_PASS_BY_TIME every second between onResume and onPause. Other message codes refresh
 * health, relabel the attack buttons or open GameOverActivity.
 */
package com.galnenor.newyearcarewordattack.gaming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnenor.newyearcarewordattack.ActivityManager;
import com.galnenor.newyearcarewordattack.MainActivity;
import com.galnenor.newyearcarewordattack.R;
import com.galnenor.newyearcarewordattack.gameElement.Player;
import com.galnenor.newyearcarewordattack.gameOver.GameOverActivity;

import java.util.Timer;
import java.util.TimerTask;

public class GamingActivity extends Activity {
    /**
     * handler switches on these values, so every code must be distinct.
     */
    public static final int UPDATE_PASS_BY_TIME = 0;
    public static final int GAME_OVER = -1;
    public static final int UPDATE_PLAYER_HP = 1;
    public static final int UPDATE_ATTACK_BUTTON_TEXT = 2;
    GamingSurfaceView gamingSurfaceView;
    TextView playerHpText;
    /**
     * Seconds shown on screen. onResume resets it to 0, so leaving and returning restarts the
     * count.
     */
    int passByTime = 0;
    TextView timePassByText;
    Button btnPlayerAttack1;
    Button btnPlayerAttack2;
    Button btnPlayerAttack3;
    ImageButton btnPlayerUp;
    ImageButton btnPlayerDown;
    Timer updatePassByTimeTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gaming);

        playerHpText = (TextView) findViewById(R.id.playerHpText);
        timePassByText = (TextView) findViewById(R.id.timePassByText);
        btnPlayerAttack1 = (Button) findViewById(R.id.btnPlayerAttack1);
        btnPlayerAttack2 = (Button) findViewById(R.id.btnPlayerAttack2);
        btnPlayerAttack3 = (Button) findViewById(R.id.btnPlayerAttack3);
        gamingSurfaceView = (GamingSurfaceView) findViewById(R.id.gamingSurfaceView);
        btnPlayerUp = (ImageButton) findViewById(R.id.btnPlayerUp);
        btnPlayerDown = (ImageButton) findViewById(R.id.btnPlayerDown);

        btnPlayerAttack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index matches PlayerBullet.bulletStringId and the colour this button gets in
                // UPDATE_ATTACK_BUTTON_TEXT.
                gamingSurfaceView.playerAttack(0);
            }
        });
        btnPlayerAttack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamingSurfaceView.playerAttack(1);
            }
        });
        btnPlayerAttack3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamingSurfaceView.playerAttack(2);
            }
        });
        btnPlayerUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a pending move is stored here; the player changes rows when Player.logic()
                // next runs.
                gamingSurfaceView.player.setMove(Player.UP);
            }
        });
        btnPlayerDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamingSurfaceView.player.setMove(Player.DOWN);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        passByTime = 0;
        // Cancelling the old timer first stops two timers from each adding a second on every tick
        // after a repeated resume.
        if(updatePassByTimeTimer != null)
            updatePassByTimeTimer.cancel();
        updatePassByTimeTimer = new Timer();
        // The first run has no delay, so the label shows 1 second right after resume. TimerTask
        // runs on the Timer's own thread, so it posts a message instead of touching views.
        updatePassByTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message updatePassByTimeMessage = new Message();
                updatePassByTimeMessage.what = UPDATE_PASS_BY_TIME;
                handler.sendMessage(updatePassByTimeMessage);
            }
        },0,1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops while the game isn't shown; onResume starts a new one.
        updatePassByTimeTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity instead of finishing this screen; onPause then stops the timer.
        startActivity(new Intent(this.getApplicationContext(),MainActivity.class));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so handleMessage runs where views may be changed.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case UPDATE_PASS_BY_TIME:
                    // The count is incremented here on the UI thread, not in the timer task, so
                    // passByTime is written only from the UI thread.
                    passByTime++;
                    timePassByText.setText("經過時間:" + passByTime + "秒");
                    break;
                case GAME_OVER:
                    // The count at this moment is passed under the same "TimePassBy" key that
                    // GameOverActivity reads back.
                    Intent intent = new Intent(GamingActivity.this.getApplicationContext(), GameOverActivity.class);
                    intent.putExtra("TimePassBy",passByTime);
                    startActivity(intent);
                    break;
                case UPDATE_PLAYER_HP:
                    // Health is read from the player when the message is handled, so the label
                    // shows the latest value rather than one carried in the message.
                    playerHpText.setText(String.valueOf(gamingSurfaceView.player.healthPower));
                    break;
                case UPDATE_ATTACK_BUTTON_TEXT:
                    // Button i shows reply i of the current set in colour bulletColor[i], the same
                    // text and colour pair that PlayerBullet uses for index i.
                    btnPlayerAttack1.setText(GamingSurfaceView.playerBulletTextList[GamingSurfaceView.playerBulletSetId][0]);
                    btnPlayerAttack1.setTextColor(ActivityManager.bulletColor[0]);
                    btnPlayerAttack2.setText(GamingSurfaceView.playerBulletTextList[GamingSurfaceView.playerBulletSetId][1]);
                    btnPlayerAttack2.setTextColor(ActivityManager.bulletColor[1]);
                    btnPlayerAttack3.setText(GamingSurfaceView.playerBulletTextList[GamingSurfaceView.playerBulletSetId][2]);
                    btnPlayerAttack3.setTextColor(ActivityManager.bulletColor[2]);
                    break;

            }
        }
    };

}
