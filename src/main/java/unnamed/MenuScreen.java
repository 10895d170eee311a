/*
 * Base for menu screens that animates a horizontal slide between two screen-sized images, shows a
 * banner with text over shaded content, and draws soft-key buttons in the bottom corners.
 * Subclasses supply tick, update, paint and input handling. A banner is opened with showBanner,
 * drawn by paintBanner while the stored selection is non-negative, and closed with clearSelection.
 * paintSlide both draws the slide and moves it one step, so calling it once per frame drives the
 * animation.
 */
package unnamed;

import com.valroto.birds.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuScreen extends GameScreen {

   protected Image slideImageA = null;
   protected Image slideImageB = null;
   /**
    * Horizontal position of the seam between the two slide images; zero means the slide is over
    * and only slideImageA is drawn.
    */
   protected int slideOffset = 0;
   protected int screenWidth = Display2.getInstance().getWidth();
   protected int screenHeight = Display2.getInstance().getHeight();
   protected Display2 display = Display2.getInstance();
   public TextView menu = new TextView();
   protected byte state = 0;
   /**
    * Negative while no banner is shown; showBanner stores its yesNo argument here, and the value 1
    * picks a different button pair in paintBanner.
    */
   private int selectedItem = -1;


   public MenuScreen() {
      this.slideImageA = Image.createImage(this.screenWidth, this.screenHeight);
      this.slideImageB = Image.createImage(this.screenWidth, this.screenHeight);
      // Starts a slide with the seam at minus the screen width.
      this.setSlideIn(false);
   }

   public boolean onPointerReleased() {
      return false;
   }

   protected final void addLeftButton() {
      // A 68 by 40 area in the bottom-left corner that reports action 32768.
      this.addTouchArea(32768, 0, this.screenHeight - 40, 68, 40);
   }

   protected final void addRightButton() {
      this.addTouchArea(65536, this.screenWidth - 68, this.screenHeight - 40, 68, 40);
   }

   public static void addTouchArea(int action, int x, int y, int w, int h) {
      GameMidlet.getCanvas().addTouchArea(action, x, y, w, h);
   }

   public abstract void update();

   protected final void showBanner(String text, int yesNo) {
      this.menu.setText(text, this.display.getFont(), 0, 0, this.screenWidth - 20, ImageLoader.loadImage("/banner.png").getHeight() - 30, 0);
      this.menu.setLineSpacing(2);
      this.menu.setScroll(0);
      // A negative yesNo keeps paintBanner from drawing the banner at all.
      this.selectedItem = yesNo;
   }

   protected final void paintBanner(Graphics g) {
      // Draws nothing unless showBanner stored a non-negative selection.
      if (this.selectedItem >= 0) {
         Renderer.paintShade(g);
         // Places the banner directly above the button strip.
         int bannerY = this.screenHeight - ImageLoader.loadImage("/banner.png").getHeight() - ImageLoader.loadImage("/bt.png").getHeight();
         ImageLoader.drawImage(g, ImageLoader.loadImage("/banner.png"), this.display.getCenterX(), bannerY, Graphics.HCENTER | Graphics.TOP);
         this.menu.setScroll(0);
         // The text sits 10 pixels in from the left and 20 below the banner top, and its scroll is
         // reset on every paint.
         this.menu.setPosition(10, bannerY + 20);
         this.menu.paint(g);
         // Selection 1 shows only row 0 on the left, since code -1 leaves the right empty; any
         // other value shows rows 3 and 4.
         if (this.selectedItem == 1) {
            this.paintButtons(g, (byte) 0, (byte) -1);
         } else {
            this.paintButtons(g, (byte) 3, (byte) 4);
         }
      }
         
   }

   public final int getSelected() {
      return this.selectedItem;
   }

   public final void clearSelection() {
      this.selectedItem = -1;
      this.menu.clear();
   }

   public final void paintButtons(Graphics g, byte code1, byte code2) {
      Image img = ImageLoader.loadImage("/bu.png");
      int btw = img.getWidth();
      // The bu.png sheet holds 11 equal-height rows stacked vertically, and a code selects the row
      // starting at code * bth.
      int bth = img.getHeight() / 11;

      // left and right soft keys may be swapped on this device
      if (this.display.isSoftKeysSwapped()) {
         byte by = code1;
         code1 = code2;
         code2 = by;
      }

      img = ImageLoader.loadImage("/bt.png");
      // These centre a row inside the bt.png background: with a 60-wide background and a 40-wide
      // row, rx is 10; with a 40-high background and a 20-high row, ry is 30, so the row spans
      // from 30 to 10 pixels above the bottom.
      int rx = (img.getWidth() - btw) / 2;
      int ry = bth + (img.getHeight() - bth) / 2;
      // Code -1 leaves this corner empty, background included.
      if (code1 != -1) {
         ImageLoader.drawImage(g, ImageLoader.loadImage("/bt.png"), 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         ImageLoader.drawRegion(g, ImageLoader.loadImage("/bu.png"), 0, code1 * bth, btw, bth, 0, rx, this.screenHeight - ry, Graphics.TOP | Graphics.LEFT);
      }

      if (code2 != -1) {
         ImageLoader.drawImage(g, ImageLoader.loadImage("/bt.png"), this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         // The right row mirrors the left one, its left edge rx plus the row width in from the
         // right edge.
         ImageLoader.drawRegion(g, ImageLoader.loadImage("/bu.png"), 0, code2 * bth, btw, bth, 0, this.screenWidth - rx - btw, this.screenHeight - ry, Graphics.TOP | Graphics.LEFT);
      }

   }

   protected final void paintSlide(Graphics g) {
      if (this.slideOffset != 0) {
         // The images are drawn side by side with the seam at slideOffset.
         if (this.slideOffset > 0) {
            ImageLoader.drawImage(g, this.slideImageA, this.slideOffset, 0, Graphics.TOP | Graphics.RIGHT);
            ImageLoader.drawImage(g, this.slideImageB, this.slideOffset, 0, 0);
         } else {
            ImageLoader.drawImage(g, this.slideImageA, this.slideOffset + this.screenWidth, 0, 0);
            ImageLoader.drawImage(g, this.slideImageB, this.slideOffset, 0, 0);
         }

         // halve the offset each frame, but move at most 100 pixels
         int diffStep = this.slideOffset / 2;
         if (diffStep > 100) {
            this.slideOffset -= 100;
         } else if (diffStep < -100) {
            this.slideOffset += 100;
         } else {
            this.slideOffset = diffStep;
         }
      } else {
         // With the slide finished, only slideImageA is shown, at x 0.
         ImageLoader.drawImage(g, this.slideImageA, this.slideOffset, 0, 0);
      }

   }

   public final void setSlideIn(boolean leftToRight) {
      // Both directions start one full screen width from the finished position, on opposite sides.
      this.slideOffset = this.screenWidth * (leftToRight ? 1 : -1);
   }

   public abstract void tick();

   public abstract void paint(Graphics g);

   public abstract boolean onPointerPressed(int action, int index);

   public abstract void onKeyPressed(int keyCode);

   public abstract boolean onKeyReleased(int keyCode);


}
