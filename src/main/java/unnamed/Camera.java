/*
 * Scrolls and draws a side-view level whose world is 2000 pixels tall. World positions become
 * screen positions by subtracting the shared static cameraX and cameraY. setTarget picks the map
 * folder, recomputes the ground line from that map's foreground image and resets the view. update
 * then moves the camera toward the target one capped step per call. drawBackground and
 * drawForeground layer parallax strips before and after the sprites, and the sling position is
 * derived from catPos.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Class which maintains level background properties to be modified by GameLogic
*/
public class Camera {

    /**
     * Read once when the class loads, so Display2 must already be sized by then.
     */
    private static int screenWidth = Display2.getInstance().getWidth();
    private static int screenHeight = Display2.getInstance().getHeight();
    /**
     * Starts from map0 and is overwritten by setTarget, catPos[1] (the cat's ground) with it.
     */
    public static int groundOffset = 2000 - ImageLoader.loadImage("/map0/fg.png").getHeight();
    /**
     * The array is final but its contents are not: setTarget rewrites index 1, the world y of the
     * ground where the cat stands.
     */
    public static final int[] catPos = new int[]{100,groundOffset};
    private int mapIndex;
    private int[] bgColors;

    private int scrollSpeed;
    private String mapName;
    private Player target;
    public static int cameraX = 0;
    public static int cameraY = 0;
    /**
     * Horizontally the target is the screen center; vertically the camera moves only once the
     * target leaves a 40-pixel band around the center.
     */
    private int centerX;
    private int maxY;
    private int minY;

    public Camera() {
        scrollSpeed = 30;
        mapName = "";
        centerX = screenWidth/2;
        maxY = screenHeight/2 + 20;
        minY = screenHeight/2 - 20;
        mapIndex = 0;
        target = null;
        // Indexed by mapIndex, so only map indices 0 to 3 have a fill color.
        bgColors = new int[]{0x004e89c7, 0x008bb7d8, 0x00dac954, 0x0074addf};
       
        resetCamera();
    }

    public final void setTarget(Player t,int mapIndex) {
        target = t;
        this.mapIndex=mapIndex;
        mapName="/map"+this.mapIndex;
        groundOffset = 2000 - ImageLoader.loadImage(mapName+"/fg.png").getHeight();
        catPos[1] = groundOffset;
        resetCamera();
    }

    private static void resetCamera() {
        // Starts at the right; update then clamps it to 1000 minus the screen width, e.g. 360 for
        // a 640-wide screen, and it scrolls left from there.
        cameraX = 1000;
        // Bottom of the world, e.g. 1640 for a 360-high screen, so the ground is in view first.
        cameraY = 2000 - screenHeight;
    }

    public final void drawBackground(Graphics g) {
    
        ImageLoader.fillBackground(g, bgColors[mapIndex]);

         //Draw far background 左上角是屏幕坐标
        Image ground = ImageLoader.loadImage(mapName+"/bj0.png");

        // The far layer scrolls at one sixth of the camera speed, and the modulo picks where the
        // repeating strip starts. For example, cameraX 360 and a 480-wide image give cx 60, so
        // copies go at -60 and 420, and tiling stops once x reaches the screen width.
        int cx = (cameraX/6)%ground.getWidth();
        // Anchored by its bottom edge at the world bottom (y 2000), converted to screen space.
        int cy = -cameraY+2000;
         //Draw from left to right only once
        ImageLoader.drawImage(g, ground, -cx, cy, Graphics.BOTTOM | Graphics.LEFT);

        for (int i=-cx + ground.getWidth(); i < screenWidth; i+=ground.getWidth()) {
             
            ImageLoader.drawImage(g, ground, i,cy, Graphics.BOTTOM|Graphics.LEFT);
        }

        // Draw background objects,在屏幕上的位置是固定的 cameraX是实际的
        ground = ImageLoader.loadImage(mapName+"/shumu.png");
        // Trees scroll at a quarter of the camera speed and stand on the ground line instead of
        // the world bottom.
        cx = (cameraX/4)%ground.getWidth();
        cy = -cameraY+groundOffset;
        ImageLoader.drawImage(g, ground,-cx,cy,Graphics.BOTTOM|Graphics.LEFT);
        for (int i=-cx+ground.getWidth(); i<screenWidth; i+=ground.getWidth()) {
            
            ImageLoader.drawImage(g, ground,i,cy,Graphics.BOTTOM|Graphics.LEFT);
            
        }
	//Draw cat
        if ( isCatVisible() ) {
            ground = ImageLoader.loadImage("/catr.png");
            ImageLoader.drawImage(g, ground, -cameraX + catPos[0], catPos[1]-cameraY, Graphics.BOTTOM|Graphics.HCENTER);
        }
    }

    public final void drawForeground(Graphics g) {
        // Draw mid ground
        Image ground = ImageLoader.loadImage(mapName+"/fg.png");
        // The foreground moves at full camera speed, so it stays fixed to world coordinates.
        int cx = cameraX%ground.getWidth();
        int cy = -cameraY+2000;
         //Draw from left to right only once
        ImageLoader.drawImage(g, ground, -cx, cy, Graphics.BOTTOM | Graphics.LEFT);

        for (int i=-cx + ground.getWidth(); i < screenWidth; i+=ground.getWidth()) {
             
            ImageLoader.drawImage(g, ground, i,cy, Graphics.BOTTOM|Graphics.LEFT);//在2000的地方画函数,随着cx变化移动
        }

        // Draw backdrop
        ground = ImageLoader.loadImage(mapName+"/backdrop.png");
        
        // The backdrop moves at half speed and sits 9 pixels below the ground line.
        cx = (cameraX/2) % ground.getWidth();
        cy = -cameraY+groundOffset + 9;
        ImageLoader.drawImage(g, ground, -cx,cy,Graphics.BOTTOM | Graphics.LEFT);
        for (int i=-cx+ground.getWidth(); i < screenWidth; i+=ground.getWidth()) {
            ImageLoader.drawImage(g, ground, i,cy,Graphics.BOTTOM|Graphics.LEFT);
        }

        //Draw cat
        if ( isCatVisible() ) {
            ground = ImageLoader.loadImage("/catl.png");
            // The cat is drawn in both passes: one image before the sprites, another over the
            // foreground strips.
            ImageLoader.drawImage(g, ground, -cameraX + catPos[0], catPos[1]-cameraY, Graphics.BOTTOM|Graphics.HCENTER);
        }
    }

    // Cat is visible if within 30 pixels boundary
    private static final boolean isCatVisible() {
        // Tests a fixed world x of 200. With cameraX at 170 the value is exactly 30, which fails
        // the strict test, so the cat shows only while cameraX is below 170.
        if ( (-cameraX+200) > 30 && (-cameraX + 200) < (screenWidth+30) ) {
            return true;
        }

        return false;
    }

    public final void update() {
        int val;
        //当人物在摄像机中间的右边时移动镜头
        if ( target.getX() > centerX ) {
                    // Each axis moves by the target's offset, but never more than scrollSpeed per
                    // call. For example, target x 400 with centerX 320 gives 80, capped to the
                    // default 30, so cameraX grows by 30.
                    val = target.getX() - centerX;
                    if ( val != 0) {
                        if (val > scrollSpeed) {
                            val = scrollSpeed;
                        }
                        cameraX += val;
                    }
                }

                //当人物在摄像机中间的左边时移动镜头
                if ( target.getX() < centerX ) {
                    val = centerX - target.getX();
                    if ( val != 0) {
                        if (val > scrollSpeed) {
                            val = scrollSpeed;
                        }
                        cameraX -= val;
                    }
                }

                //当人物在摄像机中间的下边时移动镜头
                if ( target.getY() > maxY ) {
                    val = target.getY() - maxY;
                    if ( val != 0) {
                        if (val > scrollSpeed) {
                            val = scrollSpeed;
                        }
                        cameraY += val;
                    }
                }

                //当人物在摄像机中间的上边时移动镜头
                if ( target.getY() < minY ) {
                    val = minY - target.getY();
                    if ( val != 0) {
                        if (val > scrollSpeed) {
                            val = scrollSpeed;
                        }
                        cameraY -= val;
                    }
                }

                //移动摄像机 x轴最多移动到地图的1000点位置
                if ( cameraX < 0) { cameraX = 0; }
                if ( cameraX > 1000 - screenWidth) {cameraX = 1000 - screenWidth;}
                if ( cameraY < 0) { cameraY = 0;}
                if ( cameraY > 2000 - screenHeight) { cameraY = 2000 - screenHeight;}
    }

    public final void setSpeed(int speed) {
        scrollSpeed = speed;
    }
	 
    public static int getSlingY() {
        //设置箭头起始位置 catPos[1] 猫的坐标
       return catPos[1]-91;
    }

    public static void drawSlingshot(Graphics g, Player player) {
        //更新slingshot后画线
	if (player.getState() == 0) {
		// Drawn only while the player is in state 0. Two lines per side, one pixel apart, give a
		// thicker band from the player to points 8 pixels either side of the sling.
		g.setColor(0);
		g.drawLine(player.getScreenX(), player.getScreenY(),catPos[0]-8-cameraX,getSlingY()-2-cameraY);
		g.drawLine(player.getScreenX(), player.getScreenY(),catPos[0]-8-cameraX,getSlingY()-3-cameraY);
		g.drawLine(player.getScreenX(), player.getScreenY(),catPos[0]+8-cameraX,getSlingY()+2-cameraY);
		g.drawLine(player.getScreenX(), player.getScreenY(),catPos[0]+8-cameraX,getSlingY()+3-cameraY);
	}
    }

}
