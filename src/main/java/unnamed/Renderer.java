package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen pieces that several states share: the world chooser's layout, the story pages and the
 * shade laid under banners and the result.
 */
public class Renderer {

    // centres of the world chooser's buttons, world 0 to 3
    public static final int[][] positions = new int[][]{{128, 180}, {256, 180}, {384, 180}, {512, 180}};

    // the story pages of state 101: the game ships none
    public static final String[] texts = new String[0];

    private static Image shade;

    // darkens the whole screen with half-transparent black
    public static void paintShade(Graphics g) {
        if (shade == null) {
            int w = Display2.getInstance().getWidth();
            int h = Display2.getInstance().getHeight();
            int[] rgb = new int[w * h];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = 0x80000000;
            }
            shade = Image.createRGBImage(rgb, w, h, true);
        }
        g.drawImage(shade, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // what lies under the result screen's panel
    public static void render(Graphics g) {
        paintShade(g);
    }
}
