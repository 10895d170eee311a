/*
 * Checks, without a phone screen, the rules the game rests on: how a Level records scores and
 * unlocks stages, that every map GameLogic loads parses into valid types with an enemy, and how
 * ImageLoader.split treats empty pieces. Each test builds its own state.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

/** The rules that the worlds and the stages rest on, without the phone. */
public class RulesTest {

    @Test
    public void progressKeepsTheBestAndOpensOnlyTheNextStage() {
        // A fresh level opens stage 0 of each of four worlds with score 0 and marks stage 1 locked
        // as -1.
        Level level = Level.create();
        for (int w = 0; w < 4; w++) {
            assertEquals(0, level.getStates()[w][0]);
            assertEquals(-1, level.getStates()[w][1]);
        }
        level.recordStage(1, 0, 17000, 2);
        // The lower second result keeps 17000 and 2 stars, while the first win turns stage 1 from
        // -1 to 0 and leaves stage 2 and the other worlds locked.
        level.recordStage(1, 0, 9000, 1);
        assertEquals(17000, level.getStates()[1][0]);
        assertEquals(2, level.getStars()[1][0]);
        assertEquals(0, level.getStates()[1][1]);
        assertEquals(-1, level.getStates()[1][2]);
        assertEquals(-1, level.getStates()[0][1]);

        // winning the last stage opens nothing past it
        level.recordStage(1, 17, 5000, 3);
        assertEquals(5000, level.getStates()[1][17]);
    }

    @Test
    public void everyMapHoldsEighteenStagesWithBirdsAndAnEnemy() throws Exception {
        // loadMap is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method loadMap = GameLogic.class.getDeclaredMethod("loadMap", int.class, int.class);
        loadMap.setAccessible(true);
        for (int world = 0; world < 4; world++) {
            for (int stage = 0; stage < 18; stage++) {
                Vector lines = (Vector) loadMap.invoke(null, world, stage);
                assertTrue(ImageLoader.split((String) lines.elementAt(0), ",").length > 0);
                boolean enemy = false;
                // In lines after the first, the first field is skipped and every other field must
                // be a type from 1 to 9, where 3 or less counts as an enemy.
                for (int i = 1; i < lines.size(); i++) {
                    String[] column = ImageLoader.split((String) lines.elementAt(i), ",");
                    for (int j = 1; j < column.length; j++) {
                        int type = Integer.parseInt(column[j]);
                        assertTrue(type >= 1 && type <= 9);
                        enemy |= type <= 3;
                    }
                }
                assertTrue(world + "-" + stage, enemy);
            }
        }
    }

    @Test
    public void splitKeepsInnerEmptyPiecesAndDropsTrailingOnes() {
        assertArrayEquals(new String[]{"", "1", "", "2"}, ImageLoader.split("#1##2##", "#"));
        assertArrayEquals(new String[]{"a", "b"}, ImageLoader.split("a\r\nb\r\n", "\r\n"));
    }
}
