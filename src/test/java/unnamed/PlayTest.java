package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A stage of world 1 played by keys and touch: aiming, a shot, its hits, and the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends Phone {

    static int pullX() throws Exception {
        return (Integer) get(bird(), "pullX");
    }

    static int pullY() throws Exception {
        return (Integer) get(bird(), "pullY");
    }

    @Test
    public void step1AimingMovesTheBirdAndAnUnpulledOneStays() throws Exception {
        press(RIGHT_SOFT);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        await(() -> state() == 14);
        await(() -> bird().getState() == 0 && (Byte) get(game(), "state") == 1);

        press(FIRE);
        assertEquals(0, bird().getState());
        assertEquals(1, (byte) (Byte) get(game(), "state"));

        int x = bird().getX();
        press(LEFT);
        assertEquals(-12, pullX());
        assertEquals(x - 12, bird().getX());
        touch(150, 210);
        assertEquals(-6, pullY());

        // the on-screen down arrow, held, repeats until it is let go
        canvas.pointerPressed(150, 310);
        await(() -> pullY() > 6);
        canvas.pointerReleased(150, 310);
        int held = pullY();
        Thread.sleep(400);
        assertEquals(held, pullY());

        press(POUND);
        assertTrue(bird().isHidden());
        press(POUND);
        assertFalse(bird().isHidden());
    }

    @Test
    public void step2AShotFliesStrikesAndTheNextBirdFollows() throws Exception {
        Vector sprites = (Vector) get(game(), "sprites");
        Sprite enemy = (Sprite) sprites.lastElement();
        assertEquals(1, enemy.getKind());
        // a low shot: it bounces into the blocks under the enemy
        while (pullX() > -60) {
            press(LEFT);
        }
        press(RIGHT);
        while (pullY() > -60) {
            press(UP);
        }
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(1, bird().getState());
        await(() -> Camera.cameraX > 0 && ((Vector) get(game(), "trail")).size() > 5);
        await(() -> bird().getState() == 4);

        // the blocks struck are gone and scored; the enemy they held up has fallen
        assertEquals(10000, game().getScore());
        assertEquals(2, sprites.size());
        await(() -> enemy.getHitBox()[1] == 1820);

        // the last bird of the queue takes the sling; the shot's path stays highlighted
        await(() -> bird().getState() == 0);
        assertNull(get(game(), "birdTypes"));
        assertTrue(((Vector) get(game(), "highlights")).size() > 5);
        assertEquals(0, ((Vector) get(game(), "trail")).size());
    }

    @Test
    public void step3PauseMenuResumesShowsSoundAndHelpAndLeavesForTheMenu() throws Exception {
        press(LEFT_SOFT);
        assertTrue((Boolean) get(screen, "paused"));
        // four items and the soft keys: the play arrows are gone
        assertEquals(6, canvas.touchAreas.length);

        press(DOWN);
        press(FIRE);
        assertEquals(7, state());
        press(LEFT_SOFT);
        assertEquals(14, state());
        touch(320, 186);
        assertEquals(4, state());
        press(RIGHT_SOFT);
        assertEquals(14, state());
        assertTrue((Boolean) get(screen, "paused"));

        touch(320, 100);
        assertFalse((Boolean) get(screen, "paused"));
        press(LEFT_SOFT);
        touch(320, 230);
        assertEquals(4, screen.getSelected());
        press(RIGHT_SOFT);
        assertEquals(-1, screen.getSelected());
        press(FIRE);
        press(LEFT_SOFT);
        assertEquals(3, state());
    }
}
