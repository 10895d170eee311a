package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A block or an enemy of a stage, of type 1 to 9: ImageConfig gives its image (two frames side by
 * side), its size in 40 px cells and its frame delay, Costs its points. Types 1 to 3 are the
 * enemies. A sprite with nothing under it falls; one that the bird hits is destroyed.
 */
public class Sprite implements ImageConfig, Costs {

    // GameLogic sets it true before each update pass; a sprite that still falls clears it
    public static boolean canUpdate = true;

    // a sprite scored along with this one when it is removed; no sprite of the stages has one
    public Sprite linkedSprite = null;

    private static final int CELL = 40;
    private static final int GRAVITY = 4;

    private byte type;
    private int x;
    private int y;
    private int width;
    private int height;
    private int speed;
    // 0 at rest, 1 falling, 2 destroyed
    private int status;
    private int ticks;

    public static Sprite create() {
        return new Sprite();
    }

    // Stands the sprite with its bottom on y; returns its top, where the next one stands.
    public int init(byte type, int x, int y) {
        this.type = type;
        width = sizes[type][0] * CELL;
        height = sizes[type][1] * CELL;
        this.x = x;
        this.y = y - height;
        return this.y;
    }

    public void update() {
        ticks++;
        if (status == 1) {
            speed += GRAVITY;
            y += speed;
            canUpdate = false;
        }
    }

    // puts a sprite that fell into the ground or into a sprite below back on top of it
    public void separate(Vector sprites, int index) {
        if (status != 1) {
            return;
        }
        if (y + height > Camera.groundOffset) {
            land(Camera.groundOffset);
        }
        for (int i = 0; i < sprites.size(); i++) {
            Sprite other = (Sprite) sprites.elementAt(i);
            if (i != index && other.status != 2 && other.y > y
                    && ImageLoader.rectsOverlap(getHitBox(), other.getHitBox())) {
                land(other.y);
            }
        }
    }

    private void land(int bottom) {
        y = bottom - height;
        speed = 0;
    }

    // the sprite rests while the ground or a sprite right under it holds it up, else it falls
    public void updateNeighbors(Vector sprites, int index) {
        if (status == 2) {
            return;
        }
        status = y + height >= Camera.groundOffset ? 0 : 1;
        for (int i = 0; i < sprites.size(); i++) {
            Sprite other = (Sprite) sprites.elementAt(i);
            if (i != index && other.status != 2 && other.y == y + height
                    && other.x < x + width && x < other.x + other.width) {
                status = 0;
            }
        }
    }

    public void onHit(Player player, boolean destroy) {
        if (destroy) {
            status = 2;
        }
    }

    public int getStatus() {
        return status;
    }

    public int getPoints() {
        return prices[type - 1];
    }

    public int getKind() {
        return type;
    }

    public int[] getHitBox() {
        return new int[]{x, y, width, height};
    }

    // the lower a sprite stands, the earlier it is drawn
    public int getDepth() {
        return y + height;
    }

    public void draw(Graphics g) {
        Image img = ImageLoader.loadImage(imagePaths[type]);
        int frame = ticks / delays[type] % 2;
        ImageLoader.drawRegion(g, img, frame * width, 0, width, height, 0,
                x - Camera.cameraX, y - Camera.cameraY, Graphics.TOP | Graphics.LEFT);
    }
}
