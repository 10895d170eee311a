package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads and caches the images, draws them, and holds the small helpers every screen shares.
 */
public class ImageLoader {

    /**
     * Key code of each game key bit: digits 0-9 are bits 0-9, then up, down, left, right, fire,
     * left soft, right soft, '*' and '#'.
     */
    public static final int[] defaultLayout = new int[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
            -1, -2, -3, -4, -5, -6, -7, 42, 35};

    private static Hashtable images = new Hashtable();
    private static Random random = new Random();

    public static Image loadImage(String path) {
        Image img = (Image) images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
            } catch (IOException e) {
                throw new RuntimeException("no image " + path);
            }
            images.put(path, img);
        }
        return img;
    }

    public static void releaseMemory() {
        images.clear();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    /**
     * Draws value with the ten equal digit frames of digits, placed as a whole by anchor. spaced
     * puts one pixel between the digits.
     */
    public static void drawNumber(Graphics g, Image digits, boolean spaced, int value, int x, int y, int anchor) {
        String text = String.valueOf(value);
        int dw = digits.getWidth() / 10;
        int dh = digits.getHeight();
        int step = spaced ? dw + 1 : dw;
        int width = step * text.length();
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= dh / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= dh;
        }
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                drawRegion(g, digits, d * dw, 0, dw, dh, 0, x + i * step, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public static void fillBackground(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, Display2.getInstance().getWidth(), Display2.getInstance().getHeight());
    }

    public static boolean isKeyPressed(int key, int mask) {
        return (key & mask) != 0;
    }

    // a random number from a to b, both included
    public static int randomInt(int a, int b) {
        return a + random.nextInt(b - a + 1);
    }

    public static byte[] readFile(String path) {
        InputStream in = ImageLoader.class.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + path);
        }
        return out.toByteArray();
    }

    /**
     * Splits text at each separator. Empty pieces at the end are left out, so a last line that
     * ends in the separator gives no empty piece.
     */
    public static String[] split(String text, String separator) {
        Vector pieces = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            pieces.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        pieces.addElement(text.substring(start));
        while (pieces.size() > 0 && ((String) pieces.lastElement()).length() == 0) {
            pieces.removeElementAt(pieces.size() - 1);
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    // Rectangles are {x, y, w, h}.
    public static boolean rectsOverlap(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }
}
