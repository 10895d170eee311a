package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas drives: it ticks and paints it, and hands it the game's key bits and
 * touches.
 */
public abstract class GameScreen {

    public abstract void tick();

    public abstract void paint(Graphics g);

    public abstract void onKeyPressed(int keyCode);

    public abstract boolean onKeyReleased(int keyCode);

    // action is the touched area's key bits and index its place among the touch areas.
    public abstract boolean onPointerPressed(int action, int index);

    public abstract boolean onPointerReleased();

    // rebuilds the touch areas for what the screen shows
    public abstract void update();
}
