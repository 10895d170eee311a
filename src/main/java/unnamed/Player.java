package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bird in the sling. States: -1 no bird, 0 aiming in the sling, 1 flying, 4 the shot has
 * ended, 6 a left-over bird's bonus hop after a win. Positions are the bird's centre in the world.
 */
public class Player {

    private static final int PULL_STEP = 6;
    private static final int PULL_MAX = 60;
    private static final int GRAVITY = 1;
    private static final int BONUS_POINTS = 10000;
    private static final int BONUS_TICKS = 10;

    private GameLogic gameLogic;
    private byte state;
    private Image image;
    private int x;
    private int y;
    private int pullX;
    private int pullY;
    private int speedX;
    private int speedY;
    private int bonusTicks;
    private boolean hidden;

    public Player(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
        reset();
    }

    // no bird; the next one will sit in the sling
    public void reset() {
        state = -1;
        pullX = 0;
        pullY = 0;
        speedX = 0;
        speedY = 0;
        bonusTicks = 0;
        x = Camera.catPos[0];
        y = Camera.getSlingY();
    }

    // the next bird, in the sling, aiming
    public void setBirdType(int type) {
        image = ImageLoader.loadImage("/birds/birds" + type + ".png");
        reset();
        state = 0;
    }

    // moves the bird in the pouch: 0 up, 1 down, 2 left, 3 right
    public void setAction(int action) {
        if (state != 0) {
            return;
        }
        switch (action) {
            case 0:
                pullY = Math.max(pullY - PULL_STEP, -PULL_MAX);
                break;
            case 1:
                pullY = Math.min(pullY + PULL_STEP, PULL_MAX);
                break;
            case 2:
                pullX = Math.max(pullX - PULL_STEP, -PULL_MAX);
                break;
            case 3:
                pullX = Math.min(pullX + PULL_STEP, PULL_MAX);
                break;
        }
        x = Camera.catPos[0] + pullX;
        y = Camera.getSlingY() + pullY;
    }

    // Lets a pulled bird go, opposite to the pull, and says so; one not pulled stays.
    public boolean isReady() {
        if (state != 0 || (pullX == 0 && pullY == 0)) {
            return false;
        }
        speedX = -pullX / 2;
        speedY = -pullY / 2;
        state = 1;
        return true;
    }

    public void tick() {
        if (state == 1) {
            speedY += GRAVITY;
            x += speedX;
            y += speedY;
            gameLogic.addTrailPoint(getX(), getY());
            gameLogic.checkCollisions(this);
            int ground = Camera.groundOffset - image.getHeight() / 2;
            if (y >= ground) {
                // bounces lower and rolls slower each time it meets the ground
                y = ground;
                speedY = -speedY / 3;
                speedX = speedX * 2 / 3;
                if (speedX == 0 && speedY > -3) {
                    state = 4;
                }
            }
            if (x < 0 || x > 1000) {
                state = 4;
            }
        } else if (state == 6) {
            y -= 4;
            if (++bonusTicks >= BONUS_TICKS) {
                state = 0;
            }
        }
    }

    public int getX() {
        return x - Camera.cameraX;
    }

    public int getY() {
        return y - Camera.cameraY;
    }

    // where the sling's bands end: at the bird
    public int getScreenX() {
        return getX();
    }

    public int getScreenY() {
        return getY();
    }

    public int[] getBounds() {
        int w = image.getWidth() / 2;
        int h = image.getHeight();
        return new int[]{x - w / 2, y - h / 2, w, h};
    }

    // striking something takes half the bird's speed
    public void markHit() {
        speedX /= 2;
    }

    public int getBonusPoints() {
        return BONUS_POINTS;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void draw(Graphics g) {
        if (state == -1 || hidden) {
            return;
        }
        int w = image.getWidth() / 2;
        // the second frame while it flies
        int frame = state == 1 ? 1 : 0;
        ImageLoader.drawRegion(g, image, frame * w, 0, w, image.getHeight(), 0, getX(), getY(),
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
