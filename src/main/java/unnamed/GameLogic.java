/*
 * Holds one level's play state (sprites, shot trail, bird queue, score and multiplier) and moves
 * it through a small state machine. The GameScreen2 controller drives it through onEvent, update,
 * render and onKey. Event 20 creates the player and lists, and must precede event 30 (camera) and
 * event 40 (map load). Idle waits for the camera to pan left, aiming waits for the fire key, and
 * dropping waits for the player to reach state 4. checkLevelEnd then chooses the next bird, the
 * end state with bonus birds, or reporting the result to the controller.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏数据的所有者。
 * 检查玩家与游戏的交互作用。
 * 渲染游戏图像。
 * GameState
 * 0 Idle
 * 1 Aiming
 * 2 Dropping
 * 4 Level Ended
 */
public class GameLogic {
    /**
     * Queue of bird types still to shoot; index 0 is next, and null means empty.
     */
    private int[] birdTypes;
    /**
     * Starts at 1 and is reset only by event 20; each bonus bird raises it by one, up to 3.
     */
    private int multiplier;
    private long lastTickTime;
    private Camera camera;
    private GameScreen2 controller;

    /**
     * Label shown at the bottom of the screen, built by event 80.
     */
    private String levelText;
	public GameLogic(GameScreen2 gs) {
                
		
        trail = null;
        highlights = null;
        
        score = 0;
        screen = Display2.getInstance();
        camera = null;
        controller = null;
        sprites = null;
        
        worldIndex = 0;
        
        stageIndex = 0;
        
        
        state = 0;
        birdTypes = null;
        multiplier = 1;
        levelText = "";
        stateTimer = 0;
        lastTickTime = 0L;
        
	
        // player, trail and highlights stay null until event 20, so update and render must not run
        // before it.
        controller = gs;
	}

	// 收纳控制器提供的关卡事件
	public final void onEvent(int type) {
		switch (type) {

		case 20:
			// 首次初始化
                        multiplier = 1;
			player = new Player(this);
			trail = new Vector();
			highlights = new Vector();
			break;

		case 30:
			// 选择关卡
			if (camera == null) {
				// Created once and reused; setTarget runs on every event 30, so the camera follows
				// the world index set through setWorldIndex.
				camera = new Camera();
			}
			camera.setTarget(player,worldIndex);
			break;

		case 60:
			// 清除得分
			score = 0;
			break;

		case 40:
			// 关卡数据载入
			Vector data = loadMap(worldIndex,stageIndex);
			if (sprites == null) {
				// The sprite list is emptied rather than replaced when a stage reloads.
				sprites = new Vector(3);
			} else {
				sprites.removeAllElements();
			}
			// 获取该关卡的鸟 格式 {typeid,typeid,…}
			String[] birds = ImageLoader.split((String) data.elementAt(0), ",");
			int numBirds = birds.length;
			birdTypes = new int[numBirds];
			for (int i = 0; i < numBirds; i++) {
				// A non-numeric entry throws NumberFormatException here.
				birdTypes[i] = Integer.parseInt(birds[i]);
			}
			// 重置玩家状态
			player.reset();
			// 读取数据
			for (int i = 1; i < data.size(); i++) {
				spawnSprites((String) data.elementAt(i));
			}
			break;

		case 50:
			// 什么都不用做
			break;

		case 70:
			// 关卡结束，回到空闲状态
			setState(IDLE);
			break;

		case 80:
	                // Indices are zero-based, so world 0 stage 2 reads 1-3.
	                levelText = "当前关卡：" + (worldIndex + 1) + "-" + (stageIndex + 1);
			break;

		}

	}

	// //Instruct player according to the key. Ignore keys unless aiming.
	public final void onKey(int key) {
		// Keys matter only while aiming; each mask passed to ImageLoader.isKeyPressed selects one
		// player action, and the first matching branch wins.
		switch (state) {

		case IDLE:
			break;
		case AIMING:
			if (ImageLoader.isKeyPressed(key, 1028)) {
				player.setAction(0);
			} else if (ImageLoader.isKeyPressed(key, 4112)) {
				player.setAction(2);
			} else if (ImageLoader.isKeyPressed(key, 16416)) {
				// Firing switches to DROPPING only when the player reports ready; otherwise the
				// key is ignored.
				if (player.isReady()) {
					setState(DROPPING);
				}
			} else if (ImageLoader.isKeyPressed(key, 8256)) {
				player.setAction(3);
			} else if (ImageLoader.isKeyPressed(key, 2304)) {
				player.setAction(1);
			} else if (ImageLoader.isKeyPressed(key, 262144)) {
				player.setHidden(!player.isHidden());

			}
                         break;
		case DROPPING:
			break;

		case END:

			break;

		}

	}

	// ///////Drawing*********

	// //渲染	
	public final void render(Graphics g) {
		// //Draw background
		camera.drawBackground(g);
		// //Draw trail
		int[] pt = null;
		Enumeration enTrail = trail.elements();

		while (enTrail.hasMoreElements()) {
			pt = (int[]) enTrail.nextElement();
			// Trail points are stored in world coordinates; subtracting the camera and 2 centers a
			// 4x4 dot on the point.
			g.setColor(0x00f88c00);
			int x = pt[0] - 2 - Camera.cameraX;
			int y = pt[1] - 2 - Camera.cameraY;
			if (isInView(x, y)) {
				g.fillRoundRect(x, y, 4, 4, 4, 4);
			}
		}
		// //Draw highlight

		enTrail = highlights.elements();

		// Highlights hold the previous shot's trail, copied when dropping ends, and are drawn in a
		// lighter color.
		while (enTrail.hasMoreElements()) {
			pt = (int[]) enTrail.nextElement();
			g.setColor(0x00fff089);
			int x = pt[0] - 2 - Camera.cameraX;
			int y = pt[1] - 2 - Camera.cameraY;
			if (isInView(x, y)) {
				g.fillRoundRect(x, y, 4, 4, 4, 4);
			}
		}

		// //Draw sprites
		Enumeration e = sprites.elements();
		Sprite spr = null;
		while (e.hasMoreElements()) {
			spr = (Sprite) e.nextElement();
			spr.draw(g);
		}

		// //Draw slingshot
		switch (state) {
		case AIMING:
			Camera.drawSlingshot(g, player);
			break;

		default:
			break;
		}

		
		// //Draw player
		player.draw(g);
		
                // Waiting birds are drawn beside the cat, each shifted left by half a frame so
                // they overlap. Each sheet holds two frames side by side; a random frame pick and
                // a small random vertical offset make them flutter.
                if(birdTypes!=null){
                    int px=Camera.catPos[0]-10-Camera.cameraX;
                    int py=Camera.groundOffset-Camera.cameraY;
                    Image bird=null;
                    for(int i=0;i<birdTypes.length;i++){
                         bird=ImageLoader.loadImage("/birds/birds"+birdTypes[i]+".png");
			int frameWidth=bird.getWidth()/2;
                        int h=bird.getHeight();
                        
                        int frameX=ImageLoader.randomInt(0, 3)==0?frameWidth:0;
                        //让鸟飞
                        ImageLoader.drawRegion(g, bird, frameX, 0, frameWidth, h, 0, px,py-ImageLoader.randomInt(0,2), Graphics.BOTTOM|Graphics.HCENTER);
                        px-=frameWidth/2;
                    }
                }
		// //Draw foreground
		camera.drawForeground(g);
                
                
                //显示分数
                Image im=ImageLoader.loadImage("/other/word.png");
                int w=im.getWidth();
        	int h=im.getHeight()/3;
               
                //新得分版
                int y=h+2>>1;
                ImageLoader.drawRegion(g, im, 0, 0, w, h, 0, im.getWidth(), y, Graphics.VCENTER|Graphics.RIGHT);//把分数的英文字样显示出来
                // The first row shows the value stored in the controller's level data for this
                // stage, and the second row shows the running score.
                ImageLoader.drawNumber(g, ImageLoader.loadImage("/other/other7.png"), false, controller.levelData.getStates()[worldIndex][this.stageIndex], im.getWidth()+5, y, Graphics.LEFT|Graphics.VCENTER);//分数的样
                y+=h;
                //分数版
                ImageLoader.drawRegion(g, im, 0, h, w, h, 0, im.getWidth(), y, Graphics.VCENTER|Graphics.RIGHT);//把分数的英文字样显示出来
                ImageLoader.drawNumber(g, ImageLoader.loadImage("/other/other7.png"), false, getScore(), im.getWidth()+5, y, Graphics.LEFT|Graphics.VCENTER);//分数的样子
                
                
               //关卡
                g.setFont(this.screen.getFont());
                g.setColor(0xffffff);
                  g.drawString(levelText, this.screen.getCenterX(), this.screen.getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
                
                
                // While the player is in state 0, four direction icons bob around a point 100
                // pixels above the bottom, with the confirm frame in the middle.
                if(player.getState()==0){
                     //击打过程中显示箭头和白色标志
		   int back=0;
                    
                   im=ImageLoader.loadImage("/fangxiang.png");//先从上往下
                        w=im.getWidth()/4;//直接用w保存一个宽高
                        int h1=im.getHeight();
                        back=ImageLoader.randomInt(0, 1);
                        int p=screen.getHeight()-100;
                        ImageLoader.drawRegion(g, im, 0, 0, w, h1, 0, 150, p-50-back, Graphics.VCENTER|Graphics.HCENTER);
                        ImageLoader.drawRegion(g, im, w, 0, w, h1, 0, 150, p+50+back, Graphics.VCENTER|Graphics.HCENTER);
			ImageLoader.drawRegion(g, im, w<<1, 0, w, h1, 0, 100-back, p, Graphics.VCENTER|Graphics.HCENTER);
			ImageLoader.drawRegion(g, im, w*3, 0, w, h1, 0, 200+back, p, Graphics.VCENTER|Graphics.HCENTER);//画方向图标
                         
                        //画白色OK方框
			im=ImageLoader.loadImage("/sure.png");
			ImageLoader.drawRegion(g, im, 0, 0, im.getWidth()/2, im.getHeight(), 0, 150, p, Graphics.VCENTER|Graphics.HCENTER);
                        
                }
                
        
	               
	}

	public final void update() {

        	
                //移动场景
		camera.update();
		if (lastTickTime == 0) {
			lastTickTime = System.currentTimeMillis();
		}

		else if ((System.currentTimeMillis() - lastTickTime) > 1000) {

			lastTickTime = System.currentTimeMillis();
		}
		// The player does not tick while idle, so it stays put while the camera pans in.
		if (state != IDLE) {
			player.tick();
		}
		Enumeration em;

		
		switch (state) {
		case IDLE:
			// Leaves IDLE once the camera has scrolled to within 5 pixels of the left edge.
			if (Camera.cameraX<=5) {
				setState(AIMING);
			}
			break;

		case AIMING:
			// Ten calls after entering AIMING the level is checked once; setState(AIMING) resets
			// the counter, so every return to aiming checks again.
			if (stateTimer < 10) {
				stateTimer++;

				if (stateTimer == 10) {
					checkLevelEnd();
				}
			}
			break;

		case DROPPING:
			// A finished shot (player state 4) returns to aiming only once sprites may update; its
			// trail becomes the highlights and a new trail starts.
			if (player.getState() == 4) {
				if (Sprite.canUpdate) {
					setState(AIMING);
					highlights.removeAllElements();
					em = trail.elements();
					while (em.hasMoreElements()) {
						highlights.addElement(em.nextElement());
					}
					trail.removeAllElements();
				}
			}
			break;
		case END:
			// In END, each return of the player to state 0 spends another queued bird through
			// checkLevelEnd, until the queue is empty and the result is recorded.
			if (player.getState() == 0) {

				checkLevelEnd();
			}
			break;

		}

		if (state != END) {
			// Set on every non-END call; the DROPPING branch reads it on the next call.
			Sprite.canUpdate = true;
			int size;
			if (sprites != null && (size = sprites.size()) > 0) {
				int max;
				// 按深度从大到小排序
				for (int i = 0; i < size - 1; i++) {
					max = i;
					for (int j = i + 1; j < size; j++) {
						int md = ((Sprite) sprites.elementAt(max)).getDepth();
						int mj = ((Sprite) sprites.elementAt(j)).getDepth();

						if (md < mj) {
							max = j;
						}
					}
					if (max != 0) {
						if (max != i) {
							Object temp = sprites.elementAt(i);
							sprites.setElementAt(sprites.elementAt(max), i);
							sprites.setElementAt(temp, max);
						}
					}
				}

			}

			Sprite spr = null;
			int size2 = sprites.size();
			for (int i = 0; i < size2; i++) {
				spr = (Sprite) sprites.elementAt(i);

				// Status 2 sprites are scored, with their linked sprite's points too, and removed.
				// i and size2 step back, so the sprite that moves into index i is not skipped.
				if (spr.getStatus() == 2) {
					if (spr.linkedSprite != null) {
						addScore(spr.linkedSprite.getPoints());

					}
					addScore(spr.getPoints());
					sprites.removeElementAt(i);
					i--;
					size2--;
				} else {
					spr.update();
					spr.separate(sprites, i);
					spr.updateNeighbors(sprites, i);

				}
			}
		}
	}

	private void addScore(int add) {
		score += add;

	}

	public final int getScore() {
		return score;
	}

	/**
	 * Only IDLE and AIMING change anything beyond the state byte; entering AIMING restarts the
	 * 10-call delay before checkLevelEnd.
	 */
	private void setState(byte newState) {
		state = newState;
		switch (newState) {
		case IDLE:
			camera.setSpeed(50);
			
			break;

		case AIMING:
			camera.setSpeed(50);
			stateTimer = 0;
			break;

		}
	}

	// Load map data at the specified level and stage.
	// In map<level>.bin, # separates the stages and \r\n separates the lines.
	// The first line of a stage is skipped, the next one holds the
	// comma-separated bird types, each remaining line is a column index
	// followed by the sprite types of that column.
	private static Vector loadMap(int wIndex, int sIndex) {

		Vector dataVect = new Vector();

		String levelRepo = null;

		try {
			levelRepo = new String(ImageLoader.readFile("/map" + wIndex + ".bin"),
					"UTF-8");
		}

		catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		String[] levels = ImageLoader.split(levelRepo, "#");
		// Index sIndex + 1 skips the text before the first '#', so stage 0 is the first block
		// after a separator.
		levelRepo = levels[sIndex + 1];

		String[] dataEntry = ImageLoader.split(levelRepo, "\r\n");
		// Each kept line is trimmed, so stray spaces around a line do not reach the number
		// parsing.
		for (int i = 1; i < dataEntry.length; i++) {
			dataVect.addElement((dataEntry[i]).trim());
		}
		return dataVect;
	}

	public final void setStageIndex(int sIndex) {
		stageIndex = sIndex;
	}

	public final void setWorldIndex(int wIndex) {
		worldIndex = wIndex;
	}

	public final void addTrailPoint(int x, int y) {
		
		// Input is in screen coordinates and is stored in world ones. A point closer than 5 pixels
		// to the last one is dropped: last (100,200) and new (103,203) give 9 + 9 = 18 < 25, so it
		// is skipped, while (103,204) gives 25 and is kept.
		if ((trail.size()) > 0) {
			int[] pt = (int[]) trail.elementAt(trail.size() - 1);
			int dx = Math.abs(pt[0] - (x + Camera.cameraX));
			int dy = Math.abs(pt[1] - (y + Camera.cameraY));
			if (((dx * dx) + (dy * dy)) < 25) {
				return;
			}
		}
		//在屏幕相应位置加入"轨迹"
		trail.addElement(new int[] { x + Camera.cameraX, y + Camera.cameraY });
	}

	private boolean isInView(int x, int y) {
		// Allows a 10-pixel margin, so dots partly off screen are still drawn.
		if ((x >= -10 && x <= screen.getWidth() + 10)
				&& (y >= -10 && y <= screen.getHeight() + 10)) {
			return true;
		}
		return false;
	}

	// Spawn sprites of a row into our vector
	private void spawnSprites(String line) {
		String[] data = ImageLoader.split(line, ",");
		Sprite spr = null;
		// The first field is the column; columns are 40 pixels apart, so column 3 starts at x 120.
		byte col = (byte) Integer.parseInt(data[0]);
		int y = Camera.groundOffset;
		int x = col * 40;
		for (int i = 1; i < data.length; i++) {
                        
			spr = Sprite.create();
                      
                        // init returns the y at which the next sprite of this column is placed, so
                        // one line builds a single column starting from the ground line.
                        y = spr.init((byte) Integer.parseInt(data[i]), x, y);
			sprites.addElement(spr);
		}

	}

	

	// Check player against sprites collisions
	public final void checkCollisions(Player player) {
		Sprite spr = null;
		Enumeration en = sprites.elements();
		while (en.hasMoreElements()) {
			spr = (Sprite) en.nextElement();
			// Every overlapping sprite is hit, and the player is marked once per overlap.
			if (ImageLoader.rectsOverlap(player.getBounds(), spr.getHitBox())) {
				player.markHit();
				spr.onHit(player, true);

			}
		}

	}

	// Check if enemies exist in currently active sprites. If none, end the
	// stage
	private void checkLevelEnd() {
		int count = 0;
		int numSprites = sprites.size();

		for (int i = 0; i < numSprites; i++) {
			Sprite spr = (Sprite) sprites.elementAt(i);
			// Any sprite of kind 1, 2 or 3 keeps the level going; with none left, the level is
			// won, result 0 is set and the state becomes END.
			if (spr.getKind() == 1
					|| spr.getKind() == 2
					|| spr.getKind() == 3) {
				count = 1;
			}

		}
		if (count == 0) {
			player.reset();
                        controller.setResultType(0);
			setState(END);
		}

		// This part runs whether or not the level just ended: the next bird is taken from the
		// front of the queue, and null marks an empty queue.
		if ((birdTypes != null) && birdTypes.length > 0) {
			player.setBirdType(birdTypes[0]);

			// Remove the first element in queue
			if (birdTypes.length > 1) {
				int[] newlist = new int[birdTypes.length - 1];
				System.arraycopy(birdTypes, 1, newlist, 0, newlist.length);
                                
				birdTypes = newlist;
                                
			} else {
				birdTypes = null;
			}
			// 已有结果时倍数加一（最多为3）并计分
			if (controller.getResultType() != -1) {
				multiplier++;
				if (multiplier > 3) {
					multiplier = 3;
				}
				addScore(player.getBonusPoints());
				player.setState((byte) 6);
				return;
			}
                     	
		} else {
			// With no birds left the level ends. If no result was set, result 1 is set; otherwise
			// the score and multiplier are recorded before the controller moves to state 20.
			player.setState((byte) -1);
		          if (controller.getResultType() == -1) {
                            controller.setResultType(1);
			} else {
                            // 记录关卡成绩
                            controller.levelData.recordStage(worldIndex,stageIndex, score , multiplier);
                        }
                    controller.setState((byte) 20);
                }
	}

	// Return multiplier value currently active to the player
	public final int getMultiplier() {
		return multiplier;
	}

	private int score;

	private Vector trail;
	private Vector highlights;
	private Display2 screen;
	private Player player;
	private Vector sprites;
	private int worldIndex;
	private int stageIndex;
	private byte state;
	
        /**
         * No state in this class uses the value 3.
         */
        private static final byte IDLE = 0;
	private static final byte AIMING = 1;
	private static final byte DROPPING = 2;
	public static final byte END = 4;

	/**
	 * Counts update calls since entering AIMING, capped at 10.
	 */
	private int stateTimer;
	
}
