/*
 * Runs the game's screen flow as a state machine kept in the inherited state byte. setState
 * switches screens, prepares each screen's data and rebuilds the touch areas through update.
 * onKeyPressed and onPointerPressed move cursors and change states, tick advances loading and
 * play, and paint draws the current screen into one of two off-screen images before handing it to
 * paintSlide. Play itself goes to GameLogic, which receives keys, load events and render calls,
 * while Level supplies the per-world stage states and stars. Pause, exit and confirmation prompts
 * sit on top of states 3 and 14 through the paused and exitMenu flags and the inherited banner
 * selection.
 */
package unnamed;

import com.valroto.birds.GameMidlet;
import com.valroto.birds.VservManager;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen2 extends MenuScreen {
    /**
     * Index of the slide image and text shown in state 101. setState(101) sets it to -1 so that
     * the first nextSlide call lands on 0.
     */
    private int slideIndex = 0;
    //主菜单
    private int[] menuItems = new int[]{0, 1, 2, 3, 4};
    /**
     * Position in menuItems. It wraps both ways, so a backward step from 0 gives (0 - 1 + 5) % 5 =
     * 4.
     */
    private int menuCursor = 0;
    //暂停菜单
    private int[] pauseItems;
    private int pauseCursor;
    /**
     * While set, state 14 shows the pause list instead of play. The screens opened from it return
     * by assigning state 14 directly, which keeps this flag.
     */
    private boolean paused = false;

    /**
     * Holds getStates and getStars arrays indexed [world][stage]. A state of -1 marks a stage that
     * cannot be entered.
     */
    public Level levelData;
    private GameLogic gameLogic;

    private boolean loaded = false;
    /**
     * Percentage from 0 to 100 shown in state 13. setState(13) resets it, and each tick raises it
     * by 10.
     */
    private int loadProgress = 0;
    /**
     * Stage within the current world, 0 to 17. The grid lays out 18 stages, five per row.
     */
    private int stageIndex = 0;
    private Ticker timer = null;
    /**
     * Stays -1 until setResultType is called, and setState(14) puts it back to -1. Values 0 and 1
     * pick a row of result.png and the action taken in state 20.
     */
    private int resultType = -1;
    /**
     * World 0 to 3, chosen in state 29. It picks which row of the Level data levelStates and
     * levelStars point at.
     */
    private int worldIndex = 0;

    /**
     * Key code of the last touched area. tick replays it while the pointer is held.
     */
    private int lastKey = 0;
    /**
     * -1 means no pointer is held. Any other value counts the ticks since the press.
     */
    private int keyHoldTicks = -1;
    /**
     * Target Graphics of the latest paint call. paintSlide draws onto it after the frame has been
     * built off-screen.
     */
    private Graphics graphics = null;
    /**
     * Paint counter for drawFishes, running from 0 to 100 and then back to 0. Every two counts
     * switch the fish frame.
     */
    private int animFrame = 0;
    /**
     * Row of the current world's stage states, cached by setState(16). drawLevelSelect reads this
     * cache, so the grid must be entered through setState.
     */
    private int[] levelStates;
    /**
     * Star count per stage for the same world row, cached together with levelStates.
     */
    private int[] levelStars;
    /**
     * Set while the main menu shows its exit question. setExitMenu keeps it in step with the
     * banner.
     */
    private boolean exitMenu = false;
    private boolean inLevelSelect = false;
    /**
     * Stays 0 until the first splash paint stamps the start time. It is never reset, so the splash
     * delay is counted only once per instance.
     */
    private long splashStart = 0;

    /**
     * Static, so it is shared by every instance. It holds the key/value settings passed to the
     * end-of-run ad manager in state 18.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    /**
     * Static guard that makes state 18 build the settings table and call showAtEnd at most once
     * while the class is loaded.
     */
    static boolean isEndInstanceRunning;

    /**
     * Creates the timer with delay 10, loads the Level data and opens state 7 before GameLogic is
     * constructed. State 7's setup in setState does not read gameLogic, and update runs once more
     * at the end, after gameLogic has been set.
     */
    public GameScreen2() {
        pauseItems = new int[]{0, 1, 2, 3};
        pauseCursor = 0;

        if (timer == null) {
            timer = new Ticker();
        }
        timer.setDelay(10);
        levelData = Level.create();
        setState((byte) 7);
        gameLogic = new GameLogic(this);
        update();
    }

    //重新初始化按钮状态
    public final void update() {
        // Touch areas are rebuilt from scratch for the current state. List items and cells are
        // added before the soft buttons, so their order matches the indices that onPointerPressed
        // compares with the cursors.
        GameMidlet.getCanvas().resetTouch();
        int areaX = 0, areaY = 0, columnWidth = 0;
        switch (state) {
            case 3: {
                int bx = display.getCenterX();
                int by = display.getHeight() - 35;
                by -= 15 + 5;
                addTouchArea(4112, bx - 55 - 35, by, 30, 30);
                addTouchArea(8256, bx + 55 + 5, by, 30, 30);
                addTouchArea(16416, bx - 55, by, 110, 40);
                break;
            }
            case 14: {
                if (paused) {
                    int x = screenWidth >> 1;// 屏幕1/2处
                    int y = 80;
                    // One 143x41 area per pause item, centred on half the width and stepping down
                    // 43 pixels, so area i matches pauseCursor i.
                    for (int i = 0; i < pauseItems.length; i++) {
                        addTouchArea(16416, x - 71, y, 143, 41);
                        y += 43;
                    }
                    // the pause menu hides the play arrows
                    break;
                }
                // Five 30x30 areas form a cross: the centre is at x 135 and y height - 115, up and
                // down are 50 pixels above and below it, and left and right are 50 pixels to
                // either side.
                int fx = display.getHeight() - 100;
                addTouchArea(1028, 135, fx - 50 - 15, 30, 30);
                addTouchArea(2304, 135, fx + 50 - 15, 30, 30);
                addTouchArea(4112, 85, fx - 15, 30, 30);
                addTouchArea(8256, 185, fx - 15, 30, 30);
                addTouchArea(16416, 135, fx - 15, 30, 30);
                break;
            }
            case 16:
                areaY = 47;
                areaX = 54;
                // A grid of 18 cells, each columnWidth - 2 wide and 46 tall, five per row,
                // starting at x 54 with rows 58 pixels apart. With a width of 240 the cells are 38
                // wide at x 54, 94, 134, 174 and 214, and the last row holds stages 15 to 17.
                columnWidth = screenWidth / 6;
                for (int i = 0; i < 18; i++) {
                    addTouchArea(16416, areaX, areaY, columnWidth - 2, 46);
                    if (i % 5 == 4) {
                        areaX = 54;
                        areaY += 58;
                    } else
                        areaX += columnWidth;
                }
                break;
            case 20:
                addTouchArea(32768, 127, 305, 32, 32);
                addTouchArea(65536, 485, 305, 32, 32);
                break;
            case 29:
                // One 120x120 area is centred on each world icon position, in the same order paint
                // draws the icons, so area p is world p.
                for (int i = 0; i < Renderer.positions.length; i++) {
                    addTouchArea(16416, Renderer.positions[i][0] - 60, Renderer.positions[i][1] - 60, 120, 120);
                }
                break;
            default:
                addRightButton();
                addLeftButton();
                break;
        }
        // The soft buttons are added after the state's own areas.
        addRightButton();
        addLeftButton();
    }

    //处理按键释放事件
    public final boolean onKeyReleased(int key) {
        // Only unpaused play consumes releases. Keys matching 16383 go to gameLogic.onKey and
        // return true; every other state or key returns false. tick also calls this method to
        // replay a held touch.
        if (state == 14 && !paused) {
            if (ImageLoader.isKeyPressed(key, 16383)) {
                gameLogic.onKey(key);
                return true;
            }
        }
        return false;
    }

    public final void onKeyPressed(int key) {
        switch (state) {
            case 1:
                onIntroKey(key);
                return;
            case 2:
                // Any nonzero key leaves the cover and opens the slides.
                if (key != 0) {
                    setState((byte) 101);
                }
                break;
            case 3:
                // While the exit question is up, only 32768 (quit) and 65536 (close) are handled,
                // and the menu cursor does not move.
                if (isExitMenu()) {
                    if (ImageLoader.isKeyPressed(key, 32768)) {
                        GameMidlet.quit();
                    } else if (ImageLoader.isKeyPressed(key, 65536)) {
                        setExitMenu(false);
                    }
                    return;
                }
                if (ImageLoader.isKeyPressed(key, 4112)) {
                    menuCursor = (menuCursor - 1 + menuItems.length) % menuItems.length;
                } else if (ImageLoader.isKeyPressed(key, 8256)) {
                    menuCursor = (menuCursor + 1) % menuItems.length;
                } else if (ImageLoader.isKeyPressed(key, 49184)) {
                    // Items 0 to 3 switch state and return. Item 4 opens the exit question and
                    // stays in state 3.
                    switch (menuItems[menuCursor]) {
                        case 0:
                            setState((byte) 29);
                            return;
                        case 1:
                            setState((byte) 7);
                            return;
                        case 2:
                            setState((byte) 4);
                            return;
                        case 3:
                            setState((byte) 5);
                            return;
                        case 4:
                            setExitMenu(true);
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 4:
                if (ImageLoader.isKeyPressed(key, 1028)) {
                    menu.scrollUp();
                } else if (ImageLoader.isKeyPressed(key, 2304)) {
                    menu.scrollDown();
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    menu.resetScroll();
                    // When help was opened from the pause list, state is assigned directly. This
                    // skips setState's state 14 reset and update, so the pause flag stays set.
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
                return;
            case 5:
                if (ImageLoader.isKeyPressed(key, 1028)) {
                    menu.scrollUp();
                } else if (ImageLoader.isKeyPressed(key, 2304)) {
                    menu.scrollDown();
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    setState((byte) 3);
                    menu.resetScroll();
                }
                return;
            case 7:
                // 32768 switches sound on and starts /bg.mid, while 65536 switches sound off and
                // stops playback. Both then go back to wherever the screen was opened from.
                if (ImageLoader.isKeyPressed(key, 32768)) {
                    display.setSound(true);
                    display.play("/bg.mid", -1);
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    display.setSound(false);
                    display.stop();
                    if (paused) {
                        state = 14;
                    } else {
                        setState((byte) 3);
                    }
                }
                return;
            case 14:
                // A showing banner takes the keys first. Selection 4 is the return-to-menu
                // question from the pause list.
                if (getSelected() >= 0) {
                    if (getSelected() == 4) {
                        if (ImageLoader.isKeyPressed(key, 49184)) {
                            // Confirming clears the pause and ends in state 3, whose own setup
                            // also calls setPaused(false).
                            setPaused(false);
                            setState((byte) 20);
                            setState((byte) 3);
                            clearSelection();
                        } else if (ImageLoader.isKeyPressed(key, 65536)) {
                            clearSelection();
                        }
                    } else if (getSelected() == 3) {
                        // On confirm, selection 3 hands stageIndex to gameLogic.onEvent. Any other
                        // selection is only dismissed with 49184.
                        if (ImageLoader.isKeyPressed(key, 49184)) {
                            gameLogic.onEvent(stageIndex);
                            clearSelection();
                        } else if (ImageLoader.isKeyPressed(key, 65536)) {
                            clearSelection();
                        }
                    } else if (getSelected() != -1) {
                        if (ImageLoader.isKeyPressed(key, 49184)) {
                            clearSelection();
                        }
                    }
                } else if (paused) {
                    if (ImageLoader.isKeyPressed(key, 2304)) {
                        // The cursor wraps: with four items, stepping down from the last goes to
                        // 0, and stepping up from 0 goes to 3.
                        pauseCursor = pauseCursor == pauseItems.length - 1 ? 0 : pauseCursor + 1;
                    } else if (ImageLoader.isKeyPressed(key, 1028)) {
                        pauseCursor = pauseCursor == 0 ? pauseItems.length - 1 : pauseCursor - 1;
                    } else if (ImageLoader.isKeyPressed(key, 16416)) {
                        switch (pauseItems[pauseCursor]) {
                            case 0:
                                setPaused(false);
                                return;
                            case 1:
                                setState((byte) 7);
                                return;
                            case 2:
                                setState((byte) 4);
                                return;
                            case 3:
                                showBanner("确定要返回主菜单吗？", 4);
                                return;
                            default:
                                return;
                        }
                    }
                } else if (ImageLoader.isKeyPressed(key, 32768)) {
                    setPaused(true);
                } else {
                    gameLogic.onKey(key);
                }
                return;
            case 15:
                if (ImageLoader.isKeyPressed(key, 65536)) {
                    // Like help, this returns to a paused game by direct assignment so the pause
                    // list stays up.
                    if (paused) {
                        state = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                break;
            case 16:
                // Selection 1 is the locked-stage banner. While it shows, only 32768 clears it and
                // the other keys are ignored.
                if (getSelected() == 1) {
                    if (ImageLoader.isKeyPressed(key, 32768)) {
                        clearSelection();
                    }
                    break;
                }
                if (ImageLoader.isKeyPressed(key, 49184)) {
                    // A stage can be entered when its state is not -1. Entering passes the stage
                    // to gameLogic and starts loading in state 13.
                    if (levelData.getStates()[worldIndex][stageIndex] != -1) {
                        gameLogic.setStageIndex(stageIndex);
                        setState((byte) 13);
                    } else {
                        showBanner("关卡尚未开通", 1);
                    }
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    setState((byte) 29);
                    setInLevelSelect(false);
                } else if (ImageLoader.isKeyPressed(key, 8256)) {
                    // Stage steps wrap over 18: forward from 17 gives 0, and back from 0 gives (0
                    // + 17) % 18 = 17.
                    stageIndex = (stageIndex + 1) % 18;
                } else if (ImageLoader.isKeyPressed(key, 4112)) {
                    stageIndex = (stageIndex + 17) % 18;
                }
                return;
            case 18:
                if (ImageLoader.isKeyPressed(key, 32768)) {
                    // platformRequest receives the ad url. The finally block runs whether the call
                    // succeeds or throws, and its return ends the case either way.
                    String url = display.getAdUrl();
                    try {
                        Display2.getInstance().getMidlet().platformRequest(url);
                    } catch (ConnectionNotFoundException e) {
                        // the end ad is shown even when the request fails
                    } finally {
                        vservMidlet = display.getMidlet();
                        // isEndInstanceRunning is static and never cleared in this class, so the
                        // table is built and showAtEnd is called only the first time.
                        if (!isEndInstanceRunning) {
                            isEndInstanceRunning = true;
                            configHashTable = new Hashtable();
                            configHashTable.put("staticAdOnlyOnFailure", "false");
                            configHashTable.put("zoneId", "YOUR_ZONE_ID");
                            configHashTable.put("viewMandatory", "true");
                            configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                            configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                            configHashTable.put("staticAdPosition", "0");
                            configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                            configHashTable.put("showAds", "true");
                            new VservManager(vservMidlet, configHashTable).showAtEnd();
                        }
                        return;
                    }
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    GameCanvas.exitGame();
                }
                return;
            case 20:
                if (ImageLoader.isKeyPressed(key, 32768)) {
                    // resultType 1 reloads the same stage. resultType 0 advances to the next
                    // stage, except after stage 17, the last, which goes back to the grid. -1 does
                    // nothing.
                    if (resultType == 1) {
                        setState((byte) 13);
                    } else {
                        if (resultType == 0) {
                            if (stageIndex == 17) {
                                setState((byte) 16);
                            } else {
                                stageIndex++;
                                gameLogic.setStageIndex(stageIndex);
                                setState((byte) 13);
                            }
                        }
                    }
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    setState((byte) 16);
                }
                return;
            case 23:
                if (ImageLoader.isKeyPressed(key, 65536)) {
                    setState((byte) 3);
                }
                return;
            case 29:
                // Opens the grid for the chosen world and hands the world to gameLogic.
                // setState(16) loads levelStates from worldIndex as it stands at this moment.
                if (ImageLoader.isKeyPressed(key, 49184)) {
                    setState((byte) 16);
                    setInLevelSelect(true);
                    gameLogic.setWorldIndex(worldIndex);
                } else if (ImageLoader.isKeyPressed(key, 4112)) {
                    // 4112 steps forward and 8256 steps back over four worlds, so stepping back
                    // from 0 gives (0 + 3) % 4 = 3.
                    worldIndex = (worldIndex + 1) % 4;
                } else if (ImageLoader.isKeyPressed(key, 8256)) {
                    worldIndex = (worldIndex + 3) % 4;
                } else if (ImageLoader.isKeyPressed(key, 65536)) {
                    setState((byte) 3);
                    setInLevelSelect(false);
                }
                return;
            case 38:
                // In this state only 32768 is handled, and it goes to the cover.
                if (ImageLoader.isKeyPressed(key, 32768)) {
                    setState((byte) 2);
                    return;
                }
                break;
            case 101:
                // On the slides 49184 advances. After the last slide, nextSlide moves to the main
                // menu.
                if (ImageLoader.isKeyPressed(key, 49184)) {
                    nextSlide();
                    return;
                }
                break;
            default:
                break;
        }
    }

    public final boolean onPointerReleased() {
        // Ends the hold so that tick stops replaying lastKey. Returns false.
        keyHoldTicks = -1;
        return false;
    }

    public final boolean onPointerPressed(int action, int index) {
        // action is the touched area's key code and index its place among the areas. lastKey
        // keeps the code so tick can replay it while the pointer is held.
        lastKey = action;
        keyHoldTicks = 0;
        switch (state) {
            case 14:
                if (paused) {
                    // Touching a pause item moves the cursor to that item's index.
                    if (ImageLoader.isKeyPressed(action, 16416) && pauseCursor != index) {
                        pauseCursor = index;
                    }
                }
                break;
            case 16:
                // Touching a grid cell makes its index the current stage, because the cells are
                // the first 18 areas.
                if (ImageLoader.isKeyPressed(action, 16416) && index != stageIndex) {
                    stageIndex = index;
                }
                break;
            case 29:
                // In the world chooser, a 49184 touch picks world index. The touch areas are built
                // from Renderer.positions in that same order.
                if (ImageLoader.isKeyPressed(action, 49184) && index != worldIndex) {
                    worldIndex = index;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds the frame for the current state off-screen, outlines every touch area, then passes
     * the frame to paintSlide on the target Graphics.
     */
    public final void paint(Graphics graphics) {
        this.graphics = graphics;
        Graphics graphics2;
        // slideOffset decides which off-screen image receives this frame.
        if (slideOffset == 0) {
            graphics2 = slideImageA.getGraphics();
        } else {
            graphics2 = slideImageB.getGraphics();
        }
        switch (state) {
            case 1:
                // drawSplash returns true once the delay has passed; then music starts and the
                // cover follows.
                if (drawSplash(graphics2, true)) {
                    display.play("/bg.mid", -1);
                    setState((byte) 2);
                }
                break;
            case 2:
                ImageLoader.drawImage(graphics2, ImageLoader.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on frames where randomInt(0, 3) is above 0, so it shows
                // on some frames and not on others.
                if (ImageLoader.randomInt(0, 3) > 0) {
                    graphics2.setFont(display.getFont());
                    graphics2.setColor(16711680);
                    graphics2.drawString("按任意键继续", screenWidth / 2, screenHeight - 40, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;
            case 3:
                if (isExitMenu()) {
                    drawExitMenu(graphics2);
                } else {
                    ImageLoader.drawImage(graphics2, ImageLoader.loadImage("/cover.png"), 0, 0, 0);
                    timer.render(graphics2);
                    // The current main menu item sits on fontbg.png near the bottom. The two
                    // halves of menujt.png are drawn at the background's edges, shifted by the
                    // same random -1 to 1 in opposite directions.
                    int by = screenHeight - 35;
                    Image bgImage = ImageLoader.loadImage("/fontbg.png");
                    int centerX = display.getCenterX();
                    ImageLoader.drawImage(graphics2, bgImage, centerX, by, Graphics.HCENTER | Graphics.VCENTER);
                    drawMenuItem(graphics2, menuItems[menuCursor], centerX, by);
                    int bgWidth = bgImage.getWidth();
                    Image arrowImg = ImageLoader.loadImage("/menujt.png");
                    int randomOffset = ImageLoader.randomInt(-1, 1);
                    int arrowWidth = arrowImg.getWidth() >> 1;
                    ImageLoader.drawRegion(graphics2, arrowImg, 0, 0, arrowWidth, arrowImg.getHeight(), 0,
                            centerX - bgWidth / 2 + randomOffset, by, Graphics.HCENTER | Graphics.VCENTER);
                    ImageLoader.drawRegion(graphics2, arrowImg, arrowWidth, 0, arrowWidth, arrowImg.getHeight(), 0,
                            centerX + bgWidth / 2 - randomOffset, by, Graphics.HCENTER | Graphics.VCENTER);
                }
                break;
            case 4:
                drawBackground(graphics2);
                menu.setColor(0);
                menu.paint(graphics2);
                // xx.png and ss.png are drawn side by side at the bottom only when the text view
                // reports the matching arrow.
                if (menu.hasLeftArrow()) {
                    Image arrowLeft = ImageLoader.loadImage("/xx.png");
                    ImageLoader.drawImage(graphics2, arrowLeft, (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (menu.hasRightArrow()) {
                    Image arrowRight = ImageLoader.loadImage("/ss.png");
                    ImageLoader.drawImage(graphics2, arrowRight, (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                paintButtons(graphics2, (byte) -1, (byte) 1);
                break;
            case 5:
                drawBackground(graphics2);
                menu.paint(graphics2);
                if (menu.hasLeftArrow()) {
                    Image arrowLeft = ImageLoader.loadImage("/xx.png");
                    ImageLoader.drawImage(graphics2, arrowLeft, (screenWidth >> 1) - 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (menu.hasRightArrow()) {
                    Image arrowRight = ImageLoader.loadImage("/ss.png");
                    ImageLoader.drawImage(graphics2, arrowRight, (screenWidth >> 1) + 10, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
                }
                paintButtons(graphics2, (byte) -1, (byte) 1);
                break;
            case 7:
                drawBackground(graphics2);
                ImageLoader.drawImage(graphics2, ImageLoader.loadImage("/sound.png"), screenWidth >> 1, 155, Graphics.HCENTER | Graphics.TOP);
                paintButtons(graphics2, (byte) 3, (byte) 4);
                break;
            case 13: {
                graphics2.setColor(0);
                graphics2.fillRect(0, 0, screenWidth, screenHeight);
                drawBackground(graphics2);
                Image processImg = ImageLoader.loadImage("/process.png");
                int startX = (screenWidth - processImg.getWidth()) / 2;
                ImageLoader.drawImage(graphics2, processImg, startX, 155, 0);
                Image barImg = ImageLoader.loadImage("/process1.png");
                // The bar width scales with progress over the image width less 2. With a 202-wide
                // image, 50% gives 50 * 200 / 100 = 100 pixels.
                int barWidth = loadProgress * (barImg.getWidth() - 2) / 100;
                int barX = (screenWidth - barImg.getWidth()) / 2;
                ImageLoader.drawRegion(graphics2, barImg, 0, 0, barWidth, barImg.getHeight(), 0, barX, 155, 0);
                graphics2.setColor(16711680);
                graphics2.setFont(Display2.getInstance().getFont());
                graphics2.drawString(loadProgress + "% 载入中。。。", screenWidth >> 1, 145, Graphics.HCENTER | Graphics.BOTTOM);
                break;
            }
            case 14:
                drawPauseMenu(graphics2);
                if (getSelected() >= 0) {
                    paintBanner(graphics2);
                }
                break;
            case 16:
                drawLevelSelect(graphics2);
                break;
            case 20:
                drawPauseMenu(graphics2);
                drawResult(graphics2);
                break;
            case 23:
                drawFishes(graphics2);
                break;
            case 29: {
                drawBackground(graphics2);
                int centerX = display.getCenterX();
                Image gateText = ImageLoader.loadImage("/gate/chooselevel.png");
                ImageLoader.drawImage(graphics2, gateText, centerX, 10, Graphics.HCENTER | Graphics.TOP);
                // Each world icon is the right half of its /gate/l<p>.png, centred on its entry in
                // Renderer.positions.
                for (int p = 0; p < Renderer.positions.length; p++) {
                    Image img = ImageLoader.loadImage("/gate/l" + p + ".png");
                    int cw = img.getWidth() / 2;
                    ImageLoader.drawRegion(graphics2, img, cw, 0, cw, img.getHeight(), 0, Renderer.positions[p][0], Renderer.positions[p][1], Graphics.HCENTER | Graphics.VCENTER);
                }
                paintButtons(graphics2, (byte) 0, (byte) 1);
                break;
            }
            case 101: {
                ImageLoader.fillBackground(graphics2, 596039);
                Image svcoverImg = ImageLoader.loadImage("/jq" + slideIndex + ".png");
                ImageLoader.drawImage(graphics2, svcoverImg, display.getCenterX(), 10, Graphics.HCENTER | Graphics.TOP);
                menu.paint(graphics2);
                paintButtons(graphics2, (byte) 6, (byte) -1);
                break;
            }
            default:
                break;
        }
        int i = -1;
        int[][] areas;
        // Every current touch area is outlined in red (16711680) on top of the finished frame.
        if ((areas = GameMidlet.getCanvas().touchAreas) != null) {
            graphics2.setColor(16711680);
            while (++i < areas.length) {
                graphics2.drawRect(areas[i][0], areas[i][1], areas[i][2], areas[i][3]);
            }
        }
        paintSlide(this.graphics);
    }

    /**
     * Draws ten fish in a framed panel, four per row. xGap = (screenWidth - 30) / 4, so a width of
     * 240 gives 52 with columns at x 41, 93, 145 and 197, and the rows of 4, 4 and 2 are h / 3
     * apart.
     */
    private void drawFishes(Graphics graphics) {
        drawBackground(graphics);
        int y = 35;
        int w = (screenWidth - 10 - 10);
        int h = (screenHeight - 60);
        graphics.setColor(4413093);
        graphics.fillRect(10, 35, w, h);
        graphics.setColor(115122);
        graphics.drawRect(10, 35, w, h);
        int xGap = (screenWidth - 15 - 15) / 4;
        int yGap = h / 3;
        int startX;
        int x = startX = 15 + xGap / 2;
        y += 20;
        if (animFrame++ == 100) {
            animFrame = 0;
        }
        for (int i = 0; i < 10; i++) {
            Image img = ImageLoader.loadImage("/fish/pf" + i + ".png");
            int cw = img.getWidth() / 2;
            int ch = img.getHeight();
            graphics.setColor(0);
            graphics.fillRect(x - cw / 2, y - ch / 2, cw, ch);
            graphics.setColor(10179410);
            graphics.drawRect(x - cw / 2, y - ch / 2, cw, ch);
            // The source x alternates between 0 and cw as animFrame / 2 is even or odd, so each of
            // the two frames lasts two paints.
            ImageLoader.drawRegion(graphics, img, cw * (animFrame / 2 % 2), 0, cw, ch, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
            int nameY = y + 25;
            Image nameImg = ImageLoader.loadImage("/fish/fishname.png");
            int nw = nameImg.getWidth();
            // fishname.png holds ten equal rows, and row i is drawn under fish i.
            int nch = nameImg.getHeight() / 10;
            ImageLoader.drawRegion(graphics, nameImg, 0, nch * i, nw, nch, 0, x, nameY, Graphics.HCENTER | Graphics.TOP);

            if (i % 4 == 3) {
                x = startX;
                y += yGap;
            } else {
                x += xGap;
            }
        }
        paintButtons(graphics, (byte) -1, (byte) 1);
    }

    /**
     * Shows the next slide image and lays its text below it. The text box starts at x 15 and y
     * image height + 25, is screenWidth - 30 wide and screenHeight - image height - 45 tall. A
     * 100-tall image on a 320 screen gives y 125 and height 175. Past the last text, slideIndex
     * stays on the last index and the main menu opens.
     */
    private void nextSlide() {
        slideIndex++;
        if (slideIndex >= Renderer.texts.length) {
            slideIndex = Renderer.texts.length - 1;
            setState((byte) 3);
            return;
        }
        Image coverImg = ImageLoader.loadImage("/jq" + slideIndex + ".png");
        menu.setText(Renderer.texts[slideIndex],
                display.getFont(),
                15, coverImg.getHeight() + 25, screenWidth - 30,
                screenHeight - coverImg.getHeight() - 25 - 20, 0);
        menu.setStyle((byte) 1);
        menu.setColor(16777215);
        menu.setAlign(0);
    }

    /**
     * Draws the 18 cells from the cached levelStates and levelStars. Enterable cells show gk1 when
     * current and gk0 otherwise, plus the number i + 1 and their stars. Cells with state -1 show
     * gk2. gate0 marks the current cell either way, starting at x columnWidth with rows 58 pixels
     * apart.
     */
    private void drawLevelSelect(Graphics graphics) {
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gatebj.png"), 0, 0, 0);
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gate/gak.png"), display.getCenterX(), 10, Graphics.HCENTER | Graphics.TOP);
        int columnWidth = screenWidth / 6;
        int startX = columnWidth;
        int dx = columnWidth;
        int y = 65;
        for (int i = 0; i < 18; i++) {
            if (levelStates[i] != -1) {
                if (stageIndex == i) {
                    ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gate/gk1.png"), dx, y + 5, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gate/gk0.png"), dx, y + 5, Graphics.HCENTER | Graphics.VCENTER);
                }
                ImageLoader.drawNumber(graphics, ImageLoader.loadImage("/other/other7.png"), false, i + 1, dx, y, Graphics.HCENTER | Graphics.VCENTER);
                // Stars are 10 pixels apart, starting 10 to the left of the centre, so three stars
                // sit at dx - 10, dx and dx + 10.
                for (int s = 0; s < levelStars[i]; s++) {
                    ImageLoader.drawImage(graphics, ImageLoader.loadImage("/star.png"), dx - 10 + s * 10, y + 19, Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gate/gk2.png"), dx, y, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (stageIndex == i) {
                ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gate/gate0.png"), dx, y + 5, 0);
            }
            if (i % 5 == 4) {
                dx = startX;
                y += 58;
            } else {
                dx += columnWidth;
            }
        }
        paintButtons(graphics, (byte) 0, (byte) 1);
        paintBanner(graphics);
    }

    /**
     * When paused, draws the four items stepping 50 pixels down from y 80, with the selected one
     * on fontbg1.png. Otherwise it draws play through gameLogic.render plus the soft buttons.
     */
    private void drawPauseMenu(Graphics graphics) {
        if (paused) {
            ImageLoader.drawImage(graphics, ImageLoader.loadImage("/gatebj.png"), 0, 0, 0);
            int x = screenWidth >> 1;
            int y = 80;
            for (int i = 0; i < pauseItems.length; i++) {
                int item = pauseItems[i];
                boolean selected = i == pauseCursor;
                Image img = ImageLoader.loadImage("/pause.png");
                int itemW = img.getWidth();
                // pause.png holds four equal rows, and the item value picks the row.
                int itemH = img.getHeight() / 4;
                if (selected) {
                    ImageLoader.drawImage(graphics, ImageLoader.loadImage("/fontbg1.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
                    ImageLoader.drawRegion(graphics, img, 0, item * itemH, itemW, itemH, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    ImageLoader.drawImage(graphics, ImageLoader.loadImage("/fontbg.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
                    ImageLoader.drawRegion(graphics, img, 0, item * itemH, itemW, itemH, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                y += 50;
            }
            return;
        }
        gameLogic.render(graphics);
        paintButtons(graphics, (byte) 2, (byte) -1);
    }

    /**
     * Draws the result half of result.png for resultType, then rows of word.png: row 1 next to the
     * score, and for resultType 0 also row 0 with the stage's state value and row 2 with
     * getMultiplier stars. Two ui images close the banner's lower corners.
     */
    private void drawResult(Graphics graphics) {
        Renderer.render(graphics);
        int centerX = display.getCenterX();
        Image img = ImageLoader.loadImage("/other/result.png");
        int w = img.getWidth();
        int h = img.getHeight() / 2;
        // resultType is used as the row, so this expects 0 or 1.
        ImageLoader.drawRegion(graphics, img, 0, resultType * h, w, h, 0, centerX, 100, Graphics.HCENTER | Graphics.BOTTOM);
        Image banner = ImageLoader.loadImage("/banner.png");
        int y = 100 + banner.getHeight() / 2;
        ImageLoader.drawImage(graphics, banner, centerX, y, Graphics.HCENTER | Graphics.VCENTER);
        img = ImageLoader.loadImage("/other/word.png");
        w = img.getWidth();
        h = img.getHeight() / 3;
        ImageLoader.drawRegion(graphics, img, 0, h, w, h, 0, centerX, y, Graphics.VCENTER | Graphics.RIGHT);
        ImageLoader.drawNumber(graphics, ImageLoader.loadImage("/other/other7.png"),
                false, gameLogic.getScore(), centerX + 5, y, Graphics.VCENTER | Graphics.LEFT);
        if (resultType == 0) {
            ImageLoader.drawRegion(graphics, img, 0, 0, w, h, 0, centerX, y - h, Graphics.VCENTER | Graphics.RIGHT);
            ImageLoader.drawNumber(graphics, ImageLoader.loadImage("/other/other7.png"),
                    false, levelData.getStates()[worldIndex][stageIndex], centerX + 5, y - h, Graphics.VCENTER | Graphics.LEFT);
            ImageLoader.drawRegion(graphics, img, 0, h + h, w, h, 0, centerX, y + h, Graphics.VCENTER | Graphics.RIGHT);
            for (int i = 0; i < gameLogic.getMultiplier(); i++) {
                ImageLoader.drawImage(graphics, ImageLoader.loadImage("/star.png"), centerX + 5 + i * 10, y + h, Graphics.VCENTER | Graphics.LEFT);
            }
        }
        int bottomY = y + banner.getHeight() / 2;
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/other/ui0.png"),
                centerX - banner.getWidth() / 2, bottomY, Graphics.VCENTER | Graphics.LEFT);
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/other/ui1.png"),
                centerX + banner.getWidth() / 2, bottomY, Graphics.VCENTER | Graphics.RIGHT);
    }

    /**
     * menuf.png holds seven equal rows, and item picks the row drawn centred on x, y.
     */
    private static void drawMenuItem(final Graphics graphics, int item, final int x, final int y) {
        Image menuFImg = ImageLoader.loadImage("/menuf.png");
        int h = menuFImg.getHeight() / 7;
        ImageLoader.drawRegion(graphics, menuFImg, 0, h * item, menuFImg.getWidth(), h, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws commbg.png and, for states 4, 5, 15 and 23, a heading: row 2 or 3 of menuf.png on
     * fontbg.png at y 20.
     */
    private void drawBackground(Graphics graphics) {
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/commbg.png"), 0, 0, 0);
        int item = -1;
        switch (state) {
            case 4:
                item = 2;
                break;
            case 5:
                item = 3;
                break;
            case 15:
                item = 3;
                break;
            case 23:
                item = 2;
                break;
            default:
                break;
        }
        if (item != -1) {
            int x = screenWidth >> 1;
            int y = 20;
            ImageLoader.drawImage(graphics, ImageLoader.loadImage("/fontbg.png"), x, y, Graphics.HCENTER | Graphics.VCENTER);
            drawMenuItem(graphics, item, x, y);
        }
    }

    /**
     * Stores the new state and runs its setup, then rebuilds the touch areas through update and
     * calls ImageLoader.releaseMemory and System.gc.
     */
    public final void setState(final byte state) {
        this.state = state;
        switch (this.state) {
            case 3:
                setPaused(false);
                break;
            case 4:
                if (menu == null) {
                    menu = new TextView();
                }
                // The help text box starts at x 25 and y 45 and is screenWidth - 40 wide and
                // screenHeight - 80 tall. The last argument is 3 here and 0 for state 5.
                menu.setText(display.getHelpEntries(), display.getFont(), 25, 45, screenWidth - 40, screenHeight - 80, 3);
                menu.setColor(16777215);
                menu.setAlign(2);
                break;
            case 5:
                if (menu == null) {
                    menu = new TextView();
                }
                menu.setText(display.getEntries(), display.getFont(), 25, 45, screenWidth - 40, screenHeight - 80, 0);
                menu.setColor(16777215);
                menu.setAlign(2);
                break;
            case 13:
                loadProgress = 0;
                break;
            case 14: {
                // Entering play clears the previous result and the pause flag. The help, sound and
                // state 15 screens return here by assigning state directly, so they skip
                // this reset.
                this.resultType = -1;
                setPaused(false);
                break;
            }
            case 16:
                // Caches the current world's rows. Any change to worldIndex must come before this
                // for the grid to show that world.
                levelStates = levelData.getStates()[worldIndex];
                levelStars = levelData.getStars()[worldIndex];
                break;
            case 18:
                showAd();
                break;
            case 101:
                // Set to -1 so that nextSlide's increment starts at slide 0.
                slideIndex = -1;
                nextSlide();
                break;
            default:
                break;
        }
        // Runs for every state, so the touch areas match the state that was just set.
        update();
        ImageLoader.releaseMemory();
        System.gc();
    }

    public final void tick() {
        switch (state) {
            case 13:
                // onEvent receives 0, 10, ... 100 over eleven ticks. On the tick that passes 100,
                // play starts in state 14 without a further increment.
                gameLogic.onEvent(loadProgress);
                if (loadProgress >= 100) {
                    loadProgress = 100;
                    setState((byte) 14);
                    return;
                }
                loadProgress += 10;
                break;
            case 14:
                if (!paused) {
                    gameLogic.update();
                    // keyHoldTicks is set to 0 by onPointerPressed and to -1 by onPointerReleased. While
                    // it is not -1, the held key is replayed through onKeyReleased from the third
                    // tick on. Ticks one and two raise it to 1 and 2. Tick three raises it to 3
                    // and fires, and every later tick fires again until onPointerReleased resets it.
                    if ((keyHoldTicks != -1) && (++keyHoldTicks > 2)) {
                        onKeyReleased(lastKey);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Besides setting the flag, resets the pause cursor to the first item and closes the exit
     * question, which clears any banner selection.
     */
    private void setPaused(boolean b) {
        paused = b;
        pauseCursor = 0;
        setExitMenu(false);
    }

    private boolean isExitMenu() {
        return exitMenu;
    }

    // The main menu's exit question: left soft quits, right soft closes it.
    private void setExitMenu(boolean open) {
        // Opening shows the banner with selection 4. In state 3 the keys are read through exitMenu
        // rather than through getSelected.
        exitMenu = open;
        if (open) {
            showBanner("确定要退出游戏吗？", 4);
        } else {
            clearSelection();
        }
    }

    private void drawExitMenu(Graphics graphics) {
        // The exit question is the cover image with the banner on top.
        ImageLoader.drawImage(graphics, ImageLoader.loadImage("/cover.png"), 0, 0, 0);
        paintBanner(graphics);
    }

    private void setInLevelSelect(boolean in) {
        inLevelSelect = in;
    }

    // The splash: the screen, filled white when fill is set, for the splash delay. True once it
    // has passed.
    private boolean drawSplash(Graphics graphics, boolean fill) {
        // splashStart stays set after the first call, so later calls keep measuring from the first
        // paint.
        if (splashStart == 0) {
            splashStart = System.currentTimeMillis();
        }
        if (fill) {
            ImageLoader.fillBackground(graphics, 16777215);
        }
        // True once the elapsed milliseconds reach display.getSplashDelay().
        return System.currentTimeMillis() - splashStart >= display.getSplashDelay();
    }

    // The splash takes no keys: it ends by itself.
    private void onIntroKey(int key) {
    }

    // No ad is shown: the ad SDK is a stand-in.
    private void showAd() {
    }

    /**
     * Besides this setter, only setState(14) changes resultType, resetting it to -1.
     */
    public final void setResultType(int type) {
        resultType = type;
    }

    public final int getResultType() {
        return resultType;
    }

}
