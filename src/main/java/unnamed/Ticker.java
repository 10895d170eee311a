package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text that runs from right to left along the top of the main menu: the game's notice.
 */
public class Ticker {

    private int delay;
    private long start = System.currentTimeMillis();

    // the text moves one pixel every delay ms
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void render(Graphics g) {
        Display2 display = Display2.getInstance();
        String text = display.getHelpEntries().replace('\n', ' ');
        Font font = display.getFont();
        int span = display.getWidth() + font.stringWidth(text);
        int x = display.getWidth() - (int) ((System.currentTimeMillis() - start) / delay % span);
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x, 2, Graphics.TOP | Graphics.LEFT);
    }
}
