/*
 * Runs a lane-based phrase-matching game on a SurfaceView. When the surface appears it loads the
 * bitmaps and builds, for each row, one enemy, one list of enemy bullets and one list of player
 * bullets, all sharing the row index. It then starts a thread that draws and updates each frame.
 * Enemies fire phrase bullets in volleys whose interval shrinks over time, and playerAttack adds
 * player bullets to the player's current row. HP changes, game over and new button text go as
 * Messages to the handler of the hosting GamingActivity.
 */
package com.galnenor.newyearcarewordattack.gaming;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnenor.newyearcarewordattack.R;
import com.galnenor.newyearcarewordattack.gameElement.Enemy;
import com.galnenor.newyearcarewordattack.gameElement.EnemyBullet;
import com.galnenor.newyearcarewordattack.gameElement.Player;
import com.galnenor.newyearcarewordattack.gameElement.PlayerBullet;

import java.util.Random;
import java.util.Vector;

public class GamingSurfaceView extends SurfaceView 
										implements SurfaceHolder.Callback, Runnable{
	public static int rowNumber = 5;
	//初始化資源
	//這裡可以把選項曾成一個json檔案載入
	private int[] enemyResourceId = {R.drawable.relative1,
			R.drawable.relative2,
			R.drawable.relative3,
			R.drawable.relative4,
			R.drawable.relative5
			};
	
	/**
	 * Two sets of three phrases each. playerBulletSetId selects one set, and enemy bullets draw
	 * ids 0 to 2, which matches the three entries in a set.
	 */
	public static final String[][] playerBulletTextList = 
					{{ "隨緣最重要!" ,"先有對像再說吧!", "才剛上班呢!"},
					 { "已交往10年啦!","今年正想結呢", "退俸領爽爽!!" }};
	/**
	 * Chosen at random in initGameResource each time the surface is created.
	 */
	public static int playerBulletSetId;
	public static Bitmap bmpPlayer;
	
	public Handler handler;
	private Resources res;
	private SurfaceHolder surfaceHolder;
	private Canvas canvas;
	private Paint paint;
	/**
	 * Volatile because it is written on the UI thread by the surface callbacks and read by the
	 * loop on the game thread.
	 */
	private volatile boolean gamingThreadTag;
	private Thread gamingThread;
	
	//敵機
	private int enemyBulletTimer = 0;
	/**
	 * The number of frames between enemy volleys. Each volley lowers it by one, down to a floor of
	 * 50. Since every frame lasts at least 50 ms, 80 frames is at least 4 seconds.
	 */
	private int enemyBulletDiffTime = 80; //80幀
	private Vector<Enemy> enemyList;
	/**
	 * The outer index is the row, the same as the index into enemyList.
	 */
	private Vector<Vector<EnemyBullet>> enemyBulletList;
	//我方
	Player player;
	Random random = new Random();
	private Vector<Vector<PlayerBullet>> playerBulletList;
	
	public static int screenWidth,screenHeight;
	
	public GamingSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view must be created by a GamingActivity. With any other context this cast throws
		// ClassCastException.
		this.handler = ((GamingActivity) context).handler;
		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		res = this.getResources();
		this.setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Read here because the view has been laid out by the time its surface exists, and before
		// any game element is built.
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		this.initGameResource();
		gamingThreadTag = true;
		gamingThread = new Thread(this);
		gamingThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {	
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop ends after its current frame, and the thread is joined so that it is gone
		// before a new surface starts another.
		gamingThreadTag = false;
		try {
			gamingThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		gamingThread = null;
	}

	/**
	 * Each frame draws, then updates. If that took under 50 ms, the thread sleeps for the rest, so
	 * the loop runs at about 20 frames per second at most. Slower frames run back to back with no
	 * sleep.
	 */
	public void run() {
		while(gamingThreadTag){
			long frameStartTime = System.currentTimeMillis();
			gamingDraw();//渲染	
			gamingLogic();//邏輯更新			
			long frameEndTime = System.currentTimeMillis();		
			long frameDiffTime = frameEndTime - frameStartTime;
			if(frameDiffTime < 50){
				try {
					Thread.sleep(50 - frameDiffTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
		}		
	}

	private void initGameResource() {
		bmpPlayer = BitmapFactory.decodeResource(res, R.drawable.player);
		enemyList		= new Vector<Enemy>();
		enemyBulletList	= new Vector<Vector<EnemyBullet>>();
		playerBulletList = new Vector<Vector<PlayerBullet>>();
		//初始化一組題目(3個)
		playerBulletSetId =  random.nextInt(playerBulletTextList.length);
		// Tells the activity that a phrase set has been chosen, so it can relabel the attack
		// buttons.
		Message updateText = new Message();
		updateText.what = GamingActivity.UPDATE_ATTACK_BUTTON_TEXT;//更新碎碎念內容
		handler.sendMessage(updateText);
		player = new Player(0,bmpPlayer);
		// enemyResourceId must hold at least rowNumber entries, because row i uses entry i.
		for(int i=0; i<rowNumber; i++){
			Enemy enemy = new Enemy(i,
					BitmapFactory.decodeResource(res,enemyResourceId[i]));
			enemyList.addElement(enemy);		
			enemyBulletList.addElement(new Vector<EnemyBullet>());
			playerBulletList.addElement(new Vector<PlayerBullet>());
		}
	}

	private void gamingDraw() {
		try{
			// 鎖定畫布
			canvas = surfaceHolder.lockCanvas(); 
			// lockCanvas returns null when the surface is not ready. The frame is then skipped,
			// and the finally block unlocks only a canvas it really got.
			if(canvas != null) {
				//繪制背景
				canvas.drawColor(res.getColor(R.color.gamingBackGroundColor));	
				//繪制  選手 當前選中車道
				player.draw(canvas, paint);
				//繪制各個敵人
				for (int i=0; i<rowNumber; i++){			
					Enemy enemy = enemyList.get(i);
					enemy.draw(canvas, paint);
					//繪制敵軍子彈
					for(int j = 0; j< enemyBulletList.get(i).size(); j++){
						EnemyBullet enemyBullet = enemyBulletList.get(i).get(j);
						enemyBullet.draw(canvas);
					}
					//繪制我方子彈
					for(int j=0; j< playerBulletList.get(i).size(); j++){
						PlayerBullet playerBullet = playerBulletList.get(i).get(j);
						playerBullet.draw(canvas);
					}
				}	
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// 當畫布不為空，更新畫布
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void gamingLogic() {
		this.player.logic();
		Log.d("Test","quick: " + enemyBulletDiffTime);
		if(enemyBulletTimer == 0){			
			//每隔一定幀數 敵軍全部射擊
			enemyBulletDiffTime--; //逐次縮短子彈發射間距
			if(enemyBulletDiffTime <= 50){
				enemyBulletDiffTime = 50;
			}
			int bulletCount = 0; //控制每次開火的數量
			for(int i=0; i< enemyList.size(); i++){
				Enemy enemy = enemyList.get(i);		
				// Each enemy fires with a 50% chance, so a volley can also be empty.
				boolean fireNow = random.nextBoolean();
				if(fireNow){
					bulletCount ++ ;
					int bulletStringId = random.nextInt(3);
					enemyBulletList.get(i).addElement(
							new EnemyBullet(enemy.bmpEnemy.getWidth(), i,bulletStringId));
					if(bulletCount >= 5) // 最多發射5個子彈
						break;
				}
			}			
		}
		// Pre-increment, then modulo. With an interval of 80, the timer counts 1..79 and then 80 %
		// 80 = 0, so the next frame fires.
		enemyBulletTimer = ++enemyBulletTimer % enemyBulletDiffTime;
		for(int i=0; i< enemyList.size(); i++){
			//敵軍子彈邏輯判定
			Vector<EnemyBullet> m_eachRowToBeRemove = new Vector<EnemyBullet>();
			Vector<EnemyBullet> m_eachRowEnemyBullets = enemyBulletList.get(i);
			for(int j=0; j < m_eachRowEnemyBullets.size(); j++){
				EnemyBullet enemyBullet = m_eachRowEnemyBullets.get(j);
				enemyBullet.logic();
				if(enemyBullet.state == EnemyBullet.DESTORIED){
					// Destroyed bullets are collected and removed after the loop. Removing them
					// inside it would shift the indexes j is walking.
					m_eachRowToBeRemove.addElement(enemyBullet);
				}else if(enemyBullet.state == EnemyBullet.REACH_END && !player.isSuperMode){
					//子彈只能碰一次撞
					player.isSuperMode = true;
					player.healthPower --;
					Message updatePlayerHp = new Message();
					updatePlayerHp.what = GamingActivity.UPDATE_PLAYER_HP;//更新血量
					handler.sendMessage(updatePlayerHp);
					// Tested for exactly zero. Each hit lowers health by one, and only while super
					// mode is off.
					if(player.healthPower == 0){
						//game over
						Message gameOver = new Message();
						gameOver.what = GamingActivity.GAME_OVER; //-1 為gameover code
						handler.sendMessage(gameOver);
					}					
				}
			}
			m_eachRowEnemyBullets.removeAll(m_eachRowToBeRemove);
			
			//我方子彈 判定
			Vector<PlayerBullet> m_eachRowPlayerBulletToBeRemove = new Vector<PlayerBullet>();
			Vector<PlayerBullet> m_eachRowPlayerBullets = playerBulletList.get(i);
			for(int j=0; j<m_eachRowPlayerBullets.size(); j++){
				PlayerBullet playerBullet = m_eachRowPlayerBullets.get(j);
				playerBullet.logic();
				if(playerBullet.state == PlayerBullet.DESTORIED){
					m_eachRowPlayerBulletToBeRemove.addElement(playerBullet);
				}			
			}
			m_eachRowPlayerBullets.removeAll(m_eachRowPlayerBulletToBeRemove);
			
			//如何判定砍中?
			//當 敵子彈 比 我子彈 前時
			//要確認兩個子彈是否 在相同x軸
			//是的話 判定內容是否相同
			//不同時 我方子彈消失
			//相同時 兩者都消失
			if(!m_eachRowEnemyBullets.isEmpty() &&
					!m_eachRowPlayerBullets.isEmpty()){
				EnemyBullet m_eachRowEnemyFirstBullet = null;
				// Takes the first bullet still ALIVE. If none is ALIVE, the last bullet
				// in the row is used.
				for(int j=0; j< m_eachRowEnemyBullets.size(); j++){
					m_eachRowEnemyFirstBullet = m_eachRowEnemyBullets.get(j);
					if(m_eachRowEnemyFirstBullet.state == EnemyBullet.ALIVE)
						break;
				}
				PlayerBullet m_eachRowPlayerFirstBullet = m_eachRowPlayerBullets.get(0);
				// Collision happens once the enemy bullet's right edge reaches the oldest player
				// bullet in the row. For example, x 300 plus width 120 gives 420, which is at
				// least a player x of 400.
				if(m_eachRowEnemyFirstBullet != null &&
						m_eachRowEnemyFirstBullet.x + 
						m_eachRowEnemyFirstBullet.bulletWidth >= m_eachRowPlayerFirstBullet.x){
					if(m_eachRowEnemyFirstBullet.bulletStringId
							==m_eachRowPlayerFirstBullet.bulletStringId){
						//內容相同 兩個都消失
						m_eachRowEnemyFirstBullet.state = EnemyBullet.DESTORIED;
						// Both bullets are only marked here. The removeAll passes in the next
						// frame drop them from their lists.
						m_eachRowPlayerBullets.get(0).state = PlayerBullet.DESTORIED;
					}else{
						//內容不同 我方子彈消失 敵人子彈繼續
						m_eachRowPlayerBullets.get(0).state = PlayerBullet.DESTORIED;
					}
				}
			}	
		}
	}
	
	//action
	public void playerAttack(int bulletIndex){
		// The bullet starts 50 px to the right of the player, in the row the player is on when the
		// attack happens.
		playerBulletList.get(player.rowPosition).addElement(
				new PlayerBullet(player.x + 50, player.rowPosition , bulletIndex));
	}

}
