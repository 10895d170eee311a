package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box: wraps its text to the box's width and shows as many lines as fit, from the line it
 * is scrolled to.
 */
public class TextView {

    private String text;
    private String[] lines = new String[0];
    private Font font;
    private int x;
    private int y;
    private int width;
    private int height;
    private int lineSpacing;
    private int scroll;
    private int color;
    // 0 centres the lines, 1 puts them on the right, 2 on the left
    private int align;

    /**
     * Takes a new text for the box, with the look reset: black, centred, scrolled to the top.
     */
    public void setText(String text, Font font, int x, int y, int w, int h, int lineSpacing) {
        this.font = font;
        this.width = w;
        this.height = h;
        this.lineSpacing = lineSpacing;
        this.color = 0;
        this.align = 0;
        this.scroll = 0;
        this.text = text;
        setPosition(x, y);
        wrap();
    }

    private void wrap() {
        Vector wrapped = new Vector();
        String[] paragraphs = ImageLoader.split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            do {
                // the longest start of rest that fits the width, at least one character
                int n = rest.length();
                while (n > 1 && font.substringWidth(rest, 0, n) > width) {
                    n--;
                }
                wrapped.addElement(rest.substring(0, n));
                rest = rest.substring(n);
            } while (rest.length() > 0);
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setScroll(int line) {
        scroll = line;
    }

    public void resetScroll() {
        setScroll(0);
    }

    private int visibleLines() {
        return Math.max(1, height / (font.getHeight() + lineSpacing));
    }

    public void scrollUp() {
        if (hasLeftArrow()) {
            scroll--;
        }
    }

    public void scrollDown() {
        if (hasRightArrow()) {
            scroll++;
        }
    }

    // more text above the box
    public boolean hasLeftArrow() {
        return scroll > 0;
    }

    // more text below the box
    public boolean hasRightArrow() {
        return scroll + visibleLines() < lines.length;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setStyle(byte style) {
        font = Font.getFont(font.getFace(), style, font.getSize());
        wrap();
    }

    public void paint(Graphics g) {
        if (font == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        int anchor = align == 0 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT;
        int lx = align == 0 ? x + width / 2 : align == 1 ? x + width : x;
        int end = Math.min(lines.length, scroll + visibleLines());
        for (int i = scroll; i < end; i++) {
            g.drawString(lines[i], lx, y + (i - scroll) * (font.getHeight() + lineSpacing), anchor | Graphics.TOP);
        }
    }

    public void clear() {
        lines = new String[0];
    }
}
