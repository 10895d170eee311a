package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the world chooser through a stage to the result screen, and the progress kept. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldsTest extends Phone {

    @Test
    public void step1WorldChooserPicksAWorld() throws Exception {
        press(RIGHT_SOFT);
        press(FIRE);
        assertEquals(29, state());
        touch(384, 180);
        assertEquals(16, state());
        assertEquals(2, get(get(screen, "gameLogic"), "worldIndex"));
        press(RIGHT_SOFT);
        assertEquals(29, state());
        press(RIGHT);
        assertEquals(1, get(screen, "worldIndex"));
        press(LEFT_SOFT);
        assertEquals(16, state());
        assertEquals(1, get(get(screen, "gameLogic"), "worldIndex"));
        touch(620, 350);
        touch(128, 180);
        assertEquals(0, get(get(screen, "gameLogic"), "worldIndex"));
    }

    @Test
    public void step2LevelSelectRefusesALockedStage() throws Exception {
        press(RIGHT);
        assertEquals(1, get(screen, "stageIndex"));
        press(FIRE);
        assertEquals(16, state());
        assertEquals(1, screen.getSelected());
        press(LEFT_SOFT);
        assertEquals(-1, screen.getSelected());

        // a touch on a stage where it is drawn chooses it: the first of the last row
        touch(106, 244);
        assertEquals(15, get(screen, "stageIndex"));
        assertEquals(1, screen.getSelected());
        press(LEFT_SOFT);
        touch(106, 70);
        assertEquals(13, state());
    }

    @Test
    public void step3LoadingSetsUpTheStageFromItsMap() throws Exception {
        await(() -> state() == 14);
        // map0.bin's first stage: birds 1 and 2, and blocks 7, 7, 8, 8 under enemy 1
        assertEquals(5, ((Vector) get(game(), "sprites")).size());
        await(() -> bird().getState() == 0);
        assertEquals(1, ((int[]) get(game(), "birdTypes")).length);
    }

    @Test
    public void step4AWinIsShownAndKeptAndALossPlaysAgain() throws Exception {
        // a shot that strikes the enemy
        shoot(LEFT, LEFT, LEFT, LEFT, DOWN, DOWN);
        await(() -> state() == 20);
        assertEquals(0, screen.getResultType());
        // the one bird left adds its bonus and a star
        assertEquals(2, game().getMultiplier());
        Level level = screen.levelData;
        assertEquals(game().getScore(), level.getStates()[0][0]);
        assertEquals(2, level.getStars()[0][0]);
        assertEquals(0, level.getStates()[0][1]);

        // the next stage, by touching ui0.png
        touch(143, 321);
        assertEquals(13, state());
        assertEquals(1, get(screen, "stageIndex"));
        await(() -> state() == 14);

        // three birds that fall short of everything
        shoot(RIGHT);
        shoot(RIGHT);
        shoot(RIGHT);
        await(() -> state() == 20);
        assertEquals(1, screen.getResultType());
        assertEquals(0, level.getStates()[0][1]);
        press(LEFT_SOFT);
        assertEquals(13, state());
        assertEquals(1, get(screen, "stageIndex"));
        await(() -> state() == 14);
    }
}
