/*
 * Opens the exit prompt from the menu with keys, declines it by touch and checks that the menu
 * stays, then confirms and checks that the MIDlet has been destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Phone {

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        press(RIGHT_SOFT);
        press(LEFT);
        press(FIRE);
        assertTrue((Boolean) get(screen, "exitMenu"));

        // no: the menu stays
        touch(620, 350);
        assertFalse((Boolean) get(screen, "exitMenu"));
        assertEquals(3, state());
        assertNotNull(MIDletBridge.getMIDletContext(game));

        // yes: the end ad's stand-in ends the MIDlet
        press(FIRE);
        press(LEFT_SOFT);
        // A destroyed MIDlet no longer has a context in MicroEmulator.
        assertNull(MIDletBridge.getMIDletContext(game));
    }
}
