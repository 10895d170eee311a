package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.valroto.birds.VservManager;

/** The start and the screens around the game, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Phone {

    @Test
    public void step1StartsThroughTheAdStandInOnTheSoundQuestion() throws Exception {
        assertTrue(VservManager.startMainApp);
        assertEquals(7, state());
        assertEquals(640, canvas.getWidth());
        assertEquals(360, canvas.getHeight());
        // the game thread paints every tick: the first screen's slide-in settles
        await(() -> screen.slideOffset == 0);
    }

    @Test
    public void step2SoundOnPlaysTheTuneAndOffStopsIt() throws Exception {
        press(LEFT_SOFT);
        assertEquals(3, state());
        Player tune = (Player) get(Display2.getInstance(), "player");
        assertEquals(Player.STARTED, tune.getState());

        // the menu's sound item asks again; the right soft key's corner says no
        press(RIGHT);
        press(FIRE);
        assertEquals(7, state());
        touch(620, 350);
        assertEquals(3, state());
        assertEquals(Player.CLOSED, tune.getState());
        assertNull(get(Display2.getInstance(), "player"));
    }

    @Test
    public void step3MainMenuMovesThroughItsItemsAndOpensThem() throws Exception {
        press(LEFT);
        assertEquals(0, get(screen, "menuCursor"));
        press(LEFT);
        assertEquals(4, get(screen, "menuCursor"));
        press('6');
        assertEquals(0, get(screen, "menuCursor"));
        touch(395, 320);
        assertEquals(1, get(screen, "menuCursor"));
        touch(245, 320);
        assertEquals(0, get(screen, "menuCursor"));

        touch(320, 325);
        assertEquals(29, state());
        press(RIGHT_SOFT);
        press(RIGHT);
        press(RIGHT);
        press('5');
        assertEquals(4, state());
        press(RIGHT_SOFT);
        press(RIGHT);
        press(LEFT_SOFT);
        assertEquals(5, state());
        press(RIGHT_SOFT);
        assertEquals(3, state());
    }

    @Test
    public void step4HelpAndAboutShowTheirTextsAndScroll() throws Exception {
        // about, still chosen: the footer, a line a paragraph, all in the box
        press(FIRE);
        String[] lines = (String[]) get(screen.menu, "lines");
        assertEquals("星河互娱", lines[1]);
        assertFalse(screen.menu.hasRightArrow());
        press(RIGHT_SOFT);

        // help: a notice longer than the box is wrapped to its width and scrolls
        StringBuffer notice = new StringBuffer();
        for (int i = 0; i < 200; i++) {
            notice.append("请点击相应位置实现相应功能");
        }
        Display2.getInstance().setNotice(notice.toString());
        press(LEFT);
        press(FIRE);
        assertEquals(4, state());
        lines = (String[]) get(screen.menu, "lines");
        assertTrue(lines.length > 1);
        assertTrue(screen.menu.hasRightArrow());
        assertTrue(Display2.getInstance().getFont().stringWidth(lines[0]) <= 600);
        assertEquals(0xff6347, pixel(330, 348));
        assertFalse(0xff6347 == pixel(310, 348));

        press(DOWN);
        assertTrue(screen.menu.hasLeftArrow());
        assertEquals(0xff6347, pixel(310, 348));
        press(UP);
        assertFalse(screen.menu.hasLeftArrow());
        touch(620, 350);
        assertEquals(3, state());
    }

    @Test
    public void step5PausingTheMidletHoldsTheGameUntilItIsShownAgain() throws Exception {
        MIDletAccess phone = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        press(LEFT);
        press(LEFT);
        press(FIRE);
        press(FIRE);
        press(FIRE);
        phone.pauseApp();
        // a tick under way when the pause came ends first
        Thread.sleep(200);
        int progress = (Integer) get(screen, "loadProgress");
        Thread.sleep(500);
        assertEquals(13, state());
        assertEquals(progress, get(screen, "loadProgress"));
        phone.startApp();
        await(() -> state() == 14);
    }

    // the colour of a pixel of the screen as the game paints it now
    static int pixel(int x, int y) {
        Image image = Image.createImage(640, 360);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
