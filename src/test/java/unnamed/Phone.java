package unnamed;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import com.valroto.birds.GameMidlet;

/**
 * Starts the game in MicroEmulator without a window, as the README's start does with one, and
 * presses its keys and touches its screen.
 */
public abstract class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, POUND = 35;

    static GameCanvas canvas;
    static GameScreen2 screen;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", "--device",
                "org/microemu/device/game640x360.xml", "com.valroto.birds.GameMidlet"});
        canvas = GameMidlet.getCanvas();
        screen = (GameScreen2) get(GameCanvas.class, "screen");
    }

    static Object get(Object owner, String name) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static int state() {
        return screen.state;
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    static void touch(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    static GameLogic game() throws Exception {
        return (GameLogic) get(screen, "gameLogic");
    }

    static Player bird() throws Exception {
        return (Player) get(game(), "player");
    }

    // waits for a bird in the sling with play aiming, pulls it with the keys given, lets it go
    static void shoot(int... keyCodes) throws Exception {
        await(() -> bird().getState() == 0 && (Byte) get(game(), "state") == 1);
        for (int i = 0; i < keyCodes.length; i++) {
            press(keyCodes[i]);
        }
        press(FIRE);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    // waits up to 20 s for the game thread to bring about what the condition says
    static void await(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
