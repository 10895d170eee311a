/*
 * One shared object holds the screen size, timing, touch, key layout and screen texts that
 * start-up code sets and that GameCanvas, Ticker, ImageLoader and TextView callers read back, and
 * it owns at most one MIDI player. getInstance builds the object on first use, so every caller
 * shares the same settings. The midlet field is written directly by the GameCanvas constructor, so
 * getMidlet returns null until a canvas exists. play always closes the previous player before
 * starting a new one.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the screen settings that GameMidlet.constructorMainApp sets, the screens' texts, and the
 * sound player.
 */
public class Display2 {

    /**
     * Created lazily by the first getInstance call and kept for the life of the program.
     */
    private static Display2 instance;

    private int width;
    private int height;
    private boolean fullScreen;
    private boolean touchEnabled;
    private int tickInterval;
    private boolean debugMode;
    private int splashDelay;
    private String notice;
    private String footer;
    private String key;
    private int mode;
    /**
     * Key code for each game key bit: GameCanvas.toKeyBits maps index i to bit 1 << i, so with
     * ImageLoader.defaultLayout the code -5 at index 14 becomes bit 1 << 14. It must be set before
     * the first key event, since toKeyBits reads its length.
     */
    private int[] layout;
    MIDlet midlet;

    private boolean soundOn;
    /**
     * The one player currently open, or null when nothing plays.
     */
    private Player player;

    public static Display2 getInstance() {
        if (instance == null) {
            instance = new Display2();
        }
        return instance;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setTickInterval(int tickInterval) {
        this.tickInterval = tickInterval;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setSplashDelay(int splashDelay) {
        this.splashDelay = splashDelay;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLayout(int[] layout) {
        this.layout = layout;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCenterX() {
        // Integer halving, so a width of 640 or 641 both give 320.
        return width / 2;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * GameCanvas.run sleeps this many ms minus the time the tick took, and at least 1 ms.
     */
    public int getTickInterval() {
        return tickInterval;
    }

    public int getSplashDelay() {
        return splashDelay;
    }

    public int[] getLayout() {
        return layout;
    }

    public Font getFont() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    // The soft keys sit on the sides their labels are drawn on.
    public boolean isSoftKeysSwapped() {
        return false;
    }

    // The help screen's text.
    public String getHelpEntries() {
        return notice;
    }

    // The about screen's text.
    public String getEntries() {
        return footer;
    }

    public MIDlet getMidlet() {
        return midlet;
    }

    // No ad SDK here hands out a link to open.
    public String getAdUrl() {
        return null;
    }

    public void setSound(boolean on) {
        soundOn = on;
    }

    /**
     * Plays a resource while the sound is on, loops times over (-1 forever). A phone without audio
     * only stays silent.
     */
    public void play(String path, int loops) {
        // Stopping first keeps a single player open, and it also silences the current sound when
        // sound has been switched off.
        stop();
        if (!soundOn) {
            return;
        }
        try {
            // Any exception here, whether from a missing resource or an unsupported format, is
            // caught and leaves player null, so a later stop has nothing to close.
            InputStream in = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            // Closing frees the device's audio resources, and clearing the field keeps a second
            // stop from closing it again.
            player.close();
            player = null;
        }
    }
}
