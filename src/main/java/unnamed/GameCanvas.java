package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas and its thread: ticks and paints the screen every tick interval, turns key
 * codes into the game's key bits and touches into the actions of the touch areas hit.
 */
public class GameCanvas extends Canvas implements Runnable {

    private static GameScreen screen;
    private static volatile boolean running = true;
    private volatile boolean paused = false;

    /**
     * The touch areas of the screen shown, each row x, y, w, h and the action it stands for; null
     * while there are none.
     */
    public int[][] touchAreas = null;

    public GameCanvas(MIDlet midlet) {
        Display2.getInstance().midlet = midlet;
        setFullScreenMode(Display2.getInstance().isFullScreen());
    }

    public static void setInitialScreen(GameScreen initial) {
        screen = initial;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    // Shown again, as after a resume: the game goes on.
    protected void showNotify() {
        setPaused(false);
    }

    public static void exitGame() {
        running = false;
        Display2.getInstance().getMidlet().notifyDestroyed();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused) {
                synchronized (this) {
                    screen.tick();
                }
                repaint();
                serviceRepaints();
            }
            long wait = Display2.getInstance().getTickInterval() - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        screen.paint(g);
    }

    public void addTouchArea(int action, int x, int y, int w, int h) {
        int n = touchAreas == null ? 0 : touchAreas.length;
        int[][] areas = new int[n + 1][];
        if (n > 0) {
            System.arraycopy(touchAreas, 0, areas, 0, n);
        }
        areas[n] = new int[]{x, y, w, h, action};
        touchAreas = areas;
    }

    public void resetTouch() {
        touchAreas = null;
    }

    // the game's key bits of a key code: bit i stands for the layout's i-th key code
    private static int toKeyBits(int keyCode) {
        int[] layout = Display2.getInstance().getLayout();
        for (int i = 0; i < layout.length; i++) {
            if (layout[i] == keyCode) {
                return 1 << i;
            }
        }
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = toKeyBits(keyCode);
        if (key != 0) {
            screen.onKeyPressed(key);
            screen.update();
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int key = toKeyBits(keyCode);
        if (key != 0) {
            screen.onKeyReleased(key);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        if (!Display2.getInstance().isTouchEnabled() || touchAreas == null) {
            return;
        }
        int[] point = new int[]{x, y, 1, 1};
        for (int i = 0; i < touchAreas.length; i++) {
            if (ImageLoader.rectsOverlap(point, touchAreas[i])) {
                int action = touchAreas[i][4];
                screen.onPointerPressed(action, i);
                screen.onKeyPressed(action);
                screen.update();
                return;
            }
        }
    }

    protected synchronized void pointerReleased(int x, int y) {
        screen.onPointerReleased();
    }
}
